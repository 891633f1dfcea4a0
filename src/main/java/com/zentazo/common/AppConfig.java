/*
 * Static app configuration: a list of component class names, and the LOGIN and MAIN switch
 * targets.
 */
package com.zentazo.common;

/**
 * 应用程序配置类
 */
public class AppConfig {
    /**
     * 配置项列表
     */
    public static String [] config =
            {
                    "com.zentazo.login.LoginApplication",         // 登录组件
            };

    public enum SWITCH_TYPE {
        LOGIN,      // 登录
        MAIN        // 主界面
    }
}
