/*
 * Two factories build an AuthenRequestInfor for an authentication request with protocol "AUTH".
 * reqInnerAuth sets the source to "INNER" and postResultToRequester to 0. reqOuterAuth sets
 * "OUTER" and 1, and also stores the caller's title as additionalData. Fields not set here, result
 * and providerPMS, keep their defaults of 0 and null.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import java.io.Serializable;

public class AuthenRequest implements Serializable{
    /**
     * The longitude and latitude strings are stored as given, null included.
     */
    public static AuthenRequestInfor reqInnerAuth (String appId,String challenge, String longitude,String latitude,int RequestCode){
        AuthenRequestInfor authenRequestInfor = new AuthenRequestInfor();
        authenRequestInfor.setAppId(appId);
        authenRequestInfor.setChallenge(challenge);
        authenRequestInfor.setLongitude(longitude);
        authenRequestInfor.setLatitude(latitude);
        authenRequestInfor.setRequestCode( RequestCode);
        authenRequestInfor.setProtocol("AUTH");
        authenRequestInfor.setPostResultToRequester(0); //0 返回验证结果给AC自己 、1：返回验证结果给请求方
        authenRequestInfor.setSource("INNER");
        return authenRequestInfor;
    }

    public static AuthenRequestInfor reqOuterAuth( String appId,String challenge, String longitude,String latitude,int RequestCode ,String strAppAuthenTitle){
        AuthenRequestInfor authenRequestInfor = new AuthenRequestInfor();
        authenRequestInfor.setAppId(appId);
        authenRequestInfor.setChallenge(challenge);
        authenRequestInfor.setLongitude(longitude);
        authenRequestInfor.setLatitude(latitude);
        authenRequestInfor.setRequestCode( RequestCode);
        authenRequestInfor.setProtocol("AUTH");
        authenRequestInfor.setPostResultToRequester(1); //0 返回验证结果给AC自己 、1：返回验证结果给请求方
        authenRequestInfor.setSource("OUTER");
        // Only the outer variant fills additionalData; inner requests leave it null.
        authenRequestInfor.setAdditionalData(strAppAuthenTitle);
        return authenRequestInfor;
    }
}
