/*
 * Wraps the HTTP endpoints of an authentication server as static calls, with one method per
 * endpoint. Each call gets the base address from getServerURL, which reads it from AuthPreferences
 * every time. It then appends a fixed path, fills a HashMap of string parameters and hands both to
 * a new OkHttp3Util for a GET or a POST. The response comes back as an unparsed string. A caught
 * exception is logged and turned into null, so callers must handle both null and whatever body
 * they get. Besides the stored preferences, calls share no state and can be made in any order.
 */
package com.solterel.authhubservice.pahoclient;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.solterel.utils.LogFile;
import com.solterel.utils.OkHttp3Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields and only static methods. Each method builds its own client, parameter map and
 * URL, so no call depends on an earlier one.
 */
public class AuthGate {


    /***
     * 绑定认证
     * */
    public static String authenticate(Context context, String accountID,
                                      String deviceID, String protectMethod,
                                      String response, String nonce) {
        // A fresh OkHttp3Util is made for this single request, and every endpoint method below
        // repeats the pattern. Nothing from one request is kept for the next.
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        // The URL is built before the try block, so anything getServerURL throws reaches the
        // caller instead of being turned into null.
        final String url = getServerURL(context) + "/auth";
        // reM stays null until the request returns. The catch block returns null directly, so this
        // value only matters on the success path.
        String reM = null;
        try {
            // All five values are put without checks. A null argument becomes a null map value,
            // which HashMap accepts, and what is sent for it is left to OkHttp3Util.
            params.put("account_id", accountID);
            params.put("device_id", deviceID);
            params.put("protect_method", protectMethod);
            params.put("response", response);
            params.put("nonce", nonce);

            // Sent by POST. The string from OkHttp3Util.post is returned as is, with no check of
            // its content, so any error the server reports arrives as an ordinary string.
            reM = okHttp3Util.post(url, params);
            LogUtils.i("用户认证完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("用户认证出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 刷新登录状态
     * */
    public static String refresh_token(Context context, String accountId, String verifyToken) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/refresh_token";
        String reM = null;
        try {
            // The id goes under account_id, the same key authenticate uses, paired with the
            // verify_token from an earlier login.
            params.put("account_id", accountId);
            params.put("verify_token", verifyToken);

            // Unlike authenticate, this request goes by GET. The same kind of map is handed to
            // OkHttp3Util.get instead of post.
            reM = okHttp3Util.get(url, params);
            LogUtils.i("用户登录状态延续完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("用户登录状态延续出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 用户登出
     * */
    public static String logout(Context context, String userId, String verifyToken) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/logout";
        String reM = null;
        try {
            // The id is sent as user_id here, while refresh_token sends it as account_id. The two
            // calls therefore cannot share one parameter map.
            params.put("user_id", userId);
            params.put("verify_token", verifyToken);

            reM = okHttp3Util.get(url, params);
            LogUtils.i("用户登出 完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("用户登出 出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 授权应用
     * */
    public static String authorize(Context context, String appID, String userID, String verifyToken, String nonce, String clientType, String response) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/authorize";
        String reM = null;
        try {
            params.put("app_id", appID);
            params.put("user_id", userID);
            params.put("verify_token", verifyToken);
            params.put("nonce", nonce);
            params.put("client_type", clientType);
            params.put("response", response);
            // Posts all six fields unconditionally. The nonce and response come from the caller,
            // so this method only forwards them.
            reM = okHttp3Util.post(url, params);
            LogUtils.i("授权应用完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("授权应用出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 注册新用户
     * */
    public static String registerUser(Context context, String appID, String account, String password, String protectMethods, String nonce) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/register_user";
        String reM = null;
        try {
            params.put("app_id", appID);
            params.put("account", account);
            // The password argument is sent under the key token, not password. recoveryUserInfor
            // uses the same token key for its own token argument.
            params.put("token", password);
            params.put("nonce", nonce);
            params.put("protect_methods", protectMethods);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("用户注册完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("用户注册出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 获取加密参数
     * */
    public static String preAuth(Context context, String accountId, String nonce,int type) {
        // LogFile.init runs first in this method and in both checkUser overloads. The other
        // methods log without calling it.
        LogFile.init(context);
        LogUtils.i("preAuth: ");
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/pre_auth";
        String reM = null;
        try {
            // The length must exceed 1, so null, empty and one-character values are all left out.
            // For example, "a" is dropped while "ab" is sent. The nonce check below follows the
            // same rule.
            if (accountId != null && accountId.length() > 1)
                params.put("account_id", accountId);
            if (nonce != null && nonce.length() > 1)
                params.put("nonce", nonce);
            // qr is put on every call as the decimal text of type, so type 0 is sent as "0" and
            // type 2 as "2".
            params.put("qr", type + "");
            reM = okHttp3Util.get(url, params);
            LogUtils.i("获取认证参数完成");
        } catch (IOException e) {
            e.printStackTrace();
            // This error log adds the URL, and the next line logs the exception text. That is more
            // detail than most other methods give on failure.
            LogUtils.e("获取认证参数出现异常" + url);
            LogUtils.e(e.toString());
            return null;
        }

        return reM;
    }

    /***
     * 检测用户是否激活
     * */
    public static String checkAccountState(Context context, String appID) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/check_account_state";
        String reM = null;
        try {
            // The appID argument is sent under app_account_id, a key no other method uses.
            params.put("app_account_id", appID);
            reM = okHttp3Util.get(url, params);
            LogUtils.i("检查用户是否激活 完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("检查用户是否激活 出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 检测用户是否存在
     * */
    public static String checkUser(Context context, String input, String username) {
        LogFile.init(context);
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/check_user";
        String reM = null;
        try {
            // The length of input picks its key. At 11 or more characters it goes to phone_no, at
            // 8 to 10 to username, and at 7 or fewer, or when null, it is dropped. For example,
            // "12345678901" has 11 characters and becomes phone_no, "abcdefgh" has 8 and becomes
            // username, and "abc" is not sent.
            if (input != null && input.length() > 10)
                params.put("phone_no", input);
            else if(input != null && input.length()>7&&input.length()<11){
                params.put("username", input);
            }
            // A non-empty username replaces any username taken from input just above, while a
            // phone_no from input stays alongside it.
            if (username != null && username.length() > 0)
                params.put("username", username);
            // The map is empty only when input is null or shorter than 8 and username is null or
            // empty. The exception is caught below, so no request goes out and the method returns
            // null.
            if(params.size()<1) {
                LogUtils.e("参数不足");
                throw new Exception("checkUser参数不足");
            }
            reM = okHttp3Util.get(url, params);
            LogUtils.i("检查用户是否存在 完成");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("检查用户是否存在 出现异常" + url);
            LogUtils.e(e.toString());
            return null;
        }

        return reM;
    }

    /***
     * 重置密码
     * */
    public static String resetPassword(Context context, String phoneNo, String username, String password, String verifyCode) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/reset_password";
        String reM = null;
        try {
            // phone_no is sent only when it is longer than 10 characters, and username only when
            // it is non-empty. verify_code and password are put on every call, even when null.
            if (phoneNo != null && phoneNo.length() > 10)
                params.put("phone_no", phoneNo);
            if (username != null && username.length() > 0)
                params.put("username", username);
            params.put("verify_code", verifyCode);
            params.put("password", password);
            // Sent by POST. Failures of any exception type are caught below and become null.
            reM = okHttp3Util.post(url, params);
            LogUtils.i("重置密码 完成");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("重置密码 出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 获取当前平台IDP应用配置
     * */
    public static String getIDPInfor(Context context) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        String reM = null;
        final String url = getServerURL(context) + "/get_idp_info";
        try {
            // The request has no parameters: null is passed to get in place of a map.
            reM = okHttp3Util.get(url, null);
            LogUtils.i("获取IDP信息 完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("获取IDP信息 出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 获取当前平台设置
     * */
    public static String getPlatformSettings(Context context) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        String reM = null;
        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/get_platform_setting";
        try {
            // Like getIDPInfor, this request carries no parameters, because null is passed to get.
            reM = okHttp3Util.get(url, null);
            LogUtils.i("获得平台设置完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("获得平台设置出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 提交QR认证
     * */
    public static String authQR(Context context, String appID, String accountId, String verifyToken, String nonce) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        String reM = null;
        final String url = getServerURL(context) + "/qr_auth";
        try {
            // Posts four fields. This method catches Exception rather than IOException, so a
            // runtime failure in post also comes back as null.
            params.put("app_id", appID);
            params.put("account_id", accountId);
            params.put("verify_token", verifyToken);
            params.put("nonce", nonce);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("提交QR 完成");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("提交QR 出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 获取用户已注册应用
     * */
    public static String getUserEnrolledInfor(Context context, String userId, String verifyToken) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/get_user_enrollment_info";
        String reM = null;
        try {
            // Sent by GET with the user_id and verify_token pair that logout and getAuthorizeState
            // also use.
            params.put("user_id", userId);
            params.put("verify_token", verifyToken);
            reM = okHttp3Util.get(url, params);
            LogUtils.i("获得所有绑定的应用 完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("获得所有绑定的应用 出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 更新用户信息
     * */
    public static String updateUserInfor(Context context, String appID, String accountId, String verifyToken, String pwd, String deviceId, String gesture, String protectMethods) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/update_user";
        String reM = null;
        try {
            // app_id, account_id and verify_token are put on every call, even when null, unlike
            // the four optional fields below.
            params.put("app_id", appID);
            params.put("account_id", accountId);
            params.put("verify_token", verifyToken);
            // Each optional field is sent only when non-null, and an empty string still goes out.
            if (pwd != null)
                params.put("password", pwd);
            if (deviceId != null)
                params.put("device_id", deviceId);
            if (gesture != null)
                params.put("gesture", gesture);
            if (protectMethods != null)
                params.put("protect_methods", protectMethods);

            // Sent by POST. The server receives between three and seven fields, depending on which
            // optional arguments were non-null.
            reM = okHttp3Util.post(url, params);
            LogUtils.i("更新用户信息完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("更新用户信息出现异常");
            return null;
        }

        return reM;
    }


    /***
     * 获取授权状态
     * */
    public static String getAuthorizeState(Context context, String appID, String verifyToken, String userId) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/get_authorize_state";
        String reM = null;
        try {
            // Sent by GET. It has the same three fields as denyAuthorize and unAuthorize, but the
            // argument order of the method differs: appID, verifyToken, userId.
            params.put("user_id", userId);
            params.put("verify_token", verifyToken);
            params.put("app_id", appID);
            reM = okHttp3Util.get(url, params);
            LogUtils.i("获得应用授权状态完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("获得应用授权状态出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 用户拒绝授权应用
     * */
    public static String denyAuthorize(Context context, String appID, String userId, String verifyToken) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/deny_authorize";
        String reM = null;
        try {
            params.put("app_id", appID);
            params.put("user_id", userId);
            params.put("verify_token", verifyToken);
            // Sent by GET with the same three fields as unAuthorize; only the path differs.
            reM = okHttp3Util.get(url, params);
            LogUtils.i("用户拒绝授权应用完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("用户拒绝授权应用出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 取消授权应用
     * */
    public static String unAuthorize(Context context, String appID, String userId, String verifyToken) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/unauthorize";
        String reM = null;
        try {
            params.put("app_id", appID);
            params.put("user_id", userId);
            params.put("verify_token", verifyToken);
            // Same fields and method as denyAuthorize, sent to /unauthorize.
            reM = okHttp3Util.get(url, params);
            LogUtils.i("取消授权应用完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("取消授权应用出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 注销用户
     * */
    public static String deRegisterUser(Context context, String accountId, String deviceId, String verifyToken) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/unregister_user";
        String reM = null;
        try {
            // Identifies the user by account_id rather than user_id, together with verify_token
            // and device_id, sent by GET.
            params.put("account_id", accountId);
            params.put("verify_token", verifyToken);
            params.put("device_id", deviceId);
            reM = okHttp3Util.get(url, params);
            LogUtils.i("反注册用户完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("反注册用户出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 获取产商认证信息
     * */
    public static String getRPInfor(Context context, String appID) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/rp/info";
        String reM = null;
        try {
            // Sends the app id under app_id, as getAppEnrollInfor and getAppPasswordLength do.
            params.put("app_id", appID);
            reM = okHttp3Util.get(url, params);
            LogUtils.i("获取应用信息完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("获取应用信息出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 获取应用绑定信息
     * */
    public static String getAppEnrollInfor(Context context, String appID) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/get_app_enrollment_info";
        String reM = null;
        try {
            params.put("app_id", appID);
            reM = okHttp3Util.get(url, params);
            LogUtils.i("获取应用绑定信息完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("获取应用绑定信息出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 获取产商验证方式
     * */
    public static String getAppProtectMethods(Context context, String appID) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/rp/protect_methods";
        String reM = null;
        try {
            // The appID argument goes under rp_uuid here, while getRPInfor and
            // getAppPasswordLength send the same argument as app_id.
            params.put("rp_uuid", appID);
            reM = okHttp3Util.get(url, params);
            LogUtils.i("获取应用验证方式 完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("获取应用验证方式 出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 获取应用口令长度
     * */
    public static String getAppPasswordLength(Context context, String appID) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/rp/password/length";
        String reM = null;
        try {
            params.put("app_id", appID);
            reM = okHttp3Util.get(url, params);
            LogUtils.i("获取应用口令长度 完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("获取应用口令长度 出现异常");
            return null;
        }

        return reM;
    }

    /**
     * 申请数字证书
     */
    public static String certApply(Context context, String enrollmentID, String nonce, String pkcs10) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();


        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/cert/apply";
        String reM = null;
        try {
            // The enrollmentID argument is sent as account_id. Every cert method below does the
            // same.
            params.put("account_id", enrollmentID);
            // The certificate request text goes under p10. certUpdate posts the same three keys to
            // a different path.
            params.put("p10", pkcs10);
            params.put("nonce", nonce);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("申请证书 完成");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("申请证书 出现异常");
            return null;
        }

        return reM;
    }


    /**
     * SM2预生成P10
     */
    public static String certSM2PreP10(Context context, String enrollmentID, String p1, String dn) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();


        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/cert/sm2/pre_p10";
        String reM = null;
        try {
            params.put("account_id", enrollmentID);
            // Posts p1 and dn. certSM2GenerateP10 below posts s2, s3 and r under the same
            // account_id key, each to its own path.
            params.put("p1", p1);
            params.put("dn", dn);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("SM2预生成P10 完成");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("SM2预生成P10 出现异常");
            return null;
        }

        return reM;
    }

    /**
     * SM2生成P10
     */
    public static String certSM2GenerateP10(Context context, String enrollmentID, String s2, String s3, String r) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();


        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/cert/sm2/generate_p10";
        String reM = null;
        try {
            // Four fields posted to /cert/sm2/generate_p10. Catching Exception means any failure,
            // not only I/O, returns null.
            params.put("account_id", enrollmentID);
            params.put("s2", s2);
            params.put("s3", s3);
            params.put("r", r);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("SM2生成P10 完成");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("SM2生成P10 出现异常");
            return null;
        }

        return reM;
    }

    /**
     * 进行云端签名
     */
    public static String certSM2CloudSign(Context context, String enrollmentID, String e, String q1) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();


        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/cert/sm2/cloud_sign";
        String reM = null;
        try {
            // The exception variable in this method is named ex, because e is already taken by the
            // parameter sent under key e.
            params.put("account_id", enrollmentID);
            params.put("e", e);
            params.put("q1", q1);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("SM2云签名 完成");
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.e("SM2云签名 出现异常");
            return null;
        }

        return reM;
    }

    /**
     * RSA预申请证书
     */
    public static String certRSAPreApply(Context context, String enrollmentID, String publicKey) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/cert/rsa/pre_apply";
        String reM = null;
        try {
            // The public key goes under the single-letter key p.
            params.put("account_id", enrollmentID);
            params.put("p", publicKey);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("RSA预申请证书 完成");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("RSA预申请证书 出现异常");
            return null;
        }
        return reM;
    }


    /**
     * 更新证书
     */
    public static String certUpdate(Context context, String enrollmentID, String nonce, String pkcs10) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();


        Map<String, String> params = new HashMap<>();
        // Same fields and handling as certApply, sent to /cert/update instead of /cert/apply.
        final String url = getServerURL(context) + "/cert/update";
        String reM = null;
        try {
            params.put("account_id", enrollmentID);
            params.put("p10", pkcs10);
            params.put("nonce", nonce);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("更新证书 完成");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("更新证书 出现异常");
            return null;
        }

        return reM;
    }

    /**
     * 更新证书[V1]
     */
    public static String updateCert(Context context, String enrollmentID, String nonce) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();


        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/update_cert";
        String reM = null;
        try {
            // Unlike certUpdate, this posts only account_id and nonce, with no request under p10,
            // to /update_cert.
            params.put("account_id", enrollmentID);
            params.put("nonce", nonce);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("更新证书[V1] 完成");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("更新证书[V1] 出现异常");
            return null;
        }

        return reM;
    }

    /**
     * 根据账户注销该用户，并使证书无效
     */
    public static String certRevoke(Context context, String enrollmentID) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();


        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/cert/revoke";
        String reM = null;
        try {
            // Posts only account_id. The request carries no token or nonce, so the id alone
            // selects the account at the server.
            params.put("account_id", enrollmentID);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("删除用户并注销证书 完成");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("删除用户并注销证书 出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 恢复用户信息
     * */
    public static String recoveryUserInfor(Context context, String appId, String username, String token, String protectMethods, String nonce) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        final String url = getServerURL(context) + "/recover_user";
        String reM = null;
        try {
            // username is sent as account and appId as app_id. The key set matches registerUser,
            // which also posts to a different path.
            params.put("account", username);
            params.put("token", token);
            params.put("app_id", appId);
            params.put("nonce", nonce);
            params.put("protect_methods", protectMethods);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("恢复用户信息完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("恢复用户信息出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 获取用户云证书
     * */
    public static String downloadCert(Context context, String accountId, String appID) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        String reM = null;
        final String url = getServerURL(context) + "/cert/download_cert";
        try {
            // Sent by GET.
            params.put("app_id", appID);
            params.put("account_id", accountId);
            reM = okHttp3Util.get(url, params);
            LogUtils.i("获取证书完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("获取证书出现异常");
            return null;
        }

        return reM;
    }


    /***
     * 撤销用户云证书
     * */
    public static String revokeCert(Context context, String userId, String verifyToken, String appID) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        String reM = null;
        final String url = getServerURL(context) + "/revoke_cert";
        try {
            // Sends user_id and verify_token by GET to /revoke_cert. This is a different path and
            // key set from certRevoke's /cert/revoke, which posts only account_id.
            params.put("app_id", appID);
            params.put("user_id", userId);
            params.put("verify_token", verifyToken);
            reM = okHttp3Util.get(url, params);
            LogUtils.i("撤销证书完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("撤销证书出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 证书请求签名
     * */
    public static String signCloudCertRequest(Context context, String userId, String verifyToken, String appID, String r, String s2, String s3) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        String reM = null;
        final String url = getServerURL(context) + "/sign_cloud_cert_request";
        try {
            // Posts six fields. r, s2 and s3 have the same names as in certSM2GenerateP10, but
            // here they are joined by app_id, user_id and verify_token instead of account_id.
            params.put("app_id", appID);
            params.put("user_id", userId);
            params.put("verify_token", verifyToken);
            params.put("r", r);
            params.put("s2", s2);
            params.put("s3", s3);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("证书请求签名完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("证书请求签名出现异常");
            return null;
        }

        return reM;
    }


    /***
     * 请求颁发云证书
     * */
    public static String requestCloudCert(Context context, String userId, String verifyToken, String appID, String csrBase64) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        String reM = null;
        final String url = getServerURL(context) + "/request_cloud_cert";
        try {
            params.put("app_id", appID);
            params.put("user_id", userId);
            params.put("verify_token", verifyToken);
            // The csrBase64 argument is sent under p1.
            params.put("p1", csrBase64);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("请求证书完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("请求证书出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 判断此用户在应用系统中是否存在
     * */
    public static String userCheck(Context context, String appID, String account, String password) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        String reM = null;
        final String url = getServerURL(context) + "/user/check";
        try {
            // userCheck and the four-argument checkUser post the same app_id, account and password
            // keys, to /user/check and /check_user.
            params.put("app_id", appID);
            params.put("account", account);
            params.put("password", password);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("判断此用户在应用系统中是否存在 完成");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("判断此用户在应用系统中是否存在 出现异常");
            return null;
        }

        return reM;
    }

    /***
     * 检查用户是否存在
     * */
    public static String checkUser(Context context, String appID, String account, String password) {
        // This overload posts app_id, account and password to /check_user. The three-argument
        // checkUser sends phone_no or username there by GET.
        LogFile.init(context);
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        String reM = null;
        final String url = getServerURL(context) + "/check_user";
        try {
            params.put("app_id", appID);
            params.put("account", account);
            params.put("password", password);

            if(params.size()<1) {
                LogUtils.e("参数不足");
                throw new Exception("checkUser参数不足");
            }
            // Sent by POST. Any exception, from the request or thrown above, is caught below,
            // logged with the URL and returned as null.
            reM = okHttp3Util.post(url, params);
            LogUtils.i("检查用户是否存在 完成");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("检查用户是否存在 出现异常" + url);
            LogUtils.e(e.toString());
            return null;
        }

        return reM;
    }

    /***
     * 使用用户云证书获取签名
     * */
    public static String cloudSign(Context context, String accountId, String token,
                                   String appId, String e, String q1) {
        OkHttp3Util okHttp3Util = new OkHttp3Util();

        Map<String, String> params = new HashMap<>();
        String reM = null;
        final String url = getServerURL(context) + "/cloud_sign";
        try {
            // Posts token rather than verify_token, with e and q1. Unlike certSM2CloudSign, which
            // also sends e and q1, only IOException is caught.
            params.put("app_id", appId);
            params.put("account_id", accountId);
            params.put("token", token);
            params.put("e", e);
            params.put("q1", q1);
            reM = okHttp3Util.post(url, params);
            LogUtils.i("请求云签名完成");
        } catch (IOException ex) {
            ex.printStackTrace();
            LogUtils.e("请求云签名出现异常");
            return null;
        }

        return reM;
    }

    /**
     * 获取服务器地址，未配置时使用默认地址
     */
    private static String getServerURL(Context context) {
        // A new AuthPreferences reads the address stored under the SDK app id. The base URL is
        // therefore looked up on every call, and a changed setting takes effect on the next
        // request.
        AuthPreferences preferences = new AuthPreferences();
        String serverURL = preferences.getServerAddress(context, preferences.getSDKAppId(context));
        // A null or empty stored address falls back to the built-in default. Any other value is
        // used exactly as stored, so an address ending in "/" gives URLs such as "…//auth" once a
        // path is appended.
        if (serverURL == null || serverURL.length() < 1) {
            serverURL = "https://auth-server.example";
        }
        return serverURL;
    }
}
