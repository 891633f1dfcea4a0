package com.solterel.authhubservice.pahoclient.ThreadFunctions;

/**
 * Reply of /rp/password/length: server status plus the app's minimum password length.
 */
public class GetAppPasswordInforResponse extends GeneralResponse {
    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
