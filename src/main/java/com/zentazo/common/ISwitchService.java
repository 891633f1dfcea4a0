package com.zentazo.common;

import android.content.Context;

/**
    程序跳转服务
 */
public interface ISwitchService<T> {

    /*
        启动应用程序
     */
    void  launche(Context context, T param);
}
