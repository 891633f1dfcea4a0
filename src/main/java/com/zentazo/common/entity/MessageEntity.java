/*
 * Carries a reply with an Integer code, a String msg and a DataDTO that pairs a Boolean hasRead
 * flag with one nested MessageDTO. The three levels are linked only through setData and
 * setMessage. Every field is a private value with a plain getter and setter, so nothing is
 * checked, copied or computed on the way in or out.
 */
package com.zentazo.common.entity;

public class MessageEntity extends BaseResult {
    /**
     * Boxed, so it is null until set; unboxing it without a null check throws
     * NullPointerException.
     */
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

    public static class DataDTO {
        /**
         * hasRead here and isRead inside MessageDTO are separate fields, and setting one never
         * changes the other.
         */
        private Boolean hasRead;
        private MessageDTO message;

        public Boolean getHasRead() {
            return hasRead;
        }

        public MessageDTO getMessage() {
            return message;
        }

        public void setHasRead(Boolean hasRead) {
            this.hasRead = hasRead;
        }

        public void setMessage(MessageDTO message) {
            this.message = message;
        }

        public static class MessageDTO {
            private String content;
            private String createdTime;
            /**
             * Typed as Object, so it holds whatever is assigned. Readers must test its runtime
             * type before casting, or a ClassCastException follows.
             */
            private Object enterpriseId;
            private String id;
            /**
             * Exposed through getRead and setRead, so the bean property name is read. As a boxed
             * Boolean it is null until set, and using it directly in an if unboxes it and throws
             * on null.
             */
            private Boolean isRead;
            private String sendBy;
            private String title;
            private String updatedTime;
            private String userId;

            public String getContent() {
                return content;
            }

            public String getCreatedTime() {
                return createdTime;
            }

            public Object getEnterpriseId() {
                return enterpriseId;
            }

            public String getId() {
                return id;
            }

            public Boolean getRead() {
                return isRead;
            }

            public String getSendBy() {
                return sendBy;
            }

            public String getTitle() {
                return title;
            }

            public String getUpdatedTime() {
                return updatedTime;
            }

            public String getUserId() {
                return userId;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreatedTime(String createdTime) {
                this.createdTime = createdTime;
            }

            public void setEnterpriseId(Object enterpriseId) {
                this.enterpriseId = enterpriseId;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setRead(Boolean read) {
                isRead = read;
            }

            public void setSendBy(String sendBy) {
                this.sendBy = sendBy;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUpdatedTime(String updatedTime) {
                this.updatedTime = updatedTime;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }
}
