package com.zentazo.elec.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zentazo.elec.R;

/**
 * Asks, after a QR code was scanned, whether to log in on the other device. It shows itself at the
 * bottom of the screen and stays until one of its buttons is pressed (the camera is already
 * stopped, so it cannot be dismissed by touching outside).
 */
public class ScanLoginPopWindow extends PopupWindow implements View.OnClickListener {

    private OnClickListener clickListener;

    public ScanLoginPopWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.scan_login_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getContentView().findViewById(R.id.scan_login_sure).setOnClickListener(this);
        getContentView().findViewById(R.id.scan_login_cancel).setOnClickListener(this);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.chat_popwindow_anim_style);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        if (v.getId() == R.id.scan_login_sure) {
            clickListener.onSureClick();
        } else {
            clickListener.onCancelClick();
        }
    }

    public interface OnClickListener {
        void onSureClick();

        void onCancelClick();
    }
}
