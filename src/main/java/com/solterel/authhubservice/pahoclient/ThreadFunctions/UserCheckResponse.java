/*
 * Serializable holder for a user-check result: an integer error code, its message and an account
 * id, each reachable only through its getter and setter.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import java.io.Serializable;

public class UserCheckResponse implements Serializable {

    /**
     * error_code reads 0 until it is set, so an unfilled object looks the same as one reporting
     * code 0.
     */
    private int error_code;
    private String error_message;
    private String account_id;

    public String getAccount_id() {
        return account_id;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
