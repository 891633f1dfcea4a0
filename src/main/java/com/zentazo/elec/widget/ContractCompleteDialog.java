/*
 * Shows a centred confirmation dialog with two modes picked by isFaceRec. In code mode, a
 * six-digit verification code is typed, and a send link notifies the listener and locks itself for
 * 60 seconds. In isFaceRec mode, the code and send rows are hidden and confirming passes an empty
 * string. When agreeString is non-empty, its text is shown beside a checkbox that must be ticked
 * before confirming. A checkbox listener, a text watcher and the constructor's final check each
 * recompute whether the confirm button is enabled and how it is coloured. Confirming hands the
 * result to the registered OnClickListener and closes the dialog.
 */
package com.zentazo.elec.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.utils.FormatVerify;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;

public class ContractCompleteDialog extends Dialog {

    private ImageView closeIv;
    private TextView sendVerifyTv;
    private TextView phoneTv;
    private Button sureBtn;
    private LinearLayout sendRoot;
    /**
     * Receives the send-code and confirm callbacks. The send link and the code-mode confirm path
     * call it without a null check, so it must be set through setOnClickListener before those are
     * tapped.
     */
    public OnClickListener listener;
    private EditText verifyEt;
    private TextView faceRecTv;
    private ScrollView scrollView;
    private TextView agreeTice;
    private LinearLayout etRoot;
    private CheckBox checkBox;
    private boolean isPerson;

    /**
     * An empty or null agreeString removes the agreement area and the tick requirement. isFaceRec
     * switches between code entry and the face prompt and also chooses the window width.
     */
    public ContractCompleteDialog(@NonNull Context context, String agreeString, boolean isFaceRec) {
        super(context, R.style.CompleteSignDialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.contract_complete_dlalog, null);
        setContentView(rootView);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.alpha = 1;
        // isFaceRec mode stretches the window to the screen width; code mode sizes it to its
        // content.
        layoutParams.width = isFaceRec ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);


