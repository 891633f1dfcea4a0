/*
 * Integer status codes compared against the code passed to SplashActivity.OnLoginFailed, plus
 * LOGIN_BACK_REQUEST, a request code checked in onActivityResult.
 */
package com.zentazo.login;

/**
 * 用户状态信息
 */
public class UserStatus {

    //业务状态码
    public static final int OK = 0x000000;
    //未注册
    public static final int USER_NO_REGISTER = 0x3f2;
    //未初始化
    public static final int NO_INIT = 0x7d1;

    //待注册
    public static final int USER_TO_REGISTER = 0x7d3;
    /**
     * 不存在的应用
     */
    public static final int APP_NO_EXIST = 0x7d2;
    /**
     * 用户取消登录
     */
    public static final int USER_CANCEL_LOGIN = 0x7d4;
    /**
     * 用户登录失败
     */
    public static final int USER_LOGIN_FAILED = 0x7d5;

    //用户锁定
    public static final int USER_LOCKED = 0x7d6;
    //用户未激活
    public static final int USER_NO_ACTIVE = 0x7d7;

    //参数不正确或缺少参数
    public static final int PARAMS_WRONG = 0x7d8;
    public static final int PARAMS_LACK = 0x7d9;


    //连接服务超时
    public static final int SERVER_CONNECT_FAILED = 0x7da;

    //用户注册失败
    public static final int USER_REGISTER_FAILED = 0x7db;

    //二维码无效
    public static final int QRCODE_WRONG = 0x7dc;

    //获取二维码失败
    public static final int GET_QR_FAILED = 0x7dd;

    //证书信息错误
    public static final int CERT_WRONG = 0x7de;

    //密码错误
    public static final int PWD_WRONG = 0x3f7;

    //用户未授权
    public static final int USER_NO_AUTH = 0x40f;


    /**
     * In SplashActivity this code opens ForgetPwdActivity instead of showing a toast.
     */
    public static final int FORGET_PWD = 0x7E9;
    /**
     * 服务器不能正常连接
     */
    public static final int SERVER_UNREACHABLE = 0x7e0;

    /**
     * A request code, not a status: for it, onActivityResult finishes the splash only if login
     * never returned or has finished.
     */
    public static final int LOGIN_BACK_REQUEST = 1101;


}
