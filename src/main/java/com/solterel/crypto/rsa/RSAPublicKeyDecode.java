/*
 * Turns Base64 text holding a PKCS#1 RSA public key, a DER SEQUENCE of modulus then exponent, into
 * an RSAPublicKey. One ByteBuffer is shared: der reads a tag and a length, and derint reads an
 * INTEGER body, each advancing the buffer's position, so the calls must follow the field order.
 */
package com.solterel.crypto.rsa;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

/**
 * @desc 公钥解析 
 */
public class RSAPublicKeyDecode {
    public static RSAPublicKey decodePublicKey(String publicKeyPEM) 
    		throws NoSuchAlgorithmException, InvalidKeySpecException {
        // decode the Base64 text into DER
    	byte[] pkey = Base64.decode(publicKeyPEM, Base64.DEFAULT);
        ByteBuffer derbb = ByteBuffer.wrap(pkey);
        
        // Tag 48 is a DER SEQUENCE; its declared length must cover exactly the bytes still left,
        // so trailing data is refused.
        int total =der(derbb, 48);
        if (total != derbb.remaining())
            throw new IllegalArgumentException("Excess data");
        BigInteger modulus = derint(derbb);
        BigInteger exponent = derint(derbb);
        // create a public RSA key
        RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
        KeyFactory factory = KeyFactory.getInstance("RSA");

        return (RSAPublicKey) factory.generatePublic(spec);
    }
    
    private static int der(ByteBuffer bb, int expectedTag) {
        int tag = bb.get() & 0xff;
        if (tag != expectedTag)
            throw new IllegalArgumentException("Unexpected tag");
        int len = bb.get() & 0xff;
        // Short form: a first length byte below 128 is the length itself.
        if (len < 1<<7)
            return len;
        // long form: low bits give the number of length bytes
        len &= 0x7f;
        // The long form allows one or two length bytes. For example, 0x82 0x01 0x0A means two
        // length bytes, giving a length of 0x010A = 266.
        if (len < 1 || len > 2)
            throw new IllegalArgumentException("Invalid length");
        int value = 0;
        while (len-- > 0)
            value = value << 8 | bb.get() & 0xff;
        return value;
    }
    
    private static BigInteger derint(ByteBuffer derbb) {
        // Tag 2 is a DER INTEGER.
        int len = der(derbb, 2);
        byte[] coeff = new byte[len];
        derbb.get(coeff);
        // Signum 1 reads the bytes as unsigned, so a leading zero pad byte does not change the
        // value.
        return new BigInteger(1, coeff);
    }
}
