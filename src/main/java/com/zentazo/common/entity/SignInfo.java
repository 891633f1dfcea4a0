package com.zentazo.common.entity;

import java.util.List;

/**
 * The user's signatures or seals.
 */
public class SignInfo extends ReplyEntity<List<SignInfo.DataDTO>> {
    /**
     * One signature or seal: its kind ("1" signature, "2" personal seal, "3" enterprise seal), the
     * image as "type;base64,DATA" and whether it is the default.
     */
    public static class DataDTO {
        private String id;
        private String type;
        private String base64;
        private Boolean isDefault;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getBase64() {
            return base64;
        }

        public Boolean getDefault() {
            return isDefault;
        }

        public void setDefault(Boolean aDefault) {
            isDefault = aDefault;
        }
    }
}
