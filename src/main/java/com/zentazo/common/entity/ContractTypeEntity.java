package com.zentazo.common.entity;

import java.util.List;

/**
 * The contract types an enterprise offers, by name.
 */
public class ContractTypeEntity extends BaseResult {
    private Integer code;
    private String msg;
    private List<String> data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getData() {
        return data;
    }
}
