/*
 * Holds the contract-detail data as nested read-only classes: DataDTO for the contract,
 * InitiatorDTO for who started it, and one ContractSignaturePojosDTO per signer with its UserDTO.
 * None of them has setters, so each value comes from however the reply is read into the object. A
 * field the reply omits stays null, or false in the case of hasVerify.
 */
package com.zentazo.common.entity;

import java.util.List;

/**
 * A contract's detail: its state, initiator and the signers' rows.
 */
public class ContractDetailEntity extends ReplyEntity<ContractDetailEntity.DataDTO> {
    public static class DataDTO {
        private String id;
        private String contractName;
        private String contractNo;
        /**
         * Both status fields are raw strings, and the shown code gives their values no meaning.
         */
        private String status;
        private String signedStatus;
        /**
         * Times are kept as the server's text and are not parsed here.
         */
        private String signExpirationTime;
        private String type;
        private String initiateTime;
        /**
         * A primitive, so a missing value reads as false rather than null.
         */
        private boolean hasVerify;
        /**
         * Null when the reply has no initiator, so check it before reading the names.
         */
        private InitiatorDTO initiator;
        /**
         * One entry per signer; it is null, not empty, when the reply omits it.
         */
        private List<ContractSignaturePojosDTO> contractSignaturePojos;

        public String getId() {
            return id;
        }

        public String getContractName() {
            return contractName;
        }

        public String getContractNo() {
            return contractNo;
        }

        public String getStatus() {
            return status;
        }

        public String getSignedStatus() {
            return signedStatus;
        }

        public String getSignExpirationTime() {
            return signExpirationTime;
        }

        public String getType() {
            return type;
        }

        public String getInitiateTime() {
            return initiateTime;
        }

        public boolean isHasVerify() {
            return hasVerify;
        }

        public InitiatorDTO getInitiator() {
            return initiator;
        }

        public List<ContractSignaturePojosDTO> getContractSignaturePojos() {
            return contractSignaturePojos;
        }

        public static class InitiatorDTO {
            private String enterpriseName;
            private String identityName;

            public String getEnterpriseName() {
                return enterpriseName;
            }

            public String getIdentityName() {
                return identityName;
            }
        }

        public static class ContractSignaturePojosDTO {
            private String enterpriseName;
            private String remarks;
            /**
             * The status of this signer, separate from the contract's own signedStatus.
             */
            private String signedStatus;
            private String signedTime;
            /**
             * May be null, and the signer's name can only be reached through it.
             */
            private UserDTO user;

            public String getEnterpriseName() {
                return enterpriseName;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getSignedStatus() {
                return signedStatus;
            }

            public String getSignedTime() {
                return signedTime;
            }

            public UserDTO getUser() {
                return user;
            }

            public static class UserDTO {
                private String identityName;

                public String getIdentityName() {
                    return identityName;
                }
            }
        }
    }
}
