/*
 * Static facade that host apps call for the whole identity lifecycle: setup, registration, login,
 * step-up confirmation, QR scanning, gesture setup, signing, and issuing, querying, renewing and
 * revoking certificates. Each public call validates its input, sets error_code and error_message
 * on a GeneralResponse or AuthAPIGeneralResponse, and returns it as a JSON string, with 0 and "OK"
 * meaning success. Work that goes through AuthGate, RegRequestCert, SetGesture or EntityCoSign
 * runs on a new thread that the caller joins at once, so the call still blocks. Interactive flows
 * start an Activity with REQUEST_CODE, hand it a listener through static setters, and report the
 * outcome later through that listener. AuthInit must run first, because the others read the app id
 * it stores and fail with 2002 without it.
 */
package com.solterel.authhubservice.AuthApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.apkfuns.logutils.file.LogFileEngine;
import com.apkfuns.logutils.file.LogFileParam;
import com.solterel.authhubservice.pahoclient.AuthGate;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.Permissions;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.Authenticate;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.AuthenticateResponseInfor;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.DownloadCertResponse;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.GeneralResponse;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.GetRPInforResponse;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ReturnValueAuthenticate;
import com.solterel.authhubservice.pahoclient.XLAuthDeregister;
import com.solterel.authhubservice.pahoclient.authentication.AuthenticationActivity;
import com.solterel.authhubservice.pahoclient.authentication.ConfirmActivityFace;
import com.solterel.authhubservice.pahoclient.authentication.ConfirmActivityFingerprint;
import com.solterel.authhubservice.pahoclient.authentication.ConfirmActivityGesture;
import com.solterel.authhubservice.pahoclient.authentication.ConfirmActivityPassword;
import com.solterel.authhubservice.pahoclient.authentication.QRScanActivity;
import com.solterel.authhubservice.pahoclient.authentication.SetGesturePwdActivity;
import com.solterel.authhubservice.pahoclient.authentication.StartSVC;
import com.solterel.crypto.TextHandler.TextSM3Handler;
import com.solterel.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 构造 AuthHub 接口代理类
 */

public class AuthAPI {
    /**
     * One preferences store shared by every static method here. It holds the SDK app id, server
     * address, device and user ids, and per-app account ids, keys, certificates and gesture
     * settings.
     */
    private static AuthPreferences mAuthPreferences = new AuthPreferences();

    private static String mUserPin = "";
    /**
     * Kept only in this static field, so it is empty at process start and lost when the process
     * ends. AuthSetGesture and AuthSign fail with 1037 while it is empty, so one of them works
     * only after AuthRegister or an outside caller has set it.
     */
    private static String mVerifyToken = "";
    /**
     * Every startActivityForResult in this class uses this same code, so the host's
     * onActivityResult cannot tell the flows apart by request code alone.
     */
    public final static int REQUEST_CODE = 1101;
    private static IAuthRegisterNotify mRegisterNotify = null; //注册返回
    /**
     * Replaced on every AuthLoginVC or AuthLoginVCNew call, so only the latest caller's listener
     * is handed to AuthenticationActivity.
     */
    private static IAuthLoginNotify mLoginNotify = null; //零信身份凭证认证返回
    /**
     * Set by AuthScan and AuthScanVC, then passed to QRScanActivity through its static setter.
     */
    private static IAuthScanQRCodeNotify mScanQRCodeNotify = null; //二维码身份凭证认证返回

    /**
     * Set by AuthConfirmVC and passed by startActivityConfirm to whichever confirmation activity
     * the stored protect mode selects.
     */
    private static IAuthConfirmNotify mConfirmNotify = null; //二次交互eID认证返回

    /**
     * 人脸识别eID
     * @param activity
     * @param confirmNotify
     */
    public static String AuthConfirmVC(Activity activity, IAuthConfirmNotify confirmNotify) {
        // Step-up confirmation for a registered user. The method makes its own nonce, checks the
        // app id and the registration, and launches the confirm activity. A failure before launch
        // reaches the listener through OnConfirmFailed and is also returned as JSON.
        init();

        LogUtils.i("AuthLoginVCNew...");

        // Stored before any validation, so a failed call still sends its OnConfirmFailed to this
        // call's listener.
        mConfirmNotify = confirmNotify;
        GeneralResponse gr = new GeneralResponse();
        String nonce;

        try {
            if (activity == null) {
                gr.setError_message("\u65e0\u6548\u7684Context");
                gr.setError_code(1003);

                throw new Exception("Invalid param.");
            }

            // A fresh UUID per call, unlike the login methods, which take the caller's nonce. It
            // travels to the activity as the CHALLENGE extra.
            nonce = StringUtil.genUUID();

            String appId = getAppId(activity);
            if (appId== null || appId.length() < 1) {
                gr.setError_code(2002);
                gr.setError_message("Not initialized or appId not existed.");
                throw new Exception(gr.getError_message());
            }

            if (!isRegistered(activity)) {
                gr.setError_code(2003);
                gr.setError_message("\u7528\u6237\u672a\u6ce8\u518c");
                throw new Exception(gr.getError_message());
            }

            // Returns once the activity has been launched. The confirmation result comes later
            // through mConfirmNotify, not in the returned JSON.
            startActivityConfirm(activity, appId, nonce);

            gr.setError_code(0);
            gr.setError_message("OK");
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // The listener gets the code and message set just before the throw, for example 2003
            // when isRegistered returns false.
            if (mConfirmNotify != null) {
                mConfirmNotify.OnConfirmFailed(gr.getError_code(), gr.getError_message(), null, null);
            }
        }

        return JSON.toJSONString(gr);
    }

