/*
 * Settings callbacks; unlike the others, failure reports only category and code, without message
 * or transid.
 */
package com.solterel.authhubservice.AuthApi;

public interface IAuthSettingNotify {
    public void OnSettingSucceeded(String data);
    public void OnSettingFailed( int error_category, String error_code);
    public void OnSettingCancel(String transid);
}
