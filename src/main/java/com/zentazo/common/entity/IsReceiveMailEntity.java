package com.zentazo.common.entity;

/**
 * Whether contract alerts by e-mail are on.
 */
public class IsReceiveMailEntity extends ReplyEntity<IsReceiveMailEntity.DataDTO> {
    public static class DataDTO {
        private boolean isOpen;

        public boolean isOpen() {
            return isOpen;
        }
    }
}
