package com.solterel.authhubservice.pahoclient.ThreadFunctions;

/**
 * Reply of /refresh_token: server status plus the new verify token.
 */
public class RefreshTokenResponseInfor extends GeneralResponse {
    private String verify_token;

    public String getVerify_token() {
        return verify_token;
    }

    public void setVerify_token(String verify_token) {
        this.verify_token = verify_token;
    }
}
