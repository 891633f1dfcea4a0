/*
 * Checks on a worker thread whether a user exists, using one of two AuthGate calls chosen by API
 * version, and posts the raw reply in a ReturnValue to the UI handler. The reply body is not
 * interpreted here.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import android.content.Context;
import android.os.Handler;

import com.solterel.authhubservice.pahoclient.AuthGate;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.utils.MessageEx;

public class ThreadCheckUserExisted implements Runnable{
    private String mAppId;
    private String mPhone;
    private String mPassword;
    private int mnAPIVer;

    private Context mContext;
    private Handler mUIHandler;

    public ThreadCheckUserExisted(Context context, Handler handler){
        mContext = context;
        mUIHandler = handler;
    }

    @Override
    public void run() {
        ReturnValue retData = new ReturnValue();
        String strResponse;
        retData.setGetOrPost(IConstDef.UPDATE_UI_CHECK_USER_FINISHED);
        // Only version 2 uses userCheck; any other value, including 0 when setParams was never
        // called, uses checkUser.
        if(mnAPIVer != 2)
            strResponse = AuthGate.checkUser(mContext, mAppId, mPhone, mPassword);
        else
           strResponse = AuthGate.userCheck(mContext, mAppId, mPhone, mPassword);
        if (strResponse == null) {
            retData.setErrorCode(2010);
            retData.setErrorMsg("连接认证服务失败，无法检测用户信息");
        } else {
            retData.setErrorCode(0);
            retData.setErrorMsg("OK");
            retData.setResponse(strResponse);
        }
        // There is no null check here, so a non-null handler is required.
        mUIHandler.sendMessage(MessageEx.getMsg(retData));
    }

    public void setParams(String sdkAppID, String phone, String password, int apiVer){
        mAppId = sdkAppID;
        mPhone = phone;
        mPassword = password;
        mnAPIVer = apiVer;
    }
}
