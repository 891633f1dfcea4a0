/*
 * Reads the signed-in person's cached profile and enterprise list back from the tables DBHelper
 * writes, using the SharedPreferences key personId to pick rows. load fills one instance from
 * t_person, and the two loadPersonEnter overloads build enterprise entries from t_enterprise.
 * isAuth uses the curEnter key to choose between the person's flag and an enterprise's flag. The
 * token field is static, so every instance returns the last token set.
 */
package com.zentazo.common.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentazo.common.entity.LoginEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化用户信息的方法
 * 从数据库获取信息并存储到对象
 * 提供获取对象的方法
 */
public class UserLoad {
    private String  identityName;   // 用户身份证上的名称
    private String  telephone;
    private String id;
    private String authType;
    private String mail;
    private String identityCard;
    private String bankCard;
    private String account;
    private String imgType;
    /**
     * Holds 1 when authenticated, matching how DBHelper stores the Boolean; it stays 0 when no row
     * was loaded.
     */
    private int isAuthenticated;
    private String iconBase64;
    private String identityCardPath;
    /**
     * Static, so setToken on any instance replaces the value that every instance's getToken
     * returns.
     */
    public static String token;
    private java.util.List<LoginEntity.DataDTO.EnterpDTOListDTO> enterpDTOList;

    public static boolean isAuth(Context context){

        // Example: with curEnter "0" and a stored user_is_authenticated of 1, the result is true.
        // With curEnter "E1", the t_enterprise row whose enterprise_id is "E1" decides, and a
        // stored 0 gives true. A missing curEnter reads as "", which is not "0", so it takes the
        // enterprise branch.
        if (SharePreferenceUtil.getInstance(context).getValues("curEnter").equals("0")){
            if (load(context).getIsAuthenticated()==1){
                return true;
            }else {
                return false;
            }
        }else {
            if (loadPersonEnter(context,SharePreferenceUtil.getInstance(context).getValues("curEnter")).getEnterpriseIsAuth()){
                return true;
            }else {
                return false;
            }
        }

    }


    /**
     * 从数据库加载当前用户信息
     */
    public static UserLoad load(Context  context) {

        UserLoad userLoad = new UserLoad();
        // getWritableDatabase reopens the connection that DBHelper's write methods close after
        // each write.
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String sql = "select * from t_person where id=?";
        Cursor cursor = db.rawQuery(sql,new String[]{SharePreferenceUtil.getInstance(context).getValues("personId")});
        if (cursor!=null){
            // If no row matches personId, the new instance comes back with null strings and
            // isAuthenticated 0. If several rows match, each pass overwrites the fields, so the
            // last row wins.
            while (cursor.moveToNext()){
                    userLoad.setIdentityName(cursor.getString(cursor.getColumnIndex(DBHelper.USER_IDENTITY_NAME)));
                    userLoad.setTelephone(cursor.getString(cursor.getColumnIndex(DBHelper.USER_TELEPHONE)));
                    userLoad.setId(cursor.getString(cursor.getColumnIndex(DBHelper.USER_ID)));
                    userLoad.authType = cursor.getString(cursor.getColumnIndex(DBHelper.USER_AUTH_TYPE));
                    userLoad.setIdentityCard(cursor.getString(cursor.getColumnIndex(DBHelper.USER_IDENTITY_CARD)));
                    userLoad.setIsAuthenticated(cursor.getInt(cursor.getColumnIndex(DBHelper.USER_IS_AUTHENTICATED)));
                    userLoad.setImgType(cursor.getString(cursor.getColumnIndex(DBHelper.USER_IMGTYPE)));
                    userLoad.setAccount(cursor.getString(cursor.getColumnIndex(DBHelper.USER_ACCOUNT)));
                    userLoad.setMail(cursor.getString(cursor.getColumnIndex(DBHelper.USER_MAIL)));
                    userLoad.setBankCard(cursor.getString(cursor.getColumnIndex(DBHelper.USER_BANKCARD)));
                    userLoad.setIconBase64(cursor.getString(cursor.getColumnIndex(DBHelper.USER_ICON_BASE64)));
                    userLoad.setIdentityCardPath(cursor.getString(cursor.getColumnIndex(DBHelper.USER_IDENTITY_CARDPATH)));
                    userLoad.setToken(cursor.getString(cursor.getColumnIndex(DBHelper.TOKEN)));
           }
            cursor.close();
       }
       return userLoad;
    }


