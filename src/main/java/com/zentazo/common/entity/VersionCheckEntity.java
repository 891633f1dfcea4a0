/*
 * Holds a reply of Integer code, String msg and a DataDTO describing one version record, all
 * through plain getters and setters with no logic. DataDTO mixes primitive int fields, String
 * fields and untyped Object fields. The field type decides what an unset value looks like when
 * read: 0 for the ints and null for the rest.
 */
package com.zentazo.common.entity;

public class VersionCheckEntity extends BaseResult {
    /**
     * Boxed, so it is null until set, while the int fields of DataDTO are never null.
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
        /**
         * clientType, createTime and updateTime are Object, so their runtime type depends on what
         * was assigned and must be checked before a cast.
         */
        private Object clientType;
        private Object createTime;
        private String id;
        /**
         * status, updateType and version are primitive ints, so an unset value reads 0 and cannot
         * be told apart from an explicit 0. For example, a freshly created DataDTO returns 0 from
         * getVersion().
         */
        private int    status;
        private String updateContent;
        private Object updateTime;
        private int    updateType;
        private String url;
        /**
         * version is an int and versionStr is a String, and they are stored independently. Nothing
         * keeps them in step, so setting one says nothing about the other.
         */
        private int    version;
        private String versionStr;

        public Object getClientType() {
            return clientType;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }

        public String getVersionStr() {
            return versionStr;
        }

        public void setClientType(Object clientType) {
            this.clientType = clientType;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateType(int updateType) {
            this.updateType = updateType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setVersionStr(String versionStr) {
            this.versionStr = versionStr;
        }
    }
}
