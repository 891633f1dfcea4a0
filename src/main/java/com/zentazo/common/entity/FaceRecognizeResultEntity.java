/*
 * Holds a face recognition result as a boxed code, a message, and a DataDTO carrying one shaPW
 * string, with no logic beyond getters and setters.
 */
package com.zentazo.common.entity;

/**
 * 人脸识别结果返回的数据类
 */
public class FaceRecognizeResultEntity extends BaseResult {

    private Integer code;
    private DataDTO data;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Null-check getData() before reading shaPW; the value is stored exactly as given.
     */
    public static class DataDTO {

        private String shaPW;

        public String getShaPW() {
            return shaPW;
        }

        public void setShaPW(String shaPW) {
            this.shaPW = shaPW;
        }
    }
}
