/*
 * Holds one reply about a certificate request: a device ID, an error code with its message, a
 * gesture value and a signing certificate. Each field has a getter and setter, so a JSON binder
 * such as fastjson, which Authenticate uses for its replies, can fill it by property name.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import java.io.Serializable;

public class ApplyCertResponse implements Serializable {
    private String  device_id;
    /**
     * An int, so a reply without this key leaves it at 0.
     */
    private int     error_code;        //  错误码
    private String  error_message;     //  错误信息
    private String  gesture;
    private String  sign_cert;         //签名证书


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

    public String getSign_cert() {
        return sign_cert;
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

    public void setSign_cert(String sign_cert) {
        this.sign_cert = sign_cert;
    }
}
