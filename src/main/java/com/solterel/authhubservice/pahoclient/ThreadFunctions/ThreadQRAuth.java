/*
 * Submits a QR-code authentication on a worker thread and reports the result to a Handler. The
 * caller builds it with a Context and a Handler, fills the request fields through setParams, and
 * then runs it. run calls AuthGate.authQR and parses the reply with fastjson into a
 * GeneralResponse. It fills a ReturnValue tagged UPDATE_UI_QRCODE_FINISHED, and that ReturnValue
 * goes to the Handler once, whether the call succeeded or failed.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.solterel.authhubservice.pahoclient.AuthGate;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.utils.MessageEx;

public class ThreadQRAuth  implements  Runnable{

    /**
     * The request fields stay null until setParams is called, and run passes them to
     * AuthGate.authQR unchanged.
     */
    private Context      mContext;
    private String       mAppId;
    private String       mUserId;
    private String       mVerifyToken;
    private String       mNonce;
    private Handler      mUIHandler;

    public ThreadQRAuth(Context context  ,Handler UIHandler){
        mContext = context;
        mUIHandler=  UIHandler;
    }

    @Override
    public void run() {

        ReturnValue returnValue  = new ReturnValue();
        try {
            // The tag is set before anything can fail, so a failure caught below still reaches the
            // Handler marked as a QR result.
            returnValue.setGetOrPost(IConstDef.UPDATE_UI_QRCODE_FINISHED);
            String strResult = AuthGate.authQR(mContext ,  mAppId,mUserId, mVerifyToken, mNonce );
            // A null reply gets code 2021. Throwing skips the parsing and lands in the catch,
            // which only logs.
            if (strResult  == null) {
                returnValue.setErrorMsg("连接认证服务失败");
                returnValue.setErrorCode(2021);
                LogUtils.e(returnValue.getErrorMsg());
                throw  new Exception(returnValue.getErrorMsg());
            }
            returnValue.setResponse(strResult);
            GeneralResponse generalResponse = JSON.parseObject(strResult, GeneralResponse.class);
            // Code 2022 marks a reply that parsed to null, which is different from 2021 for no
            // reply at all.
            if (generalResponse == null) {
                returnValue.setErrorMsg("连接认证服务失败");
                returnValue.setErrorCode(2022);
                throw  new Exception(returnValue.getErrorMsg());
            }
            // A server error code of 0 counts as success. Any other code is copied unchanged,
            // together with the server's message.
            if ( generalResponse.getError_code()==0) {
                returnValue.setErrorMsg("提交二维码认证成功");
                LogUtils.i(returnValue.getErrorMsg());
                returnValue.setErrorCode(generalResponse.getError_code());
            }else{
                returnValue.setErrorMsg(generalResponse.getError_message());
                returnValue.setErrorCode(generalResponse.getError_code());
                LogUtils.e(returnValue.getErrorMsg());
            }
        }catch (  Exception ex){
            ex.printStackTrace();
            LogUtils.e(ex.toString());
        }
        // This line sits outside the try, so the Handler hears back on success and on failure
        // alike. mUIHandler must be non-null here.
        mUIHandler.sendMessage(MessageEx.getMsg(returnValue));


    }

    public void setParams(String appid, String userid, String verifytoken,  String nonce ){
        mAppId  = appid  ;
        mUserId = userid;
        mVerifyToken = verifytoken;
        mNonce = nonce;



    }
}
