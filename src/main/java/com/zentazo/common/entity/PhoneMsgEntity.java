package com.zentazo.common.entity;

/**
 * Reply of sending an SMS code.
 */
public class PhoneMsgEntity extends BaseResult {
    private Integer code;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
