/*
 * Shows a popup list of strings in a RecyclerView, backed by ContractTypeAdapter. The popup
 * appears as soon as it is constructed. isMultiple chooses between a full-width sheet at the
 * bottom of the screen and a narrower dropdown under the anchor. Tapping an item forwards its name
 * and position to the optional listener and always closes the popup.
 */
package com.zentazo.elec.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.utils.ScreenUtils;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.ContractTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContractTypePop extends PopupWindow {
    public OnItemClickListener itemClickListener;
    private Context context;
    public RecyclerView recyclerView;
    public ContractTypeAdapter adapter;

    public ContractTypePop(Context context, View anchorView, List<String> list, boolean isMultiple) {
        super(context, null, R.style.ElecBaseTheme);
        List<String> strings = new ArrayList<>();
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.contract_type_pop, null, false);
        setContentView(rootView);
        if (isMultiple) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // The dropdown is the screen width minus 40 dp. For example, a 1080 px screen at
            // density 3 gives 1080 − 120 = 960 px.
            setWidth(ScreenUtils.getScreenSize(context)[0] - ScreenUtils.dp2px(context, 40));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        // Casts the context to Activity, sets that window's alpha to 0.8 and adds FLAG_DIM_BEHIND.
        // The context must therefore be an Activity.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 0.8f;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
        recyclerView = rootView.findViewById(R.id.contract_pop_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ContractTypeAdapter(context, list);
        adapter.setOnItemClickListener(new ContractTypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(String name, int position) {
                // The listener is optional; without one a tap still dismisses the popup. Because
                // the listener is read only at tap time, setting it after the constructor has
                // shown the popup still works.
                if (itemClickListener != null) {
                    itemClickListener.onClick(name, position);
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);

        if (isMultiple) {
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            showAsDropDown(anchorView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(String name, int position);
    }
}
