package com.zentazo.common.entity;

/**
 * The server's reply envelope {"code", "msg", "data"} with data of type D, shared by the replies
 * that have nothing else.
 */
public class ReplyEntity<D> extends BaseResult {
    private Integer code;
    private String msg;
    private D data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public D getData() {
        return data;
    }
}
