/*
 * Shared constant table for the client. As interface fields, all of these are implicitly public,
 * static and final, and none has behavior. They hold API version markers, event-bus source labels,
 * server request paths, account and result codes, UI result codes, string keys for passing values
 * by name, protect-method codes and algorithm names. ProtectModeMgr and XLAuthDeregister, for
 * example, store PMS_PASSWORD as a protect-mode string. Small integers such as 1, 2 and 3 recur in
 * many groups, so a value only has meaning together with the group it is compared against.
 */
package com.solterel.authhubservice.pahoclient;

public interface IConstDef {
    /**
     * The integer and string forms of each API version sit side by side, and each string is the
     * decimal text of its int (1 and "1", 2 and "2"), so keep the pairs in step when a version is
     * added.
     */
    final static int API_VER_1  = 1;
    final static int API_VER_2  = 2;

    final static String STR_API_VER_1   = "1";
    final static String STR_API_VER_2   = "2";

    final static String SRC_INNER       = "INNER";      // app相互通信标记
    final static String SRC_OUTER       = "OUTER";      // 外部平台通信标记

    final static String TAG_LOG  = "solterel";
	  // eventbus
    final static String EVENTBUS_MESSAGE_TYPE_AUTHHUBMQTT_SVC       = "authHubMqttSVC";     // 消息源为MQTTSVC
    /**
     * The EVENTBUS_MESSAGE_TYPE_ strings label which component produced an event-bus message, so
     * each must stay distinct from the others.
     */
    final static String EVENTBUS_MESSAGE_TYPE_ACTIVITY              = "activity";           // 消息源为activity，可以为验证、注册、设置
    final static String EVENTBUS_MESSAGE_TYPE_BD_LOCATION_SVC       = "BDLocSVC";           // 消息源为百度地图SVC
    final static String EVENTBUS_MESSAGE_TYPE_AUTHSTATE_SVC       = "authStateSVC";           // 消息源为自定义的认证状态SVC
	  final static int OPCODE_START                   = 0;              // start
	  final static int TIMEOUT_FINGERPRINT_RETRY      = 60;



    ////////////////////////////////////////////////////////////////////////////
    // API参数
    ////////////////////////////////////////////////////////////////////////////
    // api
    final static String AH_GATE_URL         = "https://xiaoleicloud.com";
    /**
     * The endpoint constants from here on hold only a path, each beginning with '/', with no host
     * or query string.
     */
    final static String CHECK_USER          = "/check_user";                    // 检查用户是否存在
    final static String REQUEST_CLOUD_CERT  = "/request_cloud_cert";            // 提交用户证书信息，获取结果
    final static String CHECK_ACCOUNT_STATE = "/check_account_state";           // 根据验证码、用户信息、证书信息请求账号状态
    final static String IDP_INFOR           = "/get_idp_info";
    final static String REGISTER_USER_POST_TO_URI   = "/register_user";          // 注册用户
    final static String DEREGISTER_USER     = "/unregister_user";
    final static String AUTH_PARAMS_URI     = "/pre_auth";
    final static String RP_INFO_URI         = "/rp/info";
    final static String RP_PASSWORD_LENGTH  = "/rp/password/length";
    final static String AUTHENTICATE_POST_TO_URI    = "/auth";
    final static String AUTHORIZE           = "/authorize";
    final static String QR_AUTH             = "/qr_auth";
    final static String GET_PLATFORM_SETTING    = "/get_platform_setting";

    final static String GET_AUTH_TOKEN      = "/get_auth_token";        // 获取认证token

    final static String ANDROID_APP_UPDATE  = "/app_version_info";    // Android应用升级

    final static String UNAUTHORIZE         = "/unauthorize";           // 撤销认证接口
    final static String UNENROLLMENT        = "/unenroll";              // 注销注册信息
    final static String ENROLLMENT_INFO_URI = "/get_app_enrollment_info";       // 本应用注册信息
    final static String GET_USER_ENROLLMENT_INFO_URI = "/get_user_enrollment_info";       // 用户注册信息
    final static String GET_AUTHORIZE_STATE = "/get_authorize_state";       // 获取认证状态

    final static String GET_USER_AUTH_CONFIGURE = "/get_user_auth_configure";       // 查询用户认证配置
    /**
     * Account state codes are distinct values from 0 through 3, one per state named below.
     */
    final static int US_NOT_REGISTERED              = 0;
    final static int US_REGISTERED_NEED_ACTIVATED   = 1;
    final static int US_ACTIVE                      = 2;
    final static int US_NEED_INFO                   = 3;


    final static String  USER_EXIST                    = "/user_exist";
    final static String  PROTECT_METHODS               = "/rp/protect_methods";
    /**
     * A fixed 16-character identifier, unlike the path strings around it.
     */
    final static String  COSIGN_ID                     = "1234567812345678";

