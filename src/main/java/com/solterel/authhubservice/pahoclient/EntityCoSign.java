/*
 * Produces a signature jointly with a server. The local COSign state is first initialized from the
 * message. The server's preAuth challenge is then encrypted with the stored private key to form a
 * token, and AuthGate.cloudSign returns server shares that signFinalEx combines with the private
 * key and the local K1. The resulting R, S and DER signature are kept in fields; sign loads the
 * application id, user id and key pair from AuthPreferences before running this sequence.
 */
package com.solterel.authhubservice.pahoclient;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.solterel.aco.COSign;
import com.solterel.aco.COSignFinalResult;
import com.solterel.aco.COSignInitResult;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.CloudSignResponse;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.GetAuthParamsResponseInfor;
import com.solterel.crypto.sm4.SM4;
import com.solterel.crypto.sm4.Sm4_Context;
import com.solterel.utils.CommonUtils;
import com.solterel.utils.StringUtil;

public class EntityCoSign {
    /**
     * Filled only after a successful signFinalEx, so a failed signing leaves the values from the
     * last success, or null if none has succeeded.
     */
    private String mR;
    private String mS;
    private String mDerSignature;

    public String getDerSignature() {
        return mDerSignature;
    }

    public String getR() {
        return mR;
    }

    public String getS() {
        return mS;
    }

    /**
     * Uses the hex-decoded D1 as an SM4 key, truncating longer input to 16 bytes and zero-padding
     * shorter input. A 64-hex-digit key, for example, decodes to 32 bytes, of which the first 16
     * are used. The content's default-charset bytes are CBC-encrypted and returned as unwrapped
     * Base64, or null if any step throws.
     */
    private static String D1encrypt(String D1, String content) {
        SM4 sm4obj = new SM4();

        byte[] iv = new byte[16];
        Sm4_Context ctx = new Sm4_Context();

        String result = null;
        try {
            byte[] key = new byte[16]; // SM4 key must be 128 bits long. i.e. 16 bytes
            byte[] btD1 = CommonUtils.hexStringToBytes(D1);

            if (btD1.length > 16)
                System.arraycopy(btD1, 0, key, 0, 16);
            else
                System.arraycopy(btD1, 0, key, 0, btD1.length);

            sm4obj.sm4_setkey_enc(ctx, key);
            byte[] cryptResult = sm4obj.sm4_crypt_cbc(ctx, iv, content.getBytes());

            result = android.util.Base64.encodeToString(cryptResult, android.util.Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String coSign(Context context, String userId, String appName, String priKey, String pubKey, byte[] message, String pwd, boolean hashMessage) {
        String derSignatureValue = null;

        try {
            COSign sign = COSign.getInstance();
            COSignInitResult init = new COSignInitResult();


            String b64Message = null;
            String Z = null;
            b64Message = android.util.Base64.encodeToString(message, android.util.Base64.NO_WRAP);
            LogUtils.i("message (signInitwithMessage): " + b64Message);
            LogUtils.i("pubkey: " + pubKey);

            // Without hashing, Z is derived from the public key and a fixed ID and the raw message
            // is passed to init. With hashing, the message is taken as a ready digest and Z stays
            // empty for the verify call.
            if (hashMessage == false) {
                Z = sign.calcZ(pubKey, "1234567812345678");
                LogUtils.i("z: " + Z);
                init = sign.signInitwithMessage(b64Message, Z, 0);
            } else {
                init = sign.signInitwithDigest(b64Message);
                Z = "";
            }


            StringUtil.genUUID();
            String preauthInfoString = AuthGate.preAuth(context, userId, "", 0);
            GetAuthParamsResponseInfor preAuthInfor = JSON.parseObject(preauthInfoString, GetAuthParamsResponseInfor.class);
            if (preAuthInfor == null) {
                throw new Exception("AuthGate.preAuth failed.");
            }

            // The preAuth challenge is encrypted with the private key through getToken; the token
            // is sent to cloudSign together with E and Q1 from init.
            String S = getToken(priKey, preAuthInfor.getChallenge());
            String csInforString = AuthGate.cloudSign(context, userId, S, appName, init.E, init.Q1);
            CloudSignResponse csInfor = JSON.parseObject(csInforString, CloudSignResponse.class);

            // If the response does not parse, csInfor is null and this line throws
            // NullPointerException, which is caught below like the explicit failures, so every
            // failure path returns null.
            if (csInfor.getError_code() != 0) {
                LogUtils.e("cloudSign failed.");
                throw new Exception("cloudSign failed: " + csInfor.getError_message());
            }

            // signFinalEx takes the private key as Base64, so the stored hex key is converted
            // first.
            String priKeyBase64 = Base64.encodeToString(CommonUtils.hexStringToBytes(priKey), Base64.NO_WRAP);
            COSignFinalResult coSign = sign.signFinalEx(priKeyBase64, init.K1, csInfor.getS2(), csInfor.getS3(), csInfor.getR());


            if (coSign == null) {
                LogUtils.e("coSign.signFinal() return null.");
                throw new Exception("coSign.signFinal() return null.");
            }

            mR = coSign.R;
            mS = coSign.S;
            mDerSignature = coSign.derSignature;

            LogUtils.i("signature: " + mDerSignature);
            LogUtils.i("signature R: " + mR);
            LogUtils.i("signature S: " + mS);

            // Checks the finished signature against the public key, using the same message and Z
            // that were used at init.
            sign.verify(pubKey, mDerSignature, b64Message, Z, 0);
            derSignatureValue = coSign.derSignature;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return derSignatureValue;
    }

    private static String getToken(String priKey, String challenge) {
        return D1encrypt(priKey, challenge);
    }


    /**
     * Returns the DER signature from coSign, which is null whenever signing fails; the initial
     * empty string is returned only if reading the preferences throws.
     */
    public String sign(Context context, byte[] message, String pwd, boolean hashMessage) {
        String derSignature = "";
        try {
            AuthPreferences preferences = new AuthPreferences();
            String appName = preferences.getSDKAppId(context);
            String userId = preferences.getUserId(context);
            String pubKey = preferences.getAppPubKey(context, appName);
            String priKey = preferences.getAppPriKey(context, appName);
            derSignature = coSign(context, userId, appName, priKey, pubKey, message, pwd, hashMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return derSignature;
    }
}
