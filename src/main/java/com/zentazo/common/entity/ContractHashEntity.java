package com.zentazo.common.entity;

/**
 * Hash of a contract to sign, step 1 of a personal signature.
 */
public class ContractHashEntity extends ReplyEntity<ContractHashEntity.DataDTO> {
    public static class DataDTO {
        private String hash_data;

        public String getHash_data() {
            return hash_data;
        }
    }
}
