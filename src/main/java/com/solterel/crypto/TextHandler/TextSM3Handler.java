/*
 * Hashes the whole text with SpongyCastle's SM3 and returns lowercase hex; the 32-byte digest
 * gives 64 characters.
 */
package com.solterel.crypto.TextHandler;

import com.solterel.utils.CommonUtils;

import org.spongycastle.crypto.digests.SM3Digest;

import java.nio.charset.StandardCharsets;

/**
 * Gesture hashing: lowercase hex SM3 of the UTF-8 text.
 */
public class TextSM3Handler {
    public String passwordHandler(String text) {
        byte[] input = text.getBytes(StandardCharsets.UTF_8);
        SM3Digest sm3 = new SM3Digest();
        sm3.update(input, 0, input.length);
        // Sized from the digest, so doFinal writes the full result at offset 0.
        byte[] digest = new byte[sm3.getDigestSize()];
        sm3.doFinal(digest, 0);
        return CommonUtils.getHexString(digest);
    }
}
