/*
 * Plain serializable holder for device details: token, TEE and SE values, type, model, IMEI and
 * the protection method capability string. Each setter stores its value as given and each getter
 * returns it, with no checks or conversion.
 */
package com.solterel.authhubservice.pahoclient.register;

import java.io.Serializable;

public class RegisterDeviceData implements Serializable {
    /**
     * All fields start null and stay null until their setter is called, so readers must allow for
     * missing values. Because the class is Serializable, the whole object can be written out and
     * passed as one value.
     */
    private String device_token;
    private String device_tee;
    private String device_se;
    private String device_type;
    private String device_model;
    private String imei;
    private String protect_method_capability;

    public String getDevice_model() {
        return device_model;
    }

    public String getDevice_se() {
        return device_se;
    }

    public String getDevice_tee() {
        return device_tee;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getImei() {
        return imei;
    }

    public String getProtect_method_capability() {
        return protect_method_capability;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setDevice_se(String device_se) {
        this.device_se = device_se;
    }

    public void setDevice_tee(String device_tee) {
        this.device_tee = device_tee;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setProtect_method_capability(String protect_method_capability) {
        this.protect_method_capability = protect_method_capability;
    }
}
