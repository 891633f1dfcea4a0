/*
 * Holds an authorization reply: an error code and message, an authorization token, an account id
 * and a verify method string. The fields use snake_case names and have only plain getters and
 * setters, so a JSON mapper such as fastjson can fill them by property name.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import java.io.Serializable;

public class AuthoredResult implements Serializable {
    /**
     * error_code reads 0 when it was never set, so an unfilled object cannot be told apart from
     * one that reports code 0.
     */
    private int error_code;
    private String error_message;
    private String authorization_token;
    private String account_id;
    private String verify_method;

    public String getAccount_id() {
        return account_id;
    }

    public String getAuthorization_token() {
        return authorization_token;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public String getVerify_method() {
        return verify_method;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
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

    public void setVerify_method(String verify_method) {
        this.verify_method = verify_method;
    }
}
