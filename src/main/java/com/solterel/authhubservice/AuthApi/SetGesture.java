/*
 * Sets the user's gesture password on the server: the password is hashed with the SM3 text handler
 * and sent through updateUserInfor with the saved app, user and device ids.
 */
package com.solterel.authhubservice.AuthApi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solterel.authhubservice.pahoclient.AuthGate;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.GeneralResponse;
import com.solterel.crypto.TextHandler.TextSM3Handler;

public class SetGesture {
    private AuthPreferences mAuthPref = new AuthPreferences();
    private String sm3Hash(String str){
        return new TextSM3Handler().passwordHandler(str);
    }

    /**
     * Returns the error code from the server's parsed reply, or 2010 when the reply is null or
     * empty. verifyToken is passed through unchanged.
     */
    public int set(Context context, String set_pass, String verifyToken) {
        String hashPass = sm3Hash(set_pass);

        String userId = mAuthPref.getUserId(context);
        String result = AuthGate.updateUserInfor(context, mAuthPref.getSDKAppId(context),userId ,verifyToken, null, mAuthPref.getDeviceId(context), hashPass, null);
        if ((null != result) && result.length() >= 1) {
            GeneralResponse translator = JSON.parseObject(result, GeneralResponse.class);
            return translator.getError_code();
        }

        return 2010;
    }

}
