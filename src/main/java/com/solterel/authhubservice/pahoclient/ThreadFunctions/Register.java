/*
 * Registers (activates) a user with the auth service and stores the returned account and key data
 * in AuthPreferences. register first calls preAuth with a fresh UUID nonce to get a challenge,
 * derives a one-time password from the user's password and that challenge, then calls
 * registerUser. A 1027 reply switches to recoveryUserInfor with the same password and nonce. On
 * success both paths store the ids, protect modes, the private key decrypted by decryptD1, the
 * public key, the gesture settings and the app's protect methods from getRPProtectMethods. Each
 * outcome, failed or not, comes back in the returned ReturnValue rather than as an exception.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.solterel.authhubservice.pahoclient.AuthGate;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.authhubservice.pahoclient.register.RegisterDeviceData;
import com.solterel.authhubservice.pahoclient.register.RegisterInputData;
import com.solterel.crypto.TextHandler.TextSHA256Handler;
import com.solterel.crypto.TextHandler.TextSM4Handler;
import com.solterel.crypto.sm4.SM4;
import com.solterel.crypto.sm4.Sm4_Context;
import com.solterel.errorcode.ErrorMsgCode;
import com.solterel.utils.CommonUtils;
import com.solterel.utils.StringUtil;

public class Register {
    /**
     * Shared instance used by clearData and, in register, for storing the app protect modes;
     * register makes all its other writes through a local instance.
     */
    private static AuthPreferences mAuthPref = new AuthPreferences();

    /**
     * Resets the stored registration data to "*" placeholders and overwrites both keys of the
     * configured SDK app id with "."; the app id is read first so that app's keys are the ones
     * reset.
     */
    public static void clearData(Context context) {
        mAuthPref.saveRegisterData(context, "*", "*", "*", "*");

        String appId;
        appId = mAuthPref.getSDKAppId(context);
        mAuthPref.setAppPriKey(context, appId, ".");
        mAuthPref.setAppPubKey(context, appId, ".");
    }

    /**
     * Decrypts a Base64 SM4-CBC value using a key taken from hash and returns the plaintext as a
     * hex string, or null if any step throws, for example on invalid Base64 or a null argument.
     */
    public static String decryptD1(String d1, String hash) {
        String clearText;
        SM4 sm4 = new SM4();
        byte sk[];
        byte[] iv;
        Sm4_Context ctx = new Sm4_Context();
        // The key is the first 16 bytes of hash: a 64-character hash uses bytes 0 to 15, while a
        // 10-character hash fills bytes 0 to 9 and leaves the other 6 at their default zero.
        sk = new byte[16];
        iv = new byte[16];
        try {
            //set sm4 key.
            if (hash.length() > 16)
                System.arraycopy(hash.getBytes(), 0, sk, 0, 16);
            else
                System.arraycopy(hash.getBytes(), 0, sk, 0, hash.length());

            // The key schedule is set up for decryption on ctx before the CBC call uses it.
            sm4.sm4_setkey_dec(ctx, sk);
            byte[] encrypt = Base64.decode(d1, Base64.NO_WRAP);
            byte[] decrypt = sm4.sm4_crypt_cbc(ctx, iv, encrypt);
            // Hex encoding turns each decrypted byte into two characters of the returned string.
            clearText = CommonUtils.getHexString(decrypt);
        } catch (Exception e) {
            e.printStackTrace();
            clearText = null;
        }
        return clearText;
    }

    /**
     * Asks AuthGate for the app's protect methods and returns the protect_methods field, or null
     * when the reply is null, shorter than 5 characters or parses to null.
     */
    private static String getRPProtectMethods(Context context, String sdkAppId){
        String response;

        response = AuthGate.getAppProtectMethods(context, sdkAppId);
        if(response == null || response.length() < 5) return null;

        GetAppProtectMethodsResponseInfor resp;
        resp = JSON.parseObject(response, GetAppProtectMethodsResponseInfor.class);

        if (resp == null) return null;

        return resp.getProtect_methods();
    }

    /**
     * Runs the activation flow and always returns retData. When bComputeHashAgain is true,
     * inputData's password is hashed with SHA-256 before the one-time password is derived;
     * otherwise it is used as given.
     */
    public static ReturnValue register(Context context, String userId, String sAppID, RegisterDeviceData devDat, String verifyCode, RegisterInputData inputData, boolean bComputeHashAgain) {
        ReturnValue retData = new ReturnValue();
        String response;
        AuthPreferences authPref = new AuthPreferences();
        try {
            // The result type is set first, so even failures reach the UI as a register-finished
            // update.
            retData.setGetOrPost(IConstDef.UPDATE_UI_REGISTER_FINISHED);
            String nonce = StringUtil.genUUID();
            LogUtils.i("regNonce: " + nonce);
            // The same nonce is passed later to registerUser or recoveryUserInfor.
            response = AuthGate.preAuth(context, "", nonce, 0);
            if (response == null || response.length() < 1) {
                retData.setErrorCode(2016);
                retData.setErrorMsg(ErrorMsgCode.getErrorMsg("连接认证服务失败", retData.getErrorCode()));
                // The throw only jumps to the catch; the code and message set just before it stay
                // in retData.
                throw new Exception("preAuth failed.");
            }

            GetAuthParamsResponseInfor temp;
            temp = JSON.parseObject(response, GetAuthParamsResponseInfor.class);
            if (temp == null || temp.getError_code() != 0) {
                retData.setErrorCode(2023);
                retData.setErrorMsg(ErrorMsgCode.getErrorMsg("连接认证服务失败", retData.getErrorCode()));
                throw new Exception("Invalid auth params.");
            }

            // The challenge serves twice: as salt for the one-time password and as the key source
            // for decryptD1 below.
            String salt = temp.getChallenge();
            String password = inputData.getPassword();
            if (bComputeHashAgain) {
                password = new TextSHA256Handler().passwordHandler(inputData.getPassword());
            }

            String dynPassword = new TextSM4Handler().password(password, "", salt, "");

            response = AuthGate.registerUser(context, sAppID, userId, dynPassword, devDat.getProtect_method_capability(), nonce);
            if (response != null) {
                retData.setResponse(response);
                RegisterUserResponseInfor cAuthServerResp;
                cAuthServerResp = JSON.parseObject(response, RegisterUserResponseInfor.class);
                // 1028 is handled exactly like 0: both store the same data, and the server's code
                // is passed back unchanged.
                if (cAuthServerResp.getError_code() == 0 || cAuthServerResp.getError_code() == 1028) {
                    // Stores device_id and account_id, with the literal strings "authkey" and
                    // "salt" in the last two slots.
                    authPref.saveRegisterData(context, cAuthServerResp.getDevice_id(), cAuthServerResp.getAccount_id(), "authkey", "salt");
                    authPref.setApp3RDAccountID(context, sAppID, cAuthServerResp.getAccount_id());
                    authPref.setAppAccountInfor(context, sAppID, cAuthServerResp.getAccount_id());
                    authPref.setProtectModes(context, cAuthServerResp.getProtect_methods());
                    authPref.setDefaultProtectMode(context, "1"); //激活用户成功同时设置为默认的验证方式
                    authPref.setPhone(context, userId);
                    authPref.setAccountName(context, userId);

                    String strPriKey;
                    // D1 is decrypted with this exchange's challenge, the same value that salted
                    // the one-time password.
                    strPriKey = decryptD1(cAuthServerResp.getD1(), salt);
                    authPref.setAppPriKey(context, sAppID, strPriKey);

                    String strPubKey;
                    strPubKey = cAuthServerResp.getP();
                    authPref.setAppPubKey(context, sAppID, strPubKey);

                    String strGesture = cAuthServerResp.getGesture();
                    // A gesture of 16 characters or fewer is treated as absent; a longer one is
                    // decrypted into hex.
                    if (strGesture.length() > 16)
                        strGesture = decryptD1(strGesture, salt);
                    else
                        strGesture = "";
                    // The gesture is enabled first and then turned off when the result is null or
                    // under 3 characters, with "*" stored instead; an empty gesture, for example,
                    // gives "" and so is disabled.
                    authPref.setAppGestureEnable(context, sAppID, 1);
                    if (null == strGesture || strGesture.length() < 3) {
                        authPref.setAppGestureEnable(context, sAppID, 0);
                        strGesture = "*";
                    }
                    authPref.setAppGesturePwd(context, sAppID, strGesture);
                    LogUtils.i("激活用户成功");

                    retData.setResponse(response);
                    retData.setGetOrPost(IConstDef.UPDATE_UI_REGISTER_FINISHED);
                    retData.setErrorCode(cAuthServerResp.getError_code());
                    retData.setErrorMsg(cAuthServerResp.getError_message());

                    String RPProctectMethods;
                    // Stored through the static mAuthPref; a null result is passed on as is.
                    RPProctectMethods = getRPProtectMethods(context, sAppID);
                    mAuthPref.setRPProtectModes(context, RPProctectMethods);

                } else  if (cAuthServerResp.getError_code() == 1027) {
                    // 1027 switches to recovering the existing user with the same one-time
                    // password and nonce; a null reply gives 2010, and a reply that parses to null
                    // or carries a nonzero code gives 2024.
                    response = AuthGate.recoveryUserInfor(context, sAppID, userId, dynPassword, devDat.getProtect_method_capability(), nonce);
                    if (response == null) {
                        retData.setErrorCode(2010);
                        retData.setErrorMsg(ErrorMsgCode.getErrorMsg("无法连接认证服务", retData.getErrorCode()));
                        throw new Exception("Failed to recover user infor.");
                    }

                    cAuthServerResp = JSON.parseObject(response, RegisterUserResponseInfor.class);
                    if (cAuthServerResp == null || cAuthServerResp.getError_code() != 0) {
                        retData.setErrorCode(2024);
                        retData.setErrorMsg(ErrorMsgCode.getErrorMsg("恢复用户信息出错", retData.getErrorCode()));
                        throw new Exception("Failed to parse recover user response.");
                    }

                    authPref.saveRegisterData(context, cAuthServerResp.getDevice_id(), cAuthServerResp.getAccount_id(), "authkey", "salt");
                    authPref.setApp3RDAccountID(context, sAppID, cAuthServerResp.getAccount_id());
                    authPref.setAppAccountInfor(context, sAppID, cAuthServerResp.getAccount_id());
                    authPref.setProtectModes(context, cAuthServerResp.getProtect_methods());
                    authPref.setDefaultProtectMode(context, "1");
                    authPref.setPhone(context, userId);
                    authPref.setAccountName(context, userId);

                    String strPriKey;
                    strPriKey = decryptD1(cAuthServerResp.getD1(), salt);
                    authPref.setAppPriKey(context, sAppID, strPriKey);

                    String strPubKey;
                    strPubKey = cAuthServerResp.getP();
                    authPref.setAppPubKey(context, sAppID, strPubKey);

                    String strGesture = cAuthServerResp.getGesture();
                    if (strGesture.length() > 16)
                        strGesture = decryptD1(strGesture, salt);
                    else
                        strGesture = "";
                    authPref.setAppGestureEnable(context, sAppID, 1);
                    if (null == strGesture || strGesture.length() < 3) {
                        authPref.setAppGestureEnable(context, sAppID, 0);
                        strGesture = "*";
                    }
                    authPref.setAppGesturePwd(context, sAppID, strGesture);

                    String RPProctectMethods;
                    RPProctectMethods = getRPProtectMethods(context, sAppID);
                    mAuthPref.setRPProtectModes(context, RPProctectMethods);

                    // This message is only logged; the server's error_message replaces it a few
                    // lines below.
                    retData.setErrorMsg("恢复用户成功");
                    LogUtils.i(retData.getErrorMsg());
                    retData.setResponse(response);
                    retData.setGetOrPost(IConstDef.UPDATE_UI_REGISTER_FINISHED);
                    retData.setErrorCode(cAuthServerResp.getError_code());
                    retData.setErrorMsg(cAuthServerResp.getError_message());
                } else {
                    // Any other server code is passed back with its message and the raw response,
                    // and nothing is stored.
                    LogUtils.e("激活用户失败");
                    retData.setErrorCode(cAuthServerResp.getError_code());
                    retData.setErrorMsg(cAuthServerResp.getError_message());
                    retData.setResponse(response);
                    LogUtils.e(retData.getErrorMsg());
                    LogUtils.e(response);
                }
            } else {
                // No reply from registerUser maps to 1010.
                retData.setErrorCode(1010);
                retData.setErrorMsg(ErrorMsgCode.getErrorMsg("用户激活错误", 1010));
                throw new Exception(retData.getErrorMsg());
            }
        } catch (Exception e){
            e.printStackTrace();
            LogUtils.e(retData.getErrorMsg());
        }

        return retData;
    }

    /**
     * Tries a login right after registration through Authenticate.authenticate with API version 1.
     * It passes pin as the password and sign in the nonce position, the same argument order
     * ThreadAuthenticate uses.
     */
    public static ReturnValueAuthenticate testAuthenticate(Context context, String userId, String pin, String mode, String sign, boolean bComputeHashAgain){
        ReturnValueAuthenticate retData;

        LogUtils.i("注册后尝试登录：");
        retData = Authenticate.authenticate(context, userId, mode, pin, sign, bComputeHashAgain, 1);
        LogUtils.i("注册后尝试登录："+retData.getResponse());

        return retData;
    }
}
