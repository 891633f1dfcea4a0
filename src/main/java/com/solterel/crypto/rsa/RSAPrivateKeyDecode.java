/*
 * Parses the DER bytes of a PKCS#1 private key with SpongyCastle's ASN.1 class and rebuilds it as
 * a platform key through KeyFactory. The input must be the Base64 of that structure alone.
 */
package com.solterel.crypto.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;

/**
 * @desc 私钥解析: Base64 of a PKCS#1 RSAPrivateKey (the counterpart of RSAPublicKeyDecode)
 */
public class RSAPrivateKeyDecode {
    public static RSAPrivateKey decodePrivateKey(String privateKeyPEM)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        org.spongycastle.asn1.pkcs.RSAPrivateKey key =
                org.spongycastle.asn1.pkcs.RSAPrivateKey.getInstance(Base64.decode(privateKeyPEM, Base64.DEFAULT));
        // All eight CRT values are passed, so the platform key keeps the primes and CRT exponents
        // as well as the modulus and private exponent.
        RSAPrivateCrtKeySpec spec = new RSAPrivateCrtKeySpec(key.getModulus(), key.getPublicExponent(),
                key.getPrivateExponent(), key.getPrime1(), key.getPrime2(), key.getExponent1(),
                key.getExponent2(), key.getCoefficient());
        // The RSA KeyFactory returns an RSAPrivateKey for this spec, so the cast holds.
        return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(spec);
    }
}
