package com.zentazo.common.utils;

import com.solterel.crypto.TextHandler.TextSHA256Handler;

public class Sha256Utils {

    /**
     * Lowercase hex SHA-256 of the text's UTF-8 bytes, computed by the auth SDK's own password
     * handler, so that a password set here also logs in through the SDK.
     */
    public static String getSHA256(String text) {
        return new TextSHA256Handler().passwordHandler(text);
    }
}
