package com.zentazo.common.entity;

/**
 * Whether contract alerts by e-mail are on.
 */
public class IsReceiveMailEntity extends BaseResult {
    private Integer code;
    private String msg;
    private DataDTO data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private boolean isOpen;

        public boolean isOpen() {
            return isOpen;
        }
    }
}
