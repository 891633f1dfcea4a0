/*
 * Fetches the app's protect methods on a worker thread and parses the reply as a
 * GetAppProtectMethodsResponseInfor to take its error code and message. The result and the raw
 * reply are posted to the UI handler. A null reply gives code 10, and a message goes out in every
 * case.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.solterel.authhubservice.pahoclient.AuthGate;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.utils.MessageEx;

public class ThreadGetAppProtectMethods implements Runnable {
    private String mAppId;
    private Context mContext;
    private Handler mUIHandler;

    public ThreadGetAppProtectMethods(Context context, Handler handler) {
        mContext = context;
        mUIHandler = handler;
    }

    @Override
    public void run() {
        ReturnValue retData = new ReturnValue();
        String response;
        LogUtils.i(Thread.currentThread().getName());
        try {
            retData.setGetOrPost(IConstDef.UPDATE_UI_GET_APP_PROTECT_METHODS);
            response = AuthGate.getAppProtectMethods(mContext, mAppId);
            if (response == null) {
                retData.setErrorMsg("获取应用验证方式 失败");
                retData.setErrorCode(10);
                throw new Exception(retData.getErrorMsg());
            }

            // The raw reply is set before parsing, so it reaches the UI even if parsing fails.
            retData.setResponse(response);
            GetAppProtectMethodsResponseInfor resp;
            resp = JSON.parseObject(response, GetAppProtectMethodsResponseInfor.class);

            // This null check covers only the log line.
            if (resp != null) {
                LogUtils.i("获取应用验证方式: "+resp.getProtect_methods());
            }

            // A null parse result makes this line throw, and the catch then leaves the code and
            // message as they were before this step.
            retData.setErrorCode(resp.getError_code());
            retData.setErrorMsg(resp.getError_message());
        } catch (Exception e){
            e.printStackTrace();
            LogUtils.e("获取应用验证方式时 出现异常");
        } finally {
            if (mUIHandler != null) {
                mUIHandler.sendMessage(MessageEx.getMsg(retData));
            }
        }
    }

    public void setParams(String appId){
        mAppId = appId;
    }
}
