package com.zentazo.common.entity;

/**
 * Where the server stored an uploaded contract file.
 */
public class UploadContractEntity extends BaseResult {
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
        private String imgPath;
        private String path;
        private String originalPath;

        public String getImgPath() {
            return imgPath;
        }

        public String getPath() {
            return path;
        }

        public String getOriginalPath() {
            return originalPath;
        }
    }
}
