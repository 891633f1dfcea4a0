package com.solterel.errorcode;

/**
 * Shared error codes. Fields in an interface are implicitly public, static and final, so
 * implementers can use them unqualified. Success is ERROR_OK (0) for these codes and ERROR_OK_HTTP
 * (200) for HTTP status, and the two are not interchangeable.
 */
public interface IErrorCode {

    /**
     * 错误码
     */
    public static final int ERROR_OK = 0;
    /**
     * 1001 to 1086 is the UA basic range. Codes are compared by value, so each must stay unique.
     * Some meanings differ only by number, such as ERROR_USER_INACTIVE (1010),
     * ERROR_USER_NOT_ACTIVATED (1031) and ERROR_USER_NOT_ACTIVED (2007), so callers must check the
     * exact code they expect.
     */
    public static final int ERROR_GENERAL_ERROR = 1001;         // UA 基本错误码：未知错误
    public static final int ERROR_INVALID_AUTHGATE = 1002;      // UA 基本错误码：服务号无效
    public static final int ERROR_PARAMETER = 1003;             // UA 基本错误码：参数错误
    public static final int ERROR_INVALID_DEVICE = 1004;        // UA 基本错误码：设备无效
    public static final int ERROR_INVALID_USER = 1005;          // UA 基本错误码：用户无效
    public static final int ERROR_INVALID_APP = 1006;           // UA 基本错误码：APP 无效
    public static final int ERROR_DEVICE_NOT_FOUND = 1007;      // UA 基本错误码：设备没找到
    public static final int ERROR_USER_NOT_FOUND = 1008;        // UA 基本错误码：用户没找到
    public static final int ERROR_APP_NOT_FOUND = 1009;         // UA 基本错误码：APP 没找到
    public static final int ERROR_USER_INACTIVE = 1010;         // UA 基本错误码：用户没激活
    public static final int ERROR_DEVICE_INACTIVE = 1011;       // UA 基本错误码：设备没激活
    public static final int ERROR_APP_INACTIVE = 1012;          // UA 基本错误码：APP 没激活
    public static final int ERROR_USER_NOT_ENROLLED = 1013;     // UA 基本错误码：用户未注册
    public static final int ERROR_AUTH_FAILED = 1014;           // UA 基本错误码：鉴权失败
    public static final int ERROR_INVALID_PASSWORD = 1015;      // UA 基本错误码：密码错误
    public static final int ERROR_INVALID_OTP = 1016;           // UA 基本错误码：动态码验证错误
    public static final int ERROR_PUSH_NOT_REACH = 1017;        // UA 基本错误码：推送不可达
    public static final int ERROR_USER_REJECTED = 1018;         // UA 基本错误码：该用户被用户拒绝
    public static final int ERROR_INVALID_USER_CERT = 1019;     // UA 基本错误码：使用了非法用户证书
    public static final int ERROR_INVALID_DEVICE_CERT = 1020;   // UA 基本错误码：使用了非法设备证书
    public static final int ERROR_USERNAME_USED = 1021;         // UA 基本错误码：用户名已经被使用
    public static final int ERROR_DEVICE_NOT_SUPPORT = 1022;    // UA 基本错误码：请求的对象不支持
    public static final int ERROR_NEED_PARAMETER = 1023;        // UA 基本错误码：缺少必要的参数
    public static final int ERROR_NO_DEVICE = 1024;             // UA 基本错误码：服务中没有可用的设备
    /**
     * Numbering skips 1025 here, and 1043 to 1053 also have no constant.
     */
    public static final int ERROR_INVALID_TOKEN = 1026;            // UA 基本错误码：无效的令牌
    public static final int ERROR_EXISTED = 1027;               // UA 基本错误码：已存在
    public static final int ERROR_USER_EXISTED = 1028;          // UA 基本错误码：用户已存在
    public static final int ERROR_DEVICE_EXISTED = 1029;        // UA 基本错误码：设备已存在
    public static final int ERROR_USER_NOT_REACHED = 1030;      // UA 基本错误码：用户不可达
    public static final int ERROR_USER_NOT_ACTIVATED = 1031;    // UA 基本错误码：用户未激活
    public static final int ERROR_CANNOT_ENROLL = 1032;         // UA 基本错误码：无法注册
    public static final int ERROR_USER_PASSWORD_LOCKED = 1033;  // UA 基本错误码：密码错误超限
    public static final int ERROR_USER_2FA_LOCKED = 1034;       // UA 基本错误码：二次验证错误超限
    public static final int ERROR_TOKEN_EXPIRED = 1035;        // UA 基本错误码：令牌已过期
    public static final int ERROR_INVALID_VERIFY_CODE = 1036;   // UA 基本错误码：无效验证码
    public static final int ERROR_USER_NOT_AUTHENTICATED = 1037;// UA 基本错误码：用户无入驻信息
    public static final int ERROR_DECRYPT_FAILED = 1038;        // UA 基本错误码：解密失败
    public static final int ERROR_NEED_REALNAMEINFO = 1039;     // UA 基本错误码：需要提供实名入驻信息
    public static final int ERROR_INVALID_ACCOUNT = 1040;       // UA 基本错误码：账号错误
    public static final int ERROR_ACCOUNT_NOT_AUTHED = 1041;    // UA 基本错误码：账号未实名认证
    public static final int ERROR_REQUEST_TOO_OFTEN = 1042;     // UA 基本错误码：请求过于频繁
    public static final int ERROR_NEED_INFO = 1054;             // UA 基本错误码：需要提供入驻信息
    public static final int ERROR_WRONG_INFO = 1055;             // UA 基本错误码：提供错误信息
    public static final int ERROR_LOCKED_GESTURE = 1057;             // UA 基本错误码：手势锁已锁定
    public static final int ERROR_USER_DISABLE = 1068;          // UA 基本错误码：用户被禁止使用该功能
    public static final int ERROR_USER_CERT_EXISTED = 1086;     // UA 基本错误码：用户证书已存在

