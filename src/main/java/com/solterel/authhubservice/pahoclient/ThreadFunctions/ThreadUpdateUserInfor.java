/*
 * Sends a user-information update on a worker thread through AuthGate.updateUserInfor and reports
 * the server's answer. The update covers password, gesture password, device id and protect
 * methods. Unlike the fixed tags used for QR authentication and certificate requests, the message
 * tag here is chosen by the caller through the UIUpdateMsgId argument of setParams. The reply is
 * parsed into a GeneralResponse, and its code and message fill a ReturnValue that is posted to the
 * Handler when one is present.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.solterel.authhubservice.pahoclient.AuthGate;
import com.solterel.utils.MessageEx;

public class ThreadUpdateUserInfor  implements  Runnable{

    private String       mAppId;
    private String       mUserId;
    private String       mVerifyToken;
    private Context      mContext;
    private String       mPassword;
    private String       mGesturePwd;
    private String       mDeviceId;
    private String       mProtectMethods;
    /**
     * This is the message tag stored in the ReturnValue; its value comes from the caller, not from
     * a constant.
     */
    private int          mUIUpdateMsgId;
    private Handler      mUIHandler;

    public ThreadUpdateUserInfor(Context context  ,Handler UIHandler){
        mContext = context;
        mUIHandler=  UIHandler;
    }

    @Override
    public void run() {

        ReturnValue returnValue  = new ReturnValue();
        try {

            returnValue.setGetOrPost(mUIUpdateMsgId);
            String strResult = AuthGate.updateUserInfor(mContext ,
                    mAppId,  mUserId,
                    mVerifyToken,
                    mPassword,  mDeviceId,
                    mGesturePwd ,  mProtectMethods);
            // Code 10 marks a missing reply. The exception jumps to the catch and skips the
            // parsing.
            if (strResult  == null) {
                returnValue.setErrorCode(10);
                returnValue.setErrorMsg("更新用户信息 错误");
                throw  new Exception(returnValue.getErrorMsg());
            }
            returnValue.setResponse(strResult);
            // The parsed code and message are copied as they are. Unlike ThreadQRAuth, a code of 0
            // is not replaced with a success message here.
            GeneralResponse generalResponse = JSON.parseObject(strResult, GeneralResponse.class);
            returnValue.setErrorCode(generalResponse.getError_code());
            returnValue.setErrorMsg(generalResponse.getError_message());

        }catch (  Exception ex){
            ex.printStackTrace();
            LogUtils.e(ex.toString());
        }

        // A null Handler is allowed; the result is then dropped and no message is sent.
        if ( mUIHandler != null ) mUIHandler.sendMessage(MessageEx.getMsg(returnValue));

    }

    public void setParams(String appid, String userid, String verifytoken,  String Password, String gesturepwd,
                          String DeviceID, String Protectmethods , int UIUpdateMsgId){
        mAppId  = appid  ;
        mUserId = userid;
        mVerifyToken = verifytoken;
        mPassword = Password;
        mGesturePwd = gesturepwd;
        mDeviceId   = DeviceID;
        mProtectMethods = Protectmethods;
        mUIUpdateMsgId  = UIUpdateMsgId;


    }
}
