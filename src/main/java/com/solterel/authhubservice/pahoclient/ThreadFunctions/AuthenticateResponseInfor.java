/*
 * Holds the reply to the second login round. Authenticate fills it with fastjson through these
 * setters, then reads error_code to decide the outcome, verify_token on success and error_message
 * on failure.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import java.io.Serializable;

public class AuthenticateResponseInfor implements Serializable {

    private String    authorization_token;
    /**
     * Zero means the login was accepted; among non-zero codes, only 1004 changes the message text
     * Authenticate builds.
     */
    private int       error_code;			//  错误码
    private String    error_message;		//  错误信息

    private String    expire_at;
    /**
     * These ints are bound as numbers, and a reply without them leaves 0.
     */
    private int       password_need_to_change;
    private int       remain_retry_count;
    /**
     * On success this token is returned to the caller and forwarded, with the user ID, to the auth
     * service.
     */
    private String    verify_token;

    public String getAuthorization_token() {
        return authorization_token;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public String getExpire_at() {
        return expire_at;
    }

    public int getPassword_need_to_change() {
        return password_need_to_change;
    }

    public int getRemain_retry_count() {
        return remain_retry_count;
    }

    public String getVerify_token() {
        return verify_token;
    }

    public void setAuthorization_token(String authorization_token) {
        this.authorization_token = authorization_token;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setExpire_at(String expire_at) {
        this.expire_at = expire_at;
    }

    public void setPassword_need_to_change(int password_need_to_change) {
        this.password_need_to_change = password_need_to_change;
    }

    public void setRemain_retry_count(int remain_retry_count) {
        this.remain_retry_count = remain_retry_count;
    }

    public void setVerify_token(String verify_token) {
        this.verify_token = verify_token;
    }
}
