/*
 * Holds one page of a contract list result: a response code and message around a DataDTO that
 * carries paging counters and the ContractList rows, each row nesting an InitiatorData and a list
 * of ContractReceiver records. The types are plain mutable holders with no logic, so each getter
 * returns exactly what its setter last stored, or null if nothing was set. Readers walk down
 * getData(), then the inner getData() list, then each row's getInitiator() or getReceivers(), and
 * must null-check every level because nothing here fills defaults.
 */
package com.zentazo.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 合同具体列表
 */
public class ContractQueryEntity extends BaseResult implements Serializable {

    /**
     * Boxed Integer, so it is null when unset; a check such as getCode() == 0 unboxes it and
     * throws NullPointerException in that case, and two Integer values must be compared with
     * equals, not ==.
     */
    private Integer code;
    /**
     * Paged payload; null when the result carried none, so check it before reading its counters or
     * rows.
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
     * Page envelope: the row list plus the counters that place it in the full result. The counters
     * are stored as given; nothing here derives pageCount from dataCount and pageSize or checks
     * that the list size matches pageSize.
     */
    public static class DataDTO {

        /**
         * Rows of the current page, reached as getData().getData() from the outer object; may be
         * null or empty, and the setter keeps the list by reference, so changes made through the
         * getter are seen by every holder of this object.
         */
        private List<ContractList> data;
        private Integer dataCount;
        /**
         * Like the other counters this is boxed and may be null; an int expression such as
         * getPageNum() < getPageCount() unboxes both and throws NullPointerException if either is
         * unset.
         */
        private Integer pageCount;
        private Integer pageNum;
        private Integer pageSize;
        private String title;

        public List<ContractList> getData() {
            return data;
        }

        public Integer getDataCount() {
            return dataCount;
        }

        public Integer getPageCount() {
            return pageCount;
        }

