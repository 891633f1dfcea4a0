/*
 * Wraps one private SharedPreferences file as a process-wide singleton, which DBHelper and
 * UserLoad use to read keys such as personId and curEnter. Reads return "" or false when a key is
 * missing. Each save2Sp commits synchronously, so the value is written when the call returns.
 */
package com.zentazo.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使用SharedPreferences类存储
 **/
public class SharePreferenceUtil {
    private static final String SP_NAME = "cqcc";
    private SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    private static final int MODE = Context.MODE_PRIVATE;
    private static volatile SharePreferenceUtil sharePreferenceUtil;

    private SharePreferenceUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(SP_NAME, MODE);
    }

    /**
     * Uses double-checked locking on the volatile field; only the first caller's context opens the
     * preferences, and later context arguments are ignored.
     */
    public static SharePreferenceUtil getInstance(Context context){
        if (sharePreferenceUtil != null){
            return sharePreferenceUtil;
        }else {
            synchronized (SharePreferenceUtil.class){
                if (sharePreferenceUtil == null){
                    sharePreferenceUtil = new SharePreferenceUtil(context);
                }
            }
            return sharePreferenceUtil;
        }
    }

    /**
     * A missing key gives "", so callers can call equals on the result without a null check.
     */
    public String getValues(String key){
        return sharedPreferences.getString(key,"");
    }
    public boolean getBoolValues(String key){
        return sharedPreferences.getBoolean(key,false);
    }
    public void save2Sp(String key, String values) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, values);
        editor.commit();
    }
    public void save2Sp(String key, int values) {
        editor = sharedPreferences.edit();
        editor.putInt(key, values);
        editor.commit();
    }
    public void save2Sp(String key, boolean values) {
        editor = sharedPreferences.edit();
        editor.putBoolean(key, values);
        editor.commit();
    }
}
