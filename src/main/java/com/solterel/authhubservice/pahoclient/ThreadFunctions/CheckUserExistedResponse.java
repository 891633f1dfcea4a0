package com.solterel.authhubservice.pahoclient.ThreadFunctions;

/**
 * Reply of /check_user: server status plus the user's status (1 not registered, 2 not real-name verified, 3 verified).
 */
public class CheckUserExistedResponse extends GeneralResponse {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
