/*
 * Requests a registration certificate on a worker thread. run calls RegRequestCert.reg with the
 * app id, user name, password and an IAuthRegisterNotify callback. The response's error code and
 * message are copied into a ReturnValue tagged UPDATE_UI_REG_REQUEST_CERT, which is then posted to
 * the UI Handler. setParams must supply the inputs before run.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import android.content.Context;
import android.os.Handler;

import com.apkfuns.logutils.LogUtils;
import com.solterel.authhubservice.AuthApi.AuthAPIGeneralResponse;
import com.solterel.authhubservice.AuthApi.IAuthRegisterNotify;
import com.solterel.authhubservice.AuthApi.RegRequestCert;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.utils.MessageEx;

public class ThreadRegRequestCert  implements  Runnable{

    private Context      mContext;
    private String       mAppId ;
    private String       mUserName;
    private String       mPassword;
    private IAuthRegisterNotify mNotify;
    private Handler      mUIHandler;

    public ThreadRegRequestCert(Context context  ,Handler UIHandler){
        mContext = context;
        mUIHandler=  UIHandler;
    }

    @Override
    public void run() {

        ReturnValue returnValue  = new ReturnValue();
        try {
            returnValue.setGetOrPost(IConstDef.UPDATE_UI_REG_REQUEST_CERT);


            AuthAPIGeneralResponse response = (new RegRequestCert()).reg(mContext, mAppId, mUserName, mPassword, mNotify);



            // A null response gets code 90. The exception is caught below, so the Handler still
            // receives a ReturnValue carrying that code.
            if (response == null) {
                returnValue.setErrorMsg("申请发证 失败");
                returnValue.setErrorCode(90);
                throw  new Exception(returnValue.getErrorMsg());
            }
            // The response's code is passed through whether it is zero or not; this method does
            // not judge success itself.
            returnValue.setErrorCode(response.getError_code());
            returnValue.setErrorMsg(response.getError_message());

        }catch (  Exception ex){
            ex.printStackTrace();
            LogUtils.e("重置口令  出现异常");
        }
        mUIHandler.sendMessage(MessageEx.getMsg(returnValue));


    }

    /**
     * Stores the inputs that run hands to RegRequestCert.reg. The notify callback is passed on as
     * given.
     */
    public void setParams(String appid, String userName, String password, IAuthRegisterNotify notify){

        mPassword  = password ;
        mUserName  = userName;
        mAppId     = appid;
        mNotify    = notify;


    }
}
