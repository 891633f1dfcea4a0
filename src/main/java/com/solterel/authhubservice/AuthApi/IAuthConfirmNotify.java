/*
 * Confirm callbacks: success returns data plus signature; failure and cancel identify the
 * transaction by transid.
 */
package com.solterel.authhubservice.AuthApi;

public interface IAuthConfirmNotify {
    public void OnConfirmSucceeded(String data, String signature);
    public void OnConfirmFailed(int error_category, String error_code, String error_message, String transid);
    public void OnConfirmCancel(String transid);
}
