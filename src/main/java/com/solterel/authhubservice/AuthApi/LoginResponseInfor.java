package com.solterel.authhubservice.AuthApi;

import com.solterel.authhubservice.pahoclient.authentication.AuthoredResult;

/**
 * Result of a login, confirmation or registration: server status, authorization token and account id
 * (the fields of AuthoredResult; verify_method stays unset and is left out of the JSON).
 */
public class LoginResponseInfor extends AuthoredResult {
}
