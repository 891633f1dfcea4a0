/*
 * Screen-size helpers built on the display metrics. getScreenSize reads the real metrics of the
 * default display, logs them and returns width and height. getSignRatio builds on it to give the
 * aspect ratio of the screen minus fixed dp margins. getRealScreenRelatedInformation logs the same
 * values without returning them.
 */
package com.zentazo.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    public static float A4Ratio = 0.7070707F;

    public static int dp2px(Context context, float dpValue){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel; at density 2.75, 10dp gives 27.5
        // + 0.5 = 28.
        return (int) (dpValue*scale +0.5f);
    }

    public static void get(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int height = defaultDisplay.getHeight();
        int widthPixels = defaultDisplay.getWidth();
    }

    @SuppressLint("LongLogTag")
    public static void getRealScreenRelatedInformation(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(null!=windowManager){
            // 屏幕信息类
            DisplayMetrics point = new DisplayMetrics();
            Display defaultDisplay = windowManager.getDefaultDisplay();
            // getRealMetrics reports the whole display, not just the area available to the app.
            defaultDisplay.getRealMetrics(point);
            int width= point.widthPixels;
            int height=point.heightPixels;
            int densityDpi = point.densityDpi;
            float density = point.density;
            float scaledDensity = point.scaledDensity;
            Log.d("display","widthPixels = "+width+",heightPixels = "+height+"\n,densityDpi = "+densityDpi+"\n,density = "+density+",scaledDensity = "+scaledDensity);
        }
    }

    public static int[] getScreenSize(Context context){
        // Stays empty when no WindowManager is available; otherwise it is replaced by {width,
        // height} in pixels.
        int[] size = new int[0];

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(null!=windowManager){
            DisplayMetrics point = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(point);
            int widthPixels= point.widthPixels;
            int heightPixels=point.heightPixels;
            int densityDpi = point.densityDpi;
            float density = point.density;
            float scaledDensity = point.scaledDensity;

            size = new int[]{widthPixels, heightPixels};

            Log.d("display","widthPixels = "+widthPixels+",heightPixels = "+heightPixels+"\n,densityDpi = "+densityDpi+"\n,density = "+density+",scaledDensity = "+scaledDensity);

        }
        return size;
    }

    public static float getSignRatio(Context context){
        int[] screenSize = getScreenSize(context);
        int width = screenSize[0];
        int height = screenSize[1];
        int widthInset = ImageUtils.dp2px(context, 44.0F);
        int heightInset = ImageUtils.dp2px(context, 136.0F);
        // Margins of 44dp across and 136dp down are removed first, converted through
        // ImageUtils.dp2px; at density 3 on a 1080x2340 screen that is 948 / 1932, about 0.49.
        return (float)(width-widthInset)/(height-heightInset);
    }
}
