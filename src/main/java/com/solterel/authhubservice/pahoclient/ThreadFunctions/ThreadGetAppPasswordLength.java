/*
 * Fetches the app's password length setting from AuthGate on a worker thread and posts it to the
 * UI handler. The reply is passed on unparsed; the thread only tells a null reply (code 10) apart
 * from a received one (code 0).
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import android.content.Context;
import android.os.Handler;

import com.apkfuns.logutils.LogUtils;
import com.solterel.authhubservice.pahoclient.AuthGate;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.utils.MessageEx;

public class ThreadGetAppPasswordLength implements Runnable {
    private String mAppId;
    private Context mContext;
    private Handler mUIHandler;

    public ThreadGetAppPasswordLength(Context context, Handler handler) {
        mContext = context;
        mUIHandler = handler;
    }

    @Override
    public void run() {
        ReturnValue retData = new ReturnValue();
        String response;
        LogUtils.i(Thread.currentThread().getName());
        try {
            retData.setGetOrPost(IConstDef.UPDATE_UI_GET_APP_PWD_LENGTH);
            response = AuthGate.getAppPasswordLength(mContext, mAppId);
            if (response == null) {
                retData.setErrorMsg("获取应用口令长度 失败");
                retData.setErrorCode(10);
                throw new Exception(retData.getErrorMsg());
            }

            // The raw reply is handed over as is, so the UI side must parse the length from it.
            retData.setResponse(response);
            retData.setErrorCode(0);
            retData.setErrorMsg("OK");
        } catch (Exception e){
            e.printStackTrace();
            LogUtils.e("获取应用口令长度时 出现异常");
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
