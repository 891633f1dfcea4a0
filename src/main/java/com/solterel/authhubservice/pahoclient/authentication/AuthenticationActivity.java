/*
 * Runs a sign-in screen that checks the user with one of four protect methods, coded "1" password,
 * "2" gesture, "3" fingerprint and "4" face. At start it reads a challenge and a login-only flag
 * from the intent extras, and asks the server on worker threads for the allowed methods and the
 * minimum password length. It also starts a service and registers with EventBus to receive a
 * verify token. Every worker thread posts its result to mHandlerUpdateUI, which dispatches by
 * message id to one UpdateUI_* method; the password path runs chekUser, then UpdateUI_checkUser,
 * optionally regRequestCert, then authentication_password and UpdateUI_Authenticate. The shared
 * field mCurrentPMS decides which panel gets error text, which method is retried and which is
 * saved as the default, and results go to the static mLoginNotify listener.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.alibaba.fastjson.JSON;
import com.am.gesturelocklib.widget.GestureLockView;
import com.apkfuns.logutils.LogUtils;
import com.huawei.facerecognition.FaceManager;
import com.huawei.localauthentication.HWFaceRegconition;
import com.pro100svitlo.fingerprintAuthHelper.FahListener;
import com.pro100svitlo.fingerprintAuthHelper.FingerprintAuthHelper;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.AuthApi.IAuthLoginNotify;
import com.solterel.authhubservice.AuthApi.LoginResponseInfor;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.Capability;
import com.solterel.authhubservice.pahoclient.EventbusMessage;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.authhubservice.pahoclient.MessageEvent;
import com.solterel.authhubservice.pahoclient.Permissions;
import com.solterel.authhubservice.pahoclient.ProtectModeMgr;
import com.solterel.authhubservice.pahoclient.R;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.AuthenticateResponseInfor;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.CheckUserExistedResponse;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.GetAppPasswordInforResponse;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.GetAppProtectMethodsResponseInfor;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ThreadAuthenticate;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ThreadCheckUserExisted;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ThreadGetAppPasswordLength;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ThreadGetAppProtectMethods;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ThreadRegRequestCert;
import com.solterel.crypto.TextHandler.TextSHA256Handler;
import com.solterel.ui.myactionbar.ActionBarClickListener;
import com.solterel.ui.myactionbar.BaseActivity;
import com.solterel.utils.CommonUtils;
import com.solterel.utils.IFaceManagerFactory;
import com.solterel.utils.StringUtil;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements FahListener so the fingerprint helper reports listening state and match results to
 * this activity; the action bar click handlers are left empty.
 */
public class AuthenticationActivity extends BaseActivity implements FahListener, ActionBarClickListener {
    /**
     * Starts empty but init replaces it with the intent extras, which may be null;
     * showChangeGestureActivity adds two keys to it before forwarding it.
     */
    private Bundle mBundle = new Bundle();
    /**
     * Holds the verify token that onMessageEvent receives over EventBus; it stays "" until a reply
     * arrives, and initGestureView shows the change-gesture link only when it is longer than 10
     * characters.
     */
    private String mVerifyContext = "";
    /**
     * Copied from preferences on the calling thread before the fingerprint and face worker threads
     * read it.
     */
    private String mUserId = "";
    /**
     * Challenge taken from the CHALLENGE extra and passed to every ThreadAuthenticate request.
     */
    private String mAppNonce = "";

    /**
     * Method tabs; showPMUIItems shows only those whose code is allowed.
     */
    private LinearLayout layoutPassword;
    private LinearLayout layoutFingerprint;
    private LinearLayout layoutFace;
    private LinearLayout layoutGesture;
    private ImageView ivLogo;
    /**
     * Hashed password (passwordHandler output) from the last check, register or forgot-password
     * step, handed to the listener together with mAccountName.
     */
    private String mPwd = "";
    private EditText edUserId;
    private EditText edPassword;
    private TextView tvPwdResult;
    private Button btnPasswordAuth;
    /**
     * Static, so one listener is shared by every instance of this activity; each callback site
     * checks it for null and skips the report when no listener has been set.
     */
    private static IAuthLoginNotify mLoginNotify;
    private LinearLayout layoutRegNow;
    private TextView tvRegNow;
    private ImageView ivShowPwd;
    private TextView tvForgetPwd;
    /**
     * Filled only after a successful authentication and sent to the listener as JSON.
     */
    private LoginResponseInfor mLoginResponseInfor = new LoginResponseInfor();
    /**
     * Code of the method in use ("1" to "4"), set by showPMUIContent and by each authentication_*
     * method before its request starts.
     */
    private String mCurrentPMS = "";
    /**
     * Concatenated method codes allowed by the server; it stays empty until the server replies,
     * and while it is empty showPMUIItems and showDefaultPM use the local list without filtering.
     */
    private String mPMSfromServer = "";

    private GestureLockView mGlvSet;
    private TextView mTvGestureCheckTip, tvChangeGesture;
    private ImageView mFingerprintIcon;
    private TextView mFingerprintText;
    private String mFingerprintRetryStr;
    private int mFpColorError;
    private int mFpColorNormal;
    private int mFpColorSuccess;

    private TextView tvFaceRegnitionRes;
    private ImageView ivFaceRegnition;

    /**
     * 500 ms pause between a local biometric match and the server call; delayToRetryAuth waits
     * four times this, 2000 ms.
     */
    private final int TIME_OUT = 500;
    /**
     * 1000 ms pause before a failed face scan is retried or the fingerprint icon is reset after
     * error 208.
     */
    private final int TIME_OUT_WHEN_ERROR = 1000;

    /**
     * Built once by initFingerprint and reused; while null, the stop, save and restore calls are
     * skipped.
     */
    private FingerprintAuthHelper mFAH = null;
    /**
     * Non-null while a face scan is set up; stopFaceRegnition cancels it and clears it to null,
     * and after that frTry and startFaceRegnition do nothing until initFaceRegnition builds a new
     * one.
     */
    private IFaceManagerFactory faceMgrFactory = null;

    /**
     * Content panels, one of which showPMUIContent makes visible; the layout* fields above are the
     * tabs that select them.
     */
    private LinearLayout layoutVPassword;
    private LinearLayout layoutVFingerprint;
    private LinearLayout layoutVGesture;
    private LinearLayout layoutVFace;
    private TextView tvPassword;
    private TextView tvFingerprint;
    private TextView tvFace;
    private TextView tvGesture;

    /**
     * From the Login_ONLY extra; when true it selects API version 2, and a real-named user without
     * a stored key is reported with 2003 instead of being sent to the certificate request.
     */
    private boolean mbLoginONLY = false;

