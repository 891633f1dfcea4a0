/*
 * Write-only body: it has setters and no getters, and both fields stay null until they are set.
 */
package com.zentazo.common.entity;

import java.util.List;

/**
 * Request body of withdrawing contracts.
 */
public class CancelContractEntity extends BaseResult {
    /**
     * A list, so several contracts can go in one body.
     */
    private List<String> contractIdList;
    private String type;

    public void setContractIdList(List<String> contractIdList) {
        this.contractIdList = contractIdList;
    }

    public void setType(String type) {
        this.type = type;
    }
}
