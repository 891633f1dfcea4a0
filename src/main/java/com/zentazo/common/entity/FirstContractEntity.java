/*
 * Holds a list result of contract rows: a boxed code and message plus a flat list of DataDTO
 * entries. Unlike the paged contract list result, data here is the list itself with no paging
 * counters, so getData() returns the rows directly.
 */
package com.zentazo.common.entity;

import java.util.List;

/**
 * 首页待签合同展示合同数据集类
 */
public class FirstContractEntity extends BaseResult {

    private Integer code;
    /**
     * Null when unset and possibly empty; callers must handle both before iterating.
     */
    private List<DataDTO> data;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One contract row. The enterprise name and the initiator's enterprise name are separate
     * fields, as are initiatorId and initiatorName, and none is derived from another. Every field
     * is raw text, so compare values with equals and parse endTime before any date logic.
     */
    public static class DataDTO {

        private String contractId;
        private String contractName;
        private String endTime;
        private String enterpriseName;
        private String initiatorEnterpriseName;
        private String initiatorId;
        private String initiatorName;
        /**
         * Stored as plain text; nothing here limits it to particular values.
         */
        private String signOrDetail;
        private String status;

        public String getContractId() {
            return contractId;
        }

        public String getContractName() {
            return contractName;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public String getInitiatorEnterpriseName() {
            return initiatorEnterpriseName;
        }

        public String getInitiatorId() {
            return initiatorId;
        }

        public String getInitiatorName() {
            return initiatorName;
        }

        public String getSignOrDetail() {
            return signOrDetail;
        }

        public String getStatus() {
            return status;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        public void setContractName(String contractName) {
            this.contractName = contractName;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
        }

        public void setInitiatorEnterpriseName(String initiatorEnterpriseName) {
            this.initiatorEnterpriseName = initiatorEnterpriseName;
        }

        public void setInitiatorId(String initiatorId) {
            this.initiatorId = initiatorId;
        }

        public void setInitiatorName(String initiatorName) {
            this.initiatorName = initiatorName;
        }

        public void setSignOrDetail(String signOrDetail) {
            this.signOrDetail = signOrDetail;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
