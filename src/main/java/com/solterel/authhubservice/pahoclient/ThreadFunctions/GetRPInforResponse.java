/*
 * Holds a reply with an error code and message plus signing settings: hash and signature algorithm
 * names, a key length, a verify-token expiration time and a version. Each field has a getter and
 * setter, so a JSON binder such as fastjson can fill the object by property name.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import java.io.Serializable;

public class GetRPInforResponse implements Serializable {
    private int    error_code;        //  错误码
    private String error_message;     //  错误信息
    private String hash;
    /**
     * key_length and verify_token_expiration_time are ints whose units the class does not record;
     * a reply without them leaves 0.
     */
    private int  key_length;
    private String sign_alg;
    private int  verify_token_expiration_time;
    private String version;

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public String getHash() {
        return hash;
    }

    public int getKey_length() {
        return key_length;
    }

    public String getSign_alg() {
        return sign_alg;
    }

    public int getVerify_token_expiration_time() {
        return verify_token_expiration_time;
    }

    public String getVersion() {
        return version;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setKey_length(int key_length) {
        this.key_length = key_length;
    }

    public void setSign_alg(String sign_alg) {
        this.sign_alg = sign_alg;
    }

    public void setVerify_token_expiration_time(int verify_token_expiration_time) {
        this.verify_token_expiration_time = verify_token_expiration_time;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
