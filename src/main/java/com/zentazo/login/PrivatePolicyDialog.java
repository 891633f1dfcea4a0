/*
 * A centered dialog sized to its content, with an exit text and an agree text. It cannot be
 * dismissed by the back key or by touching outside, so the user has to tap one of the two. Each
 * tap dismisses the dialog and then notifies the listener, if one is set.
 */
package com.zentazo.login;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 隐私政策对话框
 */
public class PrivatePolicyDialog extends Dialog {
    public TextView exitTv;
    public OnClickListener listener;
    public TextView agreeTv;

    public PrivatePolicyDialog(@NonNull Context context) {
        super(context, R.style.LoginBaseTheme);

        // Inflating with a null parent drops the layout root's size attributes, which is why the
        // window width and height are set explicitly below.
        View view = LayoutInflater.from(context).inflate(R.layout.private_policy_dialog, null);
        setContentView(view);

        // The window is configured after setContentView, so the content is attached before the
        // attributes are applied.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.alpha = 1;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        exitTv = view.findViewById(R.id.private_exit);
        exitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed even when no listener is set.
                dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        agreeTv = view.findViewById(R.id.private_agree);
        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onAgreeClick();
                }
            }
        });
    }

    /**
     * Click handlers read this field when a tap happens, so a listener set after construction
     * still takes effect, and null removes it.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        /**
         * 同意
         */
        void onAgreeClick();

        /**
         * 取消
         */
        void onCancelClick();
    }
}
