package com.solterel.aco;

/**
 * A preference entry as JSecurePreferences hands it out: the stored key and value, or the value read back.
 */
public class JEncryptedPreferences {
    public String encryptedKey;
    public String encryptedValue;
    public String decryptedValue;
}
