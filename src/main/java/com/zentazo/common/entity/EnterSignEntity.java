/*
 * Holds a signing record for display: a contract id, a signType string, and two lists, one of
 * SealListDTO placements and one of CrossSealListDTO entries. Both lists are kept and returned by
 * reference and may be null or empty independently; nothing here links an entry in one list to an
 * entry in the other.
 */
package com.zentazo.common.entity;

import java.util.List;

/**
 * 个人签章记录展示
 */
public class EnterSignEntity extends BaseResult {

    private String contractId;

    private List<CrossSealListDTO> crossSealList;

    private List<SealListDTO> sealList;

    private String signType;

    public String getContractId() {
        return contractId;
    }

    public List<CrossSealListDTO> getCrossSealList() {
        return crossSealList;
    }

    public List<SealListDTO> getSealList() {
        return sealList;
    }

    public String getSignType() {
        return signType;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setCrossSealList(List<CrossSealListDTO> crossSealList) {
        this.crossSealList = crossSealList;
    }

    public void setSealList(List<SealListDTO> sealList) {
        this.sealList = sealList;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    /**
     * One seal placement: coordinates, size and page number as Strings that need parsing before
     * use, plus two separate type fields, the int type and the String sealType, which are set
     * independently and never converted into each other.
     */
    public static class SealListDTO {

        private String height;
        private String name;
        private String page_no;
        private String sealType;
        private String seal_id;
        private String seal_x;
        private String seal_y;
        /**
         * Primitive int, so it reads 0 when never set and that cannot be told apart from an
         * explicit 0.
         */
        private int type;
        private String width;

        public String getHeight() {
            return height;
        }

        public String getName() {
            return name;
        }

        public String getPage_no() {
            return page_no;
        }

        public String getSealType() {
            return sealType;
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

        public int getType() {
            return type;
        }

        public String getWidth() {
            return width;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPage_no(String page_no) {
            this.page_no = page_no;
        }

        public void setSealType(String sealType) {
            this.sealType = sealType;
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

        public void setType(int type) {
            this.type = type;
        }

        public void setWidth(String width) {
            this.width = width;
        }
    }

    /**
     * Cross seal entry with an id and size. The h field and height are independent Strings;
     * setting one leaves the other unchanged.
     */
    public static class CrossSealListDTO {

        private String h;
        private String height;
        /**
         * Spelled sealId here but seal_id in SealListDTO, so code reading ids from both lists must
         * call the two different getters.
         */
        private String sealId;
        private String width;

        public String getH() {
            return h;
        }

        public String getHeight() {
            return height;
        }

        public String getSealId() {
            return sealId;
        }

        public String getWidth() {
            return width;
        }

        public void setH(String h) {
            this.h = h;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setSealId(String sealId) {
            this.sealId = sealId;
        }

        public void setWidth(String width) {
            this.width = width;
        }
    }
}
