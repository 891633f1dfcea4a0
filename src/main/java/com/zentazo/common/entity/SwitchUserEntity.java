package com.zentazo.common.entity;

/**
 * Session token of the identity switched to.
 */
public class SwitchUserEntity extends ReplyEntity<SwitchUserEntity.DataDTO> {
    public static class DataDTO {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
