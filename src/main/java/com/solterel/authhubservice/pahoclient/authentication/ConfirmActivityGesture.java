/*
 * Confirms the user's identity with a gesture pattern and reports the result to a caller
 * registered through the static notify hook. init reads the challenge nonce from the launching
 * intent and sets up the gesture view. A finished gesture of at least 6 characters starts a
 * ThreadAuthenticate worker, whose reply comes back through mHandlerUpdateUI to
 * UpdateUI_Authenticate. On success, gesture ("2") becomes the default protect method, the verify
 * token is saved, and the notify receives a serialized LoginResponseInfor. The action bar lets the
 * user cancel or switch to another confirm screen, which inherits the nonce and the notify.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.am.gesturelocklib.widget.GestureLockView;
import com.apkfuns.logutils.LogUtils;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.AuthApi.IAuthConfirmNotify;
import com.solterel.authhubservice.AuthApi.LoginResponseInfor;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.Capability;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.authhubservice.pahoclient.Permissions;
import com.solterel.authhubservice.pahoclient.R;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.AuthenticateResponseInfor;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ThreadAuthenticate;
import com.solterel.ui.myactionbar.ActionBarClickListener;
import com.solterel.ui.myactionbar.BaseActivity;

/**
 * 登录验证方式：手势
 */
public class ConfirmActivityGesture extends BaseActivity implements ActionBarClickListener {

    /**
     * Static, so a caller or another confirm screen can set it before this activity exists; all
     * instances share it, and when it is null results are only shown on screen.
     */
    private static IAuthConfirmNotify mConfirmNotify;
    /**
     * Protect-method code of this screen, set to "2" in init; toActivity compares against it so
     * choosing the current method does nothing.
     */
    private String mCurrentPM = "";
    private TextView tvChangeGesture;//修改手势密码
    private GestureLockView mGlvSet;//手势解锁控件

    private TextView tvAccoundName;//帐号名称
    private TextView mTvGestureCheckTip;//手势提示信息
    private String mUserId = "";
    /**
     * Challenge nonce from the "CHALLENGE" extra; it is sent with the authentication request and
     * forwarded when switching screens, and stays "" if the intent has no extras.
     */
    private String mAppNonce = "";
    private int mnAPIVer = 2;
    private LoginResponseInfor mLoginResponseInfor = new LoginResponseInfor();
    private AuthPreferences mAuthPref = new AuthPreferences();
    /**
     * Verify token read in initGestureView; a length above 10 counts as present and makes the
     * change-gesture link visible.
     */
    private String mVerifyContext = "";//vt
    private Bundle mBundle = new Bundle();
    private SwitchPMSPopupWindow mSwitchPMSPopupWindow;//切换验证方式popuWindow

