/*
 * Confirms the user with on-device face recognition and then with the server, and reports the
 * result to a shared static listener. On init the CHALLENGE extra is read and recognition starts
 * through HWFaceRegconition with mFRCallback. A local match leads, after 500 ms, to
 * authentication_face, which runs ThreadAuthenticate off the main thread. Its result comes back
 * through mHandlerUpdateUI to UpdateUI_Authenticate, which stores tokens and notifies, or
 * schedules another recognition attempt. The listener must be set through setConfirmNotify before
 * the activity starts, and switching methods hands both the listener and the challenge to the
 * sibling confirm activity.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.huawei.facerecognition.FaceManager;
import com.huawei.localauthentication.HWFaceRegconition;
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
import com.solterel.utils.IFaceManagerFactory;

/**
 * Face variant of the confirm screens; the action bar's left button cancels and its right button
 * opens the method switcher.
 */
public class ConfirmActivityFace extends BaseActivity implements ActionBarClickListener {

    private SwitchPMSPopupWindow    mSwitchPMSPopupWindow;
    /**
     * Static so that one listener is shared by every instance and can be handed on when toActivity
     * starts a sibling activity; it stays null until setConfirmNotify is called.
     */
    private static IAuthConfirmNotify mConfirmNotify;

    /**
     * Method codes follow toActivity: "1" password, "2" gesture, "3" fingerprint, "4" face.
     */
    private String  mCurrentPM = "";
    private Bundle  mBundle = new Bundle();
    private String  mAppNonce = "";
    private int     mnAPIVer = 2;
    private LoginResponseInfor  mLoginResponseInfor = new LoginResponseInfor();
    private AuthPreferences mAuthPref = new AuthPreferences();
    private String  mUserId = "";

    // face
    private IFaceManagerFactory faceMgrFactory = null;
    private ImageView ivFaceRegnition;
    private TextView tvFaceRegnitionRes;

    @Override
    public int getContentViewId() {
        return R.layout.activity_confirm_face;
    }

    @Override
    public void init() {
        Permissions.getPermissions(this);
        setMyActionBar("", 0, getResources().getString(R.string.back), 0, getResources().getString(R.string.switch_pms), this);
        mCurrentPM = "4";

        // When the activity is started without extras, mAppNonce stays at its initial value.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // The CHALLENGE extra must be a String, or the cast throws ClassCastException.
            mAppNonce = (String) mBundle.getSerializable("CHALLENGE");
            LogUtils.i("mAppNonce: " + mAppNonce);
        }

