/*
 * Holds an authentication outcome as an int error code, an int protect method and a response
 * string, which read 0, 0 and null until set.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import java.io.Serializable;

public class AuthenedResult  implements Serializable {
    private int errorCode;
    private int protectMethod;
    private String response;

    public int getErrorCode() {
        return errorCode;
    }

    public int getProtectMethod() {
        return protectMethod;
    }

    public String getResponse() {
        return response;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setProtectMethod(int protectMethod) {
        this.protectMethod = protectMethod;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
