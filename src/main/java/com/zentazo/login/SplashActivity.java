/*
 * Shows the splash screen, waits two seconds on a background thread, then opens the intro pager
 * for first-time users or calls toLogin. toLogin checks the server version. An up-to-date app, a
 * failed check or a declined update leads to startAuthLogin, which hands control to AuthAPI with
 * this activity as the callback for the login, register and confirm interfaces it implements.
 * OnLoginSucceeded exchanges the returned account id and token for a LoginEntity, stores the
 * identity in shared preferences and the local t_person table, and launches the main screen. The
 * fields loginReturned, loginFinished and lastLoginCode record how far login got, so
 * onActivityResult and onStop can decide whether to finish the activity.
 */
package com.zentazo.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.DBHelper;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.LoginEntity;
import com.zentazo.common.entity.PhoneShieldEntity;
import com.zentazo.common.entity.VersionCheckEntity;
import com.zentazo.common.net.CommonApi;
import com.zentazo.common.net.NetworkUtil;
import com.zentazo.common.net.Request;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.update.VersionTools;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.common.widget.LoadingView;
import com.zentazo.common.widget.VersionUpdateDialog;
import com.google.gson.Gson;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.AuthApi.IAuthConfirmNotify;
import com.solterel.authhubservice.AuthApi.IAuthLoginNotify;
import com.solterel.authhubservice.AuthApi.IAuthRegisterNotify;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.GeneralResponse;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面
 */
public class SplashActivity extends AppCompatActivity implements IAuthLoginNotify, IAuthRegisterNotify, IAuthConfirmNotify {


    public ImageView splashLogo;

    public TextView splashTip;

    /**
     * Holds the most recent network request, so the back key or the loading view's back handler
     * can cancel it; each new login request overwrites it.
     */
    public Request request;

    /**
     * Created anew in OnLoginSucceeded and for the update download; onPause dismisses it unless
     * its hasOutTime flag is set.
     */
    public LoadingView loadingView;

    /**
     * Request code for the unknown-sources settings screen; when that screen returns,
     * onActivityResult runs toLogin again so the version check repeats.
     */
    private static final int INSTALL_PERMISS_CODE = 0x67;

    private VersionCheckEntity entity;
    /**
     * Set as soon as AuthAPI reports success or failure; for LOGIN_BACK_REQUEST, onActivityResult
     * combines it with loginFinished to decide whether to finish.
     */
    public boolean loginReturned;
    /**
     * Set when the loginInfo request is cancelled, fails, or returns a non-null result; from then
     * on, onStop finishes the activity.
     */
    public boolean loginFinished;

    /**
     * Request code for the write-storage permission asked for before an update download.
     */
    public static int STORATE_PERMISSION_REQUEST_CODE = 1006;

    /**
     * Shared by the intro screen and RegisterActivity; onActivityResult recognises the intro's
     * return by its resultCode, not by this request code.
     */
    public static final int TO_INDEX_REQUEST_CODE = 0x3e9;

    public static final int TO_RESET_PWD_REQUEST_CODE = 0x3ea;

    @Override
    public void OnConfirmCancel(String transid) {

    }

    @Override
    public void OnConfirmFailed(int code, String message, String account, String password) {

    }

    @Override
    public void OnConfirmSucceeded(String data, String signature) {

    }

    @Override
    public void OnLoginCancel(String transid) {

    }

    /**
     * Last failure code kept by OnLoginFailed; while it equals USER_NO_REGISTER, onActivityResult
     * ignores every result except the intro screen's.
     */
    public int lastLoginCode = 0;

