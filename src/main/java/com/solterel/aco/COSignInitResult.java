package com.solterel.aco;

/**
 * Result of the first step of a two-party signature: the digest E, the point Q1 sent to the server
 * and the device's nonce K1 kept for signFinal.
 */
public class COSignInitResult {
    public String E;
    public String Q1;
    public String K1;
    public int errorCode;

    public COSignInitResult() {

    }
}
