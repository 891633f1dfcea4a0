package com.solterel.authhubservice.pahoclient.ThreadFunctions;

/**
 * Result of an authentication: a ReturnValue plus the user id and the verify token.
 */
public class ReturnValueAuthenticate extends ReturnValue {
    private String userId;
    private String verifyToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }
}