    /**
     * Handles the method-switch popup: each button closes the popup, then maps to codes "1" to
     * "4". The gesture button reaches the early return in toActivity because mCurrentPM is "2".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.btn_pwd) {
                mSwitchPMSPopupWindow.dismiss();
                toActivity("1");
            } else if (id == R.id.btn_gesture) {
                mSwitchPMSPopupWindow.dismiss();
                //不做处理
                toActivity("2");
            } else if (id == R.id.btn_fingerprint) {//指纹
                mSwitchPMSPopupWindow.dismiss();
                toActivity("3");
            } else if (id == R.id.btn_face) {//脸部识别
                mSwitchPMSPopupWindow.dismiss();
                toActivity("4");
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.activity_confirm_gesture;
    }

    @Override
    public void init() {
        Permissions.getPermissions(this);
        // Left action-bar button leads to onLeftClick (cancel), the right one to onRightClick
        // (switch method).
        setMyActionBar("", 0, getResources().getString(R.string.back),
                0, getResources().getString(R.string.switch_pms), this);
        mCurrentPM = "2";
        Intent inte = getIntent();
        // getExtras returns null when the activity is started without extras, which the check
        // below covers; the cast requires the extra to be a String.
        mBundle = inte.getExtras();
        if (mBundle != null) {
            mAppNonce = (String) mBundle.getSerializable("CHALLENGE");
            LogUtils.i("mAppNonce: " + mAppNonce);
        }

        //初始化手势解锁
        initGestureView();

        tvAccoundName = (TextView) findViewById(R.id.tvAccountName);

        tvAccoundName.setText(mAuthPref.getAccoutName(this));

    }

    @Override
    public void onLeftClick() {
        // Reports the cancellation to the registered notify, if any, before closing the screen.
        if (mConfirmNotify != null) {
            mConfirmNotify.OnConfirmCancel("用户取消确认");
        }
        finish();
    }

    @Override
    public void onRightClick() {

        // The popup is rebuilt on every click from the stored default method and this screen's
        // method; its buttons go to onClickListener.
        String defaultPM = new Capability().getProtectMethod(this);
        mSwitchPMSPopupWindow = new SwitchPMSPopupWindow(this, defaultPM, mCurrentPM, onClickListener);

        //显示PopupWindow
        mSwitchPMSPopupWindow.showAtLocation((View) findViewById(R.id.btnSwitchPMS), Gravity.CENTER, 0, 0);
    }

    //初始化手势解锁
    private void initGestureView() {
        // The tip and link views are looked up before initGesLock, which may overwrite the tip
        // text and colour.
        mTvGestureCheckTip = (TextView) findViewById(R.id.tvGrestureCheckTip);
        mTvGestureCheckTip.setText("请输入手势密码。");
        mGlvSet = (GestureLockView) findViewById(R.id.mGlvSet);
        tvChangeGesture = (TextView) findViewById(R.id.tvChangeGesture);

        mVerifyContext = AuthAPI.getVerifyToken(this);
        tvChangeGesture.setVisibility(View.INVISIBLE);//默认隐藏
        // A token of 11 characters shows the link, while an empty token leaves it invisible.
        // initGesLock may still show it when no gesture is stored.
        if (mVerifyContext.length() > 10) {
            tvChangeGesture.setVisibility(View.VISIBLE);
        }

        tvChangeGesture.setOnClickListener(new View.OnClickListener() {//忘记手势
            public void onClick(View view) {
                showChangeGestureActivity();
            }
        });

        //初始化手势密码
        initGesLock();

    }

    //挑转到设置手势界面
    private void showChangeGestureActivity() {
        try {

            // Starts SetGesturePwdActivity with "EnableGesture" set to true, without finishing
            // this screen; any exception from the launch is only printed.
            Intent incon = new Intent(ConfirmActivityGesture.this, SetGesturePwdActivity.class);
            Bundle cdata = new Bundle();
            cdata.putSerializable("EnableGesture", true);
            incon.putExtras(cdata);
            startActivity(incon);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //初始化手势解锁
    private void initGesLock() {
        //检查手势密码是否已经设置
        if (!isInitGesturePassword()) {
            // With no stored gesture the view is removed from layout, so it takes no input, and
            // the tip asks the user to set one after login.
            mGlvSet.setVisibility(View.GONE);
            mTvGestureCheckTip.setText("请登录后设置手势密码。");
            mTvGestureCheckTip.setTextColor(getResources().getColor(R.color.red));
            tvChangeGesture.setVisibility(View.VISIBLE);
        }

        mGlvSet.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            public void OnGestureFinish(boolean success, String passwd) {
                // Strings shorter than 6 characters get a tip and are never sent; the success flag
                // is not checked here.
                int ncount = passwd.length();
                if (ncount < 6) {
                    mTvGestureCheckTip.setText("手势密码需要连接至少6个点。");
                    return;
                }
                authentication_gesture(passwd);
            }
        });
    }

    /**
     * A gesture counts as set only when the value stored for the current SDK app id is non-null
     * and longer than 31 characters, so 32 characters returns true and an empty value returns
     * false.
     */
    private boolean isInitGesturePassword() {
        String gsettings = "";
        String strAppId = mAuthPref.getSDKAppId(this);
        gsettings = mAuthPref.getAppGesturePwd(this, strAppId);
        if (gsettings != null && gsettings.length() > 31) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must be called before this activity starts for results to reach the caller; the new value
     * replaces the old one for every instance.
     */
    public static void setConfirmNotify(IAuthConfirmNotify comfnotify) {
        mConfirmNotify = comfnotify;
    }

    //手势认证
    private void authentication_gesture(String ges) {
        String userId = mAuthPref.getUserId(this);
        // The worker runs on its own thread and posts its result to mHandlerUpdateUI; the method
        // code passed is "2".
        ThreadAuthenticate threadAuthenticate = new ThreadAuthenticate(this, mHandlerUpdateUI);
        threadAuthenticate.setParams(userId, "2", ges, mAppNonce, false, 1);
        new Thread(threadAuthenticate).start();
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it uses the main
     * looper and UI updates run on the UI thread; only UPDATE_UI_AUTHENTICATE is handled.
     */
    public Handler mHandlerUpdateUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle resp = msg.getData();
            switch (msg.what) {
                case IConstDef.UPDATE_UI_AUTHENTICATE: {
                    UpdateUI_Authenticate(resp);
                }
                break;
                default:
                    break;
            }
        }
    };

