package com.zentazo.common.entity;

/**
 * What the server read off an ID card photo: name and number from the front, the validity from the back.
 */
public class UploadIdEntity extends ReplyEntity<UploadIdEntity.DataDTO> {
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
