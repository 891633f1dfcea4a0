/*
 * Loading dialog with a text label that closes itself 60 seconds after show unless hasOutTime is
 * true. Back presses do not close it; they only go to the optional listener.
 */
package com.zentazo.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentazo.common.R;

public class LoadingView extends Dialog {
    private TextView textView;
    public boolean hasOutTime;
    public OnBackPressListener backPressListener;
    private CountDownTimer timer;

    public LoadingView(@NonNull Context context) {
        super(context, R.style.loadingTheme);
        setContentView(R.layout.loading_layout);
        textView = findViewById(R.id.loading_text);
    }

    public LoadingView(@NonNull Context context, boolean hasOutTime) {
        super(context, R.style.loadingTheme);
        setContentView(R.layout.loading_layout);
        textView = findViewById(R.id.loading_text);
        this.hasOutTime = hasOutTime;
    }

    public LoadingView(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the dialog stays open unless the listener
        // dismisses it.
        if(backPressListener!=null)
            backPressListener.onBackPress();
    }

    public interface OnBackPressListener {
        void onBackPress();
    }

    public void setOnBackPressListener(OnBackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    public void setText(String text){
        textView.setText(text);
    }

    @Override
    public void show() {
        super.show();
        if(!hasOutTime){
            // 60秒后自动关闭
            if(timer!=null)
                timer.cancel();
            // Ticks every second with no work; only onFinish acts.
            timer = new CountDownTimer(60*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    dismiss();
                }
            };

            timer.start();
        }
    }
}