    /**
     * Treats the device as registered only if both the stored device id and the user id are at
     * least 2 characters long. For example, a device id of "7" logs an error and returns false.
     * Any exception, including one from a null id, is caught and also gives false.
     */
    private static boolean isRegistered(Context context) {
        boolean b = true;

        try {
            if (mAuthPreferences.getDeviceId(context).length() < 2) {
                LogUtils.e("\u8bbe\u5907\u672a\u6ce8\u518c");
                throw new Exception("Device NOT registered.");
            }

            if (mAuthPreferences.getUserId(context).length() < 2) {
                LogUtils.e("\u7528\u6237\u672a\u6ce8\u518c");
                throw new Exception("User NOT registered.");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            b = false;
        }

        return b;
    }

    /**
     * 销毁SDK
     * @param context
     */
    public static String AuthDeregister(Context context) {
        // Unlike the other entry points, this does not call init first. It delegates the local
        // teardown to XLAuthDeregister. AuthRevokeCert also calls it after the server confirms a
        // revocation.
        LogUtils.i("AuthDeregister...");

        XLAuthDeregister xlAuthDeregister = new XLAuthDeregister();
        GeneralResponse gr = new GeneralResponse();

        try {
            if (context == null) {
                gr.setError_message("\u65e0\u6548\u7684Context");
                gr.setError_code(1003);

                throw new Exception("Invalid param.");
            }

            // If deRegister throws, the catch below only logs, and the JSON keeps whatever code
            // was set before the failure rather than 0.
            xlAuthDeregister.deRegister(context);

            gr.setError_message("OK");
            gr.setError_code(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return JSON.toJSONString(gr);
    }

    /**
     * 下载目标APP的密钥证书
     * @param context
     * @return 应返回密钥证书。
     */
    public static String AuthGetCert(final Context context) {
        // Downloads the app's certificate for the registered account and returns it in data. It
        // does not save it locally, unlike AuthQueryCert.
        LogUtils.i("getCert...");

        init();

        // Final so the worker thread can fill it. The thread sets the fields and the caller
        // serializes them after join.
        final AuthAPIGeneralResponse gr = new AuthAPIGeneralResponse();

        try {
            Thread td = new Thread() {
                @Override
                public void run() {
                    try {
                        String appId = getAppId(context);
                        if (appId== null || appId.length() < 1) {
                            gr.setError_code(2002);
                            gr.setError_message("Not initialized or appId not existed.");
                            throw new Exception(gr.getError_message());
                        }

                        //check register infor first.
                        String userId = mAuthPreferences.getAppAccountId(context, appId);
                        if (userId== null || userId.length() < 1) {
                            gr.setError_code(2003);
                            gr.setError_message("Not registered yet.");
                            throw new Exception(gr.getError_message());
                        }

                        //下载密钥证书
                        String response = AuthGate.downloadCert(context, userId, appId);
                        if (response == null) {
                            gr.setError_code(2010);
                            gr.setError_message("\u4e0b\u8f7d\u8bc1\u4e66\u51fa\u73b0\u5f02\u5e38");
                            throw new Exception("downlaod cert failed.");
                        }

                        // The server's own error code, message and certificate are copied as they
                        // are. A non-zero server code therefore reaches the caller unchanged
                        // instead of being mapped to a local code.
                        DownloadCertResponse dcr = JSON.parseObject(response, DownloadCertResponse.class);
                        if (dcr == null) {
                            gr.setError_code(998);
                            gr.setError_message("\u5185\u90e8\u9519\u8bef");
                            throw new Exception("AuthGate.downloadCert() failed.");
                        }

                        gr.setError_message(dcr.getError_message());
                        gr.setError_code(dcr.getError_code());

                        gr.setData(dcr.getCert());

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };

            td.start();
            // join makes the caller wait, and it makes the thread's writes to gr visible here.
            // Without it the JSON could be built before any field was set.
            td.join();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return JSON.toJSONString(gr);
    }

    /**
     * SDK初始化
     * @param context
     * @param appId
     * @param serverAddress
     * @return
     */
    public static String AuthInit(Context context, String appId, String serverAddress) {
        // Must run before the other API calls. getAppId reads the app id stored here, and every
        // other method fails with 2002 while it is missing.
        init();

        LogUtils.i("AuthInit...");

        GeneralResponse gr = new GeneralResponse();
        try {
            if (context == null) {
                gr.setError_message("\u65e0\u6548\u7684Context");
                gr.setError_code(1003);

                throw new Exception("Invalid param.");
            }

            // An appId or serverAddress shorter than 3 characters is rejected with 1003. For
            // example, "ab" fails, while "abc" passes.
            if (appId == null || appId.length() < 3) {
                gr.setError_message("\u65e0\u6548\u7684AppId");
                gr.setError_code(1003);

                throw new Exception("Invalid param.");
            }

            if (serverAddress == null || serverAddress.length() < 3) {
                gr.setError_message("\u65e0\u6548\u7684serverAddress");
                gr.setError_code(1003);

                throw new Exception("Invalid param.");
            }

            mAuthPreferences.setSDKAppId(context,appId);
            // The server address is stored per app id, so different app ids can point to different
            // servers.
            mAuthPreferences.setServerAddress(context,appId, serverAddress);

            // Resets the stored latest verify token to "*". The in-memory mVerifyToken used by
            // AuthSetGesture and AuthSign is not touched here.
            mAuthPreferences.setLatestVerifyToken(context, "*");

            gr.setError_code(0);
            gr.setError_message("OK");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return JSON.toJSONString(gr);
    }

    /**
     * 获取一个用户的密钥证书，并将当前用户预期应用的公钥构成证书申请
     * @param activity
     * @param accountName
     * @param appPubKey
     * @param subjectDN
     * @return 返回该用户申请得来的密钥证书
     */
    public static String AuthIssueCert(final Activity activity, final String accountName, final String appPubKey, final String subjectDN, final IAuthRegisterNotify notify ) {
        // Requests a certificate for appPubKey under subjectDN through RegRequestCert.reg, with
        // its boolean argument set to true. AuthRenewCert uses the same call with false.
        final Context ctx = activity;

        LogUtils.i("AuthIssueCert...");

        init();

        // A one-element array because the anonymous thread can only capture effectively final
        // locals. This lets the thread replace the response object with the one returned by reg.
        final AuthAPIGeneralResponse[] gr = {new AuthAPIGeneralResponse()};

        try {
            Thread td = new Thread() {
                @Override
                public void run() {
                    try {
                        // Pre-set to success, so the JSON reports OK unless a check below or reg
                        // says otherwise.
                        gr[0].setError_message("OK");
                        gr[0].setError_code(0);

                        String appId = getAppId(ctx);
                        if (appId== null || appId.length() < 1) {
                            gr[0].setError_code(2002);
                            gr[0].setError_message("Not initialized or appId not existed.");
                            throw new Exception(gr[0].getError_message());
                        }

                        // check if registered already.
                        String accountId = mAuthPreferences.getAppAccountId(ctx, appId);
                        String pubKey = mAuthPreferences.getAppPubKey(ctx, appId);

                        // Counts as already registered (1028) only when both values are present:
                        // an account id longer than 3 characters and a stored public key longer
                        // than 32. If either is missing, the method goes on to issue a
                        // certificate.
                        if (accountId!= null && accountId.length() > 3 && pubKey.length() > 32) {
                            gr[0].setError_code(1028);
                            gr[0].setError_message("Registered already.");
                            throw new Exception(gr[0].getError_message());
                        }

                        RegRequestCert rrc = new RegRequestCert();
                        // The returned JSON is whatever reg produces. reg also receives the
                        // listener, so success callbacks come from there, not from this method.
                        gr[0] = rrc.reg(ctx, appId, accountName, appPubKey, subjectDN, true, notify);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        if (notify != null) {
                            // Reports with accountName, using the code set just before the throw,
                            // such as 2002 or 1028.
                            notify.OnRegisterFailed(gr[0].getError_code(), gr[0].getError_message(), accountName, null);
                        }
                    }
                }
            };

            td.start();
            td.join();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return JSON.toJSONString(gr[0]);
    }

    /**
     * 一次交互生物模板身份认证，零信身份凭证认证成功后，通过IAuthLoginNotify.OnLoginSucceeded() 返回接入方
     * @param activity
     * @param nonce
     */
    public static String AuthLoginVC(final Activity activity, String nonce, IAuthLoginNotify loginNotify) {
        // Starts the authentication activity with the caller's nonce without checking the
        // registration, and passes Login_ONLY as false. A failure before launch only appears in
        // the returned JSON, because no listener callback is made here.
        init();

        LogUtils.i("AuthLoginVC...");

        mLoginNotify = loginNotify;

        GeneralResponse gr = new GeneralResponse();

        try {
            if (activity == null) {
                gr.setError_message("\u65e0\u6548\u7684Context");
                gr.setError_code(1003);

                throw new Exception("Invalid param.");
            }

            // A nonce shorter than 3 characters is rejected with 1003, so "ab" fails and "abc"
            // passes.
            if (nonce == null || nonce.length() < 3) {
                gr.setError_message("\u65e0\u6548\u7684nonce");
                gr.setError_code(1003);

                throw new Exception("Invalid param.");
            }

            final String appId = getAppId(activity);
            if (appId== null || appId.length() < 1) {
                gr.setError_code(2002);
                gr.setError_message("Not initialized or appId not existed.");
                throw new Exception(gr.getError_message());
            }

            // The login result comes later through mLoginNotify. A 0 in the returned JSON only
            // means the activity was launched.
            startActivityLogin(activity, appId, nonce, false);

            gr.setError_code(0);
            gr.setError_message("OK");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return JSON.toJSONString(gr);
    }

    /**
     * 一次交互人脸识别eID
     * @param activity
     * @param nonce
     */
    public static String AuthLoginVCNew(final Activity activity, String nonce, IAuthLoginNotify loginNotify) {
        // Like AuthLoginVC, but it also requires isRegistered, passes Login_ONLY as true, and
        // reports a pre-launch failure through OnLoginFailed as well as in the JSON.
        init();

        LogUtils.i("AuthLoginVCNew...");

        mLoginNotify = loginNotify;
        GeneralResponse gr = new GeneralResponse();

        try {
            if (activity == null) {
                gr.setError_message("\u65e0\u6548\u7684Context");
                gr.setError_code(1003);

                throw new Exception("Invalid param.");
            }

            if (nonce == null || nonce.length() < 3) {
                gr.setError_message("\u65e0\u6548\u7684nonce");
                gr.setError_code(1003);

                throw new Exception("Invalid param.");
            }

            String appId = getAppId(activity);
            if (appId== null || appId.length() < 1) {
                gr.setError_code(2002);
                gr.setError_message("Not initialized or appId not existed.");
                throw new Exception(gr.getError_message());
            }

            if (!isRegistered(activity)) {
                gr.setError_code(2003);
                gr.setError_message("\u7528\u6237\u672a\u6ce8\u518c");
                throw new Exception(gr.getError_message());
            }

            // The true flag goes into the Login_ONLY extra read by AuthenticationActivity.
            startActivityLogin(activity, appId, nonce, true);

            gr.setError_code(0);
            gr.setError_message("OK");
        }
        catch (Exception e)
        {
            e.printStackTrace();

            if (mLoginNotify != null) {
                mLoginNotify.OnLoginFailed(gr.getError_code(), gr.getError_message(), null, null);
            }
        }

        return JSON.toJSONString(gr);
    }

    /**
     * 应用注销
     * @return
     */
    @Deprecated
    public static String AuthLogout() {
        // Sets up logging and always returns code 0 and "OK". No stored registration, token or
        // listener is cleared.
        init();

        GeneralResponse gr = new GeneralResponse();

        try {
            gr.setError_code(0);
            gr.setError_message("OK");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return JSON.toJSONString(gr);
    }

    /**
     * 查询一个用户的密钥证书，本地没有时从服务端下载
     * @param activity
     * @return 返回该用户的密钥证书
     */
    public static String AuthQueryCert(final Activity activity) {

        // Returns the cached certificate when one is stored, and otherwise downloads it and caches
        // it. The app must have an account id and a stored public key of at least 32 characters,
        // or the call fails with 2003.
        final Context ctx = activity;

        LogUtils.i("AuthQueryCert...");

        init();

        final AuthAPIGeneralResponse gr = new AuthAPIGeneralResponse();

        try {
            Thread td = new Thread() {
                @Override
                public void run() {
                    try {
                        String appId = getAppId(ctx);
                        if (appId== null || appId.length() < 1) {
                            gr.setError_code(2002);
                            gr.setError_message("Not initialized or appId not existed.");
                            throw new Exception(gr.getError_message());
                        }

                        // check if registered already.
                        String userId = mAuthPreferences.getAppAccountId(ctx, appId);

                        if (userId== null || userId.length() < 1) {
                            gr.setError_code(2003);
                            gr.setError_message("Not registered yet.");
                            throw new Exception(gr.getError_message());
                        }

                        String appPubKey = mAuthPreferences.getAppPubKey(ctx, appId);
                        if (appPubKey.length() < 32) {
                            gr.setError_code(2003);
                            gr.setError_message("Not registered yet.");
                            throw new Exception(gr.getError_message());
                        }

                        String appCert = mAuthPreferences.getAppCert(ctx, appId);
                        // A cached value shorter than 128 characters counts as missing. For
                        // example, a 100-character leftover leads to a fresh download, while a
                        // full PEM or Base64 certificate is served from the cache.
                        if (appCert.length() < 128) {
                            //下载密钥证书
                            String response = AuthGate.downloadCert(ctx, userId, appId);
                            if (response == null) {
                                gr.setError_code(2010);
                                gr.setError_message("\u4e0b\u8f7d\u8bc1\u4e66\u51fa\u73b0\u5f02\u5e38");
                                throw new Exception("downlaod cert failed.");
                            }

                            DownloadCertResponse dcr = JSON.parseObject(response, DownloadCertResponse.class);
                            if (dcr == null) {
                                gr.setError_code(998);
                                gr.setError_message("\u5185\u90e8\u9519\u8bef");
                                throw new Exception("AuthGate.downloadCert() failed.");
                            }

                            gr.setError_message(dcr.getError_message());
                            gr.setError_code(dcr.getError_code());

                            gr.setData(dcr.getCert());
                            // The downloaded certificate is saved, so the next call finds it in
                            // the cache once it is at least 128 characters long.
                            mAuthPreferences.setAppCert(ctx, appId, dcr.getCert());

                        }
                        else {
                            // The cache path never contacts the server and always reports 0 and
                            // "OK".
                            gr.setError_message("OK");
                            gr.setError_code(0);
                            gr.setData(appCert);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };

            td.start();
            td.join();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return JSON.toJSONString(gr);
    }


    /**
     * 注册用户，成功后以 appNonce 完成一次认证
     * @param activity
     * @param appNonce 应用层新生成的nonce（接入层不校验）
     * @param accountName 用户openId
     * @param appPubKey
     * @return
     */

    public static String AuthRegister(final Activity activity, final String appNonce, final String accountName, final String appPubKey, final IAuthRegisterNotify notify) {
        // Registers the account, then authenticates once with appNonce, so the caller gets a login
        // result immediately. On success the data holds a LoginResponseInfor JSON, the verify
        // token is stored, and OnRegisterSucceeded is called with that data.
        final Context ctx = activity;

        init();

        LogUtils.i("AuthRegister...");

        final AuthAPIGeneralResponse[] gr = {new AuthAPIGeneralResponse()};

        try {
            // The activity and app id are checked on the calling thread. A failure here returns
            // 1003 or 2002 without starting the worker and without calling the listener.
            if (activity == null) {
                gr[0].setError_message("\u65e0\u6548\u7684Context");
                gr[0].setError_code(1003);

                throw new Exception("Invalid param.");
            }

            String appId = getAppId(activity);
            if (appId== null || appId.length() < 1) {
                gr[0].setError_code(2002);
                gr[0].setError_message("Not initialized or appId not existed.");
                throw new Exception(gr[0].getError_message());
            }

            Thread td = new Thread() {
                @Override
                public void run() {
                    try {

                        RegRequestCert rrc = new RegRequestCert();
                        // This reg overload takes no subjectDN. If it returns a non-zero code,
                        // that result is returned as it is and no authentication is attempted.
                        gr[0] = rrc.reg(ctx, appId, accountName, appPubKey, notify);
                        if (gr[0].getError_code() == 0) {
                            // The user id comes from the preferences that reg has just updated. A
                            // separate AuthPreferences instance reads the same store.
                            String userId = new AuthPreferences().getUserId(ctx);

                            ReturnValueAuthenticate rva = Authenticate.authenticate(ctx, userId, "1", appPubKey, appNonce, false, 1);
                            // A failed authenticate notifies the listener with rva's code, but the
                            // throw then lands in the catch below. That catch overwrites the
                            // returned code with 10 and the message with rva's message, so the
                            // listener and the JSON can show different codes.
                            if (rva.getErrorCode() != 0) {
                                if (notify != null) {
                                    notify.OnRegisterFailed(rva.getErrorCode(), rva.getErrorMsg(), null, null);
                                }

                                throw new Exception(rva.getErrorMsg());
                            }

                            // The server response supplies the code, message and authorization
                            // token. The account id comes from the local user id rather than from
                            // the response.
                            AuthenticateResponseInfor authenticateResponseInfor = JSON.parseObject(rva.getResponse(), AuthenticateResponseInfor.class);

                            LoginResponseInfor loginResponse = new LoginResponseInfor();
                            loginResponse.setError_code(authenticateResponseInfor.getError_code());
                            loginResponse.setError_message(authenticateResponseInfor.getError_message());
                            loginResponse.setAuthorization_token(authenticateResponseInfor.getAuthorization_token());
                            loginResponse.setAccount_id(userId);

                            // The only place in this class where a verify token is stored. Until
                            // this runs, or setVerifyToken is called from outside, AuthSetGesture
                            // and AuthSign fail with 1037.
                            setVerifyToken(authenticateResponseInfor.getVerify_token());
                            gr[0].setError_message(rva.getErrorMsg());
                            gr[0].setError_code(rva.getErrorCode());
                            // data is the serialized LoginResponseInfor, and the same string is
                            // passed to OnRegisterSucceeded below.
                            gr[0].setData(JSON.toJSONString(loginResponse));

                            if (notify != null) {
                                notify.OnRegisterSucceeded(gr[0].getData());
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                        // Any exception in the worker reports code 10 with the exception's
                        // message. This includes a parse failure of the authenticate response.
                        gr[0].setError_code(10);
                        gr[0].setError_message(e.getMessage());
                    }
                }
            };

            td.start();

            td.join();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return JSON.toJSONString(gr[0]);
    }

    /**
     * 刷新用户/设备身份凭证，返回新的密钥证书
     * @param activity
     * @param accountName
     * @param appPubKey
     * @param subjectDN
     * @return 新的密钥证书，比如X.509数字证书
     */
    public static String AuthRenewCert(final Activity activity, final String accountName, final String appPubKey, final String subjectDN, final IAuthRegisterNotify notify) {

        // Renews the credential. It first asks the server for the app's version and then picks the
        // renewal route from that version.
        final Context ctx = activity;

        LogUtils.i("AuthRenewCert...");

        init();

        final AuthAPIGeneralResponse[] gr = {new AuthAPIGeneralResponse()};

        try {
            Thread td = new Thread() {
                @Override
                public void run() {
                    try {
                        gr[0].setError_message("OK");
                        gr[0].setError_code(0);

                        //app id检查
                        String appId = getAppId(ctx);
                        if (appId== null || appId.length() < 1) {
                            gr[0].setError_code(2002);
                            gr[0].setError_message("Not initialized or appId not existed.");
                            throw new Exception(gr[0].getError_message());
                        }

                        //1. 获取应用版本
                        String response = AuthGate.getRPInfor(ctx, appId);
                        // A null or empty response, or one that does not parse, is reported as
                        // 2010. A parsed non-zero server code is passed through as it is.
                        if (response == null || response.length() < 1) {
                            gr[0].setError_code(2010);
                            gr[0].setError_message("\u65e0\u6cd5\u8fde\u63a5\u8ba4\u8bc1\u670d\u52a1.");
                            throw new Exception(gr[0].getError_message());
                        }

                        GetRPInforResponse rpResponse = JSON.parseObject(response, GetRPInforResponse.class);
                        if (rpResponse == null) {
                            gr[0].setError_code(2010);
                            gr[0].setError_message("\u65e0\u6cd5\u8fde\u63a5\u8ba4\u8bc1\u670d\u52a1.");
                            throw new Exception(gr[0].getError_message());
                        }

                        if (rpResponse.getError_code() != 0) {
                            gr[0].setError_code(rpResponse.getError_code());
                            gr[0].setError_message(rpResponse.getError_message());
                            throw new Exception(gr[0].getError_message());
                        }

                        // A missing version is reported as 1009 before any renewal is attempted.
                        if (rpResponse.getVersion() == null) {
                            gr[0].setError_code(1009);
                            gr[0].setError_message("\u5e94\u7528\u7248\u672c\u9519\u8bef");
                            throw new Exception(gr[0].getError_message());
                        }

                        RegRequestCert rrc = new RegRequestCert();
                        // Version "1" uses updateCert_V1. Any other version, for example "2", goes
                        // through reg with its boolean argument set to false, where AuthIssueCert
                        // passes true. The ignore-case compare is simply equality for "1".
                        if ("1".compareToIgnoreCase(rpResponse.getVersion()) == 0) {
                            gr[0] = rrc.updateCert_V1(ctx, appId, accountName, appPubKey, subjectDN, notify);
                        }
                        else {
                            gr[0] = rrc.reg(ctx, appId, accountName, appPubKey, subjectDN, false, notify);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                        if (notify != null) {
                            // The listener only hears about failures raised in this method.
                            // Failures inside updateCert_V1 or reg are left to those calls, which
                            // also receive the listener.
                            notify.OnRegisterFailed(gr[0].getError_code(), gr[0].getError_message(), accountName, null);
                        }
                    }
                }
            };

            td.start();
            td.join();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return JSON.toJSONString(gr[0]);
    }

    /**
     * 撤销用户/设备身份凭证
     * @param activity
     * @return
     */

    public static String AuthRevokeCert(final Activity activity) {

        // Asks the server to revoke the account's credential. Only after the server reports
        // success does it deregister locally and blank the stored phone, account name and per-app
        // account data.
        final Context ctx = activity;

        LogUtils.i("AuthRevokeCert...");

        init();

        final String[] resp = {""};
        final AuthAPIGeneralResponse[] gr = {new AuthAPIGeneralResponse()};

        try {
            Thread td = new Thread() {
                @Override
                public void run() {
                    try {
                        String appId = getAppId(ctx);
                        if (appId== null || appId.length() < 1) {
                            gr[0].setError_code(2002);
                            gr[0].setError_message("Not initialized or appId not existed.");
                            throw new Exception(gr[0].getError_message());
                        }

                        String userId = mAuthPreferences.getAppAccountId(ctx, appId);
                        if (userId== null || userId.length() < 1) {
                            gr[0].setError_code(2003);
                            gr[0].setError_message("Not registered.");
                            throw new Exception(gr[0].getError_message());
                        }

                        resp[0] = AuthGate.certRevoke(ctx, userId);
                        // A reply shorter than 3 characters, or null, is treated as a failed
                        // connection and gives 2010. Local data stays intact on every failure
                        // path, because the clearing below only runs after a 0 from the server.
                        if (resp[0] == null || resp[0].length() < 3) {
                            gr[0].setError_code(2010);
                            gr[0].setError_message("Revoked failed (failed to connect server).");
                            throw new Exception(gr[0].getError_message());
                        }

                        GeneralResponse response = JSON.parseObject(resp[0], GeneralResponse.class);
                        if (response == null) {
                            gr[0].setError_code(2010);
                            gr[0].setError_message("Revoked failed (failed to connect server).");
                            throw new Exception(gr[0].getError_message());
                        }

                        if (response.getError_code() != 0) {
                            gr[0].setError_code(response.getError_code());
                            gr[0].setError_message(response.getError_message());
                            throw new Exception(gr[0].getError_message());
                        }

                        // This runs on the worker thread, and the JSON that AuthDeregister returns
                        // is ignored. The revocation result reported is always the server's.
                        AuthDeregister(ctx);

                        mAuthPreferences.setPhone(ctx, "");
                        mAuthPreferences.setAccountName(ctx, "");

                        mAuthPreferences.setAppAccountInfor(ctx, appId, "");
                        mAuthPreferences.setApp3RDAccountID(ctx, appId, "");

                        // Reached only after the check above, so this always reports the server's
                        // 0 and its message.
                        gr[0].setError_code(response.getError_code());
                        gr[0].setError_message(response.getError_message());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };

            td.start();
            td.join();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return JSON.toJSONString(gr[0]);
    }

    /**
     * 扫码登录
     * @param activity
     */
    public static String AuthScan(Activity activity, String qrCodeString, IAuthScanQRCodeNotify notify) {
        // Validates a QR string that has already been scanned, then hands it to QRScanActivity as
        // the CHALLENGE extra. The outcome arrives through IAuthScanQRCodeNotify.
        init();

        LogUtils.i("AuthScan...");

        GeneralResponse gr = new GeneralResponse();

        try {
            // Stored before validation, so the listener is replaced even when the call fails.
            mScanQRCodeNotify = notify;

            if (activity == null) {
                gr.setError_message("\u65e0\u6548\u7684Context");
                gr.setError_code(1003);

                throw new Exception("Invalid param.");
            }

            if (qrCodeString == null || qrCodeString.length() < 3) {
                gr.setError_message("\u65e0\u6548\u7684\u4e8c\u7ef4\u7801\u6570\u636e");
                gr.setError_code(2012);

                throw new Exception("Invalid param");
            }

            int authIndex = qrCodeString.indexOf("auth://");
            int authSignIndex = qrCodeString.indexOf("authsign://");
            if (authIndex < 0 && authSignIndex < 0) {
                gr.setError_message("\u65e0\u6548\u7684\u4e8c\u7ef4\u7801\u6570\u636e");
                gr.setError_code(2012);

                throw new Exception("Invalid param");
            }

            // Permissions are requested before the scan activity starts. This does not wait for
            // the user's answer.
            Permissions.getPermissions(activity);

            // getInstance only supplies the class for the intent. The system creates the activity
            // that actually runs.
            QRScanActivity tmp = QRScanActivity.getInstance();

            Intent intent = new Intent(activity, tmp.getClass());

            QRScanActivity.setScanQRCodeNotify(mScanQRCodeNotify);

            Bundle bundle=new Bundle();
            bundle.putSerializable("CHALLENGE", qrCodeString);

            intent.putExtras(bundle);

            activity.startActivityForResult(intent, REQUEST_CODE);

            gr.setError_code(0);
            gr.setError_message("OK");
        }
        catch (Exception e)
        {

        }

        return JSON.toJSONString(gr);
    }

    /**
     * 扫码登录
     * @param activity
     */
    public static String AuthScanVC(Activity activity, IAuthScanQRCodeNotify notify) {
        // Opens QRScanActivity to capture a code with the camera instead of taking a scanned
        // string. It passes the QRScan extra as 0x10 where AuthScan passes CHALLENGE.
        init();

        LogUtils.i("AuthScanVC...");

        GeneralResponse gr = new GeneralResponse();

        try {
            mScanQRCodeNotify = notify;

            if (activity == null) {
                gr.setError_message("\u65e0\u6548\u7684Context");
                gr.setError_code(1003);

                throw new Exception("Invalid param.");
            }

            Permissions.getPermissions(activity);

            QRScanActivity tmp = QRScanActivity.getInstance();

            Intent intent = new Intent(activity, tmp.getClass());

            QRScanActivity.setScanQRCodeNotify(mScanQRCodeNotify);

            Bundle bundle=new Bundle();
            bundle.putInt("QRScan", 0x10);

            intent.putExtras(bundle);

            activity.startActivityForResult(intent, REQUEST_CODE);

            gr.setError_code(0);
            gr.setError_message("OK");
        }
        catch (Exception e)
        {

        }

        return "OK";
    }

    /**
     * 设置手势密码
     * @param activity
     * @return
     */
    public static String AuthSetGesture(
            final Activity activity,
            final String pin,
            boolean enableGesture,
            final IAuthSettingNotify notify) {

        // Sets a gesture password. A pin of 6 or more characters is sent directly through
        // SetGesture on a worker thread. Anything shorter, or null, opens SetGesturePwdActivity
        // for the user to draw one, and that result arrives through the listener. Both paths
        // require registration and a verify token.
        final Context ctx = activity;

        init();

        LogUtils.i("AuthSetGesture...");

        final AuthAPIGeneralResponse gr = new AuthAPIGeneralResponse();

        try {
            if (activity == null) {
                gr.setError_message("\u65e0\u6548\u7684Context");
                gr.setError_code(1003);

                throw new Exception("Invalid param.");
            }

            String appId = getAppId(activity);
            if (appId== null || appId.length() < 1) {
                gr.setError_code(2002);
                gr.setError_message("Not initialized or appId not existed.");
                throw new Exception(gr.getError_message());
            }

            if (!isRegistered(activity)) {
                gr.setError_code(2003);
                gr.setError_message("\u7528\u6237\u672a\u6ce8\u518c");
                throw new Exception(gr.getError_message());
            }

            // Read from the in-memory token set after AuthRegister. An empty token means no login
            // has completed in this process, and the call fails with 1037.
            final String verifyToken = getVerifyToken(activity);
            if (verifyToken== null || verifyToken.length() < 1) {
                gr.setError_code(1037);
                gr.setError_message("\u7528\u6237\u672a\u767b\u5f55");
                throw new Exception(gr.getError_message());
            }

            // For example, "12345" (5 characters) opens the interactive screen, while "123456"
            // takes the direct path below.
            if (pin == null || pin.length() <= 5) {

                startActivitySetGesture(activity, enableGesture, notify);

            }
            else {
                Thread td = new Thread() {
                    @Override
                    public void run() {
                        try {
                            gr.setError_code(0);
                            gr.setError_message("OK");

                            SetGesture setGesture = new SetGesture();
                            // A non-zero code from set is returned as it is, with a fixed message,
                            // and nothing is stored locally.
                            int errorCode = setGesture.set(ctx, pin, verifyToken);

                            if (errorCode != 0) {
                                gr.setError_code(errorCode);
                                gr.setError_message("\u8bbe\u7f6e\u624b\u52bf\u5bc6\u7801\u5931\u8d25");
                                throw new Exception(gr.getError_message());
                            }

                            gr.setData("");

                            // Gesture state is saved only after set returns 0, so a failed attempt
                            // leaves any earlier flag and hash unchanged. The value stored is the
                            // output of passwordHandler for the pin, not the pin itself.
                            mAuthPreferences.setAppGestureEnable(ctx, appId, 1);
                            mAuthPreferences.setAppGesturePwd(ctx, appId, new TextSM3Handler().passwordHandler(pin));

                            if (notify != null) {
                                notify.OnSettingSucceeded(gr.getError_message());
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();

                            if (notify != null) {
                                notify.OnSettingFailed(gr.getError_code(), gr.getError_message());
                            }
                        }
                    }
                };

                td.start();
                td.join();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // Also reached when join is interrupted. It reports whatever code the worker or a
            // pre-check last set.
            if (notify != null) {
                notify.OnSettingFailed(gr.getError_code(), gr.getError_message());
            }
        }

        return JSON.toJSONString(gr);
    }

    /**
     * 对指定数据进行签名，应在每次发起签名前通过用户验证（生物识别/交易密码）
     * @param activity
     * @param dataToBeSigned 待签数据明文（BASE64编码后的字符串）
     * @param dataDigitToBeSigned 待签数据明文的SHA256摘要（BASE64编码后的字符串）
     * @return 签名结果（BASE64编码后的字符串）
     */
    public static String AuthSign(final Activity activity, final String dataToBeSigned, final String dataDigitToBeSigned) {

        // Signs caller data with EntityCoSign and returns the signature in data. It needs
        // registration and a verify token from an earlier login in this process.
        final Context ctx = activity;

        init();

        LogUtils.i("signData...");

        final AuthAPIGeneralResponse gr = new AuthAPIGeneralResponse();

        try {
            if (activity == null) {
                gr.setError_message("\u65e0\u6548\u7684Context");
                gr.setError_code(1003);

                throw new Exception("Invalid param.");
            }

            String appId = getAppId(activity);
            if (appId== null || appId.length() < 1) {
                gr.setError_code(2002);
                gr.setError_message("Not initialized or appId not existed.");
                throw new Exception(gr.getError_message());
            }

            // When the user is not registered, this sets 2003 and skips signing without throwing,
            // so no exception is logged for this case.
            if (!isRegistered(activity)) {
                gr.setError_code(2003);
                gr.setError_message("\u7528\u6237\u672a\u6ce8\u518c");
            }
            else {
                // The plain data wins when it is non-empty. Only when it is null or empty is the
                // digest used, with isDigit set to true, which tells sign that it received a
                // digest.
                boolean isDigit = false;
                String data = dataToBeSigned;
                if (dataToBeSigned == null || dataToBeSigned.length() < 1) {
                    isDigit = true;
                    data = dataDigitToBeSigned;
                }

                // Input that is not valid Base64 throws here. The outer catch then logs it, and
                // the JSON keeps whatever it held before.
                final byte[] dataSign = Base64.decode(data, Base64.DEFAULT);

                final String verifyToken = getVerifyToken(activity);
                if (verifyToken== null || verifyToken.length() < 1) {
                    gr.setError_code(1037);
                    gr.setError_message("\u7528\u6237\u672a\u767b\u5f55");
                    throw new Exception(gr.getError_message());
                }

                final String[] signedData = {null};
                final boolean finalIsDigit = isDigit;
                Thread td = new Thread() {
                    @Override
                    public void run() {
                        try {
                            gr.setError_code(0);
                            gr.setError_message("OK");

                            EntityCoSign esign = new EntityCoSign();
                            signedData[0] = esign.sign(ctx, dataSign, verifyToken, finalIsDigit);
                            // A null from sign becomes 2018. Otherwise data holds the signature
                            // exactly as sign returned it.
                            if (signedData[0] == null) {
                                gr.setError_code(2018);
                                gr.setError_message("Sign failed.");
                            }
                            else {
                                gr.setData(signedData[0]);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                };

                td.start();
                td.join();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return JSON.toJSONString(gr);
    }

    /* Private. 业务 eID 密码认证返回
     */
    private static void startActivityConfirm(Activity activity, String appId, String challenge) {

        // Chooses the confirmation screen from the stored default protect mode, and treats a
        // missing or empty mode as "1".
        Intent intent = null;
        String protectMode = mAuthPreferences.getDefaultProtectMode(activity);
        if (protectMode == null || protectMode.length() < 1) {
            protectMode = "1";
        }

        // 1: 交易密码, 3: 指纹, 4: 人脸, 2: 手势
        if (protectMode.compareToIgnoreCase("1") == 0) {
            intent = new Intent(activity, ConfirmActivityPassword.class);
            // Each branch gives the listener to the chosen activity's static setter before launch.
            // The setter is needed because the launched instance is created by the system and
            // cannot receive it through the intent.
            ConfirmActivityPassword.setConfirmNotify(mConfirmNotify);
        }
        else if (protectMode.compareToIgnoreCase("3") == 0) {
            intent = new Intent(activity, ConfirmActivityFingerprint.class);
            ConfirmActivityFingerprint.setConfirmNotify(mConfirmNotify);
        }
        else if (protectMode.compareToIgnoreCase("4") == 0) {
            intent = new Intent(activity, ConfirmActivityFace.class);
            ConfirmActivityFace.setConfirmNotify(mConfirmNotify);
        }
        else if (protectMode.compareToIgnoreCase("2") == 0) {
            intent = new Intent(activity, ConfirmActivityGesture.class);
            ConfirmActivityGesture.setConfirmNotify(mConfirmNotify);
        }

        Bundle bundle=new Bundle();
        // APPID and CHALLENGE are the extras the confirm activities receive. CHALLENGE is the
        // nonce made by AuthConfirmVC.
        bundle.putSerializable("APPID", appId);
        bundle.putSerializable("CHALLENGE", challenge);

        intent.putExtras(bundle);

        activity.startActivityForResult( intent, REQUEST_CODE);
    }

    /* Private. 业务 一次交互生物模板身份认证，零信身份凭证认证 密码认证返回
     */
    private static void startActivityLogin(Activity activity, String appId, String challenge, boolean requestThinpaServer ) {

        // The system creates its own AuthenticationActivity from the intent. This instance serves
        // only as a handle for setLoginNotify, so the listener reaches the running screen only if
        // that setter keeps it outside this object.
        AuthenticationActivity tmp = new AuthenticationActivity();
        Intent intent = new Intent(activity, AuthenticationActivity.class);

        Bundle bundle=new Bundle();
        bundle.putSerializable("APPID", appId);
        bundle.putSerializable("CHALLENGE", challenge);
        // Carries the requestThinpaServer flag: false from AuthLoginVC and true from
        // AuthLoginVCNew.
        bundle.putSerializable("Login_ONLY", requestThinpaServer);

        intent.putExtras(bundle);

        tmp.setLoginNotify(mLoginNotify);

        activity.startActivityForResult( intent, REQUEST_CODE);
    }

    /* Private. 设置手势密码
     */
    private static void startActivitySetGesture(Activity activity, boolean enabled, IAuthSettingNotify notify) {

        // As in startActivityLogin, this instance only carries the listener to
        // setAuthSettingNotify. The launched screen is a separate instance built from the intent.
        SetGesturePwdActivity tmp = new SetGesturePwdActivity();
        Intent intent = new Intent(activity, SetGesturePwdActivity.class);

        Bundle bundle=new Bundle();
        bundle.putSerializable("EnableGesture", enabled);

        intent.putExtras(bundle);

        tmp.setAuthSettingNotify(notify);

        activity.startActivityForResult( intent, REQUEST_CODE);
    }

    private static void startSVC(Context context) {
        try {
            // Starts the auth service through StartSVC. Any exception is printed and not rethrown,
            // so callers cannot observe a failure.
            StartSVC.startServiceAuthSvc(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs at the start of every public API call except AuthDeregister and the pin and token
     * accessors, so the log configuration is applied again on each call. Any failure is printed
     * and ignored, and the API call goes on without file logging.
     */
    private static void init() {
        try {
            // The log file sits at the root of external storage, so writing it depends on the
            // app's storage access.
            String logFile = Environment.getExternalStorageDirectory() + "/zrhy.log";

            LogUtils.getLog2FileConfig()
                    .configLog2FileEnable(true)
                    .configLog2FilePath(logFile)
                    .configLogFileEngine(new LogFileEngine() {
                        @Override
                        public void writeToFile(File file, String content, LogFileParam logFileParam) {
                            // Each entry also goes to standard output, which on Android shows up
                            // in logcat.
                            System.out.println(content);

                            try {
                                String str = file.getAbsoluteFile().toString();
                                // Opened in append mode for each entry and closed right after, so
                                // entries build up across calls and app runs.
                                FileOutputStream outputStream = new FileOutputStream(str, true);
                                outputStream.write((content + "\r\n").getBytes());
                                outputStream.flush();
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static String getAppId(Context context) {
        // Returns the app id stored by AuthInit. An empty or null result makes the public methods
        // fail with 2002.
        return mAuthPreferences.getSDKAppId(context);
    }

    public static String getUserPin() {
        return mUserPin;
    }

    public static void setUserPin(String pin) {
        AuthAPI.mUserPin = pin;
    }

    public static String getVerifyToken(Context context) {
        // Returns the in-memory token and does not read the context. The token is set by
        // AuthRegister or setVerifyToken and is empty until then.
        return mVerifyToken;
    }
    public static void setVerifyToken(String verifyToken) {
        mVerifyToken = verifyToken;
    }
}
