/*
 * Holds four snake_case values, each with one plain getter and setter and no logic between them.
 */
package com.zentazo.common.entity;

import java.io.Serializable;

public class PhoneShieldEntity extends BaseResult implements Serializable {
    private String account_id;
    private String authorization_token;
    /**
     * Boxed, so it is null when unset, and unboxing it before a null check throws
     * NullPointerException.
     */
    private Integer error_code;
    private String error_message;

    /**
     * The accessor names keep the underscores, so bean property names match the field names
     * exactly, for example account_id.
     */
    public String getAccount_id() {
        return account_id;
    }

    public String getAuthorization_token() {
        return authorization_token;
    }

    public Integer getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setAuthorization_token(String authorization_token) {
        this.authorization_token = authorization_token;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