    /**
     * Branches on the AuthAPI failure code. USER_TO_REGISTER opens registration and FORGET_PWD
     * opens password reset. USER_NO_AUTH falls back to an account/password login against the app
     * server. The other listed codes toast the message and are remembered in lastLoginCode. Any
     * unlisted code only sets loginReturned.
     */
    @Override
    public void OnLoginFailed(int code, String message, String account, String password) {

        loginReturned = true;
        if (code == UserStatus.USER_TO_REGISTER) {
            Intent intentToBackUp = new Intent(this, RegisterActivity.class);
            startActivityForResult(intentToBackUp, TO_INDEX_REQUEST_CODE);

        } else if (code == UserStatus.NO_INIT) {
            ToastUtils.showToast(this, message);
            lastLoginCode = UserStatus.NO_INIT;

        } else if (code == UserStatus.APP_NO_EXIST) {
            ToastUtils.showToast(this, message);
            lastLoginCode = UserStatus.APP_NO_EXIST;

        } else if (code == UserStatus.USER_NO_REGISTER) {
            ToastUtils.showToast(this, message);
            lastLoginCode = UserStatus.USER_NO_REGISTER;

        } else if (code == UserStatus.USER_CANCEL_LOGIN) {
            ToastUtils.showToast(this, message);
            lastLoginCode = UserStatus.USER_CANCEL_LOGIN;

        } else if (code == UserStatus.USER_LOGIN_FAILED) {
            ToastUtils.showToast(this, message);
            lastLoginCode = UserStatus.USER_LOGIN_FAILED;

        } else if (code == UserStatus.USER_LOCKED) {
            ToastUtils.showToast(this, message);
            lastLoginCode = UserStatus.USER_LOCKED;

        } else if (code == UserStatus.PWD_WRONG) {
            ToastUtils.showToast(this, message);
            lastLoginCode = UserStatus.PWD_WRONG;
        } else if (code == UserStatus.FORGET_PWD) {
            lastLoginCode = UserStatus.FORGET_PWD;
            Intent intent = new Intent(SplashActivity.this, ForgetPwdActivity.class);
            startActivityForResult(intent, TO_RESET_PWD_REQUEST_CODE);
        } else if (code == UserStatus.USER_NO_AUTH) {

            lastLoginCode = UserStatus.USER_NO_AUTH;

            // Stored in request so onBackPressed can cancel this fallback login.
            request = LoginApi.login(account, password);
            request.enqueue(new RequestCallback<LoginEntity>() {
                @Override
                public void onRequestCancel() {
                    if (loadingView != null) {
                        loadingView.dismiss();
                    }
                }

                @Override
                public void onRequestFail() {
                    ToastUtils.showToast(SplashActivity.this, R.string.login_failed_tice);
                    if (loadingView != null) {
                        loadingView.dismiss();
                    }
                }

                @Override
                public void onRequestSucceed(LoginEntity result) {
                    // A result code of 306 or 307 is treated as a failed login: the dialog closes
                    // and nothing is stored.
                    if (result != null && (result.getCode() == 306 || result.getCode() == 307)) {
                        if (loadingView != null) {
                            loadingView.dismiss();
                        }
                        ToastUtils.showToast(SplashActivity.this, R.string.login_failed);
                        return;
                    }
                    // A result without data stores nothing and leaves the splash open; only the
                    // loading view is dismissed below.
                    if (result != null && result.getData() != null) {
                        SharePreferenceUtil.getInstance(SplashActivity.this).save2Sp("token", result.getData().getToken());
                        SharePreferenceUtil.getInstance(SplashActivity.this).save2Sp("account", result.getData().getAccount());
                        SharePreferenceUtil.getInstance(SplashActivity.this).save2Sp("personId", result.getData().getId());
                        SharePreferenceUtil.getInstance(SplashActivity.this).save2Sp("curEnter", "0");


                        Log.i("LoginActivity", "result" + result.getData().getIdentityName());
                        // Looks the person up by id, so the row is updated if it exists and
                        // inserted otherwise; a null cursor skips both.
                        Cursor cursor = DBHelper.getInstance(SplashActivity.this).getWritableDatabase().rawQuery("select * from t_person where id=?", new String[]{result.getData().getId()});
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                //更新
                                DBHelper.getInstance(SplashActivity.this).updateUserInfo(result);

                            } else {
                                //添加
                                DBHelper.getInstance(SplashActivity.this).insertUserInfo(result);

                            }
                        }
                        Log.i("LoginActivity", "new token received");

                        //主页面
                        ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.MAIN).launche(SplashActivity.this, new Bundle());
                        // finish() removes the splash from the back stack, so back from the main
                        // screen does not return here.
                        finish();
                    }
                    if (loadingView != null) {
                        loadingView.dismiss();
                    }
                }


            });
        }
    }

    /**
     * Parses data as JSON into PhoneShieldEntity and exchanges its account id and authorization
     * token, via loginInfo, for the app server's LoginEntity, while a loading view is shown.
     */
    @Override
    public void OnLoginSucceeded(String data) {
        loginReturned = true;

        PhoneShieldEntity phoneShieldEntity = new Gson().fromJson(data, PhoneShieldEntity.class);

        System.out.println("onLoginSucceeded");

        loadingView = new LoadingView(SplashActivity.this);

        // A back press on the loading view cancels the pending loginInfo request before closing
        // the view.
        loadingView.setOnBackPressListener(new LoadingView.OnBackPressListener() {
            @Override
            public void onBackPress() {
                if (request != null) {
                    request.cancel();
                }
                if (loadingView.isShowing()) {
                    loadingView.dismiss();
                }
            }
        });
        if (!isFinishing() || !isDestroyed()) {
            loadingView.show();
        }
        request = LoginApi.loginInfo(phoneShieldEntity.getAccount_id(), phoneShieldEntity.getAuthorization_token());
        request.enqueue(new RequestCallback<LoginEntity>() {
            @Override
            public void onRequestCancel() {
                // Cancellation reports failure but, unlike onRequestFail, does not restart the
                // flow with toLogin.
                ToastUtils.showToast(SplashActivity.this, R.string.login_failed_tice);
                loadingView.dismiss();
                loginFinished = true;
            }

            @Override
            public void onRequestFail() {
                ToastUtils.showToast(SplashActivity.this, R.string.login_failed_tice);
                loadingView.dismiss();
                // On failure the whole flow restarts from the version check.
                toLogin();
                loginFinished = true;
            }

            @Override
            public void onRequestSucceed(LoginEntity result) {
                // Stores the same preferences and does the same t_person update-or-insert as the
                // USER_NO_AUTH path. There is no finish() here: onStop finishes the splash because
                // loginFinished is set.
                if (result != null && result.getData() != null) {
                    SharePreferenceUtil.getInstance(SplashActivity.this).save2Sp("token", result.getData().getToken());
                    SharePreferenceUtil.getInstance(SplashActivity.this).save2Sp("account", result.getData().getAccount());
                    SharePreferenceUtil.getInstance(SplashActivity.this).save2Sp("personId", result.getData().getId());
                    SharePreferenceUtil.getInstance(SplashActivity.this).save2Sp("curEnter", "0");

                    Log.i("LoginActivity", "result" + result.getData().getIdentityName());
                    Cursor cursor = DBHelper.getInstance(SplashActivity.this).getWritableDatabase().rawQuery("select * from t_person where id=?", new String[]{result.getData().getId()});
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            //更新
                            DBHelper.getInstance(SplashActivity.this).updateUserInfo(result);

                        } else {
                            //添加
                            DBHelper.getInstance(SplashActivity.this).insertUserInfo(result);

                        }
                    }
                    loadingView.dismiss();
                    loginFinished = true;
                    Log.i("LoginActivity", "new token received");
                    //主页面
                    ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.MAIN).launche(SplashActivity.this, new Bundle());
                } else if (result != null) {
                    // A result without data shows the server's message. A null result sets
                    // nothing, so loginFinished stays false.
                    ToastUtils.showToast(SplashActivity.this, result.getMsg());
                    loadingView.dismiss();
                    loginFinished = true;
                }
            }


        });
    }

    @Override
    public void OnRegisterCancel(String transid) {

    }

    @Override
    public void OnRegisterFailed(int code, String message, String account, String password) {

    }

    @Override
    public void OnRegisterSucceeded(String data) {

    }

    /**
     * Carries a VersionCheckEntity over EventBus to the sticky subscriber updateVerison.
     */
    public static class UpdateVersionEvent {
        public VersionCheckEntity versionInfo;

        public UpdateVersionEvent(VersionCheckEntity versionInfo) {
            this.versionInfo = versionInfo;
        }
    }


    /**
     * Starts both animations at once. The logo slides up 100 px over 800 ms with a bounce and
     * stays there because of setFillAfter. The tip fades from transparent to opaque over 500 ms.
     */
    public void initView() {

        splashLogo = findViewById(R.id.splash_logo);
        splashTip = findViewById(R.id.splash_tice);

        //logo动画
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, -100);
        translateAnimation.setDuration(800);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setInterpolator(new BounceInterpolator());
        translateAnimation.setFillAfter(true);

        splashLogo.startAnimation(translateAnimation);

        splashTip.setVisibility(View.VISIBLE);
        //欢迎页动画
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        splashTip.startAnimation(alphaAnimation);
    }

    /**
     * A return with IndexActivity.INTENT_RESULT_CODE means the intro ended; it shows the privacy
     * dialog until the user agrees, then continues to toLogin. Any other return, unless
     * lastLoginCode is USER_NO_REGISTER, either reruns toLogin after the install-sources screen or
     * finishes the splash. For LOGIN_BACK_REQUEST it finishes only when login never returned or
     * has fully finished.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == IndexActivity.INTENT_RESULT_CODE) {
            if (!SharePreferenceUtil.getInstance(this).getBoolValues("agreePrivate")) {

                PrivatePolicyDialog policyDialog = new PrivatePolicyDialog(this);
                policyDialog.setOnClickListener(new PrivatePolicyDialog.OnClickListener() {
                    @Override
                    public void onAgreeClick() {
                        policyDialog.dismiss();
                        toLogin();
                        // Saving agreePrivate makes later intro returns skip the dialog.
                        SharePreferenceUtil.getInstance(SplashActivity.this).save2Sp("agreePrivate", true);

                    }

                    @Override
                    public void onCancelClick() {
                        // Declining backs out of the activity and then ends the whole process with
                        // System.exit(0).
                        onBackPressed();
                        System.exit(0);
                    }
                });
                policyDialog.show();
            } else {
                toLogin();
            }
        } else if (lastLoginCode != UserStatus.USER_NO_REGISTER) {
            if (requestCode == INSTALL_PERMISS_CODE) {
                toLogin();
            } else {
                if (requestCode == UserStatus.LOGIN_BACK_REQUEST) {
                    if (loginReturned) {
                        if (loginFinished) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels any pending request after the normal back handling.
        super.onBackPressed();
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        UltimateBarX.with(this)
                .fitWindow(false)
                .color(Color.TRANSPARENT)
                .light(true)
                .applyStatusBar();

        //当发现该界面是被带到前台而非新启动时，直接退出该界面
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Registering here makes EventBus deliver any sticky UpdateVersionEvent; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // A plain thread sleeps two seconds and then picks the next screen, so
        // startActivityForResult and toLogin are called from this thread, not the main thread.
        new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void run() {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // "isFirst" is saved as true by UltraPagerAdapter when its last page's button is tapped.
                // Until then the intro screen is shown instead of login.
                if (!SharePreferenceUtil.getInstance(SplashActivity.this).getBoolValues("isFirst")) {

                    Intent intentToBackUp = new Intent(SplashActivity.this, IndexActivity.class);
                    startActivityForResult(intentToBackUp, TO_INDEX_REQUEST_CODE);

                } else {

                    NetworkUtil.isNetAvailable(SplashActivity.this);
                    toLogin();
                }

            }
        }).start();

        initView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Closes the loading view when the activity leaves the foreground, except a view whose
     * hasOutTime flag is set.
     */
    @Override
    public void onPause() {
        if (loadingView != null &&
                loadingView.isShowing() && !loadingView.hasOutTime) {
            loadingView.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORATE_PERMISSION_REQUEST_CODE) {
            // An empty result array counts as a denial; only a toast follows, and nothing here
            // resumes the download after a grant.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(this, R.string.need_storage_permission_tice);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Once loginFinished is set, the splash finishes as soon as it is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (loginFinished) {

            finish();
        }
    }

    /**
     * Starts the AuthAPI login with a fresh random UUID string and this activity as the callback
     * object; the JSON string it returns is parsed into a GeneralResponse.
     */
    public void startAuthLogin() {
        GeneralResponse response = JSON.parseObject(AuthAPI.AuthLoginVC(this, UUID.randomUUID().toString(), this), GeneralResponse.class);
    }


    /**
     * Sends the stored token with the version check. A failed request goes straight to
     * startAuthLogin. A 200 reply either continues to login or opens the update dialog, and a
     * non-200 code only shows its message. Cancellation does nothing.
     */
    public void toLogin() {
        CommonApi.versionCheck(SharePreferenceUtil.getInstance(this).getValues("token")).enqueue(new RequestCallback() {
            @Override
            public void onRequestCancel() {

            }

            @Override
            public void onRequestFail() {
                startAuthLogin();
            }

            @Override
            public void onRequestSucceed(Object result) {
                try {

                    if (result instanceof VersionCheckEntity) {


                        if (result == null || ((VersionCheckEntity) result).getCode() != 200) {
                            ToastUtils.showToast(SplashActivity.this, ((VersionCheckEntity) result).getMsg());
                            return;
                        }

                        // For example, server version 12 against installed version code 12
                        // proceeds to login, while 13 opens the update dialog.
                        if (((VersionCheckEntity) result).getData().getVersion() <= VersionTools.getInstance(SplashActivity.this).getVersionCode(SplashActivity.this)) {


                            startAuthLogin();
                        } else {


                            final VersionUpdateDialog dialog = new VersionUpdateDialog(SplashActivity.this, (VersionCheckEntity) result);
                            dialog.setOnUpdateListener(new VersionUpdateDialog.OnUpdateListener() {
                                @Override
                                public void cancel() {

                                    startAuthLogin();
                                }

                                @Override
                                public void update() {

                                    // The download needs write access to external storage; without
                                    // it, the permission is requested and update() must run again
                                    // to download.
                                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                        // From API 26 on, installing a downloaded APK needs the
                                        // unknown-sources grant. Without it, the settings screen
                                        // opens and its return is handled in onActivityResult.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                                            //打开允许安装未知来源应用程序的设置界面
                                            Uri packageUri = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                                            startActivityForResult(intent, INSTALL_PERMISS_CODE);
                                        } else {
                                            ToastUtils.showToast(SplashActivity.this, com.zentazo.common.R.string.download_background);
                                            VersionTools.getInstance(SplashActivity.this).downloadAPK(((VersionCheckEntity) result).getData().getUrl());
                                            // After downloadAPK is started, a fresh loading view
                                            // built with the two-argument constructor shows the
                                            // updating text.
                                            loadingView = new LoadingView(SplashActivity.this, true);
                                            loadingView.setText(getResources().getString(R.string.version_updating));
                                            loadingView.show();
                                        }


                                    } else {
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORATE_PERMISSION_REQUEST_CODE);
                                    }
                                }

                            });
                            dialog.show();
                        }

                    }
                } catch (Exception e) {
                    // An exception while handling the result, such as a 200 reply without data, is
                    // only printed, and the splash stays on screen.
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * A sticky subscriber on the main thread, so an event posted before onCreate registers is
     * still delivered then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateVerison(UpdateVersionEvent event) {

        entity = event.versionInfo;

    }
}
