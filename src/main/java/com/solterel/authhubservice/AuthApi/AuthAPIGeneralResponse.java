package com.solterel.authhubservice.AuthApi;

import com.solterel.authhubservice.pahoclient.ThreadFunctions.GeneralResponse;

/**
 * Result of an AuthAPI call that returns data: server status plus data.
 */
public class AuthAPIGeneralResponse extends GeneralResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
