/*
 * Pairs a user id with a verify token. AuthStateService reads this pair from, and writes it to,
 * JSON messages on the event bus.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import java.io.Serializable;

public class AuthStateInfors  implements Serializable {

    private String userId;
    private String verify_token;

    public String getUserId() {
        return userId;
    }

    public String getVerify_token() {
        return verify_token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerify_token(String verify_token) {
        this.verify_token = verify_token;
    }
}
