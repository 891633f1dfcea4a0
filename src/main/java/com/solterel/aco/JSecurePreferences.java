/*
 * Keeps one process-wide instance whose two keys are derived once, in the constructor, from a
 * fixed text: its SHA-256 becomes an HMAC master, and HMAC of two different labels under that
 * master gives the name key and the value key. encrypt runs the plain name through convertKey and
 * seals the value under that stored name. decrypt takes the stored name and value back and must
 * get the same integrityCheck flag as the write.
 */
package com.solterel.aco;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the names and values that AuthPreferences stores. A name becomes the hex HMAC-SHA256 of
 * it (the same name always gives the same stored name); a value becomes Base64(IV || AES-GCM), so a
 * changed value fails to decrypt. With the integrity check the stored name is bound to the value, so
 * a value moved under another name fails too. A failure reads back as "".
 */
public class JSecurePreferences {
    private static final JSecurePreferences INSTANCE = new JSecurePreferences();
    /**
     * decrypt reads the same 12 bytes back from the front of the stored bytes as the IV.
     */
    private static final int IV_LENGTH = 12;

    private final SecretKeySpec macKey;
    private final SecretKeySpec valueKey;
    private final SecureRandom random = new SecureRandom();

    private JSecurePreferences() {
        byte[] master = sha256("com.solterel.aco.JSecurePreferences");
        // The full 32-byte HMAC output is the name key, and its label differs from the value
        // key's, so the two keys are not equal.
        macKey = new SecretKeySpec(hmac(new SecretKeySpec(master, "HmacSHA256"), "key names"), "HmacSHA256");
        byte[] enc = hmac(new SecretKeySpec(master, "HmacSHA256"), "values");
        // Only the first 16 of the 32 HMAC bytes are used, so the value cipher is AES-128.
        valueKey = new SecretKeySpec(enc, 0, 16, "AES");
    }

    public static JSecurePreferences getInstance() {
        return INSTANCE;
    }

    public String convertKey(String key) {
        StringBuilder hex = new StringBuilder();
        // 32 HMAC bytes give 64 hex characters, and %02x keeps a leading zero, so 0x0a prints as
        // "0a". A null name throws IllegalStateException from hmac.
        for (byte b : hmac(macKey, key)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public JEncryptedPreferences encrypt(String key, String value, boolean integrityCheck) {
        JEncryptedPreferences result = new JEncryptedPreferences();
        result.encryptedKey = convertKey(key);
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on each call, so writing the same value twice stores two different
            // strings.
            random.nextBytes(iv);
            Cipher cipher = valueCipher(Cipher.ENCRYPT_MODE, iv, result.encryptedKey, integrityCheck);
            // A null value fails here and is stored as "". The sealed length is the UTF-8 length
            // plus a 16-byte tag: "abc" gives 19 bytes, 31 with the IV, and 44 Base64 characters.
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] stored = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, stored, IV_LENGTH, sealed.length);
            result.encryptedValue = Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            result.encryptedValue = "";
        }
        return result;
    }

    public JEncryptedPreferences decrypt(String encryptedKey, String encryptedValue, boolean integrityCheck) {
        JEncryptedPreferences result = new JEncryptedPreferences();
        result.encryptedKey = encryptedKey;
        result.encryptedValue = encryptedValue;
        try {
            byte[] stored = Base64.decode(encryptedValue, Base64.NO_WRAP);
            byte[] iv = new byte[IV_LENGTH];
            // Stored bytes shorter than the 12-byte IV make this copy throw, which reads back as
            // "".
            System.arraycopy(stored, 0, iv, 0, IV_LENGTH);
            // The flag must match the write, and encryptedKey must be convertKey's output, because
            // it is fed in as AAD; any mismatch fails the tag check.
            Cipher cipher = valueCipher(Cipher.DECRYPT_MODE, iv, encryptedKey, integrityCheck);
            byte[] plain = cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH);
            result.decryptedValue = new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            result.decryptedValue = "";
        }
        return result;
    }

    private Cipher valueCipher(int mode, byte[] iv, String encryptedKey, boolean integrityCheck) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, valueKey, new GCMParameterSpec(128, iv));
        if (integrityCheck) {
            cipher.updateAAD(encryptedKey.getBytes(StandardCharsets.UTF_8));
        }
        return cipher;
    }

    private static byte[] hmac(SecretKeySpec key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(key);
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
