package com.solterel.authhubservice.pahoclient.ThreadFunctions;

/**
 * Reply of /cert/sm2/generate_p10: server status plus the certificate request (Base64 PKCS#10).
 */
public class CertSM2GenerateP10Response extends GeneralResponse {
    private String p10;

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }
}
