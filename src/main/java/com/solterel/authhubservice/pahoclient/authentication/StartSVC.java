/*
 * Helpers for the auth service. isServiceRunning looks for a running service whose class name
 * equals the given class's name. startServiceAuthSvc delegates to EventbusMessage.AuthStateService
 * and only prints any exception, so callers never see a failure.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import android.app.ActivityManager;
import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.solterel.authhubservice.pahoclient.EventbusMessage;

import java.util.List;

public class StartSVC {
    private static Context mContext = null;
    public static boolean isServiceRunning( Context context, Class<?> cls) {
        String sServiceName = "";
        sServiceName += cls.getName();
        ActivityManager svcMgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 200 running services returned are checked.
        List<ActivityManager.RunningServiceInfo> svcList = svcMgr.getRunningServices(200);

        for (ActivityManager.RunningServiceInfo serviceInfo : svcList) {
            if ( sServiceName.equals(serviceInfo.service.getClassName()) ) {
                System.out.println(sServiceName);
                return true;
            }
        }
        LogUtils.i("NOT FOUND service: "+sServiceName);
        return false;
    }
    /**
     * 启动AuthSvc
     */
    public static void startServiceAuthSvc(Context context) {
        try {
            EventbusMessage.AuthStateService(context);
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
