package com.zentazo.common.entity;

/**
 * Hash of a contract to sign, step 1 of a personal signature.
 */
public class ContractHashEntity extends BaseResult {
    private Integer code;
    private String msg;
    private DataDTO data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String hash_data;

        public String getHash_data() {
            return hash_data;
        }
    }
}
