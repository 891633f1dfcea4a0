/*
 * Confirms the user's identity with a typed password and reports the result through a static
 * notify hook. init reads the challenge nonce, starts ThreadGetAppPasswordLength to fetch the
 * app's minimum password length, and wires up the submit button and the show/hide icon. Submitting
 * runs authentication_password, which checks the length, disables the button and starts
 * ThreadAuthenticate. Both workers answer through mHandlerUpdateUI, which dispatches on msg.what.
 * On success, password ("1") becomes the default method, the verify token and the entered PIN go
 * to AuthAPI, and the caller is notified unless a password change is required.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.solterel.authhubservice.pahoclient.ThreadFunctions.GetAppPasswordInforResponse;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ThreadAuthenticate;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ThreadGetAppPasswordLength;
import com.solterel.ui.EditTextDrawableIcon;
import com.solterel.ui.myactionbar.ActionBarClickListener;
import com.solterel.ui.myactionbar.BaseActivity;

public class ConfirmActivityPassword extends BaseActivity implements ActionBarClickListener {
    /**
     * Static, so a caller or another confirm screen sets it before launch; all instances share it.
     */
    private static IAuthConfirmNotify mConfirmNotify;
    private String mCurrentPM = "";
    private Bundle mBundle = new Bundle();

    private EditText edPassword;
    private Button btnPasswordAuth;
    private TextView tvPwdResult;
    private TextView tvAccoundName;//帐号名称

    private String mAppNonce = "";
    private int mnAPIVer = 2;//默认值是2
    private LoginResponseInfor mLoginResponseInfor = new LoginResponseInfor();
    private AuthPreferences mAuthPref = new AuthPreferences();
    /**
     * Starts at IConstDef.PWD_MIN_LENGTH and may be raised by the server value in
     * UpdateUI_getPwdLength, but never drops below that constant; until the reply arrives the
     * constant applies.
     */
    private int mPwdMinLength = IConstDef.PWD_MIN_LENGTH;//密码最小长度
    private SwitchPMSPopupWindow mSwitchPMSPopupWindow;//切换验证方式popuWindow

    /**
     * Method-switch popup handler; because mCurrentPM is "1", the password button reaches the
     * early return in toActivity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.btn_pwd) {
                mSwitchPMSPopupWindow.dismiss();
                //不做处理
                toActivity("1");
            } else if (id == R.id.btn_gesture) {
                mSwitchPMSPopupWindow.dismiss();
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
        return R.layout.activity_confirm_password;
    }

    @Override
    public void init() {
        Permissions.getPermissions(this);
        setMyActionBar("", 0, getResources().getString(R.string.back),
                0, getResources().getString(R.string.switch_pms), this);
        Intent inte = getIntent();
        mBundle = inte.getExtras();
        if (mBundle != null) {
            // The cast requires the "CHALLENGE" extra to be a String; without extras the nonce
            // stays "".
            mAppNonce = (String) mBundle.getSerializable("CHALLENGE");
            LogUtils.i("mAppNonce: " + mAppNonce);
        }
        // The length fetch is asynchronous, so a submit before its reply is checked against the
        // default minimum.
        getPasswordLength();

        mCurrentPM = "1";
        tvAccoundName = (TextView) findViewById(R.id.tvAccountName);
        tvAccoundName.setText(mAuthPref.getAccoutName(this));

        edPassword = (EditText) findViewById(R.id.edPassword);
        tvPwdResult = (TextView) findViewById(R.id.tvPwdResult);
        btnPasswordAuth = (Button) findViewById(R.id.btnPasswordAuth);

        //登录
        btnPasswordAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authentication_password();
            }
        });

        // Toggles password visibility when a touch-up lands on the right-hand icon.
        edPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
                // icon.
                Drawable drawable = edPassword.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // Hit test for the icon: for a 300-pixel-wide field with 10 pixels of right
                // padding and a 40-pixel icon, x must exceed 250.
                if (event.getX() > edPassword.getWidth()
                        - edPassword.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    // If the visible-password variation bit is absent, the text is made visible
                    // with the show icon; otherwise it is masked again with the hide icon.
                    if ((edPassword.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                            != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        edPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        EditTextDrawableIcon.changePwdIcon(ConfirmActivityPassword.this, edPassword, R.drawable.ic_confirm_show_pwd);
                    } else {
                        edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        EditTextDrawableIcon.changePwdIcon(ConfirmActivityPassword.this, edPassword, R.drawable.ic_confirm_hide_pwd);
                    }
                    //切换后将EditText光标置于末尾
                    edPassword.setSelection(edPassword.getText().toString().length());
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });
    }

    @Override
    public void onLeftClick() {
        if (mConfirmNotify != null) {
            mConfirmNotify.OnConfirmCancel("用户取消确认");
        }
        finish();
    }

    @Override
    public void onRightClick() {

        String defaultPM = new Capability().getProtectMethod(this);
        mSwitchPMSPopupWindow = new SwitchPMSPopupWindow(this, defaultPM, mCurrentPM, onClickListener);

        //显示PopupWindow
        mSwitchPMSPopupWindow.showAtLocation((View) findViewById(R.id.btnSwitchPMS), Gravity.CENTER, 0, 0);
    }

    public static void setConfirmNotify(IAuthConfirmNotify comfnotify) {
        mConfirmNotify = comfnotify;
    }

    private void authentication_password() {
        String pwd = edPassword.getText().toString();
        // An empty field shows a toast. A non-empty password below mPwdMinLength returns with no
        // message, so with a minimum of 8, five characters do nothing.
        if (pwd.length() < 1) {
            Toast.makeText(ConfirmActivityPassword.this, "请先输入用户口令", Toast.LENGTH_SHORT).show();
            return;
        }

        if (pwd.length() < mPwdMinLength) {
            return;
        }

        String userId = mAuthPref.getUserId(this);

        // The button stays disabled until UpdateUI_Authenticate or a failed UpdateUI_PreAuth
        // enables it again.
        btnPasswordAuth.setEnabled(false);
        btnPasswordAuth.setBackgroundResource(R.drawable.buttons_bg_pressed);
        ThreadAuthenticate threadAuthenticate = new ThreadAuthenticate(this, mHandlerUpdateUI);
        // The worker gets the user id, method "1", the password, the nonce and mnAPIVer (2), and
        // posts its result to mHandlerUpdateUI.
        threadAuthenticate.setParams(userId, "1", pwd, mAppNonce, true, mnAPIVer);
        new Thread(threadAuthenticate).start();
    }

    /**
     * Created on the main thread, so all three reply types update views on the UI thread.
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

                case IConstDef.UPDATE_UI_PREAUTH: {
                    UpdateUI_PreAuth(resp);
                }
                break;

                case IConstDef.UPDATE_UI_GET_APP_PWD_LENGTH: {
                    UpdateUI_getPwdLength(resp);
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
        // The button is re-enabled before any branch, so both failure and success replies restore
        // it.
        btnPasswordAuth.setEnabled(true);
        btnPasswordAuth.setBackgroundResource(R.drawable.button_selector);
        String ret = resp.getString("response");
        int ncode = resp.getInt("value");
        // Nonzero "value" is a failure: the tip shows "msg" and the notify gets the code. Only
        // 1004 also closes the screen, and only when a notify is set.
        if (ncode != 0) {
            LogUtils.e(ret);
            setErrTip(resp);
            if (ncode == 1004) {
                if (mConfirmNotify != null) {
                    mConfirmNotify.OnConfirmFailed(ncode, resp.getString("msg"), null, null);
                    finish();
                }
            } else {
                if (mConfirmNotify != null) {
                    mConfirmNotify.OnConfirmFailed(ncode, resp.getString("msg"), null, null);
                }
            }
            return;
        }
        // A null reply, one shorter than 10 characters, or a parsed nonzero error_code ends
        // silently with the screen left open.
        if (ret != null && ret.length() >= 10) {
            AuthenticateResponseInfor destObject = JSON.parseObject(ret, AuthenticateResponseInfor.class);
            if (destObject != null && destObject.getError_code() == 0) {

                Capability capObj = new Capability();
                // Password becomes the default method that onRightClick later passes to the popup.
                capObj.setProtectModeAsDefault(this, "1");
                mLoginResponseInfor.setError_code(0);
                mLoginResponseInfor.setError_message("OK");
                mLoginResponseInfor.setAuthorization_token(destObject.getAuthorization_token());
                mLoginResponseInfor.setAccount_id(mAuthPref.getUserId(this));

                //save verify_token
                mAuthPref.setLatestVerifyToken(this, destObject.getVerify_token());

                mAuthPref.setLatestVerifyToken(this, destObject.getVerify_token());
                // The text in the field when the reply arrives is handed to AuthAPI as the user
                // PIN, with the verify token right after.
                AuthAPI.setUserPin(edPassword.getText().toString());
                AuthAPI.setVerifyToken(destObject.getVerify_token());
                //判断是否需要修改密码
                int pwN2change = destObject.getPassword_need_to_change();
                // A required password change (1) returns before notifying or finishing.
                if (pwN2change == 1) {
                    return;
                }
                if (mConfirmNotify != null) {
                    // The caller receives code 0, "OK", the authorization token and the account id
                    // as JSON, plus method "1".
                    mConfirmNotify.OnConfirmSucceeded(JSON.toJSONString(mLoginResponseInfor), "1");
                }
                finish();

            }
        }
    }

    private void setErrTip(Bundle resp) {
        if (resp == null) {
            return;
        }
        // The colour is set only when "value" is 0, so on failure the previous colour stays; the
        // text is always "msg".
        if (resp.getInt("value") == 0) {
            if (tvPwdResult != null)
                tvPwdResult.setTextColor(getResources().getColor(R.color.textColor));
        }
        tvPwdResult.setText(resp.getString("msg"));
    }

    // switch activity according to pm.
    //pm: "1": activity for password;
    //    "2": activity for gesture;
    //    "3": activity for fingerprint;
    //    "4": activity for face;
    private void toActivity(String pm) {
        // Choosing the current method does nothing; otherwise the target inherits the notify and
        // the nonce, and this screen finishes.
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

    /**
     * 预认证回调
     */
    private void UpdateUI_PreAuth(Bundle resp) {
        // Only failures are handled: the message is shown and the submit button enabled again; a
        // success reply changes nothing.
        String respMsg = resp.getString("msg");
        int value = resp.getInt("value");
        if (value != 0) {
            tvPwdResult.setText(respMsg);
            btnPasswordAuth.setEnabled(true);
            btnPasswordAuth.setBackgroundResource(R.drawable.button_selector);
        }
    }

    /**
     * 获取密码长度
     */
    private void getPasswordLength() {
        ThreadGetAppPasswordLength threadPasswordLength = new ThreadGetAppPasswordLength(this, mHandlerUpdateUI);

        // The SDK app id from preferences selects which app's length is fetched; the reply arrives
        // as UPDATE_UI_GET_APP_PWD_LENGTH.
        threadPasswordLength.setParams(mAuthPref.getSDKAppId(this));
        new Thread(threadPasswordLength).start();
    }

    private void UpdateUI_getPwdLength(Bundle resp) {
        int value = resp.getInt("value");
        String msg = resp.getString("msg");
        // A failure, a reply of one character or less, or a null parse keeps the current minimum.
        // If the constant is 8, a server value of 6 becomes 8 and 12 stays 12.
        if (value == 0) {
            String response = resp.getString("response");
            if (response != null && response.length() > 1) {
                GetAppPasswordInforResponse respInfo = JSON.parseObject(response, GetAppPasswordInforResponse.class);
                if (respInfo != null) {
                    mPwdMinLength = respInfo.getLength();
                    //强制密码的长度不小于8
                    if (mPwdMinLength < IConstDef.PWD_MIN_LENGTH) {
                        mPwdMinLength = IConstDef.PWD_MIN_LENGTH;
                    }
                }
            }
        }
    }
}
