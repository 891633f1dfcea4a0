/*
 * Centered dialog for entering a six-character SMS code. The send link requests a code through
 * MainApi with the stored token and account, then locks itself for a 60-second countdown. Typing
 * enables the confirm button only while the field holds exactly six characters, and stores that
 * text in verifyCode. Confirm hands verifyCode to the registered OnSureListener and closes the
 * dialog; the close icon just dismisses it.
 */
package com.zentazo.elec.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;
import com.zentazo.elec.api.MainApi;
import com.zentazo.login.LoginApi;

/**
 * description:  授权确认对话框，输入短信验证码
 */
public class AuthSureDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public ImageView closeButton;
    public EditText codeEditText;
    public TextView sendCodeView;
    public TextView phoneView;
    public Button confirmButton;
    /**
     * Must be set through setOnSureListener before the confirm button is pressed, since the click
     * calls it without a null check.
     */
    public OnSureListener onSureListener;

    /**
     * Holds the last six-character entry; later shorter edits leave it unchanged but disable
     * confirm.
     */
    public String verifyCode;

    public interface OnSureListener {
        void onSureClick(String verifyCode);
    }

    public void setOnSureListener(OnSureListener listener) {
        this.onSureListener = listener;
    }

    public AuthSureDialog(@NonNull Context context) {
        super(context, R.style.CompleteSignDialog);

        this.context = context;

        View view = LinearLayout.inflate(context, R.layout.auth_sure_dialog, null);
        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.alpha = 1.0f;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        closeButton = (ImageView) view.findViewById(R.id.auth_dialog_close);
        closeButton.setOnClickListener(this);

        codeEditText = (EditText) view.findViewById(R.id.auth_dialog_et);
        // The watcher uses confirmButton, which is assigned further down. This works because the
        // watcher runs only on text edits, after the constructor has finished.
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters turn confirm on with white text and the login_btn
                // background. Any other length, including empty, turns it off with gray styling.
                if (!TextUtils.isEmpty(String.valueOf(s)) && s.toString().length() == 6) {
                    verifyCode = String.valueOf(codeEditText.getText());

                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(context.getResources().getColor(R.color.white));
                    confirmButton.setBackground(context.getResources().getDrawable(R.drawable.login_btn));

                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setTextColor(context.getResources().getColor(R.color.gray));
                    confirmButton.setBackground(context.getResources().getDrawable(R.drawable.gray_btn));
                }
            }
        });

        sendCodeView = (TextView) view.findViewById(R.id.auth_dialog_send);
        sendCodeView.setOnClickListener(this);

        phoneView = (TextView) view.findViewById(R.id.auth_dialog_phone);
        // Shows the stored "account" value, the same one sent as the phone number when requesting
        // a code.
        phoneView.setText(SharePreferenceUtil.getInstance(context).getValues("account"));

        confirmButton = (Button) view.findViewById(R.id.auth_dialog_btn);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_dialog_close:
                dismiss();
                break;

            case R.id.auth_dialog_send:
                // Starts the countdown before the request, so the link stays locked for the full
                // minute even when sending fails. Only a failure shows a toast.
                verifySendSwitch();

                MainApi.getPhoneVerify(SharePreferenceUtil.getInstance(context).getValues("token"),SharePreferenceUtil.getInstance(context).getValues("account"),LoginApi.SEND_PHONE_VERIFY)
                        .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object body) {

                    }

                    @Override
                    public void onRequestFail() {
                        ToastUtils.showToast(context, R.string.verify_send_failed);
                    }

                    @Override
                    public void onRequestCancel() {

                    }
                });
                break;

            case R.id.auth_dialog_btn:
                onSureListener.onSureClick(verifyCode);

                dismiss();
                break;

                default:
                    break;
        }
    }

    public void verifySendSwitch() {
        // Counts 60 000 ms in 1000 ms steps. Each tick disables the link and shows the whole
        // seconds left, e.g. 42 500 ms left shows "42 s". Finishing re-enables the link and
        // restores the get-code text.
        CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setEnabled(false);

                sendCodeView.setText(millisUntilFinished / 1000 + " s");
            }

            @Override
            public void onFinish() {
                sendCodeView.setEnabled(true);

                sendCodeView.setText(R.string.get_verify_code);
            }
        };
        timer.start();
    }
}