    /**
     * Declared after 1086 although its value is lower. Declaration order carries no meaning, only
     * the value does.
     */
    public static final int ERROR_GETSTURE_EMPTY = 1073;        // UA 基本错误码：手势为空
    /**
     * This is an HTTP status, not a UA code. Compare it with a response status, never with
     * ERROR_OK.
     */
    public static final int ERROR_OK_HTTP = 200;                 // UA 请求成功
    /**
     * 998 and 999 sit just below the basic range, apart from both the 1001 and the 2001 ranges.
     */
    public static final int ERROR_INTERNAL_ERRO = 998;          // UA 基本错误码：内部错误
    public static final int ERROR_NOT_IMPLEMENTED = 999;        // UA 基本错误码：未实现
    /**
     * 2001 to 2025 form a second range, separate from the basic 1001 range. Some meanings repeat
     * here under a different number.
     */
    public static final int ERROR_NOT_INITIALIZE = 2001;         // UA 错误码：未初始化用户 SDK
    public static final int ERROR_APP_NOT_EXISTED = 2002;       // UA 错误码：APP不存在
    public static final int ERROR_USER_NOT_REGISTERED = 2003;   // UA 错误码：用户未注册
    public static final int ERROR_USER_CANCEL_AUTHOR = 2004;    // UA 错误码：用户取消认证
    public static final int ERROR_USER_AUTHOR_FAILED = 2005;    // UA 错误码：用户认证失败
    public static final int ERROR_USER_LOCKED = 2006;           // UA 错误码：用户已锁定
    public static final int ERROR_USER_NOT_ACTIVED = 2007;      // UA 错误码：用户未激活
    public static final int ERROR_INVALID_PARAM = 2008;         // UA 错误码：参数非法
    public static final int ERROR_PARAM_LESS = 2009;            // UA 错误码：参数较少
    public static final int ERROR_CONNECT_SERVER_FAILED = 2010;    // UA 错误码：连接服务器失败
    public static final int ERROR_USER_REGISTER_FAILED = 2011;
    public static final int ERROR_INVALID_QR = 2012;
    public static final int ERROR_GET_OTP_FAILED = 2013;     // UA 错误码：获取动态码失败
    public static final int ERROR_INVALID_CERT = 2014;
    public static final int ERROR_INVALID_SMS = 2015;
    public static final int ERROR_PRE_AUTH = 2016;
    public static final int ERROR_RECOVER_USER_INFO = 2017;
    public static final int ERROR_SIGN_FAILED = 2018;
    public static final int ERROR_QR_AUTH_FAILED = 2019;
    public static final int ERROR_USER_CANCEL = 2020;
    public static final int ERROR_QRCODE_SUBMIT = 2021;         // UA 错误码：user submit 出错
    public static final int ERROR_QRCODE_PARSE_RESP = 2022 ;
    public static final int ERROR_PRE_AUTH_PARSE_RESP = 2023;
    public static final int ERROR_RECOVER_PARSE_RESP = 2024;
    public static final int ERROR_FORGET_PASSWORD = 2025 ;

    /**
     * These digest codes fall inside the basic range by value although they are declared here.
     * 1174 to 1177 are listed out of numeric order.
     */
    public static final int ERROR_GET_DIGEST = 1174;
    public static final int ERROR_SUBMIT_SIGNATURE = 1177;
    public static final int ERROR_INVALID_DIGEST_PARSE_RESP = 1175;
    public static final int ERROR_INVALID_DIGEST = 1176;

}
