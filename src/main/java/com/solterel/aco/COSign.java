/*
 * Java side of a native cooperative signing library: every method except getInstance is native,
 * covering hashing, Z calculation, key handling, two-step signing and verification. Signing runs
 * as an init call whose outputs go to a server, then a final call that combines the reply with the
 * local key.
 */
package com.solterel.aco;

public class COSign {

    /**
     * Each call builds a new object; the class has no fields, so any instance behaves the same.
     */
    public static COSign getInstance(){
        return new COSign();
    }

    public native String getPublicParam(String sdkAppId);
    public native COSignCooperatedResult signCooperated(String message, String userKey, String publicParam);
    public native COSignInitResult signInitwithMessage(String message, String Z, int keyAlgType);
    public native COSignInitResult signInitwithDigest(String digest);
    public native COSignFinalResult signFinalEx	(String priKey, String userKey, String P, String S, String digest);
    public native String getPublicKey(String privGroup, String publicGroup);
    public native String generatePrivateKey();
    public native String signFinal(String combindPrikey, String userKey, String P, String S, String digest);
    public native String sm3(String origin);
    public native String getPubKeyFromCert(String certBase64);
    public native String calcZ(String HexPubKeyString, String HexIDBase64);
    public native int verifywithDigest(String pubKey, String Z, String sign);
    public native int verify(String pubKey, String Z, String sign, String HexIDBase64, int Flag);
}
