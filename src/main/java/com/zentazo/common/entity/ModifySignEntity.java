package com.zentazo.common.entity;

/**
 * Reply of setting the default signature or seal, or deleting one.
 */
public class ModifySignEntity extends BaseResult {
    private Integer code;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
