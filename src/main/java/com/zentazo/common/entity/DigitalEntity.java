/*
 * Holds a digital certificate result: a boxed code and message wrapping a DataDTO of certificate
 * details, each a plain String with no parsing or validation.
 */
package com.zentazo.common.entity;

/**
 * 数字证书返回的数据类
 */
public class DigitalEntity extends BaseResult{

    /**
     * Null when unset; unboxing it for an int comparison throws NullPointerException.
     */
    private Integer code;
    /**
     * Null when no certificate data came back, so check it before reading any detail.
     */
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
     * Certificate details. The beginTime to endTime window and the created and updated stamps are
     * raw text; nothing here parses them or checks that beginTime comes before endTime, so an
     * expiry test must parse both first.
     */
    public static class DataDTO {
        private String beginTime;
        private String card;
        /**
         * certDn and certSn are stored verbatim as Strings with no format enforced; compare them
         * with equals.
         */
        private String certDn;
        private String certSn;
        private String createdTime;
        private String endTime;
        private String id;
        private String name;
        private String ueId;
        private String updatedTime;

        public String getBeginTime() {
            return beginTime;
        }

        public String getCard() {
            return card;
        }

        public String getCertDn() {
            return certDn;
        }

        public String getCertSn() {
            return certSn;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUeId() {
            return ueId;
        }

        public String getUpdatedTime() {
            return updatedTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setCard(String card) {
            this.card = card;
        }

        public void setCertDn(String certDn) {
            this.certDn = certDn;
        }

        public void setCertSn(String certSn) {
            this.certSn = certSn;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUeId(String ueId) {
            this.ueId = ueId;
        }

        public void setUpdatedTime(String updatedTime) {
            this.updatedTime = updatedTime;
        }
    }
}
