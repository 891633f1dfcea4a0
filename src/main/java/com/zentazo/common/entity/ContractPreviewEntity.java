package com.zentazo.common.entity;

import java.util.List;

/**
 * Page images of an uploaded contract file.
 */
public class ContractPreviewEntity extends BaseResult {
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
        private List<String> imgList;

        public List<String> getImgList() {
            return imgList;
        }
    }
}
