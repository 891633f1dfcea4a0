/*
 * Sets up the app process when the Application is created. onCreate first builds and initializes
 * each component class named in AppConfig.config by reflection. It then prepares the database
 * helper, registers MainService for the main switch type, starts the auth SDK, pins the font
 * scale, and installs activity and process lifecycle observers. A private helper tells whether the
 * current process is the app's main process.
 */
package com.zentazo.elec;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.zentazo.common.AppConfig;
import com.zentazo.common.IAppCompoment;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.DBHelper;
import com.zentazo.elec.activity.MainActivity;
import com.zentazo.elec.enter.MainService;
import com.zentazo.elec.widget.ApplicationObserver;
import com.solterel.authhubservice.AuthApi.AuthAPI;

import java.security.Security;
import java.util.List;

public class ElecApplication extends Application implements IAppCompoment {

    @Override
    public void initialize(Application application) {
        // Each entry is a fully qualified class name, and the class needs an accessible
        // no-argument constructor because newInstance calls it. Objects that do not implement
        // IAppCompoment are built and then dropped.
        for (String className : AppConfig.config) {
            try {
                Class clazz = Class.forName(className);
                Object obj = clazz.newInstance();
                if (obj instanceof IAppCompoment) {
                    ((IAppCompoment) obj).initialize(application);
                }
            } catch (ClassNotFoundException e) {
                // Only these three reflective failures are caught and printed, so one bad entry
                // skips that component and the loop goes on. Anything thrown by a constructor or
                // by a component's initialize escapes onCreate.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize(this);
        DBHelper.getInstance(this);
        ServiceFactory.getInstance().setISwitchService(new MainService(), AppConfig.SWITCH_TYPE.MAIN);
        // The auth server address comes from the elec.auth.server system property, falling back to
        // the fixed default when the property is not set. The returned string is only printed.
        String str=AuthAPI.AuthInit(this,"YOUR_APP_ID",System.getProperty("elec.auth.server", "http://auth.esign.example"));
        System.out.println("Init: "+str);
        initFontScale();
        initLeakCanary();
        initActivityLifecycleCallbacks();

        // A negative TTL of 0 stops Java from caching failed DNS lookups, so the next request to a
        // host that once failed resolves it again.
        Security.setProperty("networkaddress.cache.negative.ttl",String.valueOf(0));
        // ProcessLifecycleOwner reports the app-wide lifecycle, so the observer sees the whole app
        // move between foreground and background.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());
    }

    /**
     * Forces a font scale of 1.0 on the application's resources, so text sizes taken from them
     * ignore the user's system font size setting.
     */
    public void initFontScale() {
        final Resources resources = this.getResources();
        final Configuration configuration = resources.getConfiguration();
        configuration.fontScale = 1.0f;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private void initLeakCanary() {
    }

    private void initActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MainActivity) {
                    Log.i("ElecAppliation", "activity onActivityCreated:  " + activity.getClass().getName());
                }
                // This line runs for every activity, so MainActivity produces two log lines on
                // creation, while the other callbacks log MainActivity only.
                Log.i("ElecAppliation", "activity onCreated:  " + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof MainActivity) {
                    Log.i("ElecAppliation", "activity onActivityStarted:  " + activity.getClass().getName());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof MainActivity) {
                    Log.i("ElecAppliation", "activity onActivityResumed:  " + activity.getClass().getName());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity instanceof MainActivity) {
                    Log.i("ElecAppliation", "activity onActivityPaused:  " + activity.getClass().getName());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity instanceof MainActivity) {
                    Log.i("ElecAppliation", "activity onActivityStopped:  " + activity.getClass().getName());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                if (activity instanceof MainActivity) {
                    Log.i("ElecAppliation", "activity onActivitySaveInstanceState:  " + activity.getClass().getName());
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof MainActivity) {
                    Log.i("ElecAppliation", "activity onActivityDestroyed:  " + activity.getClass().getName());
                }
            }
        });
    }


    /**
     * 判断是否是主进程
     */
    private boolean isMainProcess() {
        // Returns true only when the process running this code has the process name declared for
        // the application, which is the package name unless the manifest sets another. Any failure
        // to read package info yields false.
        PackageManager pm = this.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(this.getPackageName(),
                    PackageManager.GET_SERVICES);
        } catch (Exception e) {
            return false;
        }

        String packageName = pi.applicationInfo.processName;
        int pid = android.os.Process.myPid();
        String processName = "";

        ActivityManager manager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager
                .getRunningAppProcesses();

        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {

                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        }
        // When getRunningAppProcesses returns null or no entry has this pid, processName is still
        // the original empty literal, so this identity check returns false.
        if (processName == "") {
            return false;
        }
        return packageName.equalsIgnoreCase(processName);
    }
}
