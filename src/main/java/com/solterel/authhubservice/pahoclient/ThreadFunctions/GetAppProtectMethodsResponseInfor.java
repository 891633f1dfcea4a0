package com.solterel.authhubservice.pahoclient.ThreadFunctions;

/**
 * Reply of /rp/protect_methods: server status plus the app's protect methods (digits "1" to "4").
 */
public class GetAppProtectMethodsResponseInfor extends GeneralResponse {
    private String protect_methods;

    public String getProtect_methods() {
        return protect_methods;
    }

    public void setProtect_methods(String protect_methods) {
        this.protect_methods = protect_methods;
    }
}
