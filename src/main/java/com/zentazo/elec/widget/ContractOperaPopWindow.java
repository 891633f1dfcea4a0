/*
 * Builds a dropdown menu of up to four text options (modify, detail, cancel, refuse) separated by
 * dividers. Each constructor inflates the same layout and calls initView, then hides or relabels
 * options for its case. initView also dims the host window and shows the popup at once, so
 * constructing one displays it. The context must be an Activity because initView casts it. Any
 * option tap forwards to the OnItemClickListener and then closes the popup.
 */
package com.zentazo.elec.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.utils.ImageUtils;
import com.zentazo.elec.R;

public class ContractOperaPopWindow extends PopupWindow implements View.OnClickListener {
    public View contentView;
    public Context context;
    public View anchorView;

    public OnItemClickListener itemClickListener;
    public TextView modifyView;
    public TextView detailView;
    public TextView cancelView;
    public TextView refuseView;
    public View firstDivider;
    public View secondDivider;
    public View thirdDivider;

    /**
     * isWaiting shows cancel and its divider, and isValide shows modify and its divider. A false
     * isContract then hides everything except the detail option. For example, (true, false, true)
     * leaves modify, detail and refuse visible.
     */
    public ContractOperaPopWindow(Context context, View view,boolean isContract,boolean isWaiting,boolean isValide) {
        super(context, null, R.style.DigitalShowDialog);
        this.context = context;
        this.anchorView = view;
        contentView = LayoutInflater.from(context).inflate(R.layout.contract_opera_pop, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
        cancelView.setVisibility(isWaiting?View.VISIBLE:View.GONE);
        firstDivider.setVisibility(isWaiting?View.VISIBLE:View.GONE);
        modifyView.setVisibility(isValide?View.VISIBLE:View.GONE);
        thirdDivider.setVisibility(isValide?View.VISIBLE:View.GONE);
        if(!isContract){
            cancelView.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
            modifyView.setVisibility(View.GONE);
            thirdDivider.setVisibility(View.GONE);
            refuseView.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Besides finding the views and attaching click handling, this shows the popup, so it must run
     * after setContentView. The visibility changes made by the constructors afterwards apply to
     * the popup that is already on screen.
     */
    public void initView() {
        modifyView = contentView.findViewById(R.id.contract_opera_modify);
        modifyView.setOnClickListener(this);
        detailView = contentView.findViewById(R.id.contract_opera_detail);
        detailView.setOnClickListener(this);
        cancelView = contentView.findViewById(R.id.contract_opera_cancel);
        cancelView.setOnClickListener(this);
        refuseView = contentView.findViewById(R.id.contract_opera_refuse);
        refuseView.setOnClickListener(this);
        firstDivider = contentView.findViewById(R.id.contract_opera_v1);
        secondDivider = contentView.findViewById(R.id.contract_opera_v2);
        thirdDivider = contentView.findViewById(R.id.contract_opera_v3);

        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        // Sets the host activity window's alpha to 0.4 and adds FLAG_DIM_BEHIND, which changes the
        // activity behind the menu while the menu is shown.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 0.4f;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
        // Measuring with zero (UNSPECIFIED) specs gives a measured width before any layout pass,
        // which the dropdown offset below needs.
        contentView.measure(0, 0);
        // Above API 24 (N), the popup is pinned to the top-right of the decor view: 40 px in from
        // the right, and 50 dp plus the status bar height down from the top. Older versions drop
        // it below the anchor. There the content has not been laid out, so getWidth() is 0 and the
        // x offset is minus the measured width; for example, 300 px shifts it 300 px left.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            int statusBarHeight = 0;
            // Looks up the platform's status_bar_height dimension; if it is not found, the height
            // stays 0 and only the 50 dp offset applies.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if(resourceId>0){
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.RIGHT|Gravity.TOP,40,ImageUtils.dp2px(context,50)+statusBarHeight);
        } else {
            showAsDropDown(anchorView,-contentView.getMeasuredWidth()+contentView.getWidth(),60);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so setOnItemClickListener must be called
        // before any option is tapped. A click whose id matches none of the cases only dismisses.
        switch (v.getId()) {
            case R.id.contract_opera_modify:
                itemClickListener.onModifyClick();
                break;
            case R.id.contract_opera_detail:
                itemClickListener.onDetailClick();
                break;
            case R.id.contract_opera_cancel:
                itemClickListener.onCancelClick();
                break;
            case R.id.contract_opera_refuse:
                itemClickListener.onRefuseClick();
                break;
        }
        dismiss();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onModifyClick();

        void onDetailClick();

        void onCancelClick();

        void onRefuseClick();
    }

    /**
     * Offers only the detail and refuse options, relabelled as add_seal and add_sign. The first is
     * hidden unless the stored "curEnter" value equals "0".
     */
    public ContractOperaPopWindow(Context context,View anchorView){
        super(context, null, R.style.DigitalShowDialog);
        this.context = context;
        this.anchorView = anchorView;
        contentView = LayoutInflater.from(context).inflate(R.layout.contract_opera_pop, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
        modifyView.setVisibility(View.GONE);
        thirdDivider.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        firstDivider.setVisibility(View.GONE);
        detailView.setText(R.string.add_seal);
        refuseView.setText(R.string.add_sign);
        if (!SharePreferenceUtil.getInstance(context).getValues("curEnter").equals("0")) {
            detailView.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        }

    }
    /**
     * Turns detail into an always-visible preview entry with an icon and hides refuse. It shows
     * modify, relabelled as verifying, only when isPrint is set, and shows cancel only when
     * isShowCancel is set.
     */
    public ContractOperaPopWindow(Context context,View anchorView, boolean isShowCancel,boolean isPrint){
        super(context, null, R.style.DigitalShowDialog);
        this.context = context;
        this.anchorView = anchorView;
        contentView = LayoutInflater.from(context).inflate(R.layout.contract_opera_pop, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
        modifyView.setVisibility(isPrint?View.VISIBLE:View.GONE);
        thirdDivider.setVisibility(isPrint?View.VISIBLE:View.GONE);
        modifyView.setText(R.string.verifying);
        cancelView.setVisibility(isShowCancel?View.VISIBLE:View.GONE);
        firstDivider.setVisibility(isShowCancel?View.VISIBLE:View.GONE);
        detailView.setVisibility(View.VISIBLE);
        detailView.setText(R.string.preview);
        detailView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.preview), null, null, null);
        refuseView.setVisibility(View.GONE);
        secondDivider.setVisibility(View.GONE);
    }
}
