/*
 * Lets the user set a gesture password by drawing it twice. A first drawing under six characters
 * is refused. A matching second drawing is passed through TextSM3Handler and sent by
 * ThreadUpdateUserInfor on a new thread. The result comes back through mHandlerUpdateUI; on
 * success, the hash and an enable flag are stored per app id, the callback is told, and the
 * activity closes after two seconds. The verify token is requested from the auth service over
 * EventBus and filled in by onMessageEvent, with the latest stored token as fallback. This is why
 * init starts the service and registers with EventBus before asking.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.am.gesturelocklib.widget.GestureLockView;
import com.apkfuns.logutils.LogUtils;
import com.solterel.authhubservice.AuthApi.IAuthSettingNotify;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.EventbusMessage;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.authhubservice.pahoclient.MessageEvent;
import com.solterel.authhubservice.pahoclient.R;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ThreadUpdateUserInfor;
import com.solterel.crypto.TextHandler.TextSM3Handler;
import com.solterel.ui.myactionbar.ActionBarClickListener;
import com.solterel.ui.myactionbar.BaseActivity;
import com.solterel.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetGesturePwdActivity extends BaseActivity implements ActionBarClickListener  {

    private GestureLockView mGlvSet;
    private TextView mTvTip;

    /**
     * Verify token sent with the update; any value shorter than 3 characters counts as absent and
     * is replaced from preferences.
     */
    private String mVerifyContext = "";
    /**
     * The first drawing, kept until the second is compared against it; hasInput says whether such
     * a drawing is pending.
     */
    private String tempKey = null;
    private boolean hasInput = false;
    private AuthPreferences mAuthPref = new AuthPreferences();

    /**
     * Kept so that the handler can store the same hash that was sent once the server accepts it.
     */
    private String mSM3GesturePwd = "";

    public AuthPreferences mAuthPreferences = new AuthPreferences();

    private Bundle mBundle = new Bundle();

    private ImageView ivLogo;

    /**
     * Static, so the value set through the instance method setAuthSettingNotify is shared by every
     * instance.
     */
    private static IAuthSettingNotify mAuthSettingNotify = null;

    /**
     * Taken from the EnableGesture extra; it decides whether the flag saved on success is 1 or 0.
     */
    private boolean mbEnableGesture = false;

    public Handler mHandlerUpdateUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if ( msg.what == IConstDef.UPDATE_UI_CHANGE_GESTURE_FINISHED )
                UpdateUI_ChangeGesturePwd(bundle);
        }
    };

    private void UpdateUI_ChangeGesturePwd(Bundle bundle) {
        int value = bundle.getInt("value");
        String msg = bundle.getString("msg");

        // Preferences are written only after the server reports value 0, so a failed update leaves
        // the stored gesture unchanged.
        if ( value == 0 ) {
            mTvTip.setTextColor(getResources().getColor(R.color.textColor));
            mTvTip.setText("手势密码设置成功。");
            String appid = mAuthPref.getSDKAppId(this);
            mAuthPref.setAppGesturePwd(this, appid, mSM3GesturePwd);
            if ( mbEnableGesture )
                mAuthPref.setAppGestureEnable(this, appid, 1);
            else
                mAuthPref.setAppGestureEnable(this, appid, 0);
            CommonUtils.Warrning(this, "手势密码设置成功。");
            if ( null != mAuthSettingNotify )
                mAuthSettingNotify.OnSettingSucceeded("OK");
            // Waits 2000 ms so the success text stays visible before the activity closes.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SetGesturePwdActivity.this.finish();
                }
            }, 2000);
        } else {
            CommonUtils.Warrning(this, msg);
            mTvTip.setTextColor(getResources().getColor(R.color.red));
            mTvTip.setText("手势密码设置失败。");
            // Failure code 1073; the activity stays open and, with hasInput already reset, the
            // next drawing starts a new pair.
            if ( null != mAuthSettingNotify )
                mAuthSettingNotify.OnSettingFailed(1073, msg);
        }
    }

    /**
     * Refreshes the token just before sending. Passing UPDATE_UI_CHANGE_GESTURE_FINISHED as the
     * result type is what lets the handler route the reply.
     */
    private void changeGetsturePwd(String password) {
        getAuthenedVerifyContext();
        if ( mVerifyContext.length() < 3 ) {
            LogUtils.e("SetGesturePwdActivity NOT authenticated yet.");
            mVerifyContext = mAuthPref.getLatestVerifyToken(this);
        } else
            LogUtils.i("SetGesturePwdActivity Authenticated already.");

        mSM3GesturePwd = sm3Hash(password);

        ThreadUpdateUserInfor updateUser = new ThreadUpdateUserInfor(this, mHandlerUpdateUI);
        String uid = mAuthPref.getUserId(this);
        String appid = mAuthPref.getSDKAppId(this);
        String deviceId = mAuthPref.getDeviceId(this);
        updateUser.setParams(appid, uid, mVerifyContext, null, mSM3GesturePwd, deviceId,null,IConstDef.UPDATE_UI_CHANGE_GESTURE_FINISHED);
        new Thread(updateUser).start();
    }
    /**
     * 初始化控件
     */
    private void initGesLock() {
        /**
         * 手势监听，当手势绘制结束执行
         */
        mGlvSet.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String input) {

                // The token is refreshed on every drawing, so a reply that arrived since init is
                // picked up.
                getAuthenedVerifyContext();
                if ( mVerifyContext.length() < 3 ) {
                    LogUtils.e("SetGesturePwdActivity NOT authenticated yet.");
                    mVerifyContext = mAuthPref.getLatestVerifyToken(SetGesturePwdActivity.this);
                } else
                    LogUtils.i("SetGesturePwdActivity Authenticated already.");

                /**
                 * 此时拿到第一次输入的手势继续处理逻辑(存取)
                 */
                if (!hasInput) {
                    // First drawing: under 6 characters it is refused and hasInput stays false, so
                    // the next drawing is again a first one.
                    tempKey = input;
                    if (tempKey.length() < 6) {
                        mTvTip.setText("手势密码太短，至少要连接6个点。");
                    } else {
                        hasInput = true;
                        mTvTip.setTextColor(getResources().getColor(R.color.textColor));
                        mTvTip.setText("请设置第二次手势密码。");
                    }
                } else {
                    // Second drawing: a match is submitted and a mismatch clears tempKey. Either
                    // way hasInput resets, so the user always starts a fresh pair.
                    if (tempKey.equals(input)) {
                        changeGetsturePwd(input); //修改手势密码.
                    } else {
                        mTvTip.setText("两次输入的手势密码不一致，请重新设置。");
                        tempKey = "";
                    }
                    hasInput = false;
                }
            }
        });
    }

    private void initView() {
        mTvTip = (TextView) findViewById(R.id.mTvTip);
        mTvTip.setTextColor(getResources().getColor(R.color.textColor));
        mTvTip.setText(getString(R.string.act_authen_changeGesture_normal));
        mGlvSet = (GestureLockView) findViewById(R.id.mGlvSet);
    }

    private String sm3Hash(String password) {
        TextSM3Handler hashSM3 = new TextSM3Handler();
        return hashSM3.passwordHandler(password);
    }

    /**
     * Sends the token request and returns mVerifyContext. Off the main thread it polls every 50 ms
     * and gives up after 11 sleeps, about 550 ms.
     */
    public String getAuthenedVerifyContext() {
        try {
            EventbusMessage.sendMsgToAuthSvc("ActivityToService:GetVerifyToken");
            int i = 0;
            for (; ; ) {
                // On the main thread the token comes at once or not at all: its subscriber runs there.
                if (mVerifyContext.length() < 3 && Looper.myLooper() != Looper.getMainLooper()) {
                    Thread.sleep(50);
                    if (++i > 10) break;
                } else
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mVerifyContext;
    }
    @Override
    public int getContentViewId() {
        return R.layout.activity_set_ges_pwd;
    }

    @Override
    public void init() {
        setMyActionBar(getResources().getString(R.string.act_authen_changeGesture), R.drawable.ic_left_back,
                getResources().getString(R.string.back), 0, null, this);

        // The service is started first so it can answer the token request sent a few lines below.
        StartSVC.startServiceAuthSvc(this);

        try {
            // The check avoids registering twice, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getAuthenedVerifyContext();
        if ( mVerifyContext.length() < 3 ) {
            LogUtils.i("PasswordActivity NOT authenticated yet.");
            mVerifyContext = mAuthPref.getLatestVerifyToken(this);
        } else
            LogUtils.i("PasswordActivity Authenticated already.");


        mBundle = getIntent().getExtras();
        if ( null != mBundle ) {
            mbEnableGesture = (Boolean) mBundle.getSerializable("EnableGesture");
        }
        ivLogo = (ImageView)findViewById(R.id.ImageView3) ;
        ivLogo.setImageResource(R.mipmap.ic_logo);

        initView();
        initGesLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops token replies from reaching an activity that has been destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msg) {
        // Only "activity" messages containing "verify_token" after index 0 are parsed as
        // AuthStateInfors; a match at index 0 is ignored.
        if (msg.getType().equals("activity")) {
            String s = msg.getMessage();
            if (s.indexOf("verify_token") > 0) {
                mVerifyContext = JSON.parseObject(s, AuthStateInfors.class).getVerify_token();
            }
        }
    }

    public void setAuthSettingNotify(IAuthSettingNotify authSettingNotify) {
        mAuthSettingNotify = authSettingNotify;
    }
}
