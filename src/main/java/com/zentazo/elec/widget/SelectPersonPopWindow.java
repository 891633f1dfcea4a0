package com.zentazo.elec.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zentazo.elec.adapter.SwitchPersonAdapter;

/**
 * Drop-down identity switch (the personal account and the user's enterprises). The list and the
 * switch itself are SwitchPersonDialog's; this shows its content under an anchor view, dims the
 * host window while open (the caller's dismiss listener undims it) and closes on a pick.
 */
public class SelectPersonPopWindow extends PopupWindow {

    private final Activity activity;
    private final View anchor;
    private final SwitchPersonDialog switchDialog;

    public SelectPersonPopWindow(Activity activity, View anchor) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;
        switchDialog = new SwitchPersonDialog(activity);
        // Move the dialog's list into this popup.
        View content = switchDialog.personRecyclerView;
        ((ViewGroup) content.getParent()).removeView(content);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A pick closes this popup, then runs the dialog's switch.
        final SwitchPersonAdapter adapter = (SwitchPersonAdapter) switchDialog.personRecyclerView.getAdapter();
        final SwitchPersonAdapter.OnItemClickListener switchUser = adapter.onItemClickListener;
        adapter.setOnItemClickListener(new SwitchPersonAdapter.OnItemClickListener() {
            @Override
            public void onClickListener(String account, int position) {
                dismiss();
                switchUser.onClickListener(account, position);
            }
        });
    }

    public void setOnSwitchPersonListener(OnSwitchPersonListener switchListener) {
        switchDialog.setOnSwitchPersonListener(switchListener);
    }

    /** Opens the list under the anchor and dims the window behind it. */
    public void show() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        showAsDropDown(anchor);
    }

    public interface OnSwitchPersonListener extends SwitchPersonDialog.OnSwitchPersonListener {
    }
}
