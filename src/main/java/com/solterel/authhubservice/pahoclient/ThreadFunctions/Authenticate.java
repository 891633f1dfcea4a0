/*
 * Performs a two-round challenge-response login. AuthGate.preAuth returns a challenge, the client
 * signs it (with an optional credential) using the app key pair kept in AuthPreferences, and
 * AuthGate.authenticate sends the signature back. Results, error codes and the verify token go
 * into a ReturnValueAuthenticate instead of being thrown. Signing depends on the stored private
 * key hex: above 255 characters it signs locally with RSA; otherwise it SM4-encrypts the challenge
 * into a token and finishes a cooperative signature through COSign and a cloud-sign call. All
 * methods are static and the class holds no state between calls.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.solterel.aco.COSign;
import com.solterel.aco.COSignInitResult;
import com.solterel.authhubservice.pahoclient.AuthGate;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.EventbusMessage;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.authhubservice.pahoclient.authentication.AuthStateInfors;
import com.solterel.crypto.TextHandler.TextSHA256Handler;
import com.solterel.crypto.TextHandler.TextSM3Handler;
import com.solterel.crypto.rsa.RSASignUtil;
import com.solterel.crypto.sm4.SM4;
import com.solterel.crypto.sm4.Sm4_Context;
import com.solterel.errorcode.ErrorMsgCode;
import com.solterel.utils.CommonUtils;

public class Authenticate {
    static{
        //加载本地动态库
        try{
            // Runs once, when the class is first initialised, before any of its static methods can
            // execute.
            System.loadLibrary("xlACO");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Derives the token for the cooperative path. It decodes the hex private key and takes its
     * first 16 bytes as the SM4 key; a shorter key is zero-padded, so 20 hex characters give 10
     * key bytes plus 6 zero bytes. It encrypts the challenge's default-charset bytes in CBC mode
     * with a freshly allocated IV array, whose bytes are all zero, and returns unwrapped Base64.
     * Any exception yields null, which callers treat as no signature.
     */
    private static String D1encrypt(String D1, String Q1) {
        SM4 sm4 = new SM4();
        byte[] iv = new byte[16];
        Sm4_Context ctx = new Sm4_Context();
        try {
            byte[] key = new byte[16];
            byte[] tmp = CommonUtils.hexStringToBytes(D1);
            int D1length = tmp.length;
            if (D1length > 16) {
                System.arraycopy(tmp, 0, key, 0, 16);

            } else
                System.arraycopy(tmp, 0, key, 0, D1length);
            sm4.sm4_setkey_enc(ctx, key);
            byte[] encrypted = sm4.sm4_crypt_cbc(ctx, iv, Q1.getBytes());
            return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs both rounds and returns a result object; exceptions are caught and recorded in it
     * rather than propagated. idType picks the signer: "3" or "4" sign the challenge alone and
     * ignore credential, "1" signs a password and "2" signs a gesture. nFlag is passed down to
     * choose the cloud-sign call, and bPasswordPlainText affects only the password path.
     */
    public static ReturnValueAuthenticate authenticate(Context context, String userId, String idType, String credential, String extraParams, boolean bPasswordPlainText, int nFlag){

        ReturnValueAuthenticate retVal = new ReturnValueAuthenticate();

        try {
            // Records the current round in the result. It moves to UPDATE_UI_AUTHENTICATE only
            // after a signature is built, so any failure before then reports the pre-auth round.
            retVal.setGetOrPost(IConstDef.UPDATE_UI_PREAUTH);
            retVal.setUserId(userId);

            //get auth parameters
            String q0 =  "";

            // Requests a challenge with an empty q0 and flag 0; a null reply means the service
            // could not be reached and becomes error 2016.
            String strJsonReturn = AuthGate.preAuth(context, userId, q0, 0x0);
            if( strJsonReturn == null ){
                retVal.setErrorMsg(ErrorMsgCode.getErrorMsg("连接认证服务失败", 2016));
                retVal.setErrorCode(2016);
                throw new Exception(retVal.getErrorMsg());
            }
            retVal.setResponse(strJsonReturn);

            GetAuthParamsResponseInfor oAuthParam = JSON.parseObject(strJsonReturn, GetAuthParamsResponseInfor.class);
             int nReturnCode = oAuthParam.getError_code();
            // A non-zero code stops the flow here; the message is derived from the whole raw
            // reply, not just its error_message.
            if( nReturnCode != 0 ){
                retVal.setErrorMsg(ErrorMsgCode.getErrorMsg( strJsonReturn, nReturnCode ));
                retVal.setErrorCode(nReturnCode);
                throw new Exception(retVal.getErrorMsg());
            }

            // getResponse signs the challenge as it is, while the password and gesture paths
            // append it to the processed credential.
            String strQ1 = oAuthParam.getChallenge();
            //get private key for client
            AuthPreferences preferences = new AuthPreferences();
            String appId = preferences.getSDKAppId(context);
            String strD1 = preferences.getAppPriKey(context, appId);
            String strD1PubKey = preferences.getAppPubKey(context, appId);
            String deviceId = preferences.getDeviceId(context);

            // Any idType other than 1 to 4 leaves this empty, and the length check below turns
            // that into error 2018.
            String sign="";
            if("3".equals(idType)||"4".equals(idType)){
                sign=getResponse( context, appId, userId, strD1, strD1PubKey, strQ1, nFlag);
            }else if("1".equals(idType)){
                sign=getPasswordResponse(context, appId, userId, strD1,strD1PubKey,credential, strQ1, bPasswordPlainText, nFlag);
            }else if("2".equals(idType)){
                sign=getGestureResponse(context, appId, userId, strD1,strD1PubKey,credential, strQ1, nFlag);
            }


            //signature error
            if( sign == null || sign.length() < 64 ){
                // Anything under 64 characters counts as a failed signature, including null from a
                // signer that caught an exception.
                retVal.setErrorCode(2018);
                retVal.setErrorMsg(ErrorMsgCode.getErrorMsg("连接认证服务失败", 2018));
                throw new Exception("签名失败");
            }

            retVal.setGetOrPost(IConstDef.UPDATE_UI_AUTHENTICATE);
            strJsonReturn = AuthGate.authenticate(context, userId, deviceId, idType, sign, extraParams);
            // A null reply from the second round is reported as 1014.
            if( strJsonReturn == null ){
                retVal.setErrorMsg(ErrorMsgCode.getErrorMsg("连接认证服务失败", 1014));
                retVal.setErrorCode(1014);
                throw new Exception(retVal.getErrorMsg());
            }
            retVal.setResponse(strJsonReturn);

            AuthenticateResponseInfor oAuthResult = JSON.parseObject(strJsonReturn, AuthenticateResponseInfor.class);


            String strLoginMsg = "";
            nReturnCode = oAuthResult.getError_code();
            // Zero means accepted. The verify token goes into the result and is also sent, wrapped
            // with the user ID in AuthStateInfors, over the event bus.
            if( nReturnCode == 0 ) {
                strLoginMsg = "用户认证成功";
                retVal.setErrorMsg(ErrorMsgCode.getErrorMsg(strLoginMsg, 0));

                LogUtils.i(retVal.getErrorMsg());
                //将用户认证消息发送到认证服务
                AuthStateInfors tMessage = new AuthStateInfors();
                tMessage.setVerify_token(oAuthResult.getVerify_token());
                tMessage.setUserId(userId);
                EventbusMessage.sendMsgToAuthSvc(JSON.toJSONString(tMessage));
                retVal.setResponse(strJsonReturn);
                retVal.setErrorCode(nReturnCode);
                retVal.setVerifyToken(oAuthResult.getVerify_token());
            }
            else {
                // Every branch shows the server's error_message; only 1004 appends a note that the
                // device changed and the user must be activated again.
                if(nReturnCode==1033||nReturnCode==1057)
                    strLoginMsg = oAuthResult.getError_message();
                else if(nReturnCode==1073)
                    strLoginMsg = oAuthResult.getError_message();
                else if(nReturnCode==1068)
                    strLoginMsg = oAuthResult.getError_message();
                else if(nReturnCode==1004)
                    strLoginMsg = oAuthResult.getError_message()+"(设备发生变更，需要重新激活用户)";
                else if(nReturnCode==1014)
                    strLoginMsg = oAuthResult.getError_message();
                else
                    strLoginMsg = oAuthResult.getError_message();
                LogUtils.e(strLoginMsg+strJsonReturn);
                retVal.setErrorMsg(strLoginMsg);
                retVal.setErrorCode(nReturnCode);
                LogUtils.e(retVal.getErrorMsg()+strJsonReturn);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
            e.printStackTrace();
            // Codes set before a throw (2016, 2018, 1014 or a server code) are kept; only
            // exceptions without a code yet, such as an unparsable reply, become 2010.
            if( retVal.getErrorCode() == 0 ){
                retVal.setErrorCode(2010);
                retVal.setErrorMsg(ErrorMsgCode.getErrorMsg("连接认证服务失败", 2010));
            }
        }
        return retVal;
    }
    /**
     * Completes an SM2 cooperative signature over strPassword. COSign computes Z from the public
     * key and a fixed ID string, then turns the Base64 message into K1, E and Q1. The cloud-sign
     * reply supplies S2, S3 and R, and signFinal combines them with the private key bytes
     * re-encoded from hex to Base64. The strQ1 parameter receives the SM4 token from callers, not
     * the raw challenge. Any failure, including a null or error reply, returns null.
     */
    private static String coSign(Context ctx, String userId, String appId, String strD1, String strD1PubKey, String strPassword, String strQ1, int nFlag)
    {
        try {
            //get Z1 and calculate K1, E, Q1
            COSign coSign = COSign.getInstance();
            String strZ1 = coSign.calcZ(strD1PubKey, "1234567812345678");
            String strb64Message = Base64.encodeToString(strPassword.getBytes(), Base64.NO_WRAP);
            COSignInitResult coSignInitResult = coSign.signInitwithMessage(strb64Message, strZ1, 0);

            String strJsonReturn = null;
            // nFlag 1 uses cloudSign, which also sends the token and appId; any other value uses
            // certSM2CloudSign with only E and Q1.
            if( nFlag == 1 )
                strJsonReturn = AuthGate.cloudSign(ctx, userId, strQ1, appId, coSignInitResult.E, coSignInitResult.Q1);
            else
                strJsonReturn = AuthGate.certSM2CloudSign(ctx, userId, coSignInitResult.E, coSignInitResult.Q1);
            CloudSignResponse oCloudSignResponse = JSON.parseObject(strJsonReturn, CloudSignResponse.class);
            if( oCloudSignResponse.getError_code() != 0 ){
                LogUtils.e("cloudSign failed.");
                throw new Exception("cloudSign failed: " + oCloudSignResponse.getError_message());
            }

            //calculate D1 in D1' form
            String strD1NoTranform = Base64.encodeToString(CommonUtils.hexStringToBytes(strD1), Base64.NO_WRAP);

            //use strK1, Base64 D1', S2, S3, signR to calculate final signature
            String strFinalSign = coSign.signFinal(strD1NoTranform, coSignInitResult.K1, oCloudSignResponse.getS2(),  oCloudSignResponse.getS3(), oCloudSignResponse.getR());
            if( strFinalSign == null ){
                LogUtils.e("coSign.signFinal() return null.");
                throw new Exception("coSign.signFinal() return null.");
            }

            return strFinalSign;
        }
        catch( Exception e ){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Signs a gesture: it passes through TextSM3Handler and the challenge is appended, so a
     * processed gesture G and a challenge C give the message G+C. The key length rule picks the
     * signer. On the cooperative path the token comes from the challenge alone, and a token under
     * 16 characters returns null.
     */
    public static String getGestureResponse(Context ctx, String appId, String userId, String strD1, String strD1PubKey, String strPassword, String strQ1, int nFlag){
        try{

            TextSM3Handler th = new TextSM3Handler();
            strPassword = th.passwordHandler(strPassword);
            strPassword = strPassword + strQ1;
            String sign=null;

            //D1长度大于255时使用RSA签名，否则使用SM2协同签名
            if( strD1.length() > 255)
            {
                //get signAlg hash
                String strSignAlg = getRSAAlg(ctx, appId);
                // The key hex is re-encoded as Base64 with DEFAULT flags, which inserts line
                // breaks, before RSASignUtil receives it.
                byte[] priKeyBuff = CommonUtils.hexStringToBytes(strD1);
                String strPrivateKey = android.util.Base64.encodeToString(priKeyBuff, android.util.Base64.DEFAULT);
                sign = RSASignUtil.sign(strPassword, strPrivateKey, strSignAlg, true);
                return sign;
            }

            String K1 = getToken(strD1, strQ1);
            if( K1!=null && K1.length()>=16){
                return coSign(ctx, userId, appId, strD1, strD1PubKey, strPassword, K1, nFlag);
            }
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like getGestureResponse, but the SHA-256 handler runs only when bPasswordPlainText is
     * true. Otherwise the credential is used as given, so an already processed password must be
     * passed with false to avoid processing it twice.
     */
    public static String getPasswordResponse(Context ctx, String appId, String userId, String strD1, String strD1PubKey, String strPassword, String strQ1, boolean bPasswordPlainText, int nFlag){
        try{

            if( bPasswordPlainText)
            {
                TextSHA256Handler th = new TextSHA256Handler();
                strPassword = th.passwordHandler(strPassword);
            }

            strPassword = strPassword + strQ1;
            String sign=null;

            //D1长度大于255时使用RSA签名，否则使用SM2协同签名
            if( strD1.length() > 255)
            {
                //get signAlg hash
                String strSignAlg = getRSAAlg(ctx, appId);
                byte[] priKeyBuff = CommonUtils.hexStringToBytes(strD1);
                String strPrivateKey = android.util.Base64.encodeToString(priKeyBuff, android.util.Base64.DEFAULT);
                sign = RSASignUtil.sign(strPassword, strPrivateKey, strSignAlg, true);
                return sign;
            }

            String K1 = getToken(strD1, strQ1);
            if( K1!=null && K1.length()>=16){
                return coSign(ctx, userId, appId, strD1, strD1PubKey, strPassword, K1, nFlag);
            }
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns SHA1WithRSA only when the stored sign alg is rsa and the hash is sha1, compared
     * case-insensitively; rsa with sha256, and every other pair, keep SHA256WithRSA.
     */
    private static String getRSAAlg(Context ctx, String appId){
        AuthPreferences loadAlgs = new AuthPreferences();
        String algType = loadAlgs.getSignAlg(ctx, appId);
        String hashAlg = loadAlgs.getHashAlg(ctx, appId);
        String strAlg="SHA256WithRSA";

            if(algType.compareToIgnoreCase("rsa")==0&&hashAlg.compareToIgnoreCase("sha1")==0){
                strAlg="SHA1WithRSA";

            }else if(algType.compareToIgnoreCase("rsa")==0&&hashAlg.compareToIgnoreCase("sha256")==0){

            }
            return strAlg;
    }

    /**
     * Signs the challenge with no credential. authenticate passes the challenge as strPassword, so
     * it is both the signed message and the input to the SM4 token.
     */
    public static String getResponse(Context ctx, String appId, String userId, String strD1, String strD1PubKey, String strPassword, int nFlag){
        try{

            String sign=null;

            //D1长度大于255时使用RSA签名，否则使用SM2协同签名
            if( strD1.length() > 255)
            {
                //get signAlg hash
                String strSignAlg = getRSAAlg(ctx, appId);
                byte[] priKeyBuff = CommonUtils.hexStringToBytes(strD1);
                String strPrivateKey = android.util.Base64.encodeToString(priKeyBuff, android.util.Base64.DEFAULT);
                sign = RSASignUtil.sign(strPassword, strPrivateKey, strSignAlg, true);
                return sign;
            }

            String K1 = getToken(strD1, strPassword);
            if( K1!=null && K1.length()>=16){
                return coSign(ctx, userId, appId, strD1, strD1PubKey, strPassword, K1, nFlag);
            }
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All three response builders derive their token here, so a change to D1encrypt changes the
     * token for every path.
     */
    private static String getToken(String strD1, String strQ1){
        return D1encrypt(strD1, strQ1);
    }
}
