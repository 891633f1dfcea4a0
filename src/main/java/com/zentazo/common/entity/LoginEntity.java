/*
 * Holds a reply made of an Integer code, a String msg and a nested DataDTO record, and that record
 * in turn holds a list of EnterpDTOListDTO entries. Every field is private and is reached only
 * through its own get/set pair. The classes are plain mutable holders with no validation, defaults
 * or logic of their own. Setters fill in the values and getters read them back unchanged, and
 * nothing ties one field to another or requires any order of calls.
 */
package com.zentazo.common.entity;

import java.util.List;

public class LoginEntity extends BaseResult {
    /**
     * Boxed Integer, so it stays null until set. Unboxing it into an int throws
     * NullPointerException when nothing was assigned, and comparing it with == compares
     * references, not values.
     */
    private Integer code;
    private DataDTO data;
    private String msg;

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

    /**
     * Static nested, so it can be created with new LoginEntity.DataDTO() without any outer
     * instance. setData is the only link between the two objects.
     */
    public static class DataDTO {
        private String account;
        private String authType;
        private String bankCard;
        /**
         * The setter stores the list reference it is given and the getter returns that same
         * reference. Edits made through either side therefore show up in this object, and a null
         * list stays null rather than becoming empty.
         */
        private List<EnterpDTOListDTO> enterpDTOList;
        private String iconBase64;
        private String id;
        private String identityCard;
        private String identityCardPath;
        private String identityName;
        private String imgType;
        /**
         * The accessors are named getAuthenticated and setAuthenticated, so under JavaBeans naming
         * the property is called authenticated, not isAuthenticated. Any reflection-based tool
         * that binds by bean property uses that name.
         */
        private Boolean isAuthenticated;
        private String mail;
        private String telephone;
        private String token;

        public String getAccount() {
            return account;
        }

        public String getAuthType() {
            return authType;
        }

        public Boolean getAuthenticated() {
            return isAuthenticated;
        }

        public String getBankCard() {
            return bankCard;
        }

        public List<EnterpDTOListDTO> getEnterpDTOList() {
            return enterpDTOList;
        }

        public String getIconBase64() {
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

        public String getImgType() {
            return imgType;
        }

        public String getMail() {
            return mail;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getToken() {
            return token;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public void setAuthenticated(Boolean authenticated) {
            isAuthenticated = authenticated;
        }

        public void setBankCard(String bankCard) {
            this.bankCard = bankCard;
        }

        public void setEnterpDTOList(List<EnterpDTOListDTO> enterpDTOList) {
            this.enterpDTOList = enterpDTOList;
        }

        public void setIconBase64(String iconBase64) {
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

        public void setImgType(String imgType) {
            this.imgType = imgType;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Static and nested two levels deep, so it is written LoginEntity.DataDTO.EnterpDTOListDTO
         * and needs no enclosing instance.
         */
        public static class EnterpDTOListDTO {
            private String enterpriseIconBase64;
            private String enterpriseId;
            /**
             * Unlike the boxed fields of the outer classes, this is a primitive boolean. It reads
             * false when never set and can never be null.
             */
            private boolean enterpriseIsAuth;
            private String enterpriseName;
            private String enterpriseUserRegisterDate;

            public String getEnterpriseIconBase64() {
                return enterpriseIconBase64;
            }

            public String getEnterpriseId() {
                return enterpriseId;
            }

            /**
             * A get prefix on a primitive boolean is still a valid bean accessor, so the property
             * is exposed as enterpriseIsAuth.
             */
            public boolean getEnterpriseIsAuth() {
                return enterpriseIsAuth;
            }

            public String getEnterpriseName() {
                return enterpriseName;
            }

            public String getEnterpriseUserRegisterDate() {
                return enterpriseUserRegisterDate;
            }

            public void setEnterpriseIconBase64(String enterpriseIconBase64) {
                this.enterpriseIconBase64 = enterpriseIconBase64;
            }

            public void setEnterpriseId(String enterpriseId) {
                this.enterpriseId = enterpriseId;
            }

            public void setEnterpriseIsAuth(boolean enterpriseIsAuth) {
                this.enterpriseIsAuth = enterpriseIsAuth;
            }

            public void setEnterpriseName(String enterpriseName) {
                this.enterpriseName = enterpriseName;
            }

            public void setEnterpriseUserRegisterDate(String enterpriseUserRegisterDate) {
                this.enterpriseUserRegisterDate = enterpriseUserRegisterDate;
            }
        }
    }
}
