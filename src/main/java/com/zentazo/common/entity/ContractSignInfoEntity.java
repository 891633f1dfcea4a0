/*
 * Holds the data returned when a contract is signed: a result code, contract id, certificate,
 * telephone, a twoAuth value and the list of seal placements. Fields and accessors keep snake_case
 * spellings such as cert_base64, page_no and seal_x, so the bean property names are those exact
 * spellings and renaming a field or accessor changes them.
 */
package com.zentazo.common.entity;

import java.util.List;

/**
 * 合同签署时返回数据类
 */
public class ContractSignInfoEntity extends BaseResult {

    private String cert_base64;
    /**
     * Unlike the Integer code in the list and certificate results, this code is a String, so
     * compare it with equals against text, not with a number.
     */
    private String code;
    private String contractId;
    /**
     * May be null or empty; the setter keeps the list by reference.
     */
    private List<SealListDTO> sealList;
    private String telephone;
    private String twoAuth;

    public String getCert_base64() {
        return cert_base64;
    }

    public String getCode() {
        return code;
    }

    public String getContractId() {
        return contractId;
    }

    public List<SealListDTO> getSealList() {
        return sealList;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTwoAuth() {
        return twoAuth;
    }

    public void setCert_base64(String cert_base64) {
        this.cert_base64 = cert_base64;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setSealList(List<SealListDTO> sealList) {
        this.sealList = sealList;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTwoAuth(String twoAuth) {
        this.twoAuth = twoAuth;
    }

    /**
     * One seal placement. Position, size and page_no are all Strings, so any geometry needs
     * parsing first, for example Double.parseDouble("120.5") gives 120.5, while a null value
     * throws NullPointerException and a blank one NumberFormatException.
     */
    public static class SealListDTO {

        private String height;
        private String page_no;
        private String seal_id;
        private String seal_x;
        private String seal_y;
        private String sign_seal_type;
        private String type;
        private String width;

        public String getHeight() {
            return height;
        }

        public String getPage_no() {
            return page_no;
        }

        public String getSeal_id() {
            return seal_id;
        }

        public String getSeal_x() {
            return seal_x;
        }

        public String getSeal_y() {
            return seal_y;
        }

        public String getSign_seal_type() {
            return sign_seal_type;
        }

        public String getType() {
            return type;
        }

        public String getWidth() {
            return width;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setPage_no(String page_no) {
            this.page_no = page_no;
        }

        public void setSeal_id(String seal_id) {
            this.seal_id = seal_id;
        }

        public void setSeal_x(String seal_x) {
            this.seal_x = seal_x;
        }

        public void setSeal_y(String seal_y) {
            this.seal_y = seal_y;
        }

        public void setSign_seal_type(String sign_seal_type) {
            this.sign_seal_type = sign_seal_type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWidth(String width) {
            this.width = width;
        }
    }
}
