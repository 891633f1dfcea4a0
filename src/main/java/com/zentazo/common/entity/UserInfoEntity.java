/*
 * Holds a reply of Integer code, String msg and a DataDTO user record with a list of
 * EnterpDTOListDTO entries. Each entry carries only an id and a name. Compared with LoginEntity,
 * several record fields (bankCard, iconBase64, imgType, mail) are typed Object. The record also
 * adds a Boolean isSetPwd and has no token or authType field. All members are plain get/set pairs
 * with no checks, so state changes only through the setters.
 */
package com.zentazo.common.entity;

import java.util.List;

public class UserInfoEntity extends BaseResult {
    /**
     * Boxed, so it is null until setCode is called.
     */
    private Integer code;
    private DataDTO data;
    private String  msg;

    public Integer getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public static class DataDTO {
        private String account;
        /**
         * Object-typed, like iconBase64, imgType and mail, so any value can be stored. Callers
         * must check instanceof before casting, for example to String.
         */
        private Object bankCard;
        /**
         * Stored and returned as the same reference, so no copy is made, and an absent list stays
         * null rather than empty.
         */
        private List<EnterpDTOListDTO> enterpDTOList;
        private Object iconBase64;
        private String id;

        private String identityCard;
        private String identityCardPath;
        private String identityName;
        private Object imgType;
        /**
         * Bound through getAuthenticated/setAuthenticated, and isSetPwd through
         * getSetPwd/setSetPwd, so the bean property names are authenticated and setPwd rather than
         * the field names. Both are boxed and null until set.
         */
        private Boolean isAuthenticated;
        private Boolean isSetPwd;
        private Object  mail;
        private String telephone;

        public String getAccount() {
            return account;
        }


        public Boolean getAuthenticated() {
            return isAuthenticated;
        }

        public Object getBankCard() {
            return bankCard;
        }

        public List<EnterpDTOListDTO> getEnterpDTOList() {
            return enterpDTOList;
        }

        public Object getIconBase64() {
            return iconBase64;
        }

        public String getId() {
            return id;
        }




        public String getIdentityCard() {
            return identityCard;
        }

        public String getIdentityCardPath() {
            return identityCardPath;
        }

        public String getIdentityName() {
            return identityName;
        }

        public Object getImgType() {
            return imgType;
        }



        public Object getMail() {
            return mail;
        }

        public Boolean getSetPwd() {
            return isSetPwd;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setAccount(String account) {
            this.account = account;
        }



        public void setAuthenticated(Boolean authenticated) {
            isAuthenticated = authenticated;
        }

        public void setBankCard(Object bankCard) {
            this.bankCard = bankCard;
        }

        public void setEnterpDTOList(List<EnterpDTOListDTO> enterpDTOList) {
            this.enterpDTOList = enterpDTOList;
        }

        public void setIconBase64(Object iconBase64) {
            this.iconBase64 = iconBase64;
        }

        public void setId(String id) {
            this.id = id;
        }



        public void setIdentityCard(String identityCard) {
            this.identityCard = identityCard;
        }

        public void setIdentityCardPath(String identityCardPath) {
            this.identityCardPath = identityCardPath;
        }

        public void setIdentityName(String identityName) {
            this.identityName = identityName;
        }

        public void setImgType(Object imgType) {
            this.imgType = imgType;
        }


        public void setMail(Object mail) {
            this.mail = mail;
        }

        public void setSetPwd(Boolean setPwd) {
            isSetPwd = setPwd;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        /**
         * A separate type from LoginEntity.DataDTO.EnterpDTOListDTO despite the same simple name,
         * so an instance of one cannot be assigned to the other.
         */
        public static class EnterpDTOListDTO {
            private String enterpriseId;
            private String enterpriseName;

            public String getEnterpriseId() {
                return enterpriseId;
            }

            public String getEnterpriseName() {
                return enterpriseName;
            }

            public void setEnterpriseId(String enterpriseId) {
                this.enterpriseId = enterpriseId;
            }

            public void setEnterpriseName(String enterpriseName) {
                this.enterpriseName = enterpriseName;
            }
        }
    }
}