        initFaceRegnition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels any recognition still running so that the callback does not fire after the
        // activity is gone.
        if (faceMgrFactory != null) {
            stopFaceRegnition();
        }
    }

    @Override
    public void onLeftClick() {
        if (mConfirmNotify != null) {
            // The listener gets a fixed cancel message before the activity closes.
            mConfirmNotify.OnConfirmCancel("用户取消确认");
        }
        finish();
    }

    // switch PM
    @Override
    public void onRightClick() {
        Capability capability = new Capability();
        String pmsString = capability.getProtectMethod(this);
        // mCurrentPM is passed so the popup knows which method is active.
        mSwitchPMSPopupWindow = new SwitchPMSPopupWindow(this, pmsString	, mCurrentPM	, onClickListener);
        // 显示窗口，居中
        mSwitchPMSPopupWindow.showAtLocation((View) findViewById(R.id.btnSwitchPMS), Gravity.CENTER, 0, 0);
    }

    /**
     * 为弹出窗口选择各个实现方法
     */
    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btn_pwd: {
                    mSwitchPMSPopupWindow.dismiss();
                    toActivity("1");
                }
                break;

                case R.id.btn_gesture: {
                    mSwitchPMSPopupWindow.dismiss();
                    toActivity("2");
                }
                break;

                case R.id.btn_fingerprint: {
                    mSwitchPMSPopupWindow.dismiss();
                    toActivity("3");
                }
                break;

                case R.id.btn_face: {
                    mSwitchPMSPopupWindow.dismiss();
                    toActivity("4");
                }
                break;

                default:
                break;
            }
        }
    };

    // 根据选择的PM，启动Confirm Activity
    private void toActivity(String nextPM) {
        // Choosing the active method does nothing; for example, nextPM "4" while mCurrentPM is "4"
        // returns here without closing the activity.
        if (nextPM.compareToIgnoreCase(mCurrentPM) == 0)
            return;

        Intent intent = null;

        if (nextPM.compareToIgnoreCase("1") == 0) {
            intent = new Intent(this, ConfirmActivityPassword.class);
            ConfirmActivityPassword.setConfirmNotify(ConfirmActivityFace.mConfirmNotify);
        } else if (nextPM.compareToIgnoreCase("2") == 0) {
            intent = new Intent(this, ConfirmActivityGesture.class);
            ConfirmActivityGesture.setConfirmNotify(ConfirmActivityFace.mConfirmNotify);
        } else if (nextPM.compareToIgnoreCase("3") == 0) {
            intent = new Intent(this, ConfirmActivityFingerprint.class);
            ConfirmActivityFingerprint.setConfirmNotify(ConfirmActivityFace.mConfirmNotify);
        } else if (nextPM.compareToIgnoreCase("4") == 0) {
            intent = new Intent(this, ConfirmActivityFace.class);
            setConfirmNotify(ConfirmActivityFace.mConfirmNotify);
        }

        // Only the challenge is forwarded, under the same CHALLENGE key that init reads.
        Bundle bundle = new Bundle();
        bundle.putSerializable("CHALLENGE", mAppNonce);
        intent.putExtras(bundle);
        startActivity(intent);
        // Closing this activity after starting the next one leaves a single confirm screen on the
        // back stack.
        finish();
    }

    private void authentication_face() {

        mCurrentPM = "4";
        mUserId = mAuthPref.getUserId(this);

        // The server call must not run on the main thread; its result returns through
        // mHandlerUpdateUI.
        new Thread(new Runnable(){
            @Override
            public void run() {

                ThreadAuthenticate obAuth = new ThreadAuthenticate(ConfirmActivityFace.this, mHandlerUpdateUI);
                // The user id comes from preferences, the method is "4", and the API version is
                // mnAPIVer, which is 2.
                obAuth.setParams(mUserId, "4", null, mAppNonce, false, mnAPIVer);

                Thread mthread = new Thread(obAuth);
                mthread.start();
            }
        }).start();
    }

    /**
     * Runs on the main thread through mHandlerUpdateUI. The Bundle carries "value" (status code),
     * "response" (JSON text) and "msg" (text for the user).
     */
    private void UpdateUI_Authenticate(Bundle b) {
        String strResponse;

        strResponse = b.getString("response");
        int ncode = b.getInt("value");

        if (ncode != 0 ) {
            LogUtils.e(strResponse);

            setErrTip(b);
            // Code 1004 ends the confirmation with a failure report. Any other nonzero code
            // reports the failure and retries face recognition after 2 s. When no listener is set,
            // the 1004 path leaves the activity open.
            if (ncode ==1004) {
                if (mConfirmNotify != null) {
                    mConfirmNotify.OnConfirmFailed(ncode, b.getString("msg"),null, null);
                    finish();
                }
            } else {
                if (mConfirmNotify != null) {
                    mConfirmNotify.OnConfirmFailed(ncode, b.getString("msg"),null, null);
                }

                delayToRetryAuth();
            }

            return;
        }

        // from rest json
        if (strResponse == null || strResponse.length() < 10) {
            delayToRetryAuth();
            return;
        }

        AuthenticateResponseInfor response = JSON.parseObject(strResponse, AuthenticateResponseInfor.class);

        // A parsed response with a nonzero error_code neither notifies nor retries.
        if (response != null && response.getError_code() == 0) {
            Capability capability = new Capability();
            // A successful face check makes face the default protect method.
            capability.setProtectModeAsDefault(this, mCurrentPM);

            mLoginResponseInfor.setError_code(0);
            mLoginResponseInfor.setError_message("OK");

            String autorizationToken = response.getAuthorization_token();
            mLoginResponseInfor.setAuthorization_token(autorizationToken);
            mLoginResponseInfor.setAccount_id(mAuthPref.getUserId(this));

            String verifyToken = response.getVerify_token();
            // The verify token is saved to preferences and also given to AuthAPI for later calls.
            mAuthPref.setLatestVerifyToken(this, verifyToken);
            AuthAPI.setVerifyToken(verifyToken);

            int passwordNeedToChange = response.getPassword_need_to_change();

            // When password_need_to_change is 1, the activity stays open and the listener is not
            // told.
            if (passwordNeedToChange != 1) {
                if (mConfirmNotify != null) {
                    // The success payload is JSON holding error code 0, "OK", the authorization
                    // token and the stored account id.
                    mConfirmNotify.OnConfirmSucceeded(JSON.toJSONString(mLoginResponseInfor), mCurrentPM);
                }

                finish();
            }
        }
    }

    private void delayToRetryAuth() {
        // The == test compares references; it holds here because mCurrentPM is only ever assigned
        // the literal "4".
        if (mCurrentPM == "4") {
            // After 2 s the face icon is reset and recognition starts again through frTry.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ivFaceRegnition.setImageResource(R.mipmap.ic_face);
                    frTry();
                }
            }, 2000);
        }
    }

    /**
     * Restores the prompt icon and restarts recognition. This does nothing if stopFaceRegnition
     * has already cleared faceMgrFactory.
     */
    private void frTry() {
        ivFaceRegnition.setImageResource(R.mipmap.ic_confirm_face);
        startFaceRegnition();
    }

    private void initFaceRegnition() {

        ivFaceRegnition = (ImageView)findViewById(R.id.iv_Face);
        ivFaceRegnition.setImageResource(R.mipmap.ic_confirm_face);

        tvFaceRegnitionRes = (TextView)findViewById(R.id.tv_face);

        // Tapping the image cancels any running recognition and starts a fresh one with a new
        // HWFaceRegconition.
        ivFaceRegnition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopFaceRegnition();

                faceMgrFactory = new HWFaceRegconition();
                if (faceMgrFactory != null) {
                    faceMgrFactory.fr(ConfirmActivityFace.this, mFRCallback);
                    LogUtils.i("initFaceRegnition");
                }

            }
        });

        // Recognition starts immediately when the screen opens, without waiting for a tap.
        faceMgrFactory = new HWFaceRegconition();
        if (faceMgrFactory != null) {
            faceMgrFactory.fr(this, mFRCallback);
            LogUtils.i("initFaceRegnition");
        }
    }

    private void startFaceRegnition() {
        if (faceMgrFactory != null) {
            faceMgrFactory.fr(this, mFRCallback);
            LogUtils.i("startFaceRegnition");
        }
    }

    /**
     * Clearing the field makes startFaceRegnition a no-op until a new instance is created. It also
     * lets onDestroy skip a second cancel.
     */
    private void stopFaceRegnition() {
        if (faceMgrFactory != null) {
            faceMgrFactory.cancelFR(this);
            faceMgrFactory = null;
            LogUtils.i("stopFaceRegnition");
        }
    }

    /**
     * One callback object serves every fr call, so each outcome goes through this same retry or
     * authenticate path.
     */
    public FaceManager.AuthenticationCallback mFRCallback =  new FaceManager.AuthenticationCallback() {

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // Shows the failed icon and retries after 1 s. Help events are ignored.
            ivFaceRegnition.setImageResource(R.mipmap.ic_fr_failed);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    LogUtils.i("onAuthenticationError(), frTry()...");
                    frTry();
                }
            }, 1000);
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        @Override
        public void onAuthenticationFailed() {
            // A face that does not match is retried in the same way as an error, after 1 s.
            ivFaceRegnition.setImageResource(R.mipmap.ic_fr_failed);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    LogUtils.i("onAuthenticationFailed(), frTry()...");
                    frTry();
                }
            }, 1000);
        }

        @Override
        public void onAuthenticationSucceeded(FaceManager.AuthenticationResult result) {
            // A local match only shows the success icon; server authentication follows 500 ms
            // later.
            ivFaceRegnition.setImageResource(R.mipmap.ic_fr_succeess);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    LogUtils.i("fr() succeeded.");
                    authentication_face();
                }
            }, 500);
        }

    };

    /**
     * Created with the activity on the main thread, so handleMessage runs there. Only
     * UPDATE_UI_AUTHENTICATE messages are acted on.
     */
    public Handler mHandlerUpdateUI = new Handler() {
        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);

            Bundle b = m.getData();

            switch(m.what) {
                // authentication thread result
                case IConstDef.UPDATE_UI_AUTHENTICATE:
                    UpdateUI_Authenticate(b);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * A "value" of 0 uses the normal text color and anything else uses red. The "msg" text is
     * shown in either case.
     */
    private void setErrTip(Bundle b) {
        if(b == null)
            return;

        if(b.getInt("value") == 0) {
            if(tvFaceRegnitionRes != null)
                tvFaceRegnitionRes.setTextColor(getResources().getColor(R.color.textColor));
        }
        else {
            if(tvFaceRegnitionRes != null)
                tvFaceRegnitionRes.setTextColor(getResources().getColor(R.color.red));

        }

        tvFaceRegnitionRes.setText(b.getString("msg"));
    }

    /**
     * Must be called before the activity is started. The value is kept for all later instances
     * until it is replaced.
     */
    public static void setConfirmNotify(IAuthConfirmNotify iConfirmNotify) {
        mConfirmNotify = iConfirmNotify;
    }
}
