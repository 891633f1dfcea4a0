/*
 * Registers a user with the authentication server and obtains a signing certificate for the
 * device, saving account, key, certificate and gesture data through AuthPreferences. The reg
 * overload that takes certUserName checks the user and asks the server which signature algorithm
 * the app uses. It then hands off to requestRSA or requestSM2, which each build a certificate
 * request, run preAuth for a challenge, submit the request and save the result. The phone overload
 * registers the device without requesting a certificate. updateCert_V1 fetches a new key and
 * certificate for an account already saved on the device.
 */
package com.solterel.authhubservice.AuthApi;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.solterel.aco.COSign;
import com.solterel.aco.COSignCooperatedResult;
import com.solterel.authhubservice.pahoclient.AuthGate;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.Capability;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ApplyCertResponse;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.CertSM2GenerateP10Response;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.CertSM2PreP10Response;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.CheckUserExistedResponse;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.GetAuthParamsResponseInfor;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.GetRPInforResponse;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.Register;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ReturnValue;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.UpdateCertResponse;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.UserCheckResponse;
import com.solterel.authhubservice.pahoclient.register.RegisterDeviceData;
import com.solterel.authhubservice.pahoclient.register.RegisterInputData;
import com.solterel.crypto.TextHandler.TextSHA256Handler;
import com.solterel.crypto.rsa.RSACSR;
import com.solterel.errorcode.ErrorMsgCode;
import com.solterel.utils.CommonUtils;
import com.solterel.utils.StringUtil;

public class RegRequestCert {

    /**
     * Compared case-insensitively with the status string returned by RSACSR.gerenateKeypair; any
     * other value means key generation failed.
     */
    public static final String OK = "OK";

