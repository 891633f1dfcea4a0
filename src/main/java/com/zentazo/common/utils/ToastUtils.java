/*
 * Shows centred toasts from a string resource with short duration or a plain string with long
 * duration, keeping the latest in a static field.
 */
package com.zentazo.common.utils;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    public static Toast toast;

    public static void showToast(Context context, int stringId){
        // Toast.makeText needs a Looper on the calling thread, so one is prepared for threads that
        // lack it.
        if(Looper.myLooper() == null){
            Looper.prepare();
        }
        toast = Toast.makeText(context,context.getResources().getString(stringId),Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    public static void showToast(Context context, String content){
        if(Looper.myLooper() == null){
            Looper.prepare();
        }
        toast = Toast.makeText(context,content,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
}
