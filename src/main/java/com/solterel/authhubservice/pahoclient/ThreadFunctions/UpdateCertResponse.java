/*
 * Holds a certificate-update reply: an error code and message plus the sign_cert, p and d1
 * strings. Each value is reachable only through a plain getter and setter.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import java.io.Serializable;

public class UpdateCertResponse implements Serializable {
    /**
     * The field names use snake_case, matching JSON keys so a JSON mapper such as fastjson can
     * fill them by property name. error_code reads 0 when it was never set.
     */
    private int error_code;
    private String error_message;

    private String sign_cert;
    private String p;
    private String d1;

    public String getD1() {
        return d1;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public String getP() {
        return p;
    }

    public String getSign_cert() {
        return sign_cert;
    }

    public void setD1(String d1) {
        this.d1 = d1;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setSign_cert(String sign_cert) {
        this.sign_cert = sign_cert;
    }





}
