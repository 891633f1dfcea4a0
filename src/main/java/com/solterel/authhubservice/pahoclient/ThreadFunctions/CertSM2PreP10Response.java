/*
 * Carries a reply with an error code and message plus three string values under the keys e, p and
 * q1. Each field has a getter and setter, so a JSON binder such as fastjson can fill it by
 * property name. It implements Serializable, and an absent error_code leaves the default 0.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import java.io.Serializable;

public class CertSM2PreP10Response implements Serializable {
    private String  e;
    private int     error_code;
    private String  error_message;
    private String  p;
    private String  q1;

    public String getE() {
        return e;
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

    public String getQ1() {
        return q1;
    }

    public void setE(String e) {
        this.e = e;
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

    public void setQ1(String q1) {
        this.q1 = q1;
    }
}
