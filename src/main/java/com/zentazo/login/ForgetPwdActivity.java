/*
 * Lets a user reset a forgotten password with a phone number and an SMS code. The send button
 * checks the phone number, disables itself for a 60-second countdown and requests a code. The
 * confirm button runs verify, which checks the phone, a six-digit code and two matching passwords
 * of 8 to 20 characters. It then submits the phone, the code and the password after passing it
 * through Sha256Utils.getSHA256 and lowercasing it. A response with code 200 shows a success toast
 * and closes the screen; any other response shows the server message or a generic failure text.
 */
package com.zentazo.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.utils.FormatVerify;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.common.utils.ToastUtils;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

public class ForgetPwdActivity extends AppCompatActivity implements View.OnClickListener {

    public EditText usernameEt;
    public EditText verifyEt;
    public EditText newPwdEt;
    public EditText newPwdAgainEt;
    public Button sendVerifyBtn;
    public Button sureBtn;

    /**
     * Looks up the views in the layout set by onCreate, so it must run after setContentView or the
     * lookups come back null. Both buttons use this activity as their listener, and onClick tells
     * them apart by view id.
     */
    public void initView(){
        usernameEt = findViewById(R.id.forget_pwd_username);
        verifyEt = findViewById(R.id.forget_pwd_verify);
        newPwdEt = findViewById(R.id.forget_pwd_new);
        newPwdAgainEt = findViewById(R.id.forget_pwd_again);
        sendVerifyBtn = findViewById(R.id.forget_pwd_btn);
        sendVerifyBtn.setOnClickListener(this);
        sureBtn = findViewById(R.id.forget_pwd_sure);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        UltimateBarX.with(this)
                .fitWindow(true)
                .color(Color.TRANSPARENT)
                .light(true)
                .applyStatusBar();
        initView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.forget_pwd_btn){
            String phoneStr = String.valueOf(usernameEt.getText());
            if (!FormatVerify.phoneVerify(phoneStr)){
                ToastUtils.showToast(this,R.string.input_correct_phone);
                return;
            }
            // The countdown starts before the request is queued and runs its full 60 seconds
            // whatever the result, because the callbacks below do nothing.
            verifySendSwitch();
            // Sends an empty account id with the SEND_PHONE_VERIFY type code.
            LoginApi.getPhoneVerify("",phoneStr,LoginApi.SEND_PHONE_VERIFY).enqueue(new RequestCallback() {
                @Override
                public void onRequestSucceed(Object entity) {

                }

                @Override
                public void onRequestCancel() {

                }

                @Override
                public void onRequestFail() {

                }
            });
        }
        // Only one of these id checks can match a given view, so the two ifs never both run.
        if (view.getId() == R.id.forget_pwd_sure){
            verify();
        }

    }

    /**
     * 重置密码
     */
    public void verify(){
        // The checks run in order, and the first one that fails shows its toast and returns, so
        // the user sees one message at a time.
        String phoneStr = String.valueOf(usernameEt.getText());
        String verifyStr = String.valueOf(verifyEt.getText());
        String pwdStr = String.valueOf(newPwdEt.getText());
        String pwdAgainStr = String.valueOf(newPwdAgainEt.getText());
        if (!FormatVerify.phoneVerify(phoneStr)){
            ToastUtils.showToast(this,R.string.input_correct_phone);
            return;
        }
        // The code must be exactly 6 characters that pass isNumberVerify: "12345" fails on length,
        // and "12a456" fails the number check.
        if (TextUtils.isEmpty(verifyStr) || verifyStr.length() != 6 || !FormatVerify.isNumberVerify(verifyStr)){
            ToastUtils.showToast(this,R.string.input_six_num);
            return;
        }
        // The bounds are inclusive: 8 and 20 characters pass, while 7 or 21 are rejected.
        if (TextUtils.isEmpty(pwdStr) || pwdStr.length() < 8 || pwdStr.length() > 20){
            ToastUtils.showToast(this,R.string.input_correct_pwd);
            return;
        }
        if (TextUtils.isEmpty(pwdAgainStr) || pwdAgainStr.length() < 8 || pwdAgainStr.length() > 20){
            ToastUtils.showToast(this,R.string.input_correct_pwd);
            return;
        }
        // The comparison is case-sensitive, and it only runs once both entries are within the
        // length limits.
        if (!pwdStr.equals(pwdAgainStr)){
            ToastUtils.showToast(this,R.string.pwd_no_same);
            return;
        }
        // Hashes pwdAgainStr, which equals pwdStr at this point; the arguments follow forgetPwd's
        // order of code, password and telephone.
        LoginApi.forgetPwd(verifyStr, Sha256Utils.getSHA256(pwdAgainStr).toLowerCase(),phoneStr).enqueue(new RequestCallback<GeneralEntity>() {
            @Override
            public void onRequestSucceed(GeneralEntity entity) {
                // A null entity or any code other than 200 goes to the else branch.
                if (entity != null && entity.getCode() == 200){
                    ToastUtils.showToast(ForgetPwdActivity.this,R.string.pwd_reset_success);
                    finish();
                }else{
                    // With a null entity there is no server message, so the local failure string
                    // is shown.
                    ToastUtils.showToast(ForgetPwdActivity.this,entity != null ? entity.getMsg() : getString(R.string.pwd_reset_failed));
                }
            }

            @Override
            public void onRequestCancel() {

            }

            @Override
            public void onRequestFail() {
                ToastUtils.showToast(ForgetPwdActivity.this,R.string.pwd_reset_failed);
            }
        });
    }

    /**
     * 设置验证码发送成功不可点击倒计时
     */
    public void verifySendSwitch(){
        // Counts down 60000 ms in 1000 ms steps. onTick disables the button and shows whole
        // seconds by integer division, for example 59400 ms shows "59 s". onFinish re-enables the
        // button and restores its label.
        CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendVerifyBtn.setEnabled(false);
                sendVerifyBtn.setText(millisUntilFinished/1000+" s");
            }

            @Override
            public void onFinish() {
                sendVerifyBtn.setEnabled(true);
                sendVerifyBtn.setText(R.string.get_verify_code);
            }
        };
        countDownTimer.start();
    }

}
