/*
 * Holds the reply to a user recovery request: account and device IDs, an error code and message,
 * values under D1 and P, a gesture, a password-change flag, a group of OTP parameters, protect
 * methods and a verify token. Each field has a getter and setter for JSON binding, and int fields
 * left out of a reply stay 0. The class only stores values and checks none of them.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import java.io.Serializable;

public class RecoveryUserResopnseInfor implements Serializable {
    private String  account_id;
    /**
     * D1 and P are capitalised, unlike the snake_case fields around them; their setters below
     * depend on Java's case sensitivity.
     */
    private String D1;
    private String device_id;
    private int error_code;
    private String error_message;
    private String gesture;
    private int need_to_change_password;
    /**
     * The OTP settings arrive as separate ints and strings and are kept as received, with no range
     * checks, so a digits, period or skew of 0 can pass through.
     */
    private int otp_alg;
    private int otp_c;
    private int otp_digits;
    private int otp_period;
    private String otp_q;
    private String otp_seed;
    private int otp_skew;
    private String P;
    private String protect_methods;
    private String verify_token;

    public String getAccount_id() {
        return account_id;
    }

    public String getD1() {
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

    public int getNeed_to_change_password() {
        return need_to_change_password;
    }

    public int getOtp_alg() {
        return otp_alg;
    }

    public int getOtp_c() {
        return otp_c;
    }

    public int getOtp_digits() {
        return otp_digits;
    }

    public int getOtp_period() {
        return otp_period;
    }

    public String getOtp_q() {
        return otp_q;
    }

    public String getOtp_seed() {
        return otp_seed;
    }

    public int getOtp_skew() {
        return otp_skew;
    }

    public String getP() {
        return P;
    }

    public String getProtect_methods() {
        return protect_methods;
    }

    public String getVerify_token() {
        return verify_token;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setD1(String d1) {
        // No this. is needed: the parameter d1 differs in case from the field D1, so the
        // assignment reaches the field.
        D1 = d1;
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

    public void setNeed_to_change_password(int need_to_change_password) {
        this.need_to_change_password = need_to_change_password;
    }

    public void setOtp_alg(int otp_alg) {
        this.otp_alg = otp_alg;
    }

    public void setOtp_c(int otp_c) {
        this.otp_c = otp_c;
    }

    public void setOtp_digits(int otp_digits) {
        this.otp_digits = otp_digits;
    }

    public void setOtp_period(int otp_period) {
        this.otp_period = otp_period;
    }

    public void setOtp_q(String otp_q) {
        this.otp_q = otp_q;
    }

    public void setOtp_seed(String otp_seed) {
        this.otp_seed = otp_seed;
    }

    public void setOtp_skew(int otp_skew) {
        this.otp_skew = otp_skew;
    }

    public void setP(String p) {
        // As with setD1, p and P are different names, so this writes the field.
        P = p;
    }

    public void setProtect_methods(String protect_methods) {
        this.protect_methods = protect_methods;
    }

    public void setVerify_token(String verify_token) {
        this.verify_token = verify_token;
    }
}