    /**
     * 1 by default; with 2, UpdateUI_checkUser skips the status checks and goes straight to
     * password authentication.
     */
    private int mnAPIVer = 1;
    private AuthPreferences mAuthPref = new AuthPreferences();
    /**
     * Raised by the server reply in UpdateUI_getPwdLength but never set below
     * IConstDef.PWD_MIN_LENGTH; chekUser, regRequestCert and authentication_password all reject
     * shorter passwords.
     */
    private int mPwdMinLength = IConstDef.PWD_MIN_LENGTH;

    @Override
    public int getContentViewId() {
        return R.layout.activity_authentication;
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void init() {

        Permissions.getPermissions(AuthenticationActivity.this);
        setMyActionBar("", 0, null, 0, null, this);
        // getExtras returns null when the activity was started without extras; the nonce and flags
        // then keep their defaults.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mAppNonce = (String) mBundle.getSerializable("CHALLENGE");
            LogUtils.i("mAppNonce: " + mAppNonce);

            // When this flag is true, API version 2 is used for checking and authenticating.
            mbLoginONLY = (Boolean) mBundle.getSerializable("Login_ONLY");
            if (mbLoginONLY) {
                mnAPIVer = 2;
            }
        }
        // Both requests start before any view is looked up; their replies come back later through
        // mHandlerUpdateUI.
        getPMSfromServer();
        getPasswordLength();

        StartSVC.startServiceAuthSvc(AuthenticationActivity.this);

        // onStart also registers, and EventBus rejects registering the same subscriber twice,
        // hence the isRegistered guard.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        ivLogo = (ImageView) findViewById(R.id.ImageView3);
        ivLogo.setImageResource(R.mipmap.ic_logo);

        initLayout();
    }

