/*
 * Runs Authenticate.authenticate on a worker thread and posts the result to a Handler. setParams
 * must be called before run, because run reads only the fields that setParams sets.
 */
package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import android.content.Context;
import android.os.Handler;

import com.solterel.utils.MessageEx;

public class ThreadAuthenticate implements Runnable {
    private String mUserId;
    private String mProtectMode;
    private String mPassword;
    private String mAppNonce;
    private int mnAPIVer;
    private boolean mbNeedHashPwd;
    private Context mContext;
    private Handler mUIHandler;

    public ThreadAuthenticate(Context context, Handler handler) {
        mContext = context;
        mUIHandler = handler;
    }

    @Override
    public void run() {
        ReturnValueAuthenticate retData;
        retData = Authenticate.authenticate(mContext, mUserId, mProtectMode, mPassword, mAppNonce, mbNeedHashPwd, mnAPIVer);
        // Without a handler, the result is computed and then dropped.
        if (mUIHandler != null)
            mUIHandler.sendMessage(MessageEx.getMsg(retData));
    }

    /**
     * Call this before the Runnable starts; each field keeps whatever value was set last.
     */
    public void setParams(String userId, String protectMode, String password, String appNonce, boolean bNeedHashPwd, int nAPIVer) {
        mUserId = userId;
        mProtectMode = protectMode;
        mPassword = password;
        mAppNonce = appNonce;
        mbNeedHashPwd = bNeedHashPwd;
        mnAPIVer = nAPIVer;
    }
}
