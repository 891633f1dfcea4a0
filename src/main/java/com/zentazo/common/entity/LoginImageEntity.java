package com.zentazo.common.entity;

/**
 * Image captcha of the register screen: its key and the image as a data URI.
 */
public class LoginImageEntity extends ReplyEntity<LoginImageEntity.DataDTO> {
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
