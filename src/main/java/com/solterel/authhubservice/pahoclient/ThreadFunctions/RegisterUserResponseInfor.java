/*
 * Holds the JSON reply to user registration or recovery; fastjson fills the fields through the
 * matching getter and setter names. Register reads the error code to choose between success,
 * recovery and failure, and on success stores the ids, protect methods and key material the reply
 * carries.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import java.io.Serializable;

public class RegisterUserResponseInfor implements Serializable {
    /**
     * Base64 SM4 ciphertext that Register decrypts, using the challenge, into the stored app
     * private key.
     */
    private String D1;
    /**
     * Register stores this unchanged as the app public key.
     */
    private String P;
    private String account_id;
    private String device_id;
    private int error_code;
    private String error_message;
    /**
     * Decrypted only when longer than 16 characters; any shorter value leaves the gesture
     * disabled.
     */
    private String gesture;
    private String protect_methods;

    public String getAccount_id() {
        return account_id;
    }

    public String getD1(){
        return D1;
    }

    public String getDevice_id() {
        return device_id;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public String getGesture() {
        return gesture;
    }

    public String getP() { return P; }

    public String getProtect_methods() {
        return protect_methods;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setD1(String d1){
        this.D1 = d1;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setGesture(String gesture) {
        this.gesture = gesture;
    }

    public void setP(String p){this.P = p;}

    public void setProtect_methods(String protect_methods) {
        this.protect_methods = protect_methods;
    }
}
