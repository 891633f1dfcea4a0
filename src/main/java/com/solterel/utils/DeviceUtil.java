/*
 * Answers device-capability questions for biometric and gesture sign-in. Face checks go through
 * HWFaceRegconition, fingerprint checks go through the platform FingerprintManager after a
 * permission check, and the gesture check reads stored app settings from AuthPreferences. Each
 * query builds its helpers afresh, so the methods share no state and can be called in any order.
 */
package com.solterel.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.apkfuns.logutils.LogUtils;
import com.huawei.localauthentication.HWFaceRegconition;
import com.solterel.authhubservice.pahoclient.AuthPreferences;

public class DeviceUtil {
    private TelephonyManager mTelephonyManager;
    private static final int REQUEST_FINE_LOCATION = 1340;
    private static final int REQUEST_COARSE_LOCATION = 1341;
    private static final int REQUEST_READ_PHONE_STATE = 1330;


    public DeviceUtil(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);


    }


    public boolean isSummamS8(){

        return false;
    }


    /**
     * A new HWFaceRegconition is built on each call, and the answer is whatever its isSupportFR
     * reports for this context.
     */
    public boolean isSupportFaceRegcognition(Context context) {

        LogUtils.i("DeviceUtil isSupportFingerprint: ");
        HWFaceRegconition auth = new HWFaceRegconition();
        return auth.isSupportFR(context);
    }


    public boolean isEnableFaceRegcognition(Context context) {

        LogUtils.i("DeviceUtil isSupportFingerprint: ");
        HWFaceRegconition auth = new HWFaceRegconition();
        return auth.hasEnrolledFace(context);
    }


    public boolean isSupportFingerprint(Context context) {

        LogUtils.i("DeviceUtil isSupportFingerprint: ");

        FingerprintManager mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // The service can be absent on devices without the feature, and without USE_FINGERPRINT
        // the manager's queries would throw a SecurityException, so both cases report false.
        if (null == mFingerprintManager) {
            return false;
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return mFingerprintManager.isHardwareDetected();
    }

    public boolean isEnableFingerprint(Context context) {

        LogUtils.i("DeviceUtil isSupportFingerprint: ");

        FingerprintManager mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (null == mFingerprintManager) {
            return false;
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // Unlike isSupportFingerprint, this asks whether at least one fingerprint is enrolled, not
        // just whether a sensor exists.
        return mFingerprintManager.hasEnrolledFingerprints();
    }


    public boolean isEnableGesture(Context context) {

        LogUtils.i("DeviceUtil isEnableGesture: ");
        try {
            AuthPreferences mPreferences = new AuthPreferences();
            String sdkAppId = mPreferences.getSDKAppId(context);
            int isEnable = mPreferences.getAppGestureEnable(context, sdkAppId);
            String savedPassword = mPreferences.getAppGesturePwd(context, sdkAppId);

            // All three conditions must hold: the flag is exactly 1, a stored pattern is present,
            // and it is longer than 30 characters. For example, flag 1 with a 32-character value
            // gives true, while a 30-character value gives false.
            return (isEnable == 1) && (null != savedPassword) && (savedPassword.length() > 30);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
            // Any failure reading preferences counts as gesture disabled instead of propagating.
            return false;
        }
    }

}
