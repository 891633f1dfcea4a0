/*
 * Carries the result needed to go on signing a contract: its id, page count, a jump flag, a
 * certificate and the signing data, each stored as a plain String with no parsing or checks.
 */
package com.zentazo.common.entity;

/**
 * 创建合同返回数据类
 */
public class ContractSignEntity extends BaseResult {
    private String contractId;//合同id
    /**
     * Kept as text, so callers must parse it themselves (Integer.parseInt("3") gives 3) and handle
     * a null or non-numeric value, which makes that call throw.
     */
    private String pages;//合同总页数
    private String flag; //跳转状态（0默认企业端跳转到底部，1企业端跳转到签章页）
    private String certBase64;//证书
    private String signData;//签署数据集合
    private String signSealType;

    public String getCertBase64() {
        return certBase64;
    }

    public String getContractId() {
        return contractId;
    }

    public String getFlag() {
        return flag;
    }

    public String getPages() {
        return pages;
    }

    public String getSignData() {
        return signData;
    }

    public String getSignSealType() {
        return signSealType;
    }

    public void setCertBase64(String certBase64) {
        this.certBase64 = certBase64;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public void setSignSealType(String signSealType) {
        this.signSealType = signSealType;
    }
}
