/*
 * Device helpers for the phone brand and the navigation bar. isNavigationBarHasShown checks a
 * brand-specific global setting on HUAWEI and XIAOMI devices. On other brands it compares the full
 * display size with the app's usable size, using getNavigateHeight as the expected bar size.
 */
package com.zentazo.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class SystemUtils {

    public static String OPPO = "OPPO";

    //获取手机品牌
    // HUAWEI
    public static String getPhoneBrand(){
        return Build.BRAND;
    }

    /**
     * 查看是否含有虚拟按键
     *
     * @param context 上下文
     * @return true 有虚拟按键
     */
    public static boolean isNavigationBarHasShown(Context context){
        String name = null;
        if (Build.BRAND.equalsIgnoreCase("HUAWEI")) {
            name = "navigationbar_is_min"; //华为适配
        } else if (Build.BRAND.equalsIgnoreCase("XIAOMI")) {
            name = "force_fsg_nav_bar"; //小米适配
        }

        // The setting defaults to 0 when absent, so a missing key counts as a shown bar; only a
        // value of 1 is read as no bar.
        if(!TextUtils.isEmpty(name)){
            if (Settings.Global.getInt(context.getContentResolver(), name, 0) == 1) {
                //全面屏 无导航栏
                return false;
            } else {
                return true;
            }
        }else{
            Object systemService = context.getSystemService(Context.WINDOW_SERVICE);
            if (null == systemService)
                return false;
            Display defaultDisplay = ((WindowManager) systemService).getDefaultDisplay();
            DisplayMetrics realMetricsPoint = new DisplayMetrics();
            defaultDisplay.getRealMetrics(realMetricsPoint);
            int realMetricsHeight = realMetricsPoint.heightPixels;
            int realMetricsWidth = realMetricsPoint.widthPixels;
            DisplayMetrics metricsPoint = new DisplayMetrics();
            defaultDisplay.getMetrics(metricsPoint);
            int metricsHeight = metricsPoint.heightPixels;
            int metricsWidth = metricsPoint.widthPixels;

            // Height over width is read as portrait, so the bar is measured along the height;
            // otherwise it is measured along the width.
            if (metricsHeight > metricsWidth) {//竖屏
                // If the usable size plus a full bar would exceed the real size, the bar is not
                // taking space. Example: real 2340, usable 2208, bar 132 gives 2340, not greater,
                // so the check falls through and the 132 difference returns true; usable 2340
                // gives 2472 and returns false.
                if (metricsHeight + getNavigateHeight(context) > realMetricsHeight) {
                    return false;
                }
            } else {//横屏
                if (metricsWidth + getNavigateHeight(context) > realMetricsWidth) {
                    return false;
                }
            }

            // 实际尺寸大于可用尺寸时说明有导航栏
            return realMetricsWidth - metricsWidth > 0 || realMetricsHeight - metricsHeight > 0;
        }
    }

    /**
     * 获取虚拟按键的高度
     * @param context 上下文
     * @return 结果
     */
    public static int getNavigateHeight(Context context) {
        int result = 0;
        try {
            Resources resources = context.getResources();
            // Looks up the framework dimension by name; the id is 0 when it is absent, leaving the
            // result at 0, as does any exception.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
