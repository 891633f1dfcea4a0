/*
 * Handles an expired identity session by dropping all queued and running calls on the shared HTTP
 * client and opening the AuthAPI login screen once. The static isOutDate flag keeps repeated
 * expiry reports from stacking login screens. It is set before the screen opens and cleared by
 * each of the three login callbacks. All state lives in static fields, so every caller shares it
 * through the single instance.
 */
package com.zentazo.elec.update;

import android.app.Activity;

import com.zentazo.common.entity.PhoneShieldEntity;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;
import com.google.gson.Gson;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.AuthApi.IAuthLoginNotify;

import java.util.UUID;

/**
 * 数字身份验证过期
 */
public class LoginOutDate {

    private static boolean isOutDate;

    private static Activity activity;

    public static volatile LoginOutDate loginOutDate;

    private LoginOutDate(){};

    /**
     * Double-checked lazy creation: the volatile field lets the unlocked first check see a fully
     * built instance.
     */
    public static LoginOutDate getInstance() {
        if (loginOutDate == null) {
            synchronized (LoginOutDate.class) {
                if (loginOutDate == null) {
                    loginOutDate = new LoginOutDate();
                }
            }
        }
        return loginOutDate;
    }

    /**
     * The cancel runs before the isOutDate guard, so pending requests are dropped on every call.
     * While a login screen is open, later calls return at the guard; its outcome clears the flag.
     */
    public void LoginAgain(Activity activity, boolean isSilence) {

        HttpUtils.client.dispatcher().cancelAll();

        if (isOutDate) {
            return;
        }
        isOutDate = true;

        // Silent calls skip only the toast; the login screen still opens.
        if (!isSilence) {
            ToastUtils.showToast(activity, R.string.login_out_date);
        }
        LoginOutDate.activity = activity;

        // A fresh random UUID is passed on each call as the request id, and the shared static
        // callback receives the outcome.
        AuthAPI.AuthLoginVC(activity, UUID.randomUUID().toString(), iAuthLoginNotify);
    }

    private static IAuthLoginNotify iAuthLoginNotify = new IAuthLoginNotify() {
        @Override
        public void OnLoginSucceeded(String extra) {
            isOutDate = false;
            PhoneShieldEntity phoneShieldEntity = new Gson().fromJson(extra, PhoneShieldEntity.class);
        }

        @Override
        public void OnLoginCancel(String transId) {
            isOutDate = false;
        }

        @Override
        public void OnLoginFailed(int errorCategory, String errorCode, String errorMessage, String transId) {
            isOutDate = false;
        }
    };
}
