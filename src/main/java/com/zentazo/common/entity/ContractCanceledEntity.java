package com.zentazo.common.entity;

/**
 * Whether the contract may still be withdrawn: flag "1" means it may.
 */
public class ContractCanceledEntity extends ReplyEntity<ContractCanceledEntity.DataDTO> {
    public static class DataDTO {
        private String flag;

        public String getFlag() {
            return flag;
        }
    }
}
