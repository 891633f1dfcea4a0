/*
 * Registration callbacks: data on success, error details with transid on failure, transid on
 * cancel.
 */
package com.solterel.authhubservice.AuthApi;

public interface IAuthRegisterNotify {
    public void OnRegisterSucceeded(String data);
    public void OnRegisterFailed( int error_category, String error_code, String error_message, String transid);
    public void OnRegisterCancel(String transid);
}
