/*
 * Mutable result of signFinalEx: the R and S parts, a DER-encoded signature and an error code.
 */
package com.solterel.aco;

public class COSignFinalResult{
    public String R;
    public String S;
    public String derSignature;
    public int errorCode;

    public COSignFinalResult(){

    }
}
