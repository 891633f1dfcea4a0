/*
 * Carries the three registration entries as plain strings. Each stays null until its setter runs,
 * and the setters store what they receive without checking or changing it, so any hashing or
 * validation has to happen outside this class.
 */
package com.solterel.authhubservice.pahoclient.register;

import java.io.Serializable;

/**
 * What the user entered to register: password, phone and user name.
 */
public class RegisterInputData implements Serializable {
    private String password;
    private String phone;
    private String userName;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