    /**
     * Looks up the tabs, hides them all and wires each one to showPMUIContent with its method
     * code. It then shows the allowed tabs, hides every content panel, sets up the password and
     * gesture widgets, and finally opens the default panel. showDefaultPM comes last because
     * showPMUIContent reads the panel and tab text views looked up before it.
     */
    private void initLayout() {
        layoutPassword = (LinearLayout) findViewById(R.id.layoutPassword);
        layoutFingerprint = (LinearLayout) findViewById(R.id.layoutFingerprint);
        layoutFace = (LinearLayout) findViewById(R.id.layoutFace);
        layoutGesture = (LinearLayout) findViewById(R.id.layoutGesture);
        // All tabs start hidden; showPMUIItems makes the allowed ones visible.
        layoutPassword.setVisibility(View.GONE);
        layoutFingerprint.setVisibility(View.GONE);
        layoutFace.setVisibility(View.GONE);
        layoutGesture.setVisibility(View.GONE);

        tvPassword = (TextView) findViewById(R.id.tvPassword);
        tvFingerprint = (TextView) findViewById(R.id.tvFingerprint);
        tvFace = (TextView) findViewById(R.id.tvFace);
        tvGesture = (TextView) findViewById(R.id.tvGesture);

        // protect methods: "1" password, "2" gesture, "3" fingerprint, "4" face
        layoutPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPMUIContent("1");
            }
        });
        layoutFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPMUIContent("3");
            }
        });
        layoutFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPMUIContent("4");
            }
        });
        layoutGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPMUIContent("2");
            }
        });

        showPMUIItems();

        layoutVPassword = (LinearLayout) findViewById(R.id.layoutVPassword);
        layoutVFingerprint = (LinearLayout) findViewById(R.id.layoutVFingerprint);
        layoutVGesture = (LinearLayout) findViewById(R.id.layoutVGesture);
        layoutVFace = (LinearLayout) findViewById(R.id.layoutVFace);
        // Panels start hidden; showDefaultPM opens exactly one of them through showPMUIContent.
        layoutVPassword.setVisibility(View.GONE);
        layoutVFingerprint.setVisibility(View.GONE);
        layoutVGesture.setVisibility(View.GONE);
        layoutVFace.setVisibility(View.GONE);

        initPasswordUI();
        // Also asks the service for the verify token, which decides whether the change-gesture
        // link is shown.
        initGestureView();

        showDefaultPM();
    }
    
    /**
     * Runs when the password button is pressed. An unregistered device takes the account from the
     * ID field and a registered one takes the stored account name; an empty typed account or a
     * password shorter than mPwdMinLength returns without any message. Otherwise the password is
     * hashed and ThreadCheckUserExisted is started, and its reply is handled by
     * UpdateUI_checkUser.
     */
    private void chekUser() {
        boolean bRegistered = isRegistered(this);
        String accountName = "";
        if (!bRegistered) {
            accountName = edUserId.getText().toString();
            if ((accountName == null) ||
                (accountName.length() < 1)) {
                return;
            }
        } else {
            accountName = mAuthPref.getAccoutName(this);
        }

        String pwd = edPassword.getText().toString();
        if ((pwd != null) &&
            (pwd.length() >= mPwdMinLength)) {
            String pwd0 = new TextSHA256Handler().passwordHandler(pwd);
            String appid = mAuthPref.getSDKAppId(this);
            ThreadCheckUserExisted checkUserThread = new ThreadCheckUserExisted(this, mHandlerUpdateUI);
            checkUserThread.setParams(appid, accountName, pwd0, mnAPIVer);
            new Thread(checkUserThread).start();

            // These fields are set after the thread starts, but the click and mHandlerUpdateUI
            // both run on the main thread, so they are already in place when the reply is handled.
            mAccountName = accountName;
            mPwd = pwd0;
        }
    }

    /**
     * Needs both the non-empty account that chekUser checked and a password of at least
     * mPwdMinLength. A successful reply (35) chains into authentication_password.
     */
    private void regRequestCert() {
        // Uses the account that chekUser stored, not the ID field, so a registered device still
        // sends its stored account name.
        String accountName = mAccountName;
        if ((accountName == null) ||
            (accountName.length() < 1)) {
            return;
        }
        String pwd = edPassword.getText().toString();
        if ((pwd == null) ||
            (pwd.length() < mPwdMinLength)) {
            return;
        }
        String pwd0 = new TextSHA256Handler().passwordHandler(pwd);

        String sdkAppId = mAuthPref.getSDKAppId(this);
        ThreadRegRequestCert regThread = new ThreadRegRequestCert(this, mHandlerUpdateUI);
        regThread.setParams(sdkAppId, accountName, pwd0, null);
        new Thread(regThread).start();
    }

    private String mAccountName = "";

    /**
     * Sets the method to "1" before validating, so any later error text goes to the password
     * panel. An empty field shows a toast and a too-short field returns silently. Unlike chekUser,
     * it sends the typed password unhashed, with the flag set to true where the other methods pass
     * false.
     */
    private void authentication_password() {
        mCurrentPMS = "1";

        String pwd = edPassword.getText().toString();
        if (pwd.length() < 1) {
            Toast.makeText(this, "请先输入用户口令", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pwd.length() < mPwdMinLength) {
            return;
        }
        String userId = mAuthPref.getUserId(this);

        // The button stays disabled until UpdateUI_Authenticate, or UpdateUI_PreAuth on failure,
        // enables it again.
        btnPasswordAuth.setEnabled(false);
        btnPasswordAuth.setBackgroundResource(R.drawable.buttons_bg_pressed);

        ThreadAuthenticate authenticateThread = new ThreadAuthenticate(this, mHandlerUpdateUI);
        authenticateThread.setParams(userId, mCurrentPMS, pwd, this.mAppNonce, true, mnAPIVer);
        new Thread(authenticateThread).start();
    }

    /**
     * Called only from the gesture listener with a gesture string of at least 6 characters, which
     * is sent in place of a password.
     */
    private void authentication_gesture(String passWord) {
        mCurrentPMS = "2";
        String userId = mAuthPref.getUserId(this);

        ThreadAuthenticate authenticateThread = new ThreadAuthenticate(AuthenticationActivity.this, mHandlerUpdateUI);
        authenticateThread.setParams(userId, mCurrentPMS, passWord, this.mAppNonce, false, mnAPIVer);
        new Thread(authenticateThread).start();
    }

    /**
     * The sensor has already matched locally, so no secret is sent, only the user id, the method
     * "3" and the challenge.
     */
    private void authentication_fingerprint() {
        mCurrentPMS = "3";
        // Assigned before the thread starts so that the thread reads the current user id.
        mUserId = mAuthPref.getUserId(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadAuthenticate authenticateThread = new ThreadAuthenticate(AuthenticationActivity.this, mHandlerUpdateUI);
                authenticateThread.setParams(mUserId, "3", null, mAppNonce, false, mnAPIVer);
                new Thread(authenticateThread).start();
            }
        }).start();
    }

    /**
     * Same request as the fingerprint path but with method "4"; it runs after mFRCallback reports
     * success.
     */
    private void authentication_face() {
        mCurrentPMS = "4";
        mUserId = mAuthPref.getUserId(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadAuthenticate authenticateThread = new ThreadAuthenticate(AuthenticationActivity.this, mHandlerUpdateUI);
                authenticateThread.setParams(mUserId, "4", null, mAppNonce, false, mnAPIVer);
                new Thread(authenticateThread).start();
            }
        }).start();
    }

    /**
     * Colours all four result texts: the normal colour for value 0 and red otherwise. The null
     * checks are needed because the fingerprint and face texts exist only after their panels were
     * first opened. The "msg" text is then written only to the widget of the method in
     * mCurrentPMS.
     */
    private void setErrTip(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        if (0 == bundle.getInt("value")) {
            if (null != tvPwdResult) {
                tvPwdResult.setTextColor(getResources().getColor(R.color.textColor));
            }
            if (null != mFingerprintText) {
                mFingerprintText.setTextColor(getResources().getColor(R.color.textColor));
            }
            if (null != mTvGestureCheckTip) {
                mTvGestureCheckTip.setTextColor(getResources().getColor(R.color.textColor));
            }
            if (null != tvFaceRegnitionRes) {
                tvFaceRegnitionRes.setTextColor(getResources().getColor(R.color.textColor));
            }
        } else {
            if (null != tvPwdResult) {
                tvPwdResult.setTextColor(getResources().getColor(R.color.red));
            }
            if (null != mFingerprintText) {
                mFingerprintText.setTextColor(getResources().getColor(R.color.red));
            }
            if (null != mTvGestureCheckTip) {
                mTvGestureCheckTip.setTextColor(getResources().getColor(R.color.red));
            }
            if (null != tvFaceRegnitionRes) {
                tvFaceRegnitionRes.setTextColor(getResources().getColor(R.color.red));
            }
        }
        if (mCurrentPMS == "1") {
            tvPwdResult.setText(bundle.getString("msg"));
        } else if (mCurrentPMS == "3") {
            mFingerprintText.setText(bundle.getString("msg"));
        } else if (mCurrentPMS == "2") {
            mTvGestureCheckTip.setText(bundle.getString("msg"));
        } else if (mCurrentPMS == "4") {
            tvFaceRegnitionRes.setText(bundle.getString("msg"));
        }
    }

    /**
     * True only when the stored device id and user id both have at least 2 characters; a too-short
     * value throws, and the catch turns it into false. A null id also ends in false, because the
     * NullPointerException from length() is caught the same way.
     */
    private boolean isRegistered(Context context) {
        boolean isRegisted = false;

        try {
            String deviceId = mAuthPref.getDeviceId(context);
            if (deviceId.length() < 2) {
                LogUtils.e("设备未注册");
                throw new Exception("Device NOT registered.");
            }
            String userId = mAuthPref.getUserId(context);
            if (userId.length() < 2) {
                LogUtils.e("用户未注册");
                throw new Exception("User NOT registered.");
            }

            isRegisted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isRegisted;
    }

    /**
     * Hands control to the listener with code 2003 together with the typed account and hash, so
     * the caller can open registration; the activity itself stays open. A password of 2 or more
     * characters is hashed, and a shorter one is sent as "".
     */
    private void regNow() {
        String accountName = "";
        if (edUserId != null) {
            accountName = edUserId.getText().toString();
        }

        String pwd0 = "";
        if (edPassword != null) {
            String pwd = edPassword.getText().toString();
            if (pwd.length() > 1) {
                pwd0 = new TextSHA256Handler().passwordHandler(pwd);
            }
        }

        mAccountName = accountName;
        mPwd = pwd0;

        if (null != mLoginNotify) {
            mLoginNotify.OnLoginFailed(2003,
                    "转向界面: 现在注册", accountName, pwd0);
        }
    }

    /**
     * Same hand-off as regNow but with code 2025; nothing is sent to the server.
     */
    private void showForgetPwdActivity() {
        String accountName = "";
        if (edUserId != null) {
            accountName = edUserId.getText().toString();
        }

        String pwd0 = "";
        if (edPassword != null) {
            String pwd = edPassword.getText().toString();
            if (pwd.length() > 1) {
                pwd0 = new TextSHA256Handler().passwordHandler(pwd);
            }
        }

        mAccountName = accountName;
        mPwd = pwd0;

        if (null != mLoginNotify) {
            mLoginNotify.OnLoginFailed(2025,
                    "转向界面: 忘记密码", accountName, pwd0);
        }
    }

    /**
     * Finds the password widgets and shows the account field and register link only on an
     * unregistered device, because only then does chekUser read edUserId.
     */
    private void initPasswordUI() {
        LinearLayout layoutUserId = (LinearLayout) findViewById(R.id.layoutUserId);
        layoutRegNow = (LinearLayout) findViewById(R.id.layoutRegNow);
        edUserId = (EditText) findViewById(R.id.edUserID);
        edPassword = (EditText) findViewById(R.id.edPassword);

        boolean registed = isRegistered(this);
        if (!registed) {
            layoutUserId.setVisibility(View.VISIBLE);
            layoutRegNow.setVisibility(View.VISIBLE);
        } else {
            layoutUserId.setVisibility(View.GONE);
            layoutRegNow.setVisibility(View.GONE);
        }

        tvPwdResult = (TextView) findViewById(R.id.tvPwdResult);
        btnPasswordAuth = (Button) findViewById(R.id.btnPasswordAuth);
        // The button starts the user check, not authentication directly; authentication follows
        // from UpdateUI_checkUser.
        btnPasswordAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chekUser();
            }
        });

        ivShowPwd = (ImageView) findViewById(R.id.ivShowPwd);
        ivShowPwd.setImageResource(R.drawable.ic_hide_pwd);
        ivShowPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests the visible-password bit: if it is clear the text is revealed, otherwise
                // the field goes back to masked text.
                if ((edPassword.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) !=
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    edPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivShowPwd.setImageResource(R.drawable.ic_show_pwd);
                } else {
                    edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivShowPwd.setImageResource(R.drawable.ic_hide_pwd);
                }
                // Moves the cursor back to the end of the text after the input type changes.
                edPassword.setSelection(edPassword.getText().toString().length());
            }
        });

        tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgetPwdActivity();
            }
        });

        tvRegNow = (TextView) findViewById(R.id.tvRegNow);
        tvRegNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regNow();
            }
        });
    }

    /**
     * The allowed-method list arrives as UPDATE_UI_GET_APP_PROTECT_METHODS and is handled by
     * UpdateUI_GetAppProtectMethods.
     */
    private void getPMSfromServer() {
        String appid = mAuthPref.getSDKAppId(this);
        ThreadGetAppProtectMethods getAppProtectMethodsThread = new ThreadGetAppProtectMethods(this, mHandlerUpdateUI);
        getAppProtectMethodsThread.setParams(appid);
        new Thread(getAppProtectMethodsThread).start();
    }

    /**
     * Until this reply arrives, the default IConstDef.PWD_MIN_LENGTH limit applies.
     */
    private void getPasswordLength() {
        ThreadGetAppPasswordLength getAppPwdLenThread = new ThreadGetAppPasswordLength(this, mHandlerUpdateUI);
        String sdkAppId = mAuthPref.getSDKAppId(this);
        getAppPwdLenThread.setParams(sdkAppId);
        new Thread(getAppPwdLenThread).start();
    }

    /**
     * A gesture counts as set when the stored value for this app has at least 32 characters; null
     * or anything shorter, "" included, returns false.
     */
    private boolean isInitGesturePassword() {
        String sdkAppId = mAuthPref.getSDKAppId(this);
        String pin_gesture = mAuthPref.getAppGesturePwd(this, sdkAppId);
        if ((pin_gesture == null) ||
            (pin_gesture.length() < 32)) {
            return false;
        }
        return true;
    }

    /**
     * When no gesture is set, it hides the lock view, shows a red tip and makes the change-gesture
     * link visible so the user can create one. The finish listener is attached in both cases.
     */
    private void initGesLock() {
        if (!isInitGesturePassword()) {
            mGlvSet.setVisibility(View.GONE);

            mTvGestureCheckTip.setText("请登录后设置手势密码。");
            mTvGestureCheckTip.setTextColor(getResources().getColor(R.color.red));

            tvChangeGesture.setVisibility(View.VISIBLE);
        }

        mGlvSet.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String passWord) {
                // A gesture string shorter than 6 characters only updates the tip and is never
                // sent to the server.
                if (passWord.length() < 6) {
                    mTvGestureCheckTip.setText("手势密码需要连接至少6个点。");
                } else {
                    authentication_gesture(passWord);
                }
            }
        });
    }

    /**
     * Off the UI thread, blocks the calling thread while polling mVerifyContext. It sleeps at most
     * 11 times for 50 ms each (about 550 ms), then returns whatever is present, possibly "". A
     * value shorter than 3 characters counts as no answer yet. On the UI thread (initGestureView)
     * it does not wait: the subscriber runs there, so the token comes at once or not at all.
     */
    public String getAuthenedVerifyContext() {
        try {
            // The answer arrives in onMessageEvent, which writes mVerifyContext; this method only
            // reads that field.
            EventbusMessage.sendMsgToAuthSvc("ActivityToService:GetVerifyToken");

            // wait briefly for the service to answer with the verify token
            int i = 0;
            while (mVerifyContext.length() < 3 && Looper.myLooper() != Looper.getMainLooper()) {
                Thread.sleep(50);
                if (++i > 10) {
                    break;
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return mVerifyContext;
    }

    /**
     * Looks up the gesture widgets and requests the verify token, then sets the change-gesture
     * link: hidden by default, visible when a token longer than 10 characters is already held.
     * initGesLock runs last and may make the link visible again when no gesture is set. A token
     * that arrives later does not update the link.
     */
    private void initGestureView() {
        mTvGestureCheckTip = (TextView) findViewById(R.id.tvGrestureCheckTip);
        mGlvSet = (GestureLockView) findViewById(R.id.mGlvSet);

        mTvGestureCheckTip.setText("请输入手势密码。");

        tvChangeGesture = (TextView) findViewById(R.id.tvChangeGesture);

        // Called from the main thread during init, so it does not wait and the link decision uses
        // whatever token is present at this point.
        getAuthenedVerifyContext();

        tvChangeGesture.setVisibility(View.INVISIBLE);
        if (mVerifyContext.length() > 10) {
            tvChangeGesture.setVisibility(View.VISIBLE);
        }
        tvChangeGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeGestureActivity();
            }
        });

        initGesLock();
    }

    /**
     * Reuses the incoming extras plus needChangePwd = 0 and EnableGesture = true. FLAG_ACTIVITY_FORWARD_RESULT passes any
     * result on to this activity's caller.
     */
    private void showChangeGestureActivity() {
        try {
            Intent intent = new Intent(this, SetGesturePwdActivity.class);
            LogUtils.i("From AuthenticationActivity to SetGesturePwdActivity");

            // mBundle is null when the activity was launched without extras.
            if (mBundle == null) {
                mBundle = new Bundle();
            }
            mBundle.putSerializable("needChangePwd", 0);
            mBundle.putSerializable("EnableGesture", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtras(mBundle);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the face widgets, builds a face manager and starts a scan right away with
     * mFRCallback. Tapping the icon cancels the running scan and starts a fresh one on a new
     * manager.
     */
    private void initFaceRegnition() {
        ivFaceRegnition = (ImageView) findViewById(R.id.iv_Face);
        ivFaceRegnition.setImageResource(R.mipmap.ic_face);
        tvFaceRegnitionRes = (TextView)findViewById(R.id.tv_face);

        ivFaceRegnition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopFaceRegnition();
                faceMgrFactory = new HWFaceRegconition();
                if (faceMgrFactory != null) {
                    faceMgrFactory.fr(AuthenticationActivity.this, mFRCallback);
                    LogUtils.i("initFaceRegnition");
                }
            }
        });
        faceMgrFactory = new HWFaceRegconition();
        if (faceMgrFactory != null) {
            faceMgrFactory.fr(AuthenticationActivity.this, mFRCallback);
            LogUtils.i("initFaceRegnition");
        }
    }

    /**
     * Restarts a scan on the existing manager after a failure; does nothing once stopFaceRegnition
     * has cleared it.
     */
    private void frTry() {
        ivFaceRegnition.setImageResource(R.mipmap.ic_face);
        startFaceRegnition();
    }

    private void startFaceRegnition() {
        if (faceMgrFactory != null) {
            faceMgrFactory.fr(AuthenticationActivity.this, mFRCallback);
            LogUtils.i("startFaceRegnition");
        }
    }

    /**
     * Cancels the scan and drops the manager, so a second call does nothing.
     */
    private void stopFaceRegnition() {
        if (faceMgrFactory != null) {
            faceMgrFactory.cancelFR(AuthenticationActivity.this);
            faceMgrFactory = null;
            LogUtils.i("stopFaceRegnition");
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the activity. Each message's data holds "value" (0 for success), "msg" and, where present, a
     * JSON "response". Message ids not listed in the switch are ignored.
     */
    public Handler mHandlerUpdateUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int msgId = msg.what;

            // message ids posted by the worker threads
            switch (msgId) {
                case IConstDef.UPDATE_UI_GET_APP_PROTECT_METHODS:
                    UpdateUI_GetAppProtectMethods(bundle);
                    break;

                case IConstDef.UPDATE_UI_PREAUTH:
                    UpdateUI_PreAuth(bundle);
                    break;

                case IConstDef.UPDATE_UI_AUTHENTICATE:
                    UpdateUI_Authenticate(bundle);
                    break;

                case IConstDef.UPDATE_UI_CHECK_USER_FINISHED:
                    UpdateUI_checkUser(bundle);
                    break;

                case IConstDef.UPDATE_UI_REG_REQUEST_CERT:
                    UpdateUI_regRequestCert(bundle);
                    break;

                case IConstDef.UPDATE_UI_GET_APP_PWD_LENGTH:
                    UpdateUI_getPwdLength(bundle);
                    break;
            }
        }
    };

    /**
     * Applies the server password length only when the request succeeded and a response was
     * returned; any failure keeps the current limit.
     */
    private void UpdateUI_getPwdLength(Bundle bundle) {
        int ret = bundle.getInt("value");
        String info = bundle.getString("msg");
        if (ret == 0) {
            String response = bundle.getString("response");
            if ((response != null) &&
                (response.length() > 1)) {
                GetAppPasswordInforResponse getAppPwdLenResp = JSON.parseObject(response, GetAppPasswordInforResponse.class);
                if (getAppPwdLenResp != null) {
                    mPwdMinLength = getAppPwdLenResp.getLength();
                    // Raises a smaller server value to the default, so the limit can only grow:
                    // with a default of 6, a server length of 4 gives 6 and a length of 10 gives
                    // 10.
                    if (mPwdMinLength < IConstDef.PWD_MIN_LENGTH) {
                        mPwdMinLength = IConstDef.PWD_MIN_LENGTH;
                    }
                }
            }
        }
    }

    /**
     * Only a successful certificate request goes on to authenticate; on failure nothing is shown.
     */
    private void UpdateUI_regRequestCert(Bundle bundle) {
        int ret = bundle.getInt("value");
        String info = bundle.getString("msg");
        if (ret == 0) {
            authentication_password();
        }
    }

    /**
     * Decides the next step after the user check. Error 1015 is reported and shown in red; any
     * other error is only reported. With API version 1, the user's status chooses between
     * reporting 1010 (not registered), reporting 1039, or continuing to authenticate. With version
     * 2 it authenticates at once.
     */
    private void UpdateUI_checkUser(Bundle bundle) {
        int ret = bundle.getInt("value");
        String info = bundle.getString("msg");

        String response = bundle.getString("response");
        // The response is parsed before its length is checked; an unparsable or missing body
        // yields null and ends here.
        CheckUserExistedResponse resp = JSON.parseObject(response, CheckUserExistedResponse.class);
        if (resp == null) {
            return;
        }

        if (resp.getError_code() == 1015) {
            if (null != mLoginNotify) {
                mLoginNotify.OnLoginFailed(resp.getError_code(), resp.getError_message(), null, null);
            }
            if (null != tvPwdResult) {
                tvPwdResult.setTextColor(getResources().getColor(R.color.red));
                tvPwdResult.setText(resp.getError_message());
            }
            return;
        }
        if (resp.getError_code() != 0) {
            if (null != mLoginNotify) {
                mLoginNotify.OnLoginFailed(resp.getError_code(), resp.getError_message(), null, null);
            }
            return;
        }

        if ((response == null) ||
            (response.length() <= 1)) {
            return;
        }

        if (mnAPIVer == 1) {
            if (resp.getStatus() == IConstDef.CHKU_NOT_REG) {
                if (null != mLoginNotify) {
                    mLoginNotify.OnLoginFailed(1010,
                            resp.getError_message(), mAccountName, mPwd);
                }

                if (null != tvPwdResult) {
                    tvPwdResult.setTextColor(getResources().getColor(R.color.red));
                    tvPwdResult.setText(resp.getError_message());
                }

            } else if (resp.getStatus() == IConstDef.CHKU_NOT_REALNAME) {
                if (null != mLoginNotify) {
                    mLoginNotify.OnLoginFailed(1039, resp.getError_message(), mAccountName, mPwd);
                }

                if (null != tvPwdResult) {
                    tvPwdResult.setTextColor(getResources().getColor(R.color.red));
                    tvPwdResult.setText(resp.getError_message());
                }

            } else if (resp.getStatus() == IConstDef.CHKU_REALNAME_ALREADY) {
                // A real-named user authenticates only when the stored getAppPriKey value for this
                // app is longer than 32 characters. Otherwise login-only mode reports 2003 and
                // normal mode requests a certificate, whose success leads to authentication. Other
                // status values do nothing.
                String appId = mAuthPref.getSDKAppId(this);
                String appPriKey = mAuthPref.getAppPriKey(this, appId);
                if ((appPriKey != null) &&
                    (appPriKey.length() > 32)) {
                    authentication_password();
                } else {
                    if (mbLoginONLY) {
                        if (null != mLoginNotify) {
                            mLoginNotify.OnLoginFailed(2003, "已实名未发证",
                                    mAccountName, mPwd);
                        }
                    } else {
                        regRequestCert();
                    }
                }
            }
        } else {
            authentication_password();
        }
    }

    /**
     * Handles only failures of the pre-authentication step. Password: shows the error and enables
     * the button that authentication_password disabled. Gesture: shows the tip. Fingerprint or
     * face: a warning followed by a delayed retry.
     */
    private void UpdateUI_PreAuth(Bundle bundle) {
        String errMsg = bundle.getString("msg");
        int ret = bundle.getInt("value");

        if (0 != ret) {
            if (mCurrentPMS == "1") {
                tvPwdResult.setText(errMsg);
                btnPasswordAuth.setEnabled(true);
                btnPasswordAuth.setBackgroundResource(R.drawable.button_selector);
            } else if (mCurrentPMS == "2") {
                mTvGestureCheckTip.setText(errMsg);
            } else {
                CommonUtils.Warrning(this, errMsg);
                delayToRetryAuth();
            }
        }
    }

    /**
     * Enables the password button again first, whatever the method and result. A failure colours
     * and fills the tip and reports the code; 1004 closes the activity only when a listener is
     * set, and other codes schedule a retry. A success response must be at least 10 characters
     * long.
     */
    private void UpdateUI_Authenticate(Bundle bundle) {
        btnPasswordAuth.setEnabled(true);
        btnPasswordAuth.setBackgroundResource(R.drawable.button_selector);
        String response = bundle.getString("response");
        int ret = bundle.getInt("value");

        if (ret != 0) {
            LogUtils.e(response);
            setErrTip(bundle);

            if (ret == 1004) {
                if (null != mLoginNotify) {
                    mLoginNotify.OnLoginFailed(ret, bundle.getString("msg"), null, null);
                    this.finish();
                }
            } else {
                if (null != mLoginNotify) {
                    mLoginNotify.OnLoginFailed(ret, bundle.getString("msg"), null, null);
                }
                delayToRetryAuth();
            }
            return;
        }

        if ((response == null) ||
            (response.length() < 10)) {
            delayToRetryAuth();
            return;
        }

        // When the parsed error_code is nonzero, nothing else happens and the activity stays on
        // screen.
        AuthenticateResponseInfor authenticateResponseInfor = JSON.parseObject(response, AuthenticateResponseInfor.class);
        if ((authenticateResponseInfor != null) &&
            (authenticateResponseInfor.getError_code() == 0)) {
            Capability capability = new Capability();
            // Saves the method that just succeeded, so getDefaultProtectMode opens it first next
            // time.
            capability.setProtectModeAsDefault(this, mCurrentPMS);

            mLoginResponseInfor.setError_code(0);
            mLoginResponseInfor.setError_message("OK");
            mLoginResponseInfor.setAuthorization_token(authenticateResponseInfor.getAuthorization_token());
            mLoginResponseInfor.setAccount_id(mAuthPref.getUserId(this));

            mAuthPref.setLatestVerifyToken(this, authenticateResponseInfor.getVerify_token());
            // Reads the password field for every method, so after a biometric or gesture login it
            // passes whatever text the field holds, possibly "".
            AuthAPI.setUserPin(edPassword.getText().toString());
            AuthAPI.setVerifyToken(authenticateResponseInfor.getVerify_token());

            // When the server says the password must change (value 1), the listener is not told
            // and the activity stays open.
            if (authenticateResponseInfor.getPassword_need_to_change() != 1) {
                if (null != mLoginNotify) {
                    mLoginNotify.OnLoginSucceeded(JSON.toJSONString(mLoginResponseInfor));
                }
                this.finish();
            }
        }
    }

    /**
     * A failed request leaves mPMSfromServer empty, so the local method list stays unfiltered. An
     * empty server list is treated as password only.
     */
    private void UpdateUI_GetAppProtectMethods(Bundle bundle) {
        String info = bundle.getString("msg");
        int ret = bundle.getInt("value");

        if (ret != 0) {
            return;
        }
        String response = bundle.getString("response");
        GetAppProtectMethodsResponseInfor appProtectMethodsResponseInfor = JSON.parseObject(response, GetAppProtectMethodsResponseInfor.class);
        if (appProtectMethodsResponseInfor != null) {
            mPMSfromServer = appProtectMethodsResponseInfor.getProtect_methods();
            if ((mPMSfromServer == null) ||
                (mPMSfromServer.length() < 1)) {
                mPMSfromServer = "1";
            }

            // When ProtectModeMgr.isRPPMSVar accepts the list, the current tabs and panel are
            // kept; otherwise both are rebuilt, which can switch the panel and restart a sensor.
            if (ProtectModeMgr.isRPPMSVar(this, mPMSfromServer)) {
                return;
            }

            showPMUIItems();
            showDefaultPM();
        }
    }

    /**
     * Returns the method saved after the last successful login, or "1" when none has been saved.
     */
    private String getDefaultProtectMode() {
        Capability capability = new Capability();
        String defaultPM = capability.getDefaultProtectMode(this);
        if (defaultPM == null) {
            defaultPM = "1";
        }
        return defaultPM;
    }

    /**
     * Once the server list is known, the saved default is reduced to the codes
     * StringUtil.intersect keeps and those codes are joined. An empty result falls back to "1"
     * (password), so a panel is always opened.
     */
    private void showDefaultPM() {
        String defaultPM = getDefaultProtectMode();

        if (mPMSfromServer.length() > 0) {
            String[] pms_0 = StringUtil.toArray(defaultPM);
            String[] pms_1 = StringUtil.toArray(mPMSfromServer);
            String[] pms_2 = StringUtil.intersect(pms_0, pms_1);

            defaultPM = "";
            for (int i = 0; i < pms_2.length; i++) {
                defaultPM += pms_2[i];
            }
        }

        if ((defaultPM == null) ||
            (defaultPM.length() < 1)) {
            defaultPM = "1";
        }
        showPMUIContent(defaultPM);
    }

    /**
     * Only the fingerprint and face methods retry, each after TIME_OUT * 4 = 2000 ms by restarting
     * the sensor; password and gesture wait for new input.
     */
    private void delayToRetryAuth() {
        if (mCurrentPMS == "3") {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    LogUtils.i("UpdateUI_PreAuth() failed, initFingerprint()...");
                    initFingerprint();
                }
            }, TIME_OUT * 4);
        } else if (mCurrentPMS == "4") {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    LogUtils.i("UpdateUI_PreAuth() failed, initFaceRegnition()...");
                    ivFaceRegnition.setImageResource(R.mipmap.ic_face);
                    frTry();
                }
            }, TIME_OUT * 4);
        }
    }

    /**
     * Error and failure both show the failed icon and try again after 1000 ms, which keeps
     * scanning until a match or until stopFaceRegnition clears the manager. A match shows the
     * success icon and sends the server request 500 ms later. Help messages are ignored.
     */
    public FaceManager.AuthenticationCallback mFRCallback = new FaceManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            ivFaceRegnition.setImageResource(R.mipmap.ic_fr_failed);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    LogUtils.i("onAuthenticationError(), frTry()...");
                    frTry();
                }
            }, TIME_OUT_WHEN_ERROR);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) { }

        @Override
        public void onAuthenticationFailed() {
            ivFaceRegnition.setImageResource(R.mipmap.ic_fr_failed);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    LogUtils.i("onAuthenticationFailed(), frTry()...");
                    frTry();
                }
            }, TIME_OUT_WHEN_ERROR);
        }

        @Override
        public void onAuthenticationSucceeded(FaceManager.AuthenticationResult authenticationResult) {
            ivFaceRegnition.setImageResource(R.mipmap.ic_fr_succeess);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    LogUtils.i("fr() succeeded.");
                    authentication_face();
                }
            }, TIME_OUT);
        }
    };

    /**
     * Tints the icon and text with the normal colour, which initFingerprint loads only when the
     * sensor is usable.
     */
    private void setFingerprintListening() {
        mFingerprintIcon.setImageBitmap(CommonUtils.getBitmap(this, R.mipmap.ic_fingerprint));
        DrawableCompat.setTint(mFingerprintIcon.getDrawable(), mFpColorNormal);
        mFingerprintText.setTextColor(mFpColorNormal);
        mFingerprintText.setText(getString(R.string.frgm_fp_touchsensor));
    }

    private void setFingerprintNotListening() {
        mFingerprintIcon.setImageBitmap(CommonUtils.getBitmap(this, R.mipmap.ic_fingerprint));
        mFingerprintText.setTextColor(mFpColorError);
        DrawableCompat.setTint(mFingerprintIcon.getDrawable(), mFpColorError);
    }

    /**
     * Looks up the fingerprint widgets and builds the helper on first use, with a 60000 ms try
     * timeout and a key named after this class. Colours and the retry text are loaded only when
     * the hardware is present and the user can listen; otherwise a not-supported text is shown.
     * Listening is then restarted either way. Tapping the icon reopens the panel, which calls this
     * method again.
     */
    private void  initFingerprint() {
        mFingerprintIcon = (ImageView) findViewById(R.id.iv_fingerprint);
        mFingerprintText = (TextView) findViewById(R.id.tv_fingerprintText);

        mFingerprintIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopFingerprint();
                showPMUIContent("3");
            }
        });

        if (mFAH == null) {
            mFAH = new FingerprintAuthHelper.Builder(this, this)
                    .setTryTimeOut(60000)
                    .setKeyName(AuthenticationActivity.class.getSimpleName())
                    .setLoggingEnable(true)
                    .build();
        }

        if(mFAH.isHardwareEnable() && mFAH.canListenByUser()) {
            mFpColorError = ContextCompat.getColor(this, android.R.color.holo_red_dark);
            mFpColorNormal = ContextCompat.getColor(this, R.color.switchColor);
            mFpColorSuccess = ContextCompat.getColor(this, android.R.color.holo_green_dark);
            mFingerprintRetryStr = getString(R.string.frgm_fp_fingerprintTryIn);
        } else {
            mFingerprintText.setText(getString(R.string.frgm_fp_notSupport));
        }

        // Stops any session that is running before starting, so repeated calls from tab switches
        // and retries do not stack.
        stopFingerprint();
        mFAH.startListening();
    }

    /**
     * Splits a duration into whole minutes and leftover seconds for the format string: 75000 ms
     * gives 1 and 75 - 60 = 15.
     */
    private String getPrettyTime(String message, long timeMillis) {
        return String.format(message, TimeUnit.MILLISECONDS.toMinutes(timeMillis),
                TimeUnit.MILLISECONDS.toSeconds(timeMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeMillis)));
    }

    /**
     * Makes the tab for one method code visible; codes other than "1" to "4" are ignored.
     */
    private void showPMUIItem(String pm) {
        if (pm.contentEquals("1")) {
            if (!layoutPassword.isShown()) {
                layoutPassword.setVisibility(View.VISIBLE);
            }
        } else if (pm.contentEquals("3")) {
            if (!layoutFingerprint.isShown()) {
                layoutFingerprint.setVisibility(View.VISIBLE);
            }
        } else if (pm.contentEquals("4")) {
            if (!layoutFace.isShown()) {
                layoutFace.setVisibility(View.VISIBLE);
            }
        } else if (pm.contentEquals("2")) {
            layoutGesture.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts from the locally stored method list (or "1" if none) and, once the server list is
     * known, keeps only the codes both allow. If that intersection equals the local list ignoring
     * case, the tabs already drawn are left as they are. Otherwise every tab is hidden and one is
     * shown per character, so "134" shows the password, fingerprint and face tabs.
     */
    private void showPMUIItems() {
        Capability capability = new Capability();
        String appPROTECTMETHOD = capability.getProtectMethod(this);
        if ((appPROTECTMETHOD == null) ||
            (appPROTECTMETHOD.length() < 1)) {
            appPROTECTMETHOD = "1";
        }
        if (mPMSfromServer.length() > 0)
        {
            String[] pms_0 = StringUtil.toArray(appPROTECTMETHOD);
            String[] pms_1 = StringUtil.toArray(mPMSfromServer);
            String[] pms_2 = StringUtil.intersect(pms_0, pms_1);

            String PMS_3 = "";
            for (int i=0; i<pms_2.length; i++) {
                PMS_3 += pms_2[i];
            }
            if (PMS_3.compareToIgnoreCase(appPROTECTMETHOD) == 0) {
                return;
            }
            appPROTECTMETHOD = PMS_3;
        }

        layoutFingerprint.setVisibility(View.GONE);
        layoutFace.setVisibility(View.GONE);
        layoutGesture.setVisibility(View.GONE);
        layoutPassword.setVisibility(View.GONE);
        String pm = "";
        for (int i=0; i<appPROTECTMETHOD.length(); i++) {
            pm = "";
            pm += appPROTECTMETHOD.charAt(i);
            showPMUIItem(pm);
        }

    }

    /**
     * Records the method, shows its panel, highlights its tab and starts its sensor while stopping
     * the others. An unknown code still sets mCurrentPMS but changes no panel.
     */
    private void showPMUIContent(String pm) {
        mCurrentPMS = pm;

        if (mCurrentPMS.contentEquals("1")) {
            layoutVPassword.setVisibility(View.VISIBLE);
            layoutVFingerprint.setVisibility(View.GONE);
            layoutVGesture.setVisibility(View.GONE);
            layoutVFace.setVisibility(View.GONE);

            tvPassword.setTextColor(getResources().getColor(R.color.switchColor));
            tvPassword.setBackground(getResources().getDrawable(R.drawable.textview_underline));
            tvFingerprint.setTextColor(getResources().getColor(R.color.blackfont));
            tvFingerprint.setBackground(null);
            tvFace.setTextColor(getResources().getColor(R.color.blackfont));
            tvFace.setBackground(null);
            tvGesture.setTextColor(getResources().getColor(R.color.blackfont));
            tvGesture.setBackground(null);

            stopFingerprint();
            stopFaceRegnition();
        }
        else if (mCurrentPMS.contentEquals("3")) {
            layoutVPassword.setVisibility(View.GONE);
            layoutVFingerprint.setVisibility(View.VISIBLE);
            layoutVFace.setVisibility(View.GONE);
            layoutVGesture.setVisibility(View.GONE);

            tvPassword.setTextColor(getResources().getColor(R.color.blackfont));
            tvPassword.setBackground(null);
            tvFingerprint.setTextColor(getResources().getColor(R.color.switchColor));
            tvFingerprint.setBackground(getResources().getDrawable(R.drawable.textview_underline));
            tvFace.setTextColor(getResources().getColor(R.color.blackfont));
            tvFace.setBackground(null);
            tvGesture.setTextColor(getResources().getColor(R.color.blackfont));
            tvGesture.setBackground(null);

            // Opening the fingerprint panel starts listening and cancels any face scan; the face
            // branch does the reverse.
            initFingerprint();
            stopFaceRegnition();
        }
        else if (mCurrentPMS.contentEquals("4")) {
            layoutVPassword.setVisibility(View.GONE);
            layoutVFingerprint.setVisibility(View.GONE);
            layoutVFace.setVisibility(View.VISIBLE);
            layoutVGesture.setVisibility(View.GONE);

            tvPassword.setTextColor(getResources().getColor(R.color.blackfont));
            tvPassword.setBackground(null);
            tvFingerprint.setTextColor(getResources().getColor(R.color.blackfont));
            tvFingerprint.setBackground(null);
            tvFace.setTextColor(getResources().getColor(R.color.switchColor));
            tvFace.setBackground(getResources().getDrawable(R.drawable.textview_underline));
            tvGesture.setTextColor(getResources().getColor(R.color.blackfont));
            tvGesture.setBackground(null);

            stopFingerprint();
            initFaceRegnition();
        }
        else if (mCurrentPMS.contentEquals("2")) {
            layoutVPassword.setVisibility(View.GONE);
            layoutVFingerprint.setVisibility(View.GONE);
            layoutVFace.setVisibility(View.GONE);
            layoutVGesture.setVisibility(View.VISIBLE);

            tvPassword.setTextColor(getResources().getColor(R.color.blackfont));
            tvPassword.setBackground(null);
            tvFingerprint.setTextColor(getResources().getColor(R.color.blackfont));
            tvFingerprint.setBackground(null);
            tvFace.setTextColor(getResources().getColor(R.color.blackfont));
            tvFace.setBackground(null);
            tvGesture.setBackground(getResources().getDrawable(R.drawable.textview_underline));

            stopFingerprint();
            stopFaceRegnition();
        }
    }

    /**
     * A positive retryMillis means the sensor is locked out, so the text shows the remaining time
     * in the error colour instead of the prompt.
     */
    @Override
    public void onFingerprintListening(boolean listening, final long retryMillis) {
        if (listening) {
            setFingerprintListening();
        } else {
            setFingerprintNotListening();
        }

        if (retryMillis > 0) {
            mFingerprintText.setTextColor(mFpColorError);
            mFingerprintText.setText(getPrettyTime(mFingerprintRetryStr, retryMillis));
        }
    }

    /**
     * A match tints the icon with the success colour and authenticates with the server 500 ms
     * later. A failure shows the mapped message in red; for error 208 the icon is also tinted with
     * the error colour and reset to the touch prompt after 1000 ms. Other errors leave their
     * message showing.
     */
    @Override
    public void onFingerprintStatus(boolean succeeded, int errorType, CharSequence errString) {
        if (succeeded) {
            mFingerprintIcon.setImageBitmap(CommonUtils.getBitmap(this, R.mipmap.ic_fingerprint));
            DrawableCompat.setTint(mFingerprintIcon.getDrawable(), mFpColorSuccess);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    authentication_fingerprint();
                }
            }, TIME_OUT);
        } else {
            if (mFAH != null) {
                mFingerprintText.setText(getFingerprintErrorMsg(errorType, errString));
                mFingerprintText.setTextColor(getResources().getColor(R.color.red));

                LogUtils.i("errorType:" + errorType + ", " + errString);
                if (errorType == 208) {
                    mFingerprintIcon.setImageBitmap(CommonUtils.getBitmap(this, R.mipmap.ic_fingerprint));
                    DrawableCompat.setTint(mFingerprintIcon.getDrawable(), mFpColorError);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mFingerprintIcon.setImageBitmap(CommonUtils.getBitmap(AuthenticationActivity.this, R.mipmap.ic_fingerprint));
                            DrawableCompat.setTint(mFingerprintIcon.getDrawable(), mFpColorNormal);
                            mFingerprintText.setText(getString(R.string.frgm_fp_touchsensor));
                            mFingerprintText.setTextColor(getResources().getColor(R.color.textColor));
                        }
                    }, TIME_OUT_WHEN_ERROR);
                }
            }
        }
    }

    private void stopFingerprint() {
        if (mFAH != null) {
            mFAH.stopListening();
        }
    }

    /**
     * Codes 208 and -102 get fixed texts; any other code uses the helper's text, or the touch
     * prompt when that text is empty.
     */
    private String getFingerprintErrorMsg(int errorType, CharSequence errString) {
        if (errorType == 208) {
            return "指纹未识别";
        } else if (errorType == -102) {
            return "尚未录入指纹，请到手机安全设置中录入指纹。";
        } else {
            String str = (String) errString;
            if ((str == null) ||
                (str.length() < 1)) {
                str = getString(R.string.frgm_fp_touchsensor);
            }
            return str;
        }
    }

    /**
     * Forwards state only when the fingerprint helper has been built.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFAH != null) {
            mFAH.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mFAH != null) {
            mFAH.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Stops both sensors; onResume does not start them again, and only reopening a panel or a
     * retry does.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mFAH != null) {
            mFAH.stopListening();
        }

        if (faceMgrFactory != null) {
            stopFaceRegnition();
        }
    }

    /**
     * Releases the helper, cancels any face scan and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFAH != null) {
            mFAH.onDestroy();
        }

        if (faceMgrFactory != null) {
            stopFaceRegnition();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Clears the password and its result text every time the activity returns to the foreground,
     * including after SetGesturePwdActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (edPassword != null) {
            edPassword.setText("");
        }
        if (tvPwdResult != null) {
            tvPwdResult.setText("");
        }
    }

    /**
     * Back reports a cancel to the listener and then falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.i("onKeyDown 发生了");

            if (null != mLoginNotify) {
                mLoginNotify.OnLoginCancel("用户取消登录");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread. Only "activity" events whose text contains "verify_token"
     * after its first character are parsed, and their token replaces mVerifyContext.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType().equals("activity")) {
            String infor = event.getMessage();

            if (infor.indexOf("verify_token") > 0) {
                AuthStateInfors authStateInfors = JSON.parseObject(infor, AuthStateInfors.class);
                mVerifyContext = authStateInfors.getVerify_token();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception exc){
            exc.printStackTrace();
        }
    }

    /**
     * Writes the static field, so the listener set through any instance is the one that every
     * instance reports to.
     */
    public void setLoginNotify(IAuthLoginNotify loginNotify) {
        mLoginNotify = loginNotify;
    }
}
