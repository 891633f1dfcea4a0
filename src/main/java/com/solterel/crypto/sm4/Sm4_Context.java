package com.solterel.crypto.sm4;

/**
 * State of one SM4 run: the direction and key that SM4.sm4_setkey_enc/dec set, and whether CBC adds
 * (on encrypt) and strips (on decrypt) PKCS#7 padding.
 */
public class Sm4_Context {
    public static final int SM4_ENCRYPT = 1;
    public static final int SM4_DECRYPT = 0;

    public int mode = SM4_ENCRYPT;
    public byte[] key;
    public boolean isPadding = true;
}
