package com.zentazo.common.net;

import android.content.Context;

import com.zentazo.common.update.VersionTools;

public class NetworkUtil {

    /**
     * True when a Wi-Fi or mobile network is connected (needs ACCESS_NETWORK_STATE).
     */
    public static boolean isNetAvailable(Context context) {
        return VersionTools.showNoNetWork(context);
    }
}