    final static String  RESET_PASSWORD  = "/reset_password";
    final static String  RECOVERY_USER_INFOR  = "/recover_user";
    final static String  UPDATE_USER_INFOR  = "/update_user";
    final static String  GET_CERT_INFO  =  "/get_cert_info";       // 获取证书信息
    final static String GET_USER_INFOR   = "/get_user_info";    // 获取用户信息
    final static String DENYAUTHORIZE   = "/deny_authorize";    // 拒绝授权
    final static String LOGOUT          = "/logout";            // 登出
    final static String VERIFY_SMS_CODE = "/verify_sms_code";   // 校验短信
    final static String GET_SMS_CODE    = "/get_sms_code";      // 获取短信

    final static String REFRESH_TOKEN           = "/refresh_token";
    /**
     * Repeating the public modifier changes nothing inside an interface. The TAG_CERT_ paths group
     * certificate operations under "/cert" and split by algorithm (rsa, sm2) where the step
     * differs.
     */
    public final static String TAG_CERT_APPLY   = "/cert/apply";
    public final static String TAG_CERT_RSA_PRE_APPLY   = "/cert/rsa/pre_apply";
    public final static String TAG_CERT_SM2_PRE_P10 = "/cert/sm2/pre_p10";
    public final static String TAG_CERT_SM2_CLOUD_SIGN = "/cert/sm2/cloud_sign";
    public final static String TAG_CERT_SM2_GENERATE_P10 = "/cert/sm2/generate_p10";
    public final static String TAG_CERT_UPDATE = "/cert/update";
    public final static String TAG_CERT_REVOKE = "/cert/revoke";
    public final static String DOWNLOAD_CERT = "/cert/download_cert";
    public final static String SIGN_CLOUD_CERT_REQUEST = "/sign_cloud_cert_request";    // 云端生成p10request2cert
    public final static String REVOKE_CERT    = "/revoke_cert";    // 撤销证书
    public final static String TAG_UPDATE_CERT     = "/update_cert";            // 更新证书
    public final static String CHECK_ACCOUNT_NAME  = "/check_account_name";     // 验证帐号名称是否已存在
    public final static String CLOUD_SIGN = "/cloud_sign";              // 云端签名

    public final static String TAG_USER_CHECK                       = "/user/check";

    final static String PROTOCOL_AUTH               = "AUTH";

    // got app info
    final static int UPDATE_UI_GET_FINISHED             = 1;    // 返回数据
    /**
     * The UPDATE_UI_ codes identify which request finished when a result is handed back. Values
     * come in clusters (1 to 11, 21 and 22, 30 to 35, 300 to 306) and no two share a value.
     * UPDATE_UI_CHECK_VERIFYCODE_FINISHED takes 3 further down, so scan the whole group before
     * picking a new number.
     */
    final static int UPDATE_UI_POST_FINISHED            = 2;    // 返回数据

    final static int UPDATE_UI_CHECK_APP_UPDATE_FINISHED    = 4;    // 返回数据
    final static int UPDATE_UI_CHECK_UNIQUE_FINISHED        = 5;    // checkUnique
    final static int UPDATE_UI_GET_USER_ENROLLED_INFOR      = 6;    // get enrolled infor of user

    final static int UPDATE_UI_GET_IMAGE_FINISHED           = 7;    // get image finished
    final static int UPDATE_UI_CHECK_REGISTER_FINISHED      = 8;    // check register finished
    final static int UPDATE_UI_GET_USER_INFOR_FINISHED      = 9;    // get user infor finished

    final static int UPDATE_UI_DEREGISTER_FINISHED          = 10;    // deregister finished
    final static int UPDATE_UI_AUTHORIZE                    = 11;    // got authorize parameters
    final static int UPDATE_UI_AUTHENTICATE                 = 30;    // authenticate finished
    final static int UPDATE_UI_PREAUTH                      = 31;    // got pre_auth parameters
    final static int UPDATE_UI_RESET_PASSWORD               = 32;    // 重置密码
    final static int UPDATE_UI_GET_APP_PROTECT_METHODS      = 33;    // 获取APP保护方式
    final static int UPDATE_UI_GET_APP_PWD_LENGTH           = 34;    // 获取APP密码长度
    final static int UPDATE_UI_REG_REQUEST_CERT             = 35;    // 注册时申请证书

    final static int UPDATE_UI_SIGN_CLOUD_CERT_REQUEST_FINISHED = 22;    // request sign finished
    final static int UPDATE_UI_CHECK_VERIFYCODE_FINISHED        = 3;     // check verify code finished



    final static int UPDATE_UI_REQUEST_CLOUD_CERT_FINISHED = 21;    // request certificate finished
    final static int UPDATE_UI_REQUEST_SMS_FINISHED         = 300;     // sms finished
    final static int UPDATE_UI_REGISTER_FINISHED            = 301;     // register finished
    final static int UPDATE_UI_CHANGE_PWD_FINISHED           = 302;     // 修改密码 finished
    final static int UPDATE_UI_CHANGE_GESTURE_FINISHED      = 303;     // 修改手势密码 finished
    final static int UPDATE_UI_CHECK_USER_FINISHED           = 304;     //  finished
    final static int UPDATE_UI_RECOVER_USER_FINISHED           = 305;     //  finished
    final static int UPDATE_UI_QRCODE_FINISHED              = 306;     //  finished
    // response infor
    final static String MSG_VALUE               = "value";
    /**
     * Key names under which a result's value, object, response and error text are filed; the error
     * key is the short string "msg".
     */
    final static String MSG_OBJECT              = "object";    // object
    final static String MSG_RESPONSE            = "response";
	  final static String MSG_ERRMSG			      = "msg";

