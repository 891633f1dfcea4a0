package com.solterel.authhubservice.pahoclient.ThreadFunctions;

/**
 * Reply of /cloud_sign and /cert/sm2/cloud_sign: server status plus the server's signature shares s2, s3 and r.
 */
public class CloudSignResponse extends GeneralResponse {
    private String s2;
    private String s3;
    private String r;

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public String getS3() {
        return s3;
    }

    public void setS3(String s3) {
        this.s3 = s3;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }
}
