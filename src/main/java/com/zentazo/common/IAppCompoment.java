package com.zentazo.common;

import android.app.Application;

/*
    应用执行模块
 */
public interface IAppCompoment {

    /*
        初始化组件
     */
    void        initialize(Application app);
}
