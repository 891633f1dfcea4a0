/*
 * Deregisters a user on a worker thread. It calls AuthGate.deRegisterUser, parses the reply as a
 * GeneralResponse and, only when the error code is 0, clears the stored registration data to "*"
 * placeholders. The outcome goes to the UI handler as a ReturnValue in every case, and the raw
 * reply stays readable through getResult.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.solterel.authhubservice.pahoclient.AuthGate;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.utils.MessageEx;

public class ThreadDeRegisterUser implements Runnable {
    private String mUserId;
    private String mDeviceId;
    private String mVerifyToken;
    private Context mContext;
    private Handler mUIHandler;
    /**
     * Raw server reply from the last run: empty before run, and null if the call returned nothing.
     */
    private String mResult;

    public ThreadDeRegisterUser(Context context, Handler handler) {
        mContext = context;
        mUIHandler = handler;
        mResult = "";
    }

    /**
     * Meaningful only once run has finished.
     */
    public String getResult(){
        return mResult;
    }

    @Override
    public void run() {
        ReturnValue retData = new ReturnValue();
        String result;
        try {
            retData.setGetOrPost(IConstDef.UPDATE_UI_DEREGISTER_FINISHED);

            result = AuthGate.deRegisterUser(mContext, mUserId, mDeviceId, mVerifyToken);
            LogUtils.i(result);
            mResult = result;
            if (result == null) { //此时，出错不清理注册数据
                retData.setErrorCode(10);
                retData.setErrorMsg("反注册用户 错误");
                throw new Exception(retData.getErrorMsg());
            }

            retData.setResponse(result);
            GeneralResponse resp;
            resp = JSON.parseObject(result, GeneralResponse.class);
            // The server's code and message are copied before the check, so a failure still
            // reaches the UI with them.
            retData.setErrorCode(resp.getError_code());
            retData.setErrorMsg(resp.getError_message());
            if (resp.getError_code() != 0) { //此时，出错不清理注册数据
                throw new Exception(retData.getErrorMsg());
            }

            /* 动作:清除注册数据 */
            AuthPreferences authPref = new AuthPreferences();
            // Unlike Register.clearData, this leaves the stored app keys in place.
            authPref.saveRegisterData(mContext, "*", "*", "*", "*");

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
        } finally {
            if (mUIHandler != null) {
                mUIHandler.sendMessage(MessageEx.getMsg(retData));
            }
        }
    }

    public void setParams(String userId, String deviceId, String verifyToken) {
        mUserId = userId;
        mDeviceId = deviceId;
        mVerifyToken = verifyToken;
    }
}