    /**
     * Builds an RSA key pair and CSR on the device, registers the public key with certRSAPreApply,
     * then submits the CSR with certApply when skip_test is true or certUpdate when it is false.
     * Failures never escape: each step sets a code on the response and throws, and the catch keeps
     * that code. Code 998 is used only when no non-zero code was set, for example when generateCSR
     * throws a runtime exception.
     */
    private AuthAPIGeneralResponse requestRSA(Context context, String appid, String uuid, String userName, String sign_alg, String hash, int keyLength, boolean skip_test){
        AuthAPIGeneralResponse authAPIGeneralResponse = new AuthAPIGeneralResponse();
        try {
            String private_pk;
            String public_pk;
            RSACSR rsacsr = new RSACSR();
            // keyLength is the key_length the server reported in its RP information, passed in by
            // reg.
            String ret = rsacsr.gerenateKeypair(keyLength);
            if (ret.compareToIgnoreCase(OK) != 0){
                //无法生成RSA密钥对
                authAPIGeneralResponse.setError_code(97);
                authAPIGeneralResponse.setError_message("无法生成RSA密钥对");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }

            private_pk = rsacsr.getPrivateKey("PKCS#8");
            public_pk = rsacsr.getPublicKey("X509");
            // The CSR is built with the PKCS#8 private key and the X509 public key. Its algorithm
            // name comes from getRSAAlg, using the server's sign_alg and hash.
            String pCSR = rsacsr.generateCSR(userName, rsacsr.getRSAAlg(context, sign_alg, hash), public_pk, private_pk);
            if (null == pCSR) {
                //生成RSA证书请求失败
                authAPIGeneralResponse.setError_code(98);
                authAPIGeneralResponse.setError_message("生成RSA证书请求失败");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            //接口访问
            //certRSAPreApply
            String CheckBindRess = AuthGate.certRSAPreApply(context, uuid, Base64.encodeToString(CommonUtils.hexToByte(rsacsr.getPublicKey("PKCS#1")), Base64.NO_WRAP));
            // certRSAPreApply received the PKCS#1 public key, turned from hex into bytes and
            // Base64-encoded with NO_WRAP so the value has no line breaks. A null reply is
            // reported as 99.
            if (null == CheckBindRess) {
                authAPIGeneralResponse.setError_code(99);
                authAPIGeneralResponse.setError_message("rsa预申请证书失败");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            // From here the server's parsed reply is the object that gets returned, so a non-zero
            // server code and message pass straight to the caller at the next check.
            authAPIGeneralResponse = JSON.parseObject(CheckBindRess, AuthAPIGeneralResponse.class);
            if (null == authAPIGeneralResponse) {
                //无法连接认证服务器
                authAPIGeneralResponse = new AuthAPIGeneralResponse();
                authAPIGeneralResponse.setError_code(2010);
                authAPIGeneralResponse.setError_message("无法连接认证服务器[2010]");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            if (0 != authAPIGeneralResponse.getError_code()){
                //返回错误错误
                throw new Exception(authAPIGeneralResponse.getError_message());
            }

            // The nonce made here is sent both with preAuth and with the later certificate
            // request. The challenge that preAuth returns is later used to decrypt the gesture
            // data, so preAuth must run before the certificate call.
            String regNonce = StringUtil.genUUID();
            CheckBindRess = AuthGate.preAuth(context, null, regNonce, 0);
            if ((null == CheckBindRess) || (CheckBindRess.length() < 1)) {
                authAPIGeneralResponse.setError_code(2016);
                authAPIGeneralResponse.setError_message(ErrorMsgCode.getErrorMsg("连接认证服务失败", 2016));
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            GetAuthParamsResponseInfor response = JSON.parseObject(CheckBindRess, GetAuthParamsResponseInfor.class);
            // A reply that parses but carries a non-zero code is reported as 2023, and the
            // server's own message is not kept.
            if ((null == response) || (0 != response.getError_code())) {
                authAPIGeneralResponse.setError_code(2023);
                authAPIGeneralResponse.setError_message(ErrorMsgCode.getErrorMsg("连接认证服务失败", 2023));
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            String challenge = response.getChallenge();
            // reg passes its forceReg flag here: true sends a first-time certApply, false sends
            // certUpdate. Both use the same nonce and CSR.
            if (skip_test){
                CheckBindRess = AuthGate.certApply(context, uuid, regNonce, pCSR);
            }else{
                CheckBindRess = AuthGate.certUpdate(context, uuid, regNonce, pCSR);
            }
            if (null == CheckBindRess) {
                authAPIGeneralResponse.setError_code(100);
                authAPIGeneralResponse.setError_message("rsa申请证书失败");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            ApplyCertResponse responseCert = JSON.parseObject(CheckBindRess, ApplyCertResponse.class);
            if (null == responseCert) {
                authAPIGeneralResponse.setError_code(2010);
                authAPIGeneralResponse.setError_message("无法连接认证服务器[2010]");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            // The certificate server's own code and message are copied so the caller sees why
            // issuance failed.
            if (0 != responseCert.getError_code()){
                //返回错误错误
                authAPIGeneralResponse.setError_message(responseCert.getError_message());
                authAPIGeneralResponse.setError_code(responseCert.getError_code());
                throw new Exception(authAPIGeneralResponse.getError_message());
            }

            // Nothing is saved until every server step has succeeded, so a failure above leaves
            // these preferences unchanged by this method. The uuid, which is the account id from
            // userCheck, is saved as both the account and the third-party id. The keys are saved
            // in PKCS#1 form, not the PKCS#8/X509 forms used for the CSR.
            AuthPreferences authPreferences = new AuthPreferences();
            authPreferences.setAppAccountInfor(context, appid, uuid);
            authPreferences.setApp3RDAccountID(context, appid, uuid);
            authPreferences.saveRegisterData(context, responseCert.getDevice_id(), uuid, "authkey", "salt");
            authPreferences.setDeviceId(context, responseCert.getDevice_id());
            authPreferences.setAppPubKey(context, appid, rsacsr.getPublicKey("PKCS#1"));
            authPreferences.setAppPriKey(context, appid, rsacsr.getPrivateKey("PKCS#1"));
            authPreferences.setAppCert(context, appid, responseCert.getSign_cert());

            // decrypt the gesture password with the challenge
            String d1 = responseCert.getGesture();
            String gesturePwd = "";
            // Only gesture data longer than 16 characters is decrypted with the preAuth challenge;
            // shorter data leaves gesturePwd as the empty string.
            if (d1.length() > 16) {
                gesturePwd = Register.decryptD1(d1, challenge);
            }
            // The gesture is first enabled, then disabled if no usable password came back. For
            // example, 10-character gesture data leaves gesturePwd as "", whose length 0 is under
            // 3, so "*" is saved with the gesture disabled.
            authPreferences.setAppGestureEnable(context, appid, 1);
            if ((gesturePwd == null) || gesturePwd.length() < 3){
                gesturePwd = "*"; //没有手势
                authPreferences.setAppGestureEnable(context, appid, 0);
            }

            authPreferences.setAppGesturePwd(context, appid, gesturePwd);
            // On success the code and message are reset to 0 and "ok", replacing whatever the
            // parsed server reply held.
            authAPIGeneralResponse.setError_code(0);
            authAPIGeneralResponse.setError_message("ok");
        }catch (Exception e){
            e.printStackTrace();
            // Applies only when no step set a non-zero code before throwing.
            if (0 == authAPIGeneralResponse.getError_code()){
                authAPIGeneralResponse.setError_code(998);
                authAPIGeneralResponse.setError_message("内部错误[998]");
            }
        }

        return authAPIGeneralResponse;
    }

    /**
     * The SM2 version of requestRSA. Here the certificate request comes from a cooperative
     * signature: the device keeps its own private value d_android, the server supplies the signing
     * inputs, and the server builds the PKCS#10 request (P10) from the device's signature parts.
     * After that it runs the same preAuth, certApply or certUpdate, and save steps as requestRSA,
     * with the same error handling and fallback to 998.
     */
    private AuthAPIGeneralResponse requestSM2(Context context, String appid, String uuid, String userName, boolean skip_test){
        AuthAPIGeneralResponse authAPIGeneralResponse = new AuthAPIGeneralResponse();
        try {
            COSign cosign = COSign.getInstance();
            String d_android = cosign.generatePrivateKey();
            // Only the public parameter derived from d_android is sent, together with userName.
            // The reply carries E and Q1 for the signature and P, which is later saved as the
            // public key.
            String preSM2CertApplyRess = AuthGate.certSM2PreP10(context, uuid, cosign.getPublicParam(d_android), userName);
            if (null == preSM2CertApplyRess) {
                authAPIGeneralResponse.setError_code(2010);
                authAPIGeneralResponse.setError_message("无法连接认证服务器[2010]");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            CertSM2PreP10Response responsePreP10 = JSON.parseObject(preSM2CertApplyRess, CertSM2PreP10Response.class);
            if (null == responsePreP10){
                authAPIGeneralResponse.setError_code(2010);
                authAPIGeneralResponse.setError_message("无法连接认证服务器[2010]");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }

            if (0 != responsePreP10.getError_code()){
                //返回错误错误
                authAPIGeneralResponse.setError_message(responsePreP10.getError_message());
                authAPIGeneralResponse.setError_code(responsePreP10.getError_code());
                throw new Exception(authAPIGeneralResponse.getError_message());
            }

            // Combines the server's E and Q1 with d_android. A non-zero errorCode from the signing
            // library is returned as the code, with a fixed message.
            COSignCooperatedResult signCooperatedResult = cosign.signCooperated(responsePreP10.getE(), responsePreP10.getQ1(), d_android);
            if(signCooperatedResult.errorCode != 0) {
                authAPIGeneralResponse.setError_message("移动端协同签名失败[0x80]");
                authAPIGeneralResponse.setError_code(signCooperatedResult.errorCode);
                throw new Exception(authAPIGeneralResponse.getError_message());
            }

            // The signature parts S2, S3 and R go back to the server, which answers with the P10
            // request used below.
            String sm2GenerateP10Ress = AuthGate.certSM2GenerateP10(context, uuid, signCooperatedResult.S2, signCooperatedResult.S3, signCooperatedResult.R);
            if (null == sm2GenerateP10Ress) {
                authAPIGeneralResponse.setError_code(2010);
                authAPIGeneralResponse.setError_message("无法连接认证服务器[2010]");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }

            CertSM2GenerateP10Response responseGenerateP10 = JSON.parseObject(sm2GenerateP10Ress, CertSM2GenerateP10Response.class);
            if (null == responseGenerateP10) {
                authAPIGeneralResponse.setError_code(2010);
                authAPIGeneralResponse.setError_message("无法连接认证服务器[2010]");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }

            if (0 != responseGenerateP10.getError_code()){
                //返回错误错误
                authAPIGeneralResponse.setError_message(responseGenerateP10.getError_message());
                authAPIGeneralResponse.setError_code(responseGenerateP10.getError_code());
                throw new Exception(authAPIGeneralResponse.getError_message());
            }

            String regNonce = StringUtil.genUUID();
            String CheckBindRess = AuthGate.preAuth(context, null, regNonce, 0);
            if ((null == CheckBindRess) || (CheckBindRess.length() < 1)) {
                authAPIGeneralResponse.setError_code(2016);
                authAPIGeneralResponse.setError_message(ErrorMsgCode.getErrorMsg("连接认证服务失败", 2016));
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            GetAuthParamsResponseInfor response = JSON.parseObject(CheckBindRess, GetAuthParamsResponseInfor.class);
            if ((null == response) || (0 != response.getError_code())) {
                authAPIGeneralResponse.setError_code(2023);
                authAPIGeneralResponse.setError_message(ErrorMsgCode.getErrorMsg("连接认证服务失败", 2023));
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            String challenge = response.getChallenge();
            // The server-built P10 takes the place of the locally built CSR used on the RSA path;
            // forceReg again chooses between certApply and certUpdate.
            if (skip_test){
                 CheckBindRess = AuthGate.certApply(context, uuid, regNonce, responseGenerateP10.getP10());
            }else{
                CheckBindRess = AuthGate.certUpdate(context, uuid, regNonce, responseGenerateP10.getP10());
            }

            // A null reply here is reported as 116, the SM2 counterpart of the RSA path's 100.
            if (null == CheckBindRess) {
                authAPIGeneralResponse.setError_code(116);
                authAPIGeneralResponse.setError_message("SM2申请证书失败");
                throw new Exception(authAPIGeneralResponse.getError_message());

            }

            ApplyCertResponse responseCert = JSON.parseObject(CheckBindRess, ApplyCertResponse.class);
            if (null == responseCert) {
                authAPIGeneralResponse.setError_code(2010);
                authAPIGeneralResponse.setError_message("无法连接认证服务器[2010]");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            if (0 != responseCert.getError_code()){
                //返回错误错误
                authAPIGeneralResponse.setError_message(responseCert.getError_message());
                authAPIGeneralResponse.setError_code(responseCert.getError_code());
                throw new Exception(authAPIGeneralResponse.getError_message());
            }

            AuthPreferences authPreferences = new AuthPreferences();
            authPreferences.setAppAccountInfor(context, appid, uuid);
            authPreferences.setApp3RDAccountID(context, appid, uuid);
            authPreferences.saveRegisterData(context, responseCert.getDevice_id(), uuid, "authkey", "salt");
            authPreferences.setDeviceId(context, responseCert.getDevice_id());
            // The public key saved is P from the pre-P10 reply. The private key is d_android
            // Base64-decoded and saved as hex; for example, "AQID" decodes to the bytes 1, 2, 3,
            // which become a six-character hex string.
            authPreferences.setAppPubKey(context, appid, responsePreP10.getP());
            authPreferences.setAppPriKey(context, appid, CommonUtils.getHexString(Base64.decode(d_android, Base64.DEFAULT)));
            authPreferences.setAppCert(context, appid, responseCert.getSign_cert());

            // decrypt the gesture password with the challenge
            String d1 = responseCert.getGesture();
            String gesturePwd = "";
            // Same gesture rule as the RSA path: data over 16 characters is decrypted, and a
            // result that is null or shorter than 3 becomes "*" with the gesture disabled.
            if (d1.length() > 16) {
                gesturePwd = Register.decryptD1(d1, challenge);
            }
            authPreferences.setAppGestureEnable(context, appid, 1);
            if ((gesturePwd == null) || gesturePwd.length() < 3){
                gesturePwd = "*"; //没有手势
                authPreferences.setAppGestureEnable(context, appid, 0);
            }

            authPreferences.setAppGesturePwd(context, appid, gesturePwd);
            authAPIGeneralResponse.setError_code(0);
            authAPIGeneralResponse.setError_message("ok");

        }catch (Exception e){
            e.printStackTrace();
            if (0 == authAPIGeneralResponse.getError_code()){
                authAPIGeneralResponse.setError_code(998);
                authAPIGeneralResponse.setError_message("内部错误[998]");
            }
        }

        return authAPIGeneralResponse;
    }

    /**
     * Registers the device for a phone-number account without requesting a certificate. It checks
     * the user on the server, calls Register.register with the phone as the user name and protect
     * mode "1", then fetches and saves the app's signature and hash algorithms. jNotifyAgent is
     * called only on failure, with the phone and password.
     */
    public AuthAPIGeneralResponse reg(Context context, String appid, String phone, String password, IAuthRegisterNotify jNotifyAgent){
        AuthAPIGeneralResponse authAPIGeneralResponse = new AuthAPIGeneralResponse();
        try{
            RegisterDeviceData deviceData = new RegisterDeviceData();
            // The device data reports the protection methods that Capability finds available on
            // this device.
            deviceData.setProtect_method_capability(new Capability().getProtectMethod(context));
            RegisterInputData inputData = new RegisterInputData();
            inputData.setPassword(password);
            inputData.setPhone(phone);
            inputData.setUserName(phone);
            // The password is sent as given here, while the certificate reg overload sends it
            // through TextSHA256Handler first.
            String ChceckRess = AuthGate.checkUser(context, appid, phone, password);
            // Any reply shorter than 5 characters counts as no connection; for example, "{}" has
            // length 2 and gives 2010.
            if ((null == ChceckRess) || (ChceckRess.length() < 5)){
                authAPIGeneralResponse.setError_code(2010);
                authAPIGeneralResponse.setError_message("无法连接认证服务器[2010]");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            CheckUserExistedResponse response = JSON.parseObject(ChceckRess, CheckUserExistedResponse.class);
            if (null == response) {
                authAPIGeneralResponse.setError_code(2010);
                authAPIGeneralResponse.setError_message("无法连接认证服务器[2010]");
                throw new Exception(authAPIGeneralResponse.getError_message());
            } else {
                if (0 != response.getError_code()){
                    authAPIGeneralResponse.setError_code(response.getError_code());
                    authAPIGeneralResponse.setError_message(response.getError_message());
                    throw new Exception(authAPIGeneralResponse.getError_message());

                } else {
                    // An unregistered user gives 1010 and a user without real-name verification
                    // gives 1039. Every other status goes on to device registration.
                    int status = response.getStatus();
                    if (status == IConstDef.CHKU_NOT_REG){
                        authAPIGeneralResponse.setError_code(1010);
                        authAPIGeneralResponse.setError_message("用户未在APP注册[1010]");
                        throw new Exception(authAPIGeneralResponse.getError_message());

                    }else if (status == IConstDef.CHKU_NOT_REALNAME){
                        authAPIGeneralResponse.setError_code(1039);
                        authAPIGeneralResponse.setError_message("用户未在APP实名认证[1039]");
                        throw new Exception(authAPIGeneralResponse.getError_message());
                    }
                }
            }

            ReturnValue result = Register.register(context, phone, appid, deviceData, "1", inputData, false);
            if (result.getErrorCode() != 0){
                // Registration data is cleared before the failure is reported, so a failed attempt
                // does not leave partial data saved.
                Register.clearData(context);
                authAPIGeneralResponse.setError_message(result.getErrorMsg());
                authAPIGeneralResponse.setError_code(result.getErrorCode());
                throw new Exception(result.getErrorMsg());
            }

            String getRpInforRess = AuthGate.getRPInfor(context, appid);
            // Codes 49 and 50 tell a short or missing reply apart from one that could not be
            // parsed.
            if ((null == getRpInforRess) || (getRpInforRess.length() < 5)){
                authAPIGeneralResponse.setError_code(49);
                authAPIGeneralResponse.setError_message("无法连接认证服务器");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            GetRPInforResponse rpInforResponse =JSON.parseObject(getRpInforRess, GetRPInforResponse.class);
            if (null == rpInforResponse) {
                authAPIGeneralResponse.setError_code(50);
                authAPIGeneralResponse.setError_message("无法连接认证服务器");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            if (0 != rpInforResponse.getError_code()){
                //返回错误错误
                authAPIGeneralResponse.setError_code(rpInforResponse.getError_code());
                authAPIGeneralResponse.setError_message(rpInforResponse.getError_message());
                throw new Exception(rpInforResponse.getError_message());
            }

            AuthPreferences authPreferences = new AuthPreferences();
            // The algorithms are saved per appid so that later signing on this account can read
            // them.
            authPreferences.setSignAlg(context, appid, rpInforResponse.getSign_alg());
            authPreferences.setHashAlg(context, appid, rpInforResponse.getHash());

        }catch (Exception e){
            if (jNotifyAgent != null){
                jNotifyAgent.OnRegisterFailed(authAPIGeneralResponse.getError_code(), authAPIGeneralResponse.getError_message(), phone, password);
            }
            e.printStackTrace();
        }
        return authAPIGeneralResponse;
    }


    /**
     * Fetches a new key and certificate for an account already saved for appid. It reads the saved
     * account id, runs preAuth with a new nonce, calls updateCert with that nonce, then saves the
     * decrypted private key, the returned public key P and the signing certificate. notify
     * receives OnRegisterSucceeded, or OnRegisterFailed with null user name and password.
     */
    public AuthAPIGeneralResponse updateCert_V1(Context context, String appid, String accountName,
             String appPubKey, String subjectDN, IAuthRegisterNotify notify){
        AuthAPIGeneralResponse resp = new AuthAPIGeneralResponse();
        try {
            AuthPreferences preferencesUtil = new AuthPreferences();

            String account_id = preferencesUtil.getAppAccountId(context, appid);
            // With no saved account id the method stops with 2002 before any network call.
            if (account_id == null || account_id.length() < 1){
                resp.setError_code(2002);
                resp.setError_message("用户不存在[2002]");
                throw new Exception(resp.getError_message());
            }

            String regNonce = StringUtil.genUUID();
            LogUtils.i("regNonce: " + regNonce);
            String preAuthResp = AuthGate.preAuth(context, "", regNonce,0);
            if (preAuthResp == null || preAuthResp.length() < 1){
                resp.setError_code(2016);
                resp.setError_message(ErrorMsgCode.getErrorMsg("连接认证服务失败",2016));
                // The exception text differs from the saved message, but the catch reports resp's
                // code and message, so the listener sees the 2016 text.
                throw new Exception("preAuth failed.");
            }

            GetAuthParamsResponseInfor preAuthParamsResponseInfor = JSON.parseObject(preAuthResp, GetAuthParamsResponseInfor.class);
            if ((preAuthParamsResponseInfor == null) || (0 != preAuthParamsResponseInfor.getError_code())){
                //返回错误错误
                resp.setError_code(2023);
                resp.setError_message(ErrorMsgCode.getErrorMsg("连接认证服务失败",2023));
                throw new Exception("Invalid auth params.");
            }
            String challenge = preAuthParamsResponseInfor.getChallenge();
            // updateCert uses the same nonce as preAuth, whose challenge is needed to decrypt the
            // D1 value returned here.
            String response = AuthGate.updateCert(context, account_id, regNonce);
            if (response == null || response.length() < 1) {
                //返回错误错误
                resp.setError_code(2016);
                resp.setError_message(ErrorMsgCode.getErrorMsg("连接认证服务失败",2016));
                throw new Exception("preAuth failed.");
            }

            UpdateCertResponse updateCertResponse = JSON.parseObject(response, UpdateCertResponse.class);
            if (null == updateCertResponse) {
                resp.setError_code(2023);
                resp.setError_message(ErrorMsgCode.getErrorMsg("连接认证服务失败",2023));
                throw new Exception(resp.getError_message());
            }

            if (0 != updateCertResponse.getError_code()){
                //返回错误错误
                resp.setError_code(updateCertResponse.getError_code());
                resp.setError_message(updateCertResponse.getError_message());
                throw new Exception(resp.getError_message());
            }

            // D1 from the reply is decrypted with the preAuth challenge, and the result is saved
            // as the app's private key.
            preferencesUtil.setAppPriKey(context, appid, Register.decryptD1(updateCertResponse.getD1(), challenge));
            preferencesUtil.setAppPubKey(context, appid, updateCertResponse.getP());
            preferencesUtil.setAppCert(context, appid, updateCertResponse.getSign_cert());

            resp.setError_code(0);
            resp.setError_message("OK");
            if (notify != null) {
                notify.OnRegisterSucceeded("OK");
            }

        }catch (Exception e){
            e.printStackTrace();
            if (notify != null) {
                notify.OnRegisterFailed(resp.getError_code(), resp.getError_message(), null, null);

            }
        }
        return resp;
    }


    /**
     * Full registration with certificate issuance. The password goes through TextSHA256Handler
     * before userCheck, and the account id from the reply becomes the uuid for the certificate
     * request. The server's RP information chooses RSA or SM2, and forceReg chooses a first-time
     * apply (true) or an update (false). Account data and protection modes are saved only after
     * the certificate step succeeds. notify hears success, or failure with the user name and
     * password.
     */
    public AuthAPIGeneralResponse reg(Context context, String appid, String userName, String password, String certUserName, boolean forceReg, IAuthRegisterNotify notify){
        AuthAPIGeneralResponse authAPIGeneralResponse = new AuthAPIGeneralResponse();
        try{
            String checkUserRess = AuthGate.userCheck(context, appid, userName, new TextSHA256Handler().passwordHandler(password));
            if ((null == checkUserRess) || (checkUserRess.length() < 5)){
                authAPIGeneralResponse.setError_code(2010);
                authAPIGeneralResponse.setError_message("无法连接认证服务器[2010]");
                throw new Exception(authAPIGeneralResponse.getError_message());
            }
            UserCheckResponse checkUserBindResponse = JSON.parseObject(checkUserRess, UserCheckResponse.class);
            if (checkUserBindResponse == null) {
                authAPIGeneralResponse.setError_code(2010);
                authAPIGeneralResponse.setError_message("无法连接认证服务器[2010]");
                throw new Exception(authAPIGeneralResponse.getError_message());
            } else {
                if (checkUserBindResponse.getError_code() != 0) {
                    authAPIGeneralResponse.setError_code(checkUserBindResponse.getError_code());
                    authAPIGeneralResponse.setError_message(checkUserBindResponse.getError_message());
                    throw new Exception(authAPIGeneralResponse.getError_message());
                } else {
                    String result = checkUserBindResponse.getAccount_id();
                    // An account id that is null or shorter than 3 characters is treated as a
                    // failed issuance (2011).
                    if (result == null || result.length() < 3){
                        authAPIGeneralResponse.setError_code(2011);
                        authAPIGeneralResponse.setError_message("发证失败[20110]");
                        throw new Exception(authAPIGeneralResponse.getError_message());
                    }
                    String getRpInforRess = AuthGate.getRPInfor(context, appid);
                    if ((null == getRpInforRess) || (getRpInforRess.length() < 5)){
                        authAPIGeneralResponse.setError_code(2010);
                        authAPIGeneralResponse.setError_message("无法连接认证服务器[2010]");
                        throw new Exception(authAPIGeneralResponse.getError_message());
                    }
                    GetRPInforResponse rpInforResponse =JSON.parseObject(getRpInforRess, GetRPInforResponse.class);
                    if (null == rpInforResponse) {
                        authAPIGeneralResponse.setError_code(2010);
                        authAPIGeneralResponse.setError_message("无法连接认证服务器[2010]");
                        throw new Exception(authAPIGeneralResponse.getError_message());
                    }
                    if (0 != rpInforResponse.getError_code()){
                        //返回错误错误
                        authAPIGeneralResponse.setError_code(rpInforResponse.getError_code());
                        authAPIGeneralResponse.setError_message(rpInforResponse.getError_message());
                        throw new Exception(rpInforResponse.getError_message());
                    }

                    AuthPreferences authPreferences = new AuthPreferences();
                    // The algorithms are saved before the algorithm branch, so they stay saved
                    // even if the certificate request below fails.
                    authPreferences.setSignAlg(context, appid, rpInforResponse.getSign_alg());
                    authPreferences.setHashAlg(context, appid, rpInforResponse.getHash());

                    // Only "rsa" and "sm2", in any letter case, are handled. Certificates are
                    // issued under certUserName, which can differ from the login userName.
                    if (rpInforResponse.getSign_alg().equalsIgnoreCase("rsa")){
                        // Failures inside requestRSA/requestSM2 come back in the returned response
                        // instead of as exceptions; a failure ends the registration below.
                        authAPIGeneralResponse = requestRSA(context, appid, result, certUserName, rpInforResponse.getSign_alg(), rpInforResponse.getHash(),  rpInforResponse.getKey_length(), forceReg);
                    }else if (rpInforResponse.getSign_alg().equalsIgnoreCase("sm2")){
                        authAPIGeneralResponse = requestSM2(context, appid, result, certUserName, forceReg);
                    }else{
                        throw new Exception("Bad sign alg.");
                    }
                    // Turns a failure returned by requestRSA or requestSM2 into an exception, so
                    // the catch reports that method's code and message to notify.
                    if (authAPIGeneralResponse.getError_code() != 0) {
                        throw new Exception(authAPIGeneralResponse.getError_message());
                    }

                    // The same userName is saved as both the account name and the phone.
                    authPreferences.setAccountName(context, userName);
                    authPreferences.setPhone(context, userName);

                    RegisterDeviceData registerDeviceData = new RegisterDeviceData();
                    // The protection modes found on the device are saved, with "1" as the default,
                    // the same mode the phone overload passes to Register.register.
                    authPreferences.setProtectModes(context, new Capability().getProtectMethod(context));
                    authPreferences.setDefaultProtectMode(context, "1");

                    if (notify != null) {
                        notify.OnRegisterSucceeded("OK");
                    }

                }
            }

        }catch (Exception e){
            // All failures, whether from the server, from a helper method, or from an unsupported
            // algorithm, reach the listener here with the response's current code and message.
            if (notify != null){
                notify.OnRegisterFailed(authAPIGeneralResponse.getError_code(), authAPIGeneralResponse.getError_message(), userName, password);
            }
            e.printStackTrace();
        }
        return authAPIGeneralResponse;
    }
}
