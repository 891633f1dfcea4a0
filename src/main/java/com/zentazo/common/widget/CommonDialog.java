/*
 * Two-button confirmation dialog configured through its nested Builder. The Builder collects the
 * title, cancel and confirm texts, and build passes itself to the dialog constructor. That
 * constructor inflates the layout and copies those texts onto the views. Clicks on either button
 * go to one static listener stored on Builder, so the listener set last is used by every dialog.
 */
package com.zentazo.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentazo.common.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String cancel;
    private String sure;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private TextView contentTv;
    private TextView navBtn;
    private TextView posBtn;

    public CommonDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.loadingTheme);
        setContentView(R.layout.common_dialog);
        CommonDialog.context = context;
        title = builder.getTitle();
        cancel = builder.getCancel();
        sure = builder.getSure();
        contentTv = findViewById(R.id.common_dialog_content);
        // The title text fills the content view; the layout has no separate title view here.
        contentTv.setText(title);

        navBtn = findViewById(R.id.common_dialog_nav);
        navBtn.setText(cancel);
        navBtn.setOnClickListener(this);

        posBtn = findViewById(R.id.common_dialog_pos);
        posBtn.setText(sure);
        posBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; Builder.listener has to be set before either button is tapped.
        if(v.getId()==R.id.common_dialog_nav)
            Builder.listener.onNavListener();
        if(v.getId()==R.id.common_dialog_pos)
            Builder.listener.onPosListener();

    }


    public static class Builder{
        private String title;
        private String cancel;
        private String sure;
        public static OnButtonClickListener listener;
        public CommonDialog dialog;

        public Builder(Context context) {
            CommonDialog.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setSure(String sure) {
            this.sure = sure;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public String getCancel() {
            return cancel;
        }

        public String getSure() {
            return sure;
        }


        public CommonDialog build(){
            return new CommonDialog(context,this);
        }

        /**
         * Builds a fresh dialog on each call and keeps it in dialog, which dismiss needs, so
         * dismiss only works after show.
         */
        public void show(){
            dialog = build();
            dialog.show();
        }

        public void dismiss(){
            dialog.dismiss();
        }

        public void setOnButtonClickListener(OnButtonClickListener listener) {
            Builder.listener = listener;
        }

        public interface OnButtonClickListener{
            void onNavListener();
            void onPosListener();
        }
    }
}
