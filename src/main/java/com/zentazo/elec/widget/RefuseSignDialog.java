package com.zentazo.elec.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zentazo.elec.R;
import com.sensetime.liveness.motion.util.ToastUtil;

/**
 * Centered full-width dialog that collects a non-empty refusal reason and hands it to the
 * listener.
 */
public class RefuseSignDialog extends Dialog {
    public ImageView closeButton;
    public Button submitButton;
    public EditText reasonEdit;
    public interface OnClickListener{
        public void onClick(String reason);
    }
    public OnClickListener listener;
    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }

    public RefuseSignDialog(@NonNull Context context) {
        super(context, R.style.CompleteSignDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.refuse_sign_dialog, null);
        setContentView(contentView);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.alpha = 1.0f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        closeButton = contentView.findViewById(R.id.refuse_reason_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        reasonEdit = contentView.findViewById(R.id.refuse_reason);
        submitButton = contentView.findViewById(R.id.refuse_reason_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason shows a prompt and keeps the dialog open.
                if(TextUtils.isEmpty(reasonEdit.getText())){
                    ToastUtil.show(context, context.getResources().getString(R.string.input_refuse_reason));
                    return;
                }
                // With no listener set, submit does nothing and the dialog stays open. It is
                // dismissed only after the listener has received the reason.
                if(listener != null){
                    listener.onClick(String.valueOf(reasonEdit.getText()));
                    dismiss();
                }
            }
        });
    }
}