        closeIv = rootView.findViewById(R.id.complete_dialog_close);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        etRoot = rootView.findViewById(R.id.complete_dialog_et_root);
        etRoot.setVisibility(isFaceRec ? View.GONE : View.VISIBLE);
        sendRoot = rootView.findViewById(R.id.complete_dialog_send_root);
        sendRoot.setVisibility(isFaceRec ? View.GONE : View.VISIBLE);
        scrollView = rootView.findViewById(R.id.complete_dialog_sv);
        // TextUtils.isEmpty treats null and "" alike, so both hide the agreement text and its
        // checkbox.
        scrollView.setVisibility(TextUtils.isEmpty(agreeString) ? View.GONE : View.VISIBLE);
        checkBox = rootView.findViewById(R.id.complete_sign_cb);
        checkBox.setVisibility(TextUtils.isEmpty(agreeString) ? View.GONE : View.VISIBLE);
        agreeTice = rootView.findViewById(R.id.complete_sign_tv);
        // Tapping the agreement text toggles the box, which fires the checked-change listener
        // below, so the button updates exactly as for a direct tap on the box.
        agreeTice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        faceRecTv = rootView.findViewById(R.id.complete_dialog_face);
        faceRecTv.setVisibility(isFaceRec ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In isFaceRec mode the tick alone decides the button state, because there is no
                // code to check.
                if (isFaceRec) {
                    if (isChecked) {
                        sureBtn.setEnabled(true);
                        sureBtn.setTextColor(context.getResources().getColor(R.color.white));
                        sureBtn.setBackground(context.getResources().getDrawable(R.drawable.login_btn));
                    } else {
                        sureBtn.setEnabled(false);
                        sureBtn.setTextColor(context.getResources().getColor(R.color.gray));
                        sureBtn.setBackground(context.getResources().getDrawable(R.drawable.gray_btn));
                    }
                } else {
                    // verifyEt is assigned later in the constructor, but this runs only on a user
                    // tap after construction, so the field is set by then.
                    String inputCode = String.valueOf(verifyEt.getText());
                    // In code mode the button needs both a six-character code and a tick; for
                    // example, "12345" keeps it grey even when the box is ticked.
                    if (inputCode.length() == 6) {
                        if (isChecked) {
                            sureBtn.setEnabled(true);
                            sureBtn.setTextColor(context.getResources().getColor(R.color.white));
                            sureBtn.setBackground(context.getResources().getDrawable(R.drawable.login_btn));
                        } else {
                            sureBtn.setEnabled(false);
                            sureBtn.setTextColor(context.getResources().getColor(R.color.gray));
                            sureBtn.setBackground(context.getResources().getDrawable(R.drawable.gray_btn));
                        }
                    } else {
                        sureBtn.setEnabled(false);
                        sureBtn.setTextColor(context.getResources().getColor(R.color.gray));
                        sureBtn.setBackground(context.getResources().getDrawable(R.drawable.gray_btn));
                    }
                }
            }
        });
        agreeTice.setText(agreeString);

        verifyEt = rootView.findViewById(R.id.complete_dialog_et);
        verifyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here: exactly six characters may enable the button.
                // "12ab56" would enable it, but the confirm handler's FormatVerify check then
                // rejects it with a toast.
                if (TextUtils.isEmpty(String.valueOf(s)) || s.toString().length() != 6) {
                    sureBtn.setEnabled(false);
                    sureBtn.setTextColor(context.getResources().getColor(R.color.gray));
                    sureBtn.setBackground(context.getResources().getDrawable(R.drawable.gray_btn));
                } else {
                    String inputCode = String.valueOf(verifyEt.getText());
                    if (checkBox.isChecked()) {
                        sureBtn.setEnabled(true);
                        sureBtn.setTextColor(context.getResources().getColor(R.color.white));
                        sureBtn.setBackground(context.getResources().getDrawable(R.drawable.login_btn));
                    } else if (TextUtils.isEmpty(agreeString)) {
                        sureBtn.setEnabled(true);
                        sureBtn.setTextColor(context.getResources().getColor(R.color.white));
                        sureBtn.setBackground(context.getResources().getDrawable(R.drawable.login_btn));
                    } else {
                        sureBtn.setEnabled(false);
                        sureBtn.setTextColor(context.getResources().getColor(R.color.gray));
                        sureBtn.setBackground(context.getResources().getDrawable(R.drawable.gray_btn));
                    }
                }
            }
        });
        sendVerifyTv = rootView.findViewById(R.id.complete_dialog_send);
        sendVerifyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the listener is told, so the link is already locked
                // while the request runs.
                verifySendSwitch();
                listener.onSendVerifyClick();
            }
        });
        phoneTv = rootView.findViewById(R.id.complete_dialog_phone);
        // Shows the value stored under the "account" preference key.
        phoneTv.setText(SharePreferenceUtil.getInstance(context).getValues("account"));
        sureBtn = rootView.findViewById(R.id.complete_dialog_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This repeats the agreement check at tap time. In isFaceRec mode with empty
                // agreement text the button starts enabled, and the toast covers any other tap
                // that reaches here without a tick.
                if (!TextUtils.isEmpty(agreeString)) {
                    if (!checkBox.isChecked()) {
                        ToastUtils.showToast(context, R.string.choice_agree);
                        return;
                    }
                }
                if (isFaceRec) {
                    if (listener != null) {
                        listener.onSureClick("");
                    }
                    dismiss();
                } else {
                    String validCode = String.valueOf(verifyEt.getText());
                    // The code must be six characters and pass FormatVerify.isNumberVerify;
                    // otherwise a toast is shown and the dialog stays open for correction.
                    if (validCode.equals("") || validCode.length() != 6 || !FormatVerify.isNumberVerify(validCode)) {
                        ToastUtils.showToast(context, R.string.input_correct_veirfy);
                    } else {
                        // The button is disabled before the callback so a repeat tap cannot submit
                        // the same code again before dismiss takes effect.
                        sureBtn.setEnabled(false);
                        listener.onSureClick(validCode);
                        dismiss();
                    }
                }

            }
        });
        // Only isFaceRec mode with no agreement text starts with the button enabled. Every other
        // combination waits for the checkbox listener or the text watcher to enable it.
        if (TextUtils.isEmpty(agreeString) && isFaceRec) {
            sureBtn.setEnabled(true);
            sureBtn.setTextColor(context.getResources().getColor(R.color.white));
            sureBtn.setBackground(context.getResources().getDrawable(R.drawable.login_btn));
        }
    }

    /**
     * Starts a 60-second timer that ticks once a second. Each tick disables the link and shows the
     * remaining whole seconds; integer division truncates, so 59,400 ms shows as "59 s". onFinish
     * re-enables the link and restores its label. Each call starts a separate timer.
     */
    public void verifySendSwitch() {
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendVerifyTv.setEnabled(false);
                sendVerifyTv.setText(millisUntilFinished / 1000 + " s");
            }

            @Override
            public void onFinish() {
                sendVerifyTv.setEnabled(true);
                sendVerifyTv.setText(R.string.get_verify_code);
            }
        }.start();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * onSureClick receives the typed code in code mode, or "" in isFaceRec mode.
     */
    public interface OnClickListener {
        void onSureClick(String validCode);

        void onSendVerifyClick();

        void onFaceRecClick();
    }

}
