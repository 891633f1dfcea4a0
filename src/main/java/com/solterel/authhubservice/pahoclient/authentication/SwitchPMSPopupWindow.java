/*
 * Builds a full-screen, semi-transparent popup for switching the protection method between face,
 * fingerprint, gesture and password. The constructor inflates the layout and hides every method
 * row. It then shows only the rows whose digit occurs in pmc. All four buttons share the caller's
 * single click listener, so the caller tells them apart by view id. setUI paints every button
 * black and recolours only the one matching rPm. Width and height match the parent, so the
 * darkened background covers the whole window. The close icon is the only control wired here to
 * dismiss the popup.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import com.solterel.authhubservice.pahoclient.R;

public class SwitchPMSPopupWindow extends PopupWindow{

    private Context mContext;
    private View view;

    private Button btnFace;
    private Button btnFingerprint;
    private Button btnGesture;
    private Button btnPassword;
    private ImageView ivClose;

    private LinearLayout layoutFace;
    private LinearLayout layoutFingerprint;
    private LinearLayout layoutGesture;
    private LinearLayout layoutPassword;

    /**
     * Needs API 23 because setUI uses Context.getColor(int). initLayoutPM must run after the four
     * layout rows are looked up, and setUI after the four buttons are, since each dereferences
     * those fields. A null pmc or rPm throws NullPointerException.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public SwitchPMSPopupWindow(Context context, String pmc, String rPm, View.OnClickListener itemClickListener) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        //绑定layout里面的ui控件
        view = inflater.inflate(R.layout.layout_popup_window_switch_pms, null);

        // layout元素
        layoutFace = view.findViewById(R.id.layoutFace);
        layoutFingerprint = view.findViewById(R.id.layoutFingerprint);
        layoutGesture = view.findViewById(R.id.layoutGesture);
        layoutPassword = view.findViewById(R.id.layoutPassword);

        initLayoutPM(pmc);

        btnFace = view.findViewById(R.id.btn_face);
        btnFingerprint = view.findViewById(R.id.btn_fingerprint);
        btnGesture = view.findViewById(R.id.btn_gesture);
        btnPassword = view.findViewById(R.id.btn_pwd);
        ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //添加点击事件
        btnFace.setOnClickListener(itemClickListener);
        btnFingerprint.setOnClickListener(itemClickListener);
        btnGesture.setOnClickListener(itemClickListener);
        btnPassword.setOnClickListener(itemClickListener);

        setUI(rPm);

        //设置点击外部不消失
        setOutsideTouchable(false);
        //设置layout里PopupWindow的View的事件
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                view.findViewById(R.id.pop_layout).getTop();
                event.getY();
                event.getAction();
                //消费全部触摸事件，点击其它区域不会关闭
                return true;
            }
        });
        /*设置弹出窗体的View*/
        this.setContentView(view);
        /*设置弹出窗体的高*/
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        /*设置弹出窗体的宽*/
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        /*设置弹出窗体可点击*/
        this.setFocusable(true);
        /*实例化一个ColorDrawable颜色为半透明*/
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        /*设置弹出窗体的背景*/
        this.setBackgroundDrawable(dw);
        /*设置弹出窗体动画效果*/
        this.setAnimationStyle(R.style.select_register_anim);
    }

    /**
     * Every row is reset to GONE first, so only digits present in pmc show rows. Order and repeats
     * in the string don't matter: "431" and "134" both show face, fingerprint and password and
     * hide gesture, while "0" or "" hide all four.
     */
    private void initLayoutPM(String pmc){
        layoutFace.setVisibility(View.GONE);
        layoutFingerprint.setVisibility(View.GONE);
        layoutGesture.setVisibility(View.GONE);
        layoutPassword.setVisibility(View.GONE);
        // 4, 3, 2, 1, 0 -> faceid fp gesture pwd none
        if(pmc.contains("4")){
            layoutFace.setVisibility(View.VISIBLE);
        }
        if(pmc.contains("3")) {
            layoutFingerprint.setVisibility(View.VISIBLE);
        }
        if(pmc.contains("2")) {
            layoutGesture.setVisibility(View.VISIBLE);
        }
        if(pmc.contains("1")) {
            layoutPassword.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All four buttons are reset to blackfont before highlighting, so at most one button carries
     * textColor. An rPM outside "1" to "4", such as "0", leaves all four black.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setUI(String rPM){
        int blackColor = mContext.getColor(R.color.blackfont);
        btnFace.setTextColor(blackColor);
        btnFingerprint.setTextColor(blackColor);
        btnGesture.setTextColor(blackColor);
        btnPassword.setTextColor(blackColor);
        // 1-pwd, 2-gesture 3-fp, 4-face
        int tc = mContext.getColor(R.color.textColor);
        if(rPM.compareToIgnoreCase("1")==0)
            btnPassword.setTextColor(tc);
        else if(rPM.compareToIgnoreCase("2")==0)
            btnGesture.setTextColor(tc);
        else if(rPM.compareToIgnoreCase("3")==0)
            btnFingerprint.setTextColor(tc);
        else if(rPM.compareToIgnoreCase("4")==0)
            btnFace.setTextColor(tc);
    }
}
