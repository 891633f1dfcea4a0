package com.solterel.aco;

/**
 * The device's share of a cooperative signature over a server-prepared message: S2, S3 and R.
 */
public class COSignCooperatedResult {
    public String S2;
    public String S3;
    public String R;
    public int errorCode;

    public COSignCooperatedResult() {

    }
}
