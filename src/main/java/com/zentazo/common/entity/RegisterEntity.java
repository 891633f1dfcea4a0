/*
 * Bundles seven String values, each with a plain getter and setter. Nothing is validated, trimmed
 * or cleared after use, and every field is null until set.
 */
package com.zentazo.common.entity;

public class RegisterEntity extends BaseResult {
    /**
     * Here code is a String, while LoginEntity and others in this package declare code as an
     * Integer, so the values cannot be compared directly without conversion.
     */
    private String  code;
    private String  codeKey;
    private String  inviteCode;
    /**
     * Kept as a plain String for the life of the object; setPassword stores exactly the reference
     * it is given.
     */
    private String  password;
    private String  realName;
    private String  shortMsg;
    private String  telephone;

    public String getCode() {
        return code;
    }

    public String getCodeKey() {
        return codeKey;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getPassword() {
        return password;
    }

    public String getRealName() {
        return realName;
    }

    public String getShortMsg() {
        return shortMsg;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setShortMsg(String shortMsg) {
        this.shortMsg = shortMsg;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
