/*
 * Registration screen. On creation it fetches an image captcha, keeps the returned key in imageKey
 * and shows the base64 image; tapping the image fetches a new one. A radio group shows or hides
 * the invite code field and sets haveInviteCode. The send button checks the phone number, starts a
 * 60-second countdown and requests an SMS code. The register button runs regisVerify, which checks
 * the fields in order, builds a RegisterEntity and posts it; on code 200 the activity returns
 * result 1002 and finishes.
 */
package com.zentazo.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.entity.LoginImageEntity;
import com.zentazo.common.entity.RegisterEntity;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.utils.FormatVerify;
import com.zentazo.common.utils.ImageUtils;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.common.utils.ToastUtils;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Passed to setResult with no data Intent after a successful registration.
     */
    public static final int INTENT_RESULT_CODE = 1002;

    private EditText phoneEt;
    private EditText nameEt;
    private EditText pwdEt;
    private EditText pwdAgainEt;
    private EditText imageVerifyEt;
    private EditText msgVerifyEt;
    private TextView toLoginTv;
    private Button sendMsgBtn;
    private Button registerBtn;
    private ImageView imageVerifyIv;

    private RadioGroup radioGroup;
    private RadioButton noCompCodeRb;
    private RadioButton haveCompCodeRb;
    private EditText companyInvisitEt;
    /**
     * Set only in onCheckedChanged and false until then, so the invite code field is ignored until
     * the "have code" button is checked.
     */
    public boolean haveInviteCode;
    /**
     * Null until the first captcha response arrives, and regisVerify refuses to submit while it is
     * null. Each reload replaces it, so the typed answer has to match the latest image.
     */
    private String imageKey;
    private View line;

    /**
     * Looks up the views in the layout set in onCreate and registers this activity as the listener
     * for the radio group and for all clickable views.
     */
    public void initView(){
        phoneEt = findViewById(R.id.register_phone);
        nameEt = findViewById(R.id.register_real_name);
        pwdEt = findViewById(R.id.register_login_pwd);
        pwdAgainEt = findViewById(R.id.register_pwd_sure);
        imageVerifyEt = findViewById(R.id.register_verify_et);
        msgVerifyEt = findViewById(R.id.register_msg_verify);
        toLoginTv = findViewById(R.id.register_to_login);
        toLoginTv.setOnClickListener(this);
        radioGroup = findViewById(R.id.register_radio);
        radioGroup.setOnCheckedChangeListener(this);
        noCompCodeRb = findViewById(R.id.register_no_code);
        haveCompCodeRb = findViewById(R.id.register_have_code);
        companyInvisitEt = findViewById(R.id.register_invisit_code);
        line = findViewById(R.id.register_invisit_line);
        sendMsgBtn = findViewById(R.id.register_send_btn);
        sendMsgBtn.setOnClickListener(this);
        registerBtn = findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(this);
        imageVerifyIv = findViewById(R.id.register_img);
        imageVerifyIv.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        UltimateBarX.with(this)
                .fitWindow(true)
                .color(Color.TRANSPARENT)
                .light(true)
                .applyStatusBar();
        initView();
        // Runs after initView because the callback writes into imageVerifyIv.
        loadLoginImage();

    }

    public void loadLoginImage(){
        LoginApi.loginImage().enqueue(new RequestCallback<LoginImageEntity>() {
            @Override
            public void onRequestSucceed(LoginImageEntity entity) {
                // Responses with no data leave the previous key and image in place.
                if (entity != null && entity.getData() != null){
                    imageKey = entity.getData().getKey();
                    // Takes the text between the first and second comma of the image string:
                    // "head,payload" gives "payload". A string with no comma makes index 1 throw
                    // ArrayIndexOutOfBoundsException.
                    imageVerifyIv.setImageBitmap(ImageUtils.loadBase64(entity.getData().getImg().split(",")[1]));
                }
            }

            @Override
            public void onRequestCancel() {

            }

            @Override
            public void onRequestFail() {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Reads the buttons' checked state rather than checkedId; if neither button is checked,
        // nothing changes.
        if (noCompCodeRb.isChecked()){
            companyInvisitEt.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            haveInviteCode = false;
        }else if(haveCompCodeRb.isChecked()){
            companyInvisitEt.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            haveInviteCode = true;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // These are separate ifs, but a view has only one id, so at most one branch runs; the send
        // branch returns early on a bad phone number.
        if (id == R.id.register_send_btn){
            String phoneStr = String.valueOf(phoneEt.getText());
            if (!FormatVerify.phoneVerify(phoneStr)){
                ToastUtils.showToast(this,R.string.input_correct_phone);
                return;
            }
            // Starts the countdown before queuing the request, and the empty callbacks leave it
            // running whatever the result.
            verifySendSwitch();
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
        if (id == R.id.register_to_login){
            finish();
        }
        if (id == R.id.register_btn){
            regisVerify();
        }
        if (id == R.id.register_img){
            // Fetches a new captcha, which also replaces imageKey.
            loadLoginImage();
        }
    }

    /**
     * 注册
     */
    public void regisVerify(){
        // Checks run in this order: phone, name, password length, password match, invite code,
        // captcha, SMS code. The first failure shows its toast and returns.
        String phoneStr = String.valueOf(phoneEt.getText());
        String nameStr = String.valueOf(nameEt.getText());
        String pwdStr = String.valueOf(pwdEt.getText());
        String pwdAgainStr = String.valueOf(pwdAgainEt.getText());
        String imageStr = String.valueOf(imageVerifyEt.getText());
        String msgStr = String.valueOf(msgVerifyEt.getText());
        if (!FormatVerify.phoneVerify(phoneStr)){
            ToastUtils.showToast(this,R.string.input_correct_phone);
            return;
        }
        if (!FormatVerify.nameVerify(nameStr)){
            ToastUtils.showToast(this,R.string.input_correct_name);
            return;
        }
        // Both length checks test pwdAgainStr; pwdStr gets the same 8-to-20 bound through the
        // equality check below.
        if (TextUtils.isEmpty(pwdAgainStr) || pwdAgainStr.length() < 8 || pwdAgainStr.length() > 20){
            ToastUtils.showToast(this,R.string.input_correct_pwd);
            return;
        }
        if (TextUtils.isEmpty(pwdAgainStr) || pwdAgainStr.length() < 8 || pwdAgainStr.length() > 20){
            ToastUtils.showToast(this,R.string.input_correct_pwd);
            return;
        }
        if (!pwdStr.equals(pwdAgainStr)){
            ToastUtils.showToast(this,R.string.pwd_no_same);
            return;
        }
        String companyCode = "";
        if (haveInviteCode){
            companyCode = companyInvisitEt.getText().toString();
            // When an invite code is chosen, it must be exactly 8 characters that pass numVeirify,
            // so "1234567" fails on length.
            if (TextUtils.isEmpty(companyCode) || companyCode.length() != 8 || !FormatVerify.numVeirify(companyCode)){
                ToastUtils.showToast(this,R.string.input_six_invite);
                return;
            }
        }
        // The captcha answer must be exactly 5 characters of any kind, for a captcha that was shown.
        // It is lowercased before sending, so the user's letter case does not matter.
        if (TextUtils.isEmpty(imageStr) || imageStr.length() != 5 || imageKey == null){
            ToastUtils.showToast(this,R.string.input_six_num);
            return;
        }
        // The SMS code must be exactly 6 characters that pass isNumberVerify.
        if (TextUtils.isEmpty(msgStr) || msgStr.length() != 6 || !FormatVerify.isNumberVerify(msgStr)){
            ToastUtils.showToast(this,R.string.input_correct_veirfy);
            return;
        }
        RegisterEntity registerEntity = new RegisterEntity();
        registerEntity.setTelephone(phoneStr);
        registerEntity.setRealName(nameStr);
        // The password is passed through Sha256Utils.getSHA256 and lowercased before sending,
        // matching how ForgetPwdActivity sends its new password.
        registerEntity.setPassword(Sha256Utils.getSHA256(pwdStr).toLowerCase());
        registerEntity.setCodeKey(imageKey.toLowerCase());
        registerEntity.setCode(imageStr.toLowerCase());
        registerEntity.setShortMsg(msgStr);
        // Stays an empty string when the user has not chosen to enter an invite code.
        registerEntity.setInviteCode(companyCode);

        // The callback is raw, so the entity arrives as Object and is cast to GeneralEntity. A
        // null entity, a failure or a cancel shows nothing.
        LoginApi.register(registerEntity).enqueue(new RequestCallback() {
            @Override
            public void onRequestSucceed(Object entity) {
                if (entity != null && ((GeneralEntity)entity).getCode() == 200){
                    ToastUtils.showToast(RegisterActivity.this,R.string.register_success);
                    // Sets only the result code, with no data Intent.
                    setResult(INTENT_RESULT_CODE);
                    finish();
                }else if (entity != null){
                    ToastUtils.showToast(RegisterActivity.this,((GeneralEntity)entity).getMsg());
                }
            }

            @Override
            public void onRequestCancel() {

            }

            @Override
            public void onRequestFail() {

            }
        });
    }


    /**
     * 设置验证码发送成功不可点击倒计时
     */
    public void verifySendSwitch(){
        // Counts down 60000 ms in 1000 ms steps, keeping the send button disabled and showing
        // whole seconds, for example 42800 ms shows "42 s". onFinish re-enables the button and
        // restores its label.
        CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendMsgBtn.setEnabled(false);
                sendMsgBtn.setText(millisUntilFinished/1000+" s");
            }

            @Override
            public void onFinish() {
                sendMsgBtn.setEnabled(true);
                sendMsgBtn.setText(R.string.get_verify_code);
            }
        };
        countDownTimer.start();
    }
}
