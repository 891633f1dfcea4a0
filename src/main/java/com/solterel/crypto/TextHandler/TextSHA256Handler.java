/*
 * Hashes the whole text in one call and returns lowercase hex through CommonUtils.getHexString;
 * the 32-byte digest always gives 64 characters.
 */
package com.solterel.crypto.TextHandler;

import com.solterel.utils.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password hashing for the server: lowercase hex SHA-256 of the UTF-8 text.
 */
public class TextSHA256Handler {
    public String passwordHandler(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return CommonUtils.getHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must provide SHA-256, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
