/*
 * Builds a small popup with a single tappable text that calls the registered listener and then
 * closes. The constructor only configures the popup; the caller must show it.
 */
package com.zentazo.elec.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentazo.elec.R;

public class DeleteSignPopWindow extends PopupWindow {


    private Context context;

    public OnClickListener clickListener;

    public DeleteSignPopWindow(Context context, View view) {
        super(context, null, R.style.DigitalShowDialog);
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.delete_sign_pop, null);
        setContentView(rootView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The popup is not made focusable here, but touches outside it are enabled.
        setOutsideTouchable(true);
        TextView textView = rootView.findViewById(R.id.delete_sign_tv);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnClickListener must come
                // before the text is tapped.
                clickListener.onClick();
                dismiss();
            }
        });
    }


    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
