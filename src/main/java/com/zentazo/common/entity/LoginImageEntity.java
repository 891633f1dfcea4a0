package com.zentazo.common.entity;

/**
 * Image captcha of the register screen: its key and the image as a data URI.
 */
public class LoginImageEntity extends BaseResult {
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
        private String key;
        private String img;

        public String getKey() {
            return key;
        }

        public String getImg() {
            return img;
        }
    }
}
