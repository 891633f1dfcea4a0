/*
 * Registers a device on a worker thread by delegating to Register.register with the stored phone,
 * app id, device data, default protect mode and input data. The ReturnValue it returns is then
 * posted to the UI Handler. The inputs come from setParams, which must run first.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import android.content.Context;
import android.os.Handler;

import com.solterel.authhubservice.pahoclient.register.RegisterDeviceData;
import com.solterel.authhubservice.pahoclient.register.RegisterInputData;
import com.solterel.utils.MessageEx;

public class ThreadRegister implements  Runnable{
    private Context mContext;
    private String  mPhone ;
    private String  mAppId ;
    private String  mAppNonce;
    private RegisterDeviceData mDeviceData;
    private RegisterInputData mRegisterInputData;
    private String    mDefaultProtectMode;
    private Handler mUIHandler;

    public ThreadRegister(Context context  ,Handler UIHandler){
        mContext = context;
        mUIHandler=  UIHandler;

    }



    @Override
    public void run() {
        // Register.register builds the whole ReturnValue. There is no try here, so an exception it
        // throws ends run without posting a message. The last argument is always true.
        ReturnValue returnValue  =  Register.register(  mContext,   mPhone, mAppId,mDeviceData, mDefaultProtectMode,  mRegisterInputData,true);
        mUIHandler.sendMessage(MessageEx.getMsg(returnValue));

    }
    public void setParams( String phone , String appid, RegisterDeviceData deviceData  ,String defaultProtectMode,RegisterInputData registerInputData){


        mPhone = phone;
        mAppId = appid;
        mDefaultProtectMode = defaultProtectMode;
        mDeviceData = deviceData;
        mRegisterInputData = registerInputData;



    }
}
