/*
 * Signs data with the app key stored in AuthPreferences, choosing local RSA or a cooperative
 * scheme by key length. The cooperative path prepares the data through COSign, gets a challenge
 * from AuthGate.preAuth, answers it by SM4-encrypting it under the private key, sends the init
 * values to AuthGate.cloudSign, and finishes the signature locally with signFinal. Helper failures
 * are printed and reported as a null signature.
 */
package com.solterel.authhubservice.AuthApi;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.solterel.aco.COSign;
import com.solterel.aco.COSignInitResult;
import com.solterel.authhubservice.pahoclient.AuthGate;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.CloudSignResponse;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.GetAuthParamsResponseInfor;
import com.solterel.crypto.rsa.RSASignUtil;
import com.solterel.crypto.sm4.SM4;
import com.solterel.crypto.sm4.Sm4_Context;
import com.solterel.utils.CommonUtils;
import com.solterel.utils.StringUtil;

public class EntityCoSign {

    /**
     * Order matters: the init result supplies E and Q1 for the server and K1 for signFinal. Any
     * exception, including a null cloud response failing on getError_code, makes this return null.
     */
    private static String coSign(Context context, String userId, String appid, String prikeyString, String pubkeyString, byte[] data, String verifyToken, boolean isDigest) {
        try {
            COSign coSign = COSign.getInstance();

            COSignInitResult coSignInitResult;
            String base64orgData = Base64.encodeToString(data, Base64.NO_WRAP);

            if (isDigest == false) {
                //signInitwithMessage
                //step1: get Z from the public key and the default user ID
                String pubKeyBase64 = Base64.encodeToString("1234567812345678".getBytes(), Base64.NO_WRAP);
                String z = coSign.calcZ(pubkeyString, pubKeyBase64);
                LogUtils.i("z: " + z);
                coSignInitResult = coSign.signInitwithMessage(base64orgData, z, 0);
            }
            else {
                //signInitwithDigest
                coSignInitResult = coSign.signInitwithDigest(base64orgData);
            }

            String transid = StringUtil.genUUID();
            GetAuthParamsResponseInfor authParamsResponseInfor = JSON.parseObject(AuthGate.preAuth(context, userId, "", 0), GetAuthParamsResponseInfor.class);
            if (authParamsResponseInfor == null) {
                throw new Exception("AuthGate.preAuth failed.");
            }
            // The password is built from the challenge and the private key; see D1encrypt.
            String password = getToken(prikeyString, authParamsResponseInfor.getChallenge());
            String jsoCloudSignReponse = AuthGate.cloudSign(context, userId, password, appid, coSignInitResult.E, coSignInitResult.Q1);
            CloudSignResponse cloudSignResponse = JSON.parseObject(jsoCloudSignReponse, CloudSignResponse.class);
            if (cloudSignResponse.getError_code() != 0) {
                LogUtils.e("cloudSign failed.");
                throw new Exception("cloudSign failed: " + cloudSignResponse.getError_message());
            }

            // signFinal takes the private key as Base64 of its raw bytes, whereas the stored key
            // is hex.
            String key1 = Base64.encodeToString(CommonUtils.hexStringToBytes(prikeyString), Base64.NO_WRAP);

            // The server's S2, S3 and R fill signFinal's P, S and digest parameters in that order.
            String signature = coSign.signFinal(key1, coSignInitResult.K1, cloudSignResponse.getS2(), cloudSignResponse.getS3(), cloudSignResponse.getR());
            if (null == signature) {
                LogUtils.e( "coSign.signFinal() return null.");
                throw new Exception("coSign.signFinal() return null.");
            }
            else {
                return signature;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only rsa with sha1, compared case-insensitively, yields SHA1WithRSA; every other pair,
     * sha256 included, yields SHA256WithRSA.
     */
    private static String getRSAAlg(Context context, String appid) {

        AuthPreferences preferences = new AuthPreferences();
        String signAlg = preferences.getSignAlg(context, appid);
        String hashAlg = preferences.getHashAlg(context, appid);

        if ((0 == signAlg.compareToIgnoreCase("rsa")) && (0 == hashAlg.compareToIgnoreCase("sha1"))) {
            return "SHA1WithRSA";
        }
        else if ((0 == signAlg.compareToIgnoreCase("rsa")) && (0 == hashAlg.compareToIgnoreCase("sha256"))) {
        }
        return "SHA256WithRSA";
    }

    private static String getToken(String priKey, String challenge) {
        return D1encrypt(priKey, challenge);
    }

    /**
     * Encrypts p with SM4 in CBC mode and returns it as Base64, or null if anything throws.
     */
    private static String D1encrypt(String key, String p) {
        SM4 sm4 = new SM4();
        byte[] predefined_IV = new byte[16];
        Sm4_Context sm4Context = new Sm4_Context();

        try {
            // SM4 key: first 16 bytes of the hex key, zero-padded
            byte[] key1 = new byte[16];
            byte[] keyB1 = CommonUtils.hexStringToBytes(key);
            // Example: a 64-hex-char key gives 32 bytes and only the first 16 are used; a
            // 20-hex-char key gives 10 bytes followed by 6 zero bytes.
            if (keyB1.length> 16) {
                System.arraycopy(keyB1, 0, key1, 0, 16);
            }
            else {
                System.arraycopy(keyB1, 0, key1, 0, keyB1.length);
            }
            sm4.sm4_setkey_enc(sm4Context, key1);
            byte[] encrytedText1 = sm4.sm4_crypt_cbc(sm4Context, predefined_IV, p.getBytes());
            return Base64.encodeToString(encrytedText1, Base64.NO_WRAP);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the empty string if reading preferences or RSA signing throws, but null when the
     * cooperative path fails, so callers must check for both.
     */
    public String sign(final Context context, final byte[] data, final String verifyToken, final boolean isDigest) {
        String signature = "";
        try {
            AuthPreferences preferences = new AuthPreferences();
            String appId = preferences.getSDKAppId(context);
            String userId = preferences.getUserId(context);
            String pubKey = preferences.getAppPubKey(context, appId);
            String priKey = preferences.getAppPriKey(context, appId);
            // The hex key length picks the algorithm: more than 255 hex characters means RSA,
            // while a 64-character key (32 bytes) goes to the cooperative path.
            if (priKey.length() > 255) {
                //RSA
                String sig_alg = getRSAAlg(context, appId);
                // Base64.DEFAULT inserts line breaks, unlike the NO_WRAP encoding used elsewhere
                // in this class.
                String prikeyString = Base64.encodeToString(CommonUtils.hexStringToBytes(priKey), Base64.DEFAULT);
                if (!isDigest) {
                    signature = RSASignUtil.sign(data, prikeyString, sig_alg, true);
                }
                else {
                    // The digest path passes NONEwithRSA, the JCA name for signing without a hash
                    // step.
                    signature = RSASignUtil.sign(data, prikeyString, true, "NONEwithRSA");
                }
            }
            else {
                //SM2
                signature = coSign(context, userId, appId, priKey, pubKey, data, verifyToken, isDigest);
            }
            return signature;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }
}
