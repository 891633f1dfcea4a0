/*
 * Creates and versions the local SQLite database that caches the signed-in person in t_person and
 * that person's enterprises in t_enterprise, linked through the id column. One shared instance
 * comes from getInstance. Each write method opens the writable database, writes, then closes it.
 * Every update except updateUserInfo finds its row through the personId key in
 * SharePreferenceUtil, and updateAuthType and updateAuthStatus also branch on whether the curEnter
 * key equals "0". UserLoad reads these rows back through the same column constants.
 */
package com.zentazo.common.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zentazo.common.entity.LoginEntity;
import com.zentazo.common.entity.SwitchUserEntity;

/*
    数据存储及版本更新的数据库帮助类
 */
public class DBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "zentazo.db";
    public static final int DB_VERSION = 1;

    /**
     * This is the version actually handed to SQLiteOpenHelper. Raising it makes the next open call
     * onUpgrade with the stored version as oldVersion; a missing database file goes to onCreate
     * instead.
     */
    public static  final  int    NEW_DB_VERSION = 2;      //新版本在这里改
    /**
     * These names serve as ContentValues keys here and as cursor column lookups in UserLoad, so
     * each value must match a column created in onCreate. The Java name can differ from the
     * column: USER_IDENTITY_NAME is user_nickname.
     */
    public static final String USER_ACCOUNT = "user_account";      // 企业户号
    public static final String USER_TELEPHONE = "user_telephone";
    /**
     * Holds the user id, which is separate from the integer primary key _id; t_enterprise stores
     * it too, tying each enterprise row to its person.
     */
    public static final String USER_ID = "id";
    public static final String USER_AUTH_TYPE = "user_auth_type";
    public static final String USER_IS_AUTHENTICATED = "user_is_authenticated";
    public static final String USER_IDENTITY_NAME = "user_nickname";    // 身份证名称-身份证
    public static final String USER_IDENTITY_CARD = "user_card";        // 身份证号-身份证
    public static final String USER_BANKCARD = "bankcard";              //银行卡号-身份证-企业
    public static final String USER_MAIL = "user_mail";                 // 邮箱
    public static final String USER_ICON_BASE64 = "user_icon_base64";   // 数据表中base64字符串参数
    public static final String USER_IDENTITY_CARDPATH = "user_identity_cardpath";      // 身份证件照片在oss中的位置
    public static final String USER_IMGTYPE = "user_imgtype";
    public static final String TOKEN = "token";

    public static final String ENTERPRISE_ICON = "enterprise_icon";
    public static final String ENTERPRISE_AUTH = "enterprise_auth";
    public static final String ENTERPRISE_ID = "enterprise_id";
    public static final String ENTERPRISE_NAME = "enterprise_name";
    public static final String ENTERPRISE_REGISTER = "enterprise_register";

    public static final String TABLE_ENTERPRISE = "t_enterprise";       // 企业信息表
    public static final String TABLE_PERSON = "t_person";               // 个人信息表


    /**
     * volatile so the unlocked read in getInstance cannot see a partly built helper.
     */
    private static volatile DBHelper dbHelper;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, NEW_DB_VERSION);
    }

    /**
     * Uses double-checked locking; only the first caller's context builds the helper, and later
     * context arguments are ignored.
     */
    public  static  DBHelper  getInstance(Context context){
        if (dbHelper == null){
            synchronized (DBHelper.class){
                if (dbHelper == null){
                    dbHelper = new DBHelper(context);
                }
            }
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist. _id is the rowid key, while id
        // holds the user id that the queries here and in UserLoad filter on.
        String sql = "create table t_person(" +
                "_id integer primary key, " +
                "id varchar, " +
                "user_auth_type varchar, " +       // 用户登陆时所选择的登陆身份
                "user_telephone varchar, " +
                "user_is_authenticated int, " +
                "user_nickname varchar, " +
                "user_card varchar, " +             // 身份证号
                "bankcard varchar, " +              // 银行卡号
                "user_account varchar, " +          // 企业户号
                "user_mail varchar, " +
                "user_imgtype varchar, " +
                "user_identity_cardpath varchar, " +
                "user_icon_base64 varchar, " +
                "token varchar " +
                ")";
        db.execSQL(sql);
        // Here id is the owning person's user id, so one person can have many enterprise rows,
        // matched later by id together with enterprise_id.
        sql = "create table t_enterprise(" +
                "_id integer primary key, " +
                "enterprise_id varchar, " +
                "enterprise_name varchar, " +
                "enterprise_icon varchar, "+
                "enterprise_auth varchar, "+
                "enterprise_register varchar, "+
                "id varchar " +
                ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a stored version of 1 gets a step, which adds user_auth_type. Fresh installs get
        // that column from onCreate, and any other oldVersion passes through unchanged.
        if (oldVersion == 1) {
            db.execSQL("alter table t_person add user_auth_type varchar(50)");
        }
    }

    private void updateVersion_1(SQLiteDatabase db){
        String sql ="alter table t_person add user_name varchar(50)";
        db.execSQL(sql);
    }

    private void updateVersion_2(SQLiteDatabase db){
        String sql = "alter table t_person add no_str varchar(50)";
        db.execSQL(sql);
    }

    /*
        插入用户信息
     */
    public void insertUserInfo(LoginEntity loginEntity){
        // Expects getData() and its enterprise list to be non-null. Nothing makes id unique, so a
        // second call for the same user adds another person row and another copy of each
        // enterprise row.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // 向数据库插入用户登陆的信息
        values.put(USER_ID,loginEntity.getData().getId());
        values.put(USER_AUTH_TYPE,loginEntity.getData().getAuthType());
        values.put(USER_TELEPHONE,loginEntity.getData().getTelephone());
        // getAuthenticated() is unboxed, so a null value throws. true is stored as 1, which
        // UserLoad.isAuth reads as authenticated.
        values.put(USER_IS_AUTHENTICATED,Integer.valueOf(loginEntity.getData().getAuthenticated().booleanValue() ? 1 : 0));
        values.put(USER_IDENTITY_NAME,loginEntity.getData().getIdentityName());
        values.put(USER_IDENTITY_CARD,loginEntity.getData().getIdentityCard());
        values.put(USER_BANKCARD,loginEntity.getData().getBankCard());
        values.put(USER_ACCOUNT,loginEntity.getData().getAccount());
        values.put(USER_MAIL,loginEntity.getData().getMail());
        values.put(USER_IMGTYPE,loginEntity.getData().getImgType());
        values.put(USER_IDENTITY_CARDPATH,loginEntity.getData().getIdentityCardPath());
        values.put(USER_ICON_BASE64,loginEntity.getData().getIconBase64());
        values.put(TOKEN,loginEntity.getData().getToken());
        db.insert(TABLE_PERSON,null, values);
        ContentValues valuesent = new ContentValues();
        // One ContentValues serves every row; each pass overwrites the same keys before inserting,
        // so no field carries over from the previous enterprise.
        for (int i = 0; i<loginEntity.getData().getEnterpDTOList().size();i++){
            valuesent.put(ENTERPRISE_ID,loginEntity.getData().getEnterpDTOList().get(i).getEnterpriseId());
            valuesent.put(ENTERPRISE_NAME,loginEntity.getData().getEnterpDTOList().get(i).getEnterpriseName());
            valuesent.put(USER_ID,loginEntity.getData().getId());
            valuesent.put(ENTERPRISE_ICON,loginEntity.getData().getEnterpDTOList().get(i).getEnterpriseIconBase64());
            // 认证0 未认证1
            valuesent.put(ENTERPRISE_AUTH,Integer.valueOf(!loginEntity.getData().getEnterpDTOList().get(i).getEnterpriseIsAuth() ? 1 : 0));
            valuesent.put(ENTERPRISE_REGISTER,loginEntity.getData().getEnterpDTOList().get(i).getEnterpriseName());
            db.insert(TABLE_ENTERPRISE,null, valuesent);
        }
        // After this close, later getWritableDatabase calls open a fresh connection.
        db.close();
    }

    /*
        修改用户头像
     */
    public void updatePersonIcon(String base64Str, Context context){
        SQLiteDatabase db=getWritableDatabase();
        ContentValues  values = new ContentValues();
        values.put(USER_ICON_BASE64,base64Str);
        Log.i("PersonFragment","base64:  "+base64Str);
        Log.i("PersonFragment","personId:   "+SharePreferenceUtil.getInstance(context).getValues("personId"));
        // The update itself runs inside this log argument, so deleting the log line would also
        // drop the write. The logged number is the count of rows changed: 0 when personId is unset
        // or matches no row.
        Log.i("PersonFragment","result:  "+db.update(TABLE_PERSON,values,"id=?",new String[]{SharePreferenceUtil.getInstance(context).getValues("personId")}));
        db.close();
    }

    /*
        修改用户邮箱
     */
    public void updatePersonEmail(String email, Context context){
        SQLiteDatabase db=getWritableDatabase();
        ContentValues  values = new ContentValues();
        values.put(USER_MAIL,email);
        // As in updatePersonIcon, the update runs inside the Log.i argument.
        Log.i("PersonFragment","result:  "+db.update(TABLE_PERSON,values,"id=?",new String[]{SharePreferenceUtil.getInstance(context).getValues("personId")}));
        db.close();
    }

    /*
        修改用户认证权限
     */
    public void updateAuthType(String authType, Context context){
        SQLiteDatabase db=getWritableDatabase();
        ContentValues  values = new ContentValues();
        //判断当前是否是个人账户
        if (SharePreferenceUtil.getInstance(context).getValues("curEnter").equals("0")){
            values.put(USER_AUTH_TYPE,authType);
            db.update(TABLE_PERSON,values,"id=?",new String[]{SharePreferenceUtil.getInstance(context).getValues("personId")});
        }
        db.close();
    }

    /*
        修改用户身份证认证的状态
     */
    public void updateAuthStatus(boolean authStatus,Context context){
        SQLiteDatabase db=getWritableDatabase();
        ContentValues  values = new ContentValues();
        //判断当前是否是个人账户
        if (SharePreferenceUtil.getInstance(context).getValues("curEnter").equals("0")){
            values.put(USER_IS_AUTHENTICATED,Integer.valueOf(authStatus ? 1 : 0));
            db.update(TABLE_PERSON,values,"id=?",new String[]{SharePreferenceUtil.getInstance(context).getValues("personId")});
        }else{
            values.put(ENTERPRISE_AUTH,Integer.valueOf(authStatus ? 1 : 0));
            db.update(TABLE_ENTERPRISE,values,"id=? and enterprise_id=?",new String[]{SharePreferenceUtil.getInstance(context).getValues("personId"),SharePreferenceUtil.getInstance(context).getValues("curEnter")});
        }
        db.close();
    }

    /*
        更新token
     */
    public void updateToken(SwitchUserEntity loginEntity,Context context){
        SQLiteDatabase db=getWritableDatabase();
        ContentValues  values = new ContentValues();
        values.put(TOKEN,loginEntity.getData().getToken());
        // Only the token column changes, and the row is found through personId, not through any id
        // in the entity.
        db.update(TABLE_PERSON,values,"id=?",new String[]{SharePreferenceUtil.getInstance(context).getValues("personId")});
        db.close();
    }

    /*
        更新用户信息
     */
    public void updateUserInfo(LoginEntity loginEntity){
        // Rewrites the stored person row and its enterprise rows, found through the entity's id
        // rather than personId. update never inserts, so a listed enterprise with no stored row is
        // not added, and a stored one absent from the list stays as it was.
        SQLiteDatabase db=getWritableDatabase();
        ContentValues  values = new ContentValues();
        values.put(USER_ID,loginEntity.getData().getId());
        values.put(USER_AUTH_TYPE,loginEntity.getData().getAuthType());
        values.put(USER_TELEPHONE,loginEntity.getData().getTelephone());
        values.put(USER_IS_AUTHENTICATED,Integer.valueOf(loginEntity.getData().getAuthenticated().booleanValue() ? 1 : 0));
        values.put(USER_IDENTITY_NAME,loginEntity.getData().getIdentityName());
        values.put(USER_IDENTITY_CARD,loginEntity.getData().getIdentityCard());
        values.put(USER_BANKCARD,loginEntity.getData().getBankCard());
        values.put(USER_ACCOUNT,loginEntity.getData().getAccount());
        values.put(USER_MAIL,loginEntity.getData().getMail());
        values.put(USER_IMGTYPE,loginEntity.getData().getImgType());
        values.put(USER_IDENTITY_CARDPATH,loginEntity.getData().getIdentityCardPath());
        values.put(USER_ICON_BASE64,loginEntity.getData().getIconBase64());
        values.put(TOKEN,loginEntity.getData().getToken());
        db.update(TABLE_PERSON,values,"id=?",new String[] {loginEntity.getData().getId()});
        ContentValues valuesent = new ContentValues();
        for (int i = 0; i<loginEntity.getData().getEnterpDTOList().size();i++){
            valuesent.put(ENTERPRISE_ID,loginEntity.getData().getEnterpDTOList().get(i).getEnterpriseId());
            valuesent.put(ENTERPRISE_NAME,loginEntity.getData().getEnterpDTOList().get(i).getEnterpriseName());
            valuesent.put(USER_ID,loginEntity.getData().getId());
            valuesent.put(ENTERPRISE_ICON,loginEntity.getData().getEnterpDTOList().get(i).getEnterpriseIconBase64());
            // 认证0 未认证1
            valuesent.put(ENTERPRISE_AUTH,Integer.valueOf(!loginEntity.getData().getEnterpDTOList().get(i).getEnterpriseIsAuth() ? 1 : 0));
            valuesent.put(ENTERPRISE_REGISTER,loginEntity.getData().getEnterpDTOList().get(i).getEnterpriseName());
            db.update(TABLE_ENTERPRISE,valuesent,"id=? and enterprise_id=?",new String[] {loginEntity.getData().getId(),loginEntity.getData().getEnterpDTOList().get(i).getEnterpriseId()});
            valuesent.clear();
        }
        db.close();
    }
}
