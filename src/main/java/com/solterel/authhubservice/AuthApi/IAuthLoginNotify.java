/*
 * Login callbacks: success returns data; failure reports category, code, message and transid;
 * cancel reports transid.
 */
package com.solterel.authhubservice.AuthApi;

public interface IAuthLoginNotify
{
    public void OnLoginSucceeded(String data);
    public void OnLoginFailed(int error_category, String error_code, String error_message, String transid);
    public void OnLoginCancel(String transid);
}
