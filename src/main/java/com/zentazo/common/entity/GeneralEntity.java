package com.zentazo.common.entity;

/**
 * Reply of the calls that return only a status; data is whatever the call sends (for a new
 * contract, its id).
 */
public class GeneralEntity extends BaseResult {
    private Integer code;
    private String msg;
    private Object data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
