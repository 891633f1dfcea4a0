package com.zentazo.common.entity;

/**
 * What the server read off an ID card photo: name and number from the front, the validity from the back.
 */
public class UploadIdEntity extends BaseResult {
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
        private String name;
        private String idcard;
        private String timelimit;

        public String getName() {
            return name;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getTimelimit() {
            return timelimit;
        }
    }
}
