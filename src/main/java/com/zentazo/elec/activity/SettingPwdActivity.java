/*
 * Changes the account password: the save button validates the old, new and confirmation fields,
 * then sends SHA-256 hashes of the new and old passwords to SettingBaseModel. The model's
 * MODIFY_PWD result arrives through onGeneralCallback, which shows a success toast and closes the
 * screen. The activity subscribes to the model in onCreate and unsubscribes in onDestroy.
 */
package com.zentazo.elec.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;
import com.zentazo.elec.model.GeneralCallback;
import com.zentazo.elec.model.SettingBaseModel;

public class SettingPwdActivity extends BaseActivity implements View.OnClickListener, GeneralCallback {
    public EditText pwdSet;
    public EditText pwdSetAgain;
    public EditText oldPwd;
    public EditText newPwd;
    public EditText confirmPwd;

    public Button saveBtn;

    @Override
    public int setLayout() {
        return R.layout.activity_setting_pwd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pws_set_save:
                verifyPwd();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.pwd_set);
        moreIv.setVisibility(View.GONE);
        // Registers this activity for model results before any request can be made from the save
        // button.
        SettingBaseModel.getInstance(this).subscribe(this, this);

        LinearLayout pwdSetRoot = (LinearLayout)findViewById(R.id.pwd_set_root);
        LinearLayout pwdResetRoot = (LinearLayout)findViewById(R.id.pwd_reset_root);

        pwdSet = (EditText) findViewById(R.id.pwd_set);
        pwdSetAgain = (EditText) findViewById(R.id.pwd_set_again);

        oldPwd = (EditText) findViewById(R.id.pwd_reset_old);
        newPwd = (EditText) findViewById(R.id.pwd_reset_new);
        confirmPwd = (EditText) findViewById(R.id.pwd_reset_again);
        saveBtn = (Button)findViewById(R.id.pws_set_save);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SettingBaseModel.getInstance(this).unSubscribe(this);
    }

    @Override
    public void onGeneralCallback(int actionType, int what, Object o) {
        switch (actionType) {
            case GeneralCallback.MODIFY_PWD: // password modified
                ToastUtils.showToast(this, R.string.pwd_reset_successed);
                finish();
                break;
            default:
                break;
        }
    }

    public void verifyPwd() {
        // These first three checks test the raw text, so whitespace-only input passes them and is
        // caught only by the trimmed length checks below for the new and confirmation fields.
        if (TextUtils.isEmpty(String.valueOf(oldPwd.getText()))) {
            ToastUtils.showToast(this, R.string.input_correct);
            return;
        }

        if (TextUtils.isEmpty(String.valueOf(newPwd.getText()))) {
            ToastUtils.showToast(this, R.string.input_correct);
            return;
        }

        if (TextUtils.isEmpty(String.valueOf(confirmPwd.getText()))) {
            ToastUtils.showToast(this, R.string.input_correct);
            return;
        }

        String pwdSetStr = pwdSet.getText().toString().trim();
        String pwdSetAgainStr = pwdSetAgain.getText().toString().trim();

        String oldPwdStr = oldPwd.getText().toString().trim();
        String newPwdStr = newPwd.getText().toString().trim();
        String confirmPwdStr = confirmPwd.getText().toString().trim();

        // The trimmed length must be 8 to 20 inclusive, e.g. "abcd1234" (8) passes while a 7 or 21
        // character value is rejected.
        if (TextUtils.isEmpty(newPwdStr) || newPwdStr.length() < 8 || newPwdStr.length()>20) {
            ToastUtils.showToast(this, R.string.input_correct_pwd);
            return;
        }

        if (TextUtils.isEmpty(confirmPwdStr) || confirmPwdStr.length() < 8 || confirmPwdStr.length() > 20) {
            ToastUtils.showToast(this, R.string.input_correct_pwd);
            return;
        }

        // Compared after trimming, so "abcd1234 " and "abcd1234" count as equal.
        if (!confirmPwdStr.equals(newPwdStr)) {
            ToastUtils.showToast(this, R.string.pwd_no_same);
            return;
        }
        // Only hashes are sent; the new hash is the first argument and the old hash the second.
        // The old password has no length rule beyond being non-empty before trimming.
        SettingBaseModel.getInstance(this).modifyPwd(Sha256Utils.getSHA256(newPwdStr), Sha256Utils.getSHA256(oldPwdStr));

    }
}
