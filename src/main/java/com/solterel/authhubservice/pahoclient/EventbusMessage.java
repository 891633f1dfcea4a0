/*
 * Wraps the default EventBus. AuthStateService registers the given context as a subscriber and
 * starts AuthStateService if it is not running. The send methods post MessageEvent objects tagged
 * with a target name.
 */
package com.solterel.authhubservice.pahoclient;

import android.content.Context;
import android.content.Intent;

import com.apkfuns.logutils.LogUtils;
import com.solterel.authhubservice.pahoclient.authentication.AuthStateService;
import com.solterel.authhubservice.pahoclient.authentication.StartSVC;

import org.greenrobot.eventbus.EventBus;

public class EventbusMessage {

    public static void AuthStateService(Context context) {
        try{
            // The isRegistered check avoids registering the same object twice. Each step has its
            // own try, so a registration failure does not stop the service from starting.
            if (!EventBus.getDefault().isRegistered(context)) {
                EventBus.getDefault().register(context);//注册
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("EventBus register Exception: " + e.toString());
        }


        try{
            if (!StartSVC.isServiceRunning(context, AuthStateService.class)) {
                context.startService(new Intent(context, AuthStateService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
        }

    }


    /**
     * Every send method ends here, posting a MessageEvent with the target and the text to the
     * default bus.
     */
    private static void sendEventBus(String target, String msg) {
        MessageEvent messageEvent = new MessageEvent(target, msg);
        EventBus.getDefault().post(messageEvent);
    }

    public static void sendMsgToAuthSvc(String msg) {
        sendEventBus("authStateSVC", msg);
    }

    public static void sendMsgToAuthHubMqttSvc(String msg) {
        sendEventBus("authHubMqttSVC", msg);
    }

    public static void sendMsgToBDLocSvc(String msg) {
        sendEventBus("BDLocSVC", msg);
    }


    /**
     * Posts to a target chosen by the caller instead of one of the fixed names above.
     */
    public static void sendMsg(String src, String msg) {
        sendEventBus(src, msg);
    }

}
