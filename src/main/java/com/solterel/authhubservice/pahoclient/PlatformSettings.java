/*
 * Fetches the platform settings text from AuthGate and parses it with fastjson into a static
 * response object. Returns 0 on success or a code for the failed step: 242 when nothing came back,
 * 243 when parsing gave null, and 241 for any other exception, including a parse error, which
 * leaves the static field unchanged.
 */
package com.solterel.authhubservice.pahoclient;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.GetPlatformSettingResponseInfo;

public class PlatformSettings {
    private static GetPlatformSettingResponseInfo   mPlatformSettingResp;
    private static final String MQTT_TCP_TAG    = "tcp://";
    private static final String MQTT_PORT_TAG    = ":";
    public static int   getPlatformSettings(Context context)
    {
        int ret = 241;
        try {
            String  sResult = AuthGate.getPlatformSettings(context);
            if (sResult == null) {
                ret = 242;
                throw new Exception("获取平台设置失败.");
            }

            mPlatformSettingResp = JSON.parseObject(sResult, GetPlatformSettingResponseInfo.class);
            if (mPlatformSettingResp == null) {
                ret = 243;
                throw new Exception("获取平台设置的结果错误.");
            }

            ret = 0;


        }catch (Exception ex){
            ex.printStackTrace();
        }

        return ret;
    }
}