        public Integer getPageNum() {
            return pageNum;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        public String getTitle() {
            return title;
        }

        public void setData(List<ContractList> data) {
            this.data = data;
        }

        public void setDataCount(Integer dataCount) {
            this.dataCount = dataCount;
        }

        public void setPageCount(Integer pageCount) {
            this.pageCount = pageCount;
        }

        public void setPageNum(Integer pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * One contract row. The fields typed as Object accept any value, so a reader must test the
         * runtime type before casting; the String fields, including the times and statuses, are
         * kept as raw text and never parsed here.
         */
        public static class ContractList {

            private String contractName;
            private Object contractNo;
            private Object contractSignaturePojos;
            private Object enterpriseName;
            /**
             * Times stay as text in whatever format was stored, so comparing or sorting them needs
             * parsing by the caller.
             */
            private String finishTime;
            private String id;
            private String initiateTime;
            /**
             * Nested initiator details, kept beside the separate initiatorId string; nothing here
             * keeps the two in step, so they can disagree.
             */
            private InitiatorData initiator;
            private Object initiatorEnt;
            private String initiatorId;
            private String initiatorStatus;
            /**
             * Single untyped receiver value, separate from the typed receivers list below; neither
             * is derived from the other.
             */
            private Object receiver;
            /**
             * Typed receiver records; may be null or empty and, like the page's row list, is
             * stored by reference.
             */
            private List<ContractReceiver> receivers;
            private String signExpirationTime;
            /**
             * signedStatus, status and initiatorStatus are three independent Strings; compare them
             * with equals, since == on strings checks identity, not content.
             */
            private String signedStatus;
            private Object signerStatus;
            private String status;
            private Object templateName;
            private Object type;

            public String getContractName() {
                return contractName;
            }

            public Object getContractNo() {
                return contractNo;
            }

            public Object getContractSignaturePojos() {
                return contractSignaturePojos;
            }

            public Object getEnterpriseName() {
                return enterpriseName;
            }

            public String getFinishTime() {
                return finishTime;
            }

            public String getId() {
                return id;
            }

            public String getInitiateTime() {
                return initiateTime;
            }

            public InitiatorData getInitiator() {
                return initiator;
            }

            public Object getInitiatorEnt() {
                return initiatorEnt;
            }

            public String getInitiatorId() {
                return initiatorId;
            }

            public String getInitiatorStatus() {
                return initiatorStatus;
            }

            public Object getReceiver() {
                return receiver;
            }

            public List<ContractReceiver> getReceivers() {
                return receivers;
            }

            public String getSignExpirationTime() {
                return signExpirationTime;
            }

            public String getSignedStatus() {
                return signedStatus;
            }

            public Object getSignerStatus() {
                return signerStatus;
            }

            public String getStatus() {
                return status;
            }

            public Object getTemplateName() {
                return templateName;
            }

            public Object getType() {
                return type;
            }

            public void setContractName(String contractName) {
                this.contractName = contractName;
            }

            public void setContractNo(Object contractNo) {
                this.contractNo = contractNo;
            }

            public void setContractSignaturePojos(Object contractSignaturePojos) {
                this.contractSignaturePojos = contractSignaturePojos;
            }

            public void setEnterpriseName(Object enterpriseName) {
                this.enterpriseName = enterpriseName;
            }

            public void setFinishTime(String finishTime) {
                this.finishTime = finishTime;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setInitiateTime(String initiateTime) {
                this.initiateTime = initiateTime;
            }

            public void setInitiator(InitiatorData initiator) {
                this.initiator = initiator;
            }

            public void setInitiatorEnt(Object initiatorEnt) {
                this.initiatorEnt = initiatorEnt;
            }

            public void setInitiatorId(String initiatorId) {
                this.initiatorId = initiatorId;
            }

            public void setInitiatorStatus(String initiatorStatus) {
                this.initiatorStatus = initiatorStatus;
            }

            public void setReceiver(Object receiver) {
                this.receiver = receiver;
            }

            public void setReceivers(List<ContractReceiver> receivers) {
                this.receivers = receivers;
            }

            public void setSignExpirationTime(String signExpirationTime) {
                this.signExpirationTime = signExpirationTime;
            }

            public void setSignedStatus(String signedStatus) {
                this.signedStatus = signedStatus;
            }

            public void setSignerStatus(Object signerStatus) {
                this.signerStatus = signerStatus;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTemplateName(Object templateName) {
                this.templateName = templateName;
            }

            public void setType(Object type) {
                this.type = type;
            }

            /**
             * Contact fields of the contract's initiator. It has the same four fields as
             * ContractReceiver but is a distinct type, so a value of one cannot be assigned to the
             * other without copying field by field.
             */
            public static class InitiatorData {

                private String enterpriseName;
                private String id;
                private String identityName;
                private String telephone;

                public String getEnterpriseName() {
                    return enterpriseName;
                }

                public String getId() {
                    return id;
                }

                public String getIdentityName() {
                    return identityName;
                }

                public String getTelephone() {
                    return telephone;
                }

                public void setEnterpriseName(String enterpriseName) {
                    this.enterpriseName = enterpriseName;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setIdentityName(String identityName) {
                    this.identityName = identityName;
                }

                public void setTelephone(String telephone) {
                    this.telephone = telephone;
                }
            }
            /**
             * One receiver of the contract, held in the row's receivers list; same shape as
             * InitiatorData but kept as its own class.
             */
            public static class ContractReceiver {

                private String enterpriseName;
                private String id;
                private String identityName;
                private String telephone;

                public String getEnterpriseName() {
                    return enterpriseName;
                }

                public String getId() {
                    return id;
                }

                public String getIdentityName() {
                    return identityName;
                }

                public String getTelephone() {
                    return telephone;
                }

                public void setEnterpriseName(String enterpriseName) {
                    this.enterpriseName = enterpriseName;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setIdentityName(String identityName) {
                    this.identityName = identityName;
                }

                public void setTelephone(String telephone) {
                    this.telephone = telephone;
                }
            }
        }
    }
}
