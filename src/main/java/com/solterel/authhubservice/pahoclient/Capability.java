/*
 * Reports which unlock methods the device supports as a string of digit codes, and reads and
 * writes the default protect mode through AuthPreferences. A separate map records modes that are
 * added and removed through modify.
 */
package com.solterel.authhubservice.pahoclient;

import android.app.Activity;
import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.solterel.utils.DeviceUtil;

import java.util.HashMap;

public class Capability {
    public final static int ADD = 1;
    public final static int REMOVE = -1;

    private HashMap<String, String> mhmProtectModes = new HashMap<>();

    public Capability() {
    }

    //1: primary
    //2: gesture
    //3: fingerprint
    //4: face
    public String getProtectMethod(Context context) {
        // The string always starts with "1" and gains "3", "4" and "2", in that order, for each
        // feature the device supports, so fingerprint plus gesture gives "132". An exception stops
        // the checks but keeps the digits added so far.
        String protectMethodBitMask = "1";
        try {
            DeviceUtil dUtil = new DeviceUtil(context);

            if (dUtil.isSupportFingerprint(context) == true)
                protectMethodBitMask += "3";

            if (dUtil.isSupportFaceRegcognition(context) == true)
                protectMethodBitMask += "4";

            if (dUtil.isEnableGesture(context) == true)
                protectMethodBitMask += "2";
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
        }

        return protectMethodBitMask;
    }

    public String getAuthType(Activity context) {
        // Java concatenates left to right starting from the String, so this yields "241", not a
        // sum.
        return "2" + 4 + 1;
    }

    /**
     * ADD stores the mask's decimal text as both key and value, so adding 3 twice leaves one entry
     * "3". REMOVE deletes that entry, and any other operation value is ignored.
     */
    public void modify(int operation, int bitMask) {
        if (ADD == operation) {
            mhmProtectModes.put("" + bitMask, bitMask + "");
        } else if (REMOVE == operation) {
            if (!mhmProtectModes.isEmpty()) {
                mhmProtectModes.remove(bitMask + "");
            }
        }
    }

    public String getDefaultProtectMode(Context ctx) {
        AuthPreferences preferences = new AuthPreferences();
        String defaultProtectMode = preferences.getDefaultProtectMode(ctx);
        // Only a null result is replaced by "1"; an empty string from AuthPreferences is returned
        // as it is.
        if(defaultProtectMode==null)
            defaultProtectMode = "1";
        return defaultProtectMode;
    }

    public void setProtectModeAsDefault(Context ctx, String protectMode) {
        AuthPreferences preferences = new AuthPreferences();
        preferences.setDefaultProtectMode(ctx, protectMode);
    }
}
