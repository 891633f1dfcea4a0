/*
 * Holds the three path strings that the server returned for an uploaded contract file.
 */
package com.zentazo.common.entity;

/**
 * Where the server stored an uploaded contract file.
 */
public class UploadContractEntity extends ReplyEntity<UploadContractEntity.DataDTO> {
    /**
     * Gson fills these fields by name from the reply's data object; a field absent from the reply
     * stays null.
     */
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
