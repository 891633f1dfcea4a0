package com.zentazo.common.entity;

/**
 * The auth SDK's answer to a certificate request; data is the certificate.
 */
public class CertEntity extends BaseResult {
    private String data;

    public String getData() {
        return data;
    }
}
