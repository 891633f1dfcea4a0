/*
 * Holds a certificate-download reply: the certificate string plus an error code and message. Each
 * field has a getter and setter for JSON binding, and a reply without error_code leaves the
 * default 0.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import java.io.Serializable;

public class DownloadCertResponse implements Serializable {
    private String  cert;
    private int error_code;        //  错误码
    private String error_message;     //  错误信息

    public String getCert() {
        return cert;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
