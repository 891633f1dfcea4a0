/*
 * Lets the user bind an email to the account or unbind the stored one, each in two steps: the
 * verify button asks SettingBaseModel to send a code and starts a 60-second cooldown, then the
 * save button submits the address with the six-character code. Whether the screen works in bind or
 * unbind mode is fixed in initView from the cached UserLoad mail. The activity subscribes to the
 * model in onCreate and unsubscribes in onDestroy. Model results come back through
 * onGeneralCallback, which on success updates the local database copy of the email and closes the
 * screen.
 */
package com.zentazo.elec.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentazo.common.cache.DBHelper;
import com.zentazo.common.cache.UserLoad;
import com.zentazo.common.utils.FormatVerify;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;
import com.zentazo.elec.model.GeneralCallback;
import com.zentazo.elec.model.SettingBaseModel;

public class SetEmailActivity extends BaseActivity implements View.OnClickListener, GeneralCallback{
    /**
     * Mode codes passed to emailVerify as strings, so a bind request carries "1" and an unbind
     * request "2".
     */
    private static int BIND_EMAIL = 1;
    private static int UNBIND_EMAIL = 2;
    public EditText emailEt;
    public EditText verifyCode;
    public Button verifyBtn;
    public Button saveBtn;

    public UserLoad userLoad;
    /**
     * True when the cached user already has an email; it decides every branch between unbind
     * (true) and bind (false) in both buttons.
     */
    private boolean hasMail;

    public void initView() {
        userLoad = UserLoad.load(this);

        hasMail = userLoad.getMail() != null;

        emailEt = (EditText) findViewById(R.id.email_set_et);
        emailEt.setText(userLoad.getMail());
        // With a stored email the field shows it read-only, since unbinding targets the cached
        // address rather than anything typed.
        emailEt.setEnabled(!hasMail);

        verifyCode = (EditText) findViewById(R.id.email_verify);
        verifyBtn = (Button) findViewById(R.id.email_verify_btn);
        verifyBtn.setOnClickListener(this);
        saveBtn = (Button) findViewById(R.id.email_save_btn);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_set_email;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_verify_btn:
                if (hasMail) { //解绑
                    // Unbind mode sends the code to the stored address without validating the
                    // field.
                    SettingBaseModel.getInstance(this).emailVerify(userLoad.getMail(), String.valueOf(UNBIND_EMAIL));
                } else { //绑定
                    if (TextUtils.isEmpty(emailEt.getText())){
                        ToastUtils.showToast(this, R.string.input_correct_email);
                        return;
                    }

                    // The format is checked on trimmed text, so surrounding spaces are accepted
                    // and stripped before the request.
                    if (!FormatVerify.mailVerify(emailEt.getText().toString().trim())) {
                        ToastUtils.showToast(this, R.string.input_correct_email);
                        return;
                    }

                    SettingBaseModel.getInstance(this).emailVerify(emailEt.getText().toString().trim(), String.valueOf(BIND_EMAIL));
                }
                // Reached only after a request was sent, so a rejected address never locks the
                // button; the cooldown starts without waiting for the server reply.
                verifySendSwitch();
                break;
            case R.id.email_save_btn:
                verifyMail();

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingBaseModel.getInstance(this).subscribe(this, this);
        titleTv.setText(R.string.set_email);
        moreIv.setVisibility(View.GONE);

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SettingBaseModel.getInstance(this).unSubscribe(this);
    }

    @Override
    public void onGeneralCallback(int actionType, int what, Object o) {
        switch (actionType) {
            case GeneralCallback.BIND_MAIL: // mail bound
                ToastUtils.showToast(this, R.string.email_bind_successed);
                // The saved email is re-read from the input field here, which is the same trimmed
                // text that was sent with bindMail.
                DBHelper.getInstance(SetEmailActivity.this).updatePersonEmail(emailEt.getText().toString().trim(), this);

                finish();
                break;
            case GeneralCallback.UNBIND_MAIL: // mail unbound
                // Clearing the email to null means the next UserLoad read reports no mail, so this
                // screen opens in bind mode again.
                DBHelper.getInstance(SetEmailActivity.this).updatePersonEmail(null, this);
                ToastUtils.showToast(this, R.string.email_unbing_successed);
                finish();
                break;
            case GeneralCallback.VERIFY_MAIL: // verification code sent
                ToastUtils.showToast(this, R.string.verify_send_successed);
                break;
            default:
                break;
        }
    }

    public void verifyMail() {
        if (!hasMail && TextUtils.isEmpty(emailEt.getText())) {
            ToastUtils.showToast(this, R.string.input_correct_email);
            return;
        }

        // In unbind mode this validates the disabled field, which holds the stored address.
        if (!FormatVerify.mailVerify(emailEt.getText().toString().trim())) {
            ToastUtils.showToast(this, R.string.input_correct_email);
            return;
        }

        // The code must be exactly six characters after trimming, e.g. "12345" or "1234567" is
        // rejected; the characters themselves are not checked.
        if (TextUtils.isEmpty(String.valueOf(verifyCode.getText())) || verifyCode.getText().toString().trim().length() != 6 ) {
            ToastUtils.showToast(this, R.string.input_six_num);
            return;
        }

        if (hasMail) {
            SettingBaseModel.getInstance(SetEmailActivity.this).unbindMail(userLoad.getMail(), verifyCode.getText().toString().trim());
        } else {
            SettingBaseModel.getInstance(SetEmailActivity.this).bindMail(emailEt.getText().toString().trim(), verifyCode.getText().toString().trim());
        }
    }

    public void verifySendSwitch() {
        // Counts down 60 s in 1 s steps; the label shows whole seconds left, e.g. 42500 ms becomes
        // "42 s". The button stays disabled until onFinish restores its original label.
        new CountDownTimer(60*1000, 1000) {

            public void onTick(long millisUntilFinished) {
                verifyBtn.setEnabled(false);
                verifyBtn.setText(millisUntilFinished / 1000 + " s");
            }

            public void onFinish() {
                verifyBtn.setEnabled(true);
                verifyBtn.setText(R.string.get_verify_code);
            }
        }.start();
    }
}
