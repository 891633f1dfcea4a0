/*
 * Deregisters the local user without a server call. If a user ID is saved, deRegister overwrites
 * the saved token, register data, phone, account name, app keys and cert with placeholders and
 * tells the auth-state service the token is now "*". It then resets protect modes to password only
 * and returns a GeneralResponse as JSON, carrying error 2003 when no user is registered.
 */
package com.solterel.authhubservice.pahoclient;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.GeneralResponse;
import com.solterel.authhubservice.pahoclient.authentication.AuthStateInfors;

public class XLAuthDeregister {
    // local variants
    private AuthPreferences     mAuthPreferences               = new AuthPreferences();

    /**
     * Values are overwritten rather than removed. The app ID is read first because the key and
     * cert setters take it to pick the per-app entry.
     */
    private  void clearSavedData(Context context, String sUserID){
        // clear verify token
        mAuthPreferences.setLatestVerifyToken(context, "*");
        AuthStateInfors authStateInfors = new AuthStateInfors();
        authStateInfors.setVerify_token("*");
        authStateInfors.setUserId(sUserID);
        EventbusMessage.sendMsgToAuthSvc(JSON.toJSONString(authStateInfors));
        // clear register data
        mAuthPreferences.saveRegisterData(context, "*", "*", "*", "*");

        String sAppID = mAuthPreferences.getSDKAppId(context);
        // clear app keys
        mAuthPreferences.setPhone(context, ".");
        mAuthPreferences.setAccountName(context, ".");
        mAuthPreferences.setAppPriKey(context, sAppID, ".");
        // setAppPubKey & setAppCert
        mAuthPreferences.setAppPubKey(context, sAppID, ".");
        mAuthPreferences.setAppCert(context, sAppID, "");

        mAuthPreferences.setProtectModes(context, IConstDef.PMS_PASSWORD);
        mAuthPreferences.setDefaultProtectMode(context, IConstDef.PMS_PASSWORD);
    }
    ///////////////////////////////////////////////////////////////////
    // 注卸用户
    ///////////////////////////////////////////////////////////////////
    public String deRegister(Context context)
    {
        GeneralResponse generalResponse = new GeneralResponse();
        try {
            String sUser_id = mAuthPreferences.getUserId(context);
            // An ID shorter than two characters, such as a "*" placeholder, counts as not
            // registered. The throw only reaches the catch, which also swallows any failure during
            // clearing, so the caller learns of a failure only through the response.
            if (sUser_id == null || sUser_id.length() < 2){
                generalResponse.setError_code(2003);
                generalResponse.setError_message("用户未注册");
                throw new Exception(generalResponse.getError_message());
            }

           clearSavedData(context, sUser_id);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return  JSON.toJSONString(generalResponse);
    }
}
