/*
 * When the application starts, registers a new LoginService with the ServiceFactory singleton
 * under AppConfig.SWITCH_TYPE.LOGIN.
 */
package com.zentazo.login;

import android.app.Application;

import com.zentazo.common.AppConfig;
import com.zentazo.common.IAppCompoment;
import com.zentazo.common.ServiceFactory;

public class LoginApplication extends Application implements IAppCompoment {
    @Override
    public void onCreate() {
        super.onCreate();
        initialize(this);
    }

    @Override
    public void initialize(Application application) {
        ServiceFactory.getInstance().setISwitchService(new LoginService(), AppConfig.SWITCH_TYPE.LOGIN);
    }
}