    /*
       Authenticate 回调显示
       1.set UI state
       2.set error code str
     */
    private void UpdateUI_Authenticate(Bundle resp) {
        String ret = resp.getString("response");
        int ncode = resp.getInt("value");
        // A nonzero "value" is a failure: the tip shows "msg" in red and the notify gets the code.
        // Only code 1004 also closes the screen, and only when a notify is set; other codes leave
        // it open for another try.
        if (ncode != 0) {
            LogUtils.e(ret);
            setErrTip(resp);
            if (ncode == 1004) {
                if (mConfirmNotify != null) {
                    mConfirmNotify.OnConfirmFailed(ncode, resp.getString("msg"), null,null);
                    finish();
                }
            } else {
                if (mConfirmNotify != null) {
                    mConfirmNotify.OnConfirmFailed(ncode, resp.getString("msg"), null,null);
                }
            }
            return;
        }
        // A null reply, one shorter than 10 characters, or a parsed nonzero error_code falls
        // through with no tip, no notify and no finish.
        if (ret != null && ret.length() >= 10) {
            AuthenticateResponseInfor destObject = JSON.parseObject(ret, AuthenticateResponseInfor.class);
            if (destObject != null && destObject.getError_code() == 0) {

                //Set default PM as gesture
                Capability capObj = new Capability();
                // Making gesture the default changes what getProtectMethod returns in onRightClick
                // later.
                capObj.setProtectModeAsDefault(this, "2");

                mLoginResponseInfor.setError_code(0);
                mLoginResponseInfor.setError_message("OK");
                mLoginResponseInfor.setAuthorization_token(destObject.getAuthorization_token());
                mLoginResponseInfor.setAccount_id(mAuthPref.getUserId(this));

                //save verify_token
                mAuthPref.setLatestVerifyToken(this, destObject.getVerify_token());
                // The token is saved both in preferences and in AuthAPI; initGestureView reads the
                // AuthAPI copy to decide whether the link is visible.
                AuthAPI.setVerifyToken(destObject.getVerify_token());
                //判断是否需要修改密码
                int pwN2change = destObject.getPassword_need_to_change();
                // A value of 1 returns before notifying or finishing, so the screen stays open and
                // the caller gets no success.
                if (pwN2change == 1) {
                    return;
                }
                if (mConfirmNotify != null) {
                    // The caller receives error code 0, "OK", the authorization token and the
                    // account id as JSON, plus method "2".
                    mConfirmNotify.OnConfirmSucceeded(JSON.toJSONString(mLoginResponseInfor), "2");
                }
                finish();
            }
        }
    }

    private void setErrTip(Bundle resp) {
        if (resp == null) {
            return;
        }
        // A "value" of 0 uses the normal text colour and anything else uses red; the text always
        // comes from "msg".
        if (resp.getInt("value") == 0) {
            if (mTvGestureCheckTip != null)
                mTvGestureCheckTip.setTextColor(getResources().getColor(R.color.textColor));
        } else {
            if (mTvGestureCheckTip != null)
                mTvGestureCheckTip.setTextColor(getResources().getColor(R.color.red));
        }
        mTvGestureCheckTip.setText(resp.getString("msg"));
    }

    // switch activity according to pm.
    //pm: "1": activity for password;
    //    "2": activity for gesture;
    //    "3": activity for fingerprint;
    //    "4": activity for face;
    private void toActivity(String pm) {
        // Unless the target is the current method, it hands the notify to the target's static
        // setter, passes the nonce under "CHALLENGE", and finishes this screen so only one confirm
        // screen remains.
        if (pm.compareToIgnoreCase(mCurrentPM) == 0) {
            return;
        }
        Intent intent = null;
        if (pm.compareToIgnoreCase("1") == 0) {//password
            intent = new Intent(this, ConfirmActivityPassword.class);
            ConfirmActivityPassword.setConfirmNotify(mConfirmNotify);
        } else if (pm.compareToIgnoreCase("2") == 0) {//gesture
            intent = new Intent(this, ConfirmActivityGesture.class);
            ConfirmActivityGesture.setConfirmNotify(mConfirmNotify);

        } else if (pm.compareToIgnoreCase("3") == 0) {//fingerprint
            intent = new Intent(this, ConfirmActivityFingerprint.class);
            ConfirmActivityFingerprint.setConfirmNotify(mConfirmNotify);
        } else if (pm.compareToIgnoreCase("4") == 0) {//face
            intent = new Intent(this, ConfirmActivityFace.class);
            ConfirmActivityFace.setConfirmNotify(mConfirmNotify);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("CHALLENGE", mAppNonce);
        intent.putExtras(bundle);
        startActivity(intent);
        this.finish();
    }
}
