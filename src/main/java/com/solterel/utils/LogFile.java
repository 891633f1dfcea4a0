package com.solterel.utils;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;

import java.io.File;

/**
 * Points the SDK's log file at the app's own files folder; the file engine is the one AuthAPI sets.
 */
public class LogFile {
    public static void init(Context context) {
        try {
            LogUtils.getLog2FileConfig()
                    .configLog2FileEnable(true)
                    .configLog2FilePath(new File(context.getFilesDir(), "zrhy.log").getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
