package com.solterel.utils;

import android.os.Bundle;
import android.os.Message;

import com.solterel.authhubservice.pahoclient.ThreadFunctions.ReturnValue;

/**
 * Turns a worker thread's ReturnValue into a handler Message: what = getOrPost, data "value" (error
 * code), "msg" (error message) and "response" (server reply).
 */
public class MessageEx {
    public static Message getMsg(ReturnValue rv) {
        Message msg = new Message();
        msg.what = rv.getGetOrPost();
        Bundle data = new Bundle();
        data.putInt("value", rv.getErrorCode());
        data.putString("msg", rv.getErrorMsg());
        data.putString("response", rv.getResponse());
        msg.setData(data);
        return msg;
    }
}
