/*
 * Serializable bean describing one authentication request and, through result, its outcome. It
 * records the source and appId, the challenge, optional coordinates as strings, the protocol,
 * where the result is sent and a business request code. AuthenRequest fills most of these; result
 * and providerPMS stay 0 and null until their setters run. The accessors do no checking.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import java.io.Serializable;

public class AuthenRequestInfor  implements Serializable {
    /**
     * AuthenRequest sets this to "INNER" or "OUTER", but nothing here restricts it to those
     * values.
     */
    private String source;
    private String appId;
    private String longitude; //经度 （Optional）
    private String latitude;  //纬度 （Optional）
    private String challenge;
    private String protocol;
    private int postResultToRequester; //0 返回验证结果给AC自己 、1：返回验证结果给请求方
    /**
     * The explicit 0 equals the int default. AuthenRequest overwrites it with its RequestCode
     * argument.
     */
    private int requestCode = 0;  //业务请求序号
    /**
     * This stays 0 until setResult is called; the code here gives specific values no meaning.
     */
    private int result;
    private String additionalData; //附加数据，OUTER 请求时为标题
    private String providerPMS;

    public String getAdditionalData() {
        return additionalData;
    }

    public String getAppId() {
        return appId;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getPostResultToRequester() {
        return postResultToRequester;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getProviderPMS() {
        return providerPMS;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResult() {
        return result;
    }

    public String getSource() {
        return source;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPostResultToRequester(int postResultToRequester) {
        this.postResultToRequester = postResultToRequester;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setProviderPMS(String providerPMS) {
        this.providerPMS = providerPMS;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