    final static int  RQC_3RD_APP_LOAD = 16;
    /**
     * The TAG_TRANSFERING_ strings are keys for passing single values by name. Their text often
     * differs from the constant name (VERIFY_CONTEXT is "GetVerifyToken", REGISTER_INFOR is
     * "REGISTER_FINISHED_INFOR"), so always refer to them by the constant.
     */
    final static String TAG_TRANSFERING_APPID  = "APPID"; // appid
    public  static final String TAG_TRANSFERING_USERID = "USER_ID";
    public static final String TAG_TRANSFERING_PWD = "USER_PWD";
    public static final String TAG_TRANSFERING_CHALLENGE = "CHALLENGE";
    public static final String TAG_TRANSFERING_VERIFY_CONTEXT = "GetVerifyToken";
    public  static final String TAG_TRANSFERING_AUTHED_RESULT = "AuthedResult";
    public static final String TAG_TRANSFERING_LOC_INFOR = "LOCATION_INFOR";
    public static final String TAG_TRANSFERING_QRSCAN = "QRScan";

	  public static final String TAG_TRANSFERING_REGISTER_INPUT = "RegisterInput";
    public static final String TAG_TRANSFERING_LOGIN_ONLY = "Login_ONLY";
    public static final String TAG_TRANSFERING_ENABLE_GESTURE = "EnableGesture";
    public static final String TAG_TRANSFERING_REGISTER_INFOR = "REGISTER_FINISHED_INFOR";
    public static final String TAG_TRANSFERING_AGREEMENT = "agreement";
    public static final String TAG_TRANSFERING_USERINFOR = "UserInfor";
    public static final String TAG_TRANSFERING_NEED_CHANGE_PWD = "needChangePwd";
    /**
     * These two keys use lowercase snake case, unlike the TAG_TRANSFERING_ keys above.
     */
    public static final String TAG_AUTH_TYPE = "auth_type";
    public static final String TAG_PROTECT_MODE = "protect_method";

    // result code
    public static final int POST_RESULT_NONE                = 0;    // 未获取数据
    public static final int POST_RESULT_TOREQUESTER         = 1;    // 已获取数据

    /**
     * Distinct request codes, so a returned result can be matched to the prompt that raised it;
     * 2020 is not used by any of them.
     */
    public static final int REQUEST_CODE_ENROLL_PROMPT   = 2018;
    public static final int REQUEST_CODE_AUTHEN_PROMPT   = 2019;
    public static final int REQUEST_CODE_SIGN_PROMPT   = 2021;

    /**
     * PMS_ and PM_ hold the same four protect methods, as one-character strings and as ints with
     * the same digit. ProtectModeMgr keeps the enabled set as a concatenation of PMS_ characters,
     * so password plus fingerprint is "13". Its remove compares one character at a time, so each
     * PMS_ code must stay a single character.
     */
    public static final String PMS_PASSWORD = "1";
    public static final String PMS_GESTURE = "2";
    public static final String PMS_FINGERPRINT = "3";
    public static final String PMS_FACE = "4";
    public static final int PM_PASSWORD = 1;
    public static final int PM_GESTURE = 2;
    public static final int PM_FINGERPRINT = 3;
    public static final int PM_FACE = 4;
    public static final int MIN_VERIFY_TOKEN_LENGTH = 3;

    // 用户认证方法
    public static final int AUTH_TYPE_PASSWORD = 1;
    /**
     * Authentication types 1 to 4 reuse the PM_ numbers but form a separate set: TOTP is 2, the
     * same as PM_GESTURE, so never compare values across the two groups.
     */
    public static final int AUTH_TYPE_TOTP = 2;
    public static final int AUTH_TYPE_HOTP = 3;
    public static final int AUTH_TYPE_PUSH = 4;
    public static final int PWD_MIN_LENGTH = 8;    // 密码最小长度设置

    // error code of GetUserInfoResponse
    public static final int CHKU_NOT_REG = 1;   // 未注册
    /**
     * These codes begin at 1; no 0 is defined in this group.
     */
    public static final int CHKU_NOT_REALNAME = 2;    // 未实名认证
    public static final int CHKU_REALNAME_ALREADY = 3;    // 已实名认证

    ////////////////////////////////////////////////////////////////////////////
    // 证书标签定义
    ////////////////////////////////////////////////////////////////////////////
    public static final String ALG_RSA   = "rsa";
    /**
     * Client types are 0 for Android and 1 for iOS. The ALG_ names around them are lowercase text,
     * so a case-sensitive comparison needs the same case.
     */
    public static final int CLNT_TYPE_ANDROID = 0;
    public static final int CLNT_TYPE_IOS   = 1;
    public static final String ALG_SHA256 = "sha256";
    public static final String ALG_SM2 = "sm2";
    public static final String ALG_SHA1 = "sha1";
}