    /**
     * 表示用户和企业表的关系
     */
    public static class EnterpDTOListDTO {
        /**
         * 企业图标的base64数据
         */
        private String enterpriseIconBase64;
        /**
         * 企业id
         */
        private String enterpriseId;
        /**
         * 是否有认证权限
         * true：认证 false:未认证
         */
        private boolean enterpriseIsAuth;

        /**
         * 企业名称
         */
        private String enterpriseName;

        /**
         * 注册时间
         */
        private String enterpriseUserRegisterDate;

        public String getEnterpriseIconBase64() {
            return enterpriseIconBase64;
        }

        public String getEnterpriseId() {
            return enterpriseId;
        }

        public boolean getEnterpriseIsAuth() {
            return enterpriseIsAuth;
        }

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public String getEnterpriseUserRegisterDate() {
            // Neither loadPersonEnter overload sets this, so loaded entries return null.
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

    /**
     * Builds one entry per t_enterprise row whose id column equals personId, giving an empty list
     * when none match or personId is unset.
     */
    public static java.util.List<EnterpDTOListDTO> loadPersonEnter(Context context) {
        List<EnterpDTOListDTO> list = new ArrayList<>();
        EnterpDTOListDTO entper ;
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String sql = "select * from t_enterprise where id=?";
        Cursor cursor = db.rawQuery(sql,new String[]{SharePreferenceUtil.getInstance(context).getValues("personId")});
        if (cursor!=null){
            while (cursor.moveToNext()){
                entper = new EnterpDTOListDTO();
                entper.setEnterpriseId(cursor.getString(cursor.getColumnIndex(DBHelper.ENTERPRISE_ID)));
                entper.setEnterpriseName(cursor.getString(cursor.getColumnIndex(DBHelper.ENTERPRISE_NAME)));
                entper.setEnterpriseIconBase64(cursor.getString(cursor.getColumnIndex(DBHelper.ENTERPRISE_ICON)));
                // Decodes DBHelper's stored flag: 0 means authenticated, and any other number
                // gives false.
                entper.setEnterpriseIsAuth((cursor.getInt(cursor.getColumnIndex(DBHelper.ENTERPRISE_AUTH))==0?true:false));
                list.add(entper);
            }
            cursor.close();
        }
        return list;
    }


    public static UserLoad.EnterpDTOListDTO loadPersonEnter(Context context, String enterpId) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        EnterpDTOListDTO entper = new EnterpDTOListDTO();
        // Filters on enterprise_id alone, so rows of any person holding that enterprise id can
        // match, and the last one read wins. With no match, the entry keeps null fields and false.
        String sql = "select * from t_enterprise where enterprise_id=?";
        Cursor cursor = db.rawQuery(sql,new String[]{enterpId});
        if (cursor!=null){
            while (cursor.moveToNext()){
                entper.setEnterpriseId(cursor.getString(cursor.getColumnIndex(DBHelper.ENTERPRISE_ID)));
                entper.setEnterpriseName(cursor.getString(cursor.getColumnIndex(DBHelper.ENTERPRISE_NAME)));
                entper.setEnterpriseIconBase64(cursor.getString(cursor.getColumnIndex(DBHelper.ENTERPRISE_ICON)));
                entper.setEnterpriseIsAuth((cursor.getInt(cursor.getColumnIndex(DBHelper.ENTERPRISE_AUTH))==0?true:false));
            }
            cursor.close();
        }
        return entper;
    }


    public String getIdentityName() {
        return identityName;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getId() {
        return id;
    }

    public String getAuthType() {
        return authType;
    }

    /**
     * Returns the same field as getIsAuthenticated.
     */
    public int isIsAuthenticated() {
        return isAuthenticated;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setIsAuthenticated(int isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getBankCard() {
        return bankCard;
    }

    public String getAccount() {
        return account;
    }

    public String getImgType() {
        return imgType;
    }

    public int getIsAuthenticated() {
        return isAuthenticated;
    }

    public String getMail() {
        return mail;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getIconBase64() {
        return iconBase64;
    }

    public void setIconBase64(String iconBase64) {
        this.iconBase64 = iconBase64;
    }

    public String getIdentityCardPath() {
        return identityCardPath;
    }

    public void setIdentityCardPath(String identityCardPath) {
        this.identityCardPath = identityCardPath;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        UserLoad.token = token;
    }

}
