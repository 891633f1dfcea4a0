/*
 * Shows a confirmation dialog for an authentication request that the user cannot cancel. It
 * displays a title, the requesting app's name and logo, and a tip chosen by request code. The
 * constructor only stores these values; the views are looked up and filled in onCreate, when the
 * dialog is first shown. Either button reports the stored request code and a yes/no flag to the
 * OnDialogButtonClickListener, then dismisses the dialog.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.authhubservice.pahoclient.R;

public class AuthPromptDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvTitle;
    private Button btnPositive;
    private Button btnNegative;

    private OnDialogButtonClickListener listener;
    private String title;
    private String strPositive;
    private String strNegative;
    /**
     * This code is passed back unchanged to the listener, so the caller can tell which prompt was
     * answered; it also selects the tip text.
     */
    private int requestCode;

    private String appTitle;
    private Bitmap logoBmp;
    private TextView tvAppTitle;
    private TextView tvTxt;
    private AppCompatImageView ivLogo;


    public AuthPromptDialog(Context context, String title, int code, OnDialogButtonClickListener listener,String appTitle , Bitmap logoBmp) {
        super(context, R.style.style_dialog);
        this.context = context;
        this.title = title;
        this.requestCode = code;
        this.listener = listener;
        this.appTitle = appTitle;
        this.logoBmp = logoBmp;
    }

    /**
     * Only the enroll and sign codes set any text. Any other code leaves tvTxt showing whatever
     * the layout gives it. This method must run after tvTxt has been found in onCreate.
     */
    private void setTip(int requestCode){
//        注册设备：   2018
//        签名请求：   2021
        if ( IConstDef.REQUEST_CODE_ENROLL_PROMPT == requestCode ){
            tvTxt.setText(context.getString(R.string.authen_prompt_enroll_request_tips));
        }else if ( IConstDef.REQUEST_CODE_SIGN_PROMPT == requestCode){
            tvTxt.setText(context.getString(R.string.authen_prompt_sign_request_tips));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAlertDialogPositive) {
            // listener must be non-null, because the constructor stores it without checking.
            this.listener.onDialogButtonClick(this.requestCode, true);
        } else if (id == R.id.btnAlertDialogNegative) {
            this.listener.onDialogButtonClick(this.requestCode, false);
        }
        // This runs for both buttons, so the dialog closes as soon as an answer has been reported.
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_authen_prompt_dialog);
        // With both flags off, the back key and taps outside the dialog do nothing. The two
        // buttons are therefore the user's only way to close it, and the listener always receives
        // an answer.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        tvTitle = (TextView) this.findViewById(R.id.tvAlertDialogTitle);
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // The title width is the display width in pixels minus 100; on a 1080-pixel-wide display
        // that gives 980.
        tvTitle.setWidth(point.x - 100);

        btnPositive = (Button) this.findViewById(R.id.btnAlertDialogPositive);
        btnNegative = (Button) this.findViewById(R.id.btnAlertDialogNegative);

        tvTitle.setText(title);
        tvAppTitle = (TextView) this.findViewById(R.id.tvAppTitle);
        tvAppTitle.setText(appTitle);
        tvTxt      = (TextView) this.findViewById(R.id.tvTxt);
        // This is called only after tvTxt is assigned, because setTip writes to it.
        setTip(requestCode);

        ivLogo     = (AppCompatImageView) this.findViewById(R.id.ivLogo);
        ivLogo.setImageBitmap(logoBmp);

        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
    }

    public interface OnDialogButtonClickListener {
        public void onDialogButtonClick(int requestCode, boolean isPositive);
    }
}
