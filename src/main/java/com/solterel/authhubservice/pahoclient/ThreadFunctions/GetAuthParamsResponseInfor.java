package com.solterel.authhubservice.pahoclient.ThreadFunctions;

/**
 * Reply of /pre_auth: server status plus the challenge.
 */
public class GetAuthParamsResponseInfor extends GeneralResponse {
    private String challenge;

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }
}
