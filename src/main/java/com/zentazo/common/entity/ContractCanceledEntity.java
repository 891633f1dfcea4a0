package com.zentazo.common.entity;

/**
 * Whether the contract may still be withdrawn: flag "1" means it may.
 */
public class ContractCanceledEntity extends BaseResult {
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
        private String flag;

        public String getFlag() {
            return flag;
        }
    }
}
