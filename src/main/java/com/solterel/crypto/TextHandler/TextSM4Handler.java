package com.solterel.crypto.TextHandler;

import android.util.Base64;

import com.solterel.crypto.sm4.SM4;
import com.solterel.crypto.sm4.Sm4_Context;

import java.nio.charset.StandardCharsets;

/**
 * The registration token: Base64 of SM4-CBC (key = the first 16 bytes of the salt, zero-padded;
 * IV = 16 zero bytes; PKCS#7 padding) over password + a + b. Null when SM4 fails.
 */
public class TextSM4Handler {
    public String password(String password, String a, String salt, String b) {
        byte[] key = new byte[16];
        byte[] saltBytes = salt.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(saltBytes, 0, key, 0, Math.min(16, saltBytes.length));
        SM4 sm4 = new SM4();
        Sm4_Context ctx = new Sm4_Context();
        try {
            sm4.sm4_setkey_enc(ctx, key);
            byte[] encrypted = sm4.sm4_crypt_cbc(ctx, new byte[16], (password + a + b).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
