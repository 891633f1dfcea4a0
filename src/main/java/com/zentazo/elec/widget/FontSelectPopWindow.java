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

import com.zentazo.elec.R;
import com.zentazo.elec.adapter.FontSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-anchored font picker that shows itself as soon as it is constructed and reports the
 * tapped row's position.
 */
public class FontSelectPopWindow extends PopupWindow {

    private Context context;
    private RecyclerView recyclerView;
    private WindowManager windowManager;
    private FontSelectAdapter adapter;

    private List<String> fonts = new ArrayList<>();

    private int curPosition = 0;

    /**
     * context must be an Activity, since it is cast to one to dim its window and to anchor the
     * popup; anything else throws ClassCastException.
     */
    public FontSelectPopWindow(Context context, View anchor, int curPosition) {
        super(context, null, R.style.ElecBaseTheme);
        this.context = context;
        this.curPosition = curPosition;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.font_select_popwindow, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);

        //设置Pop窗口弹出时，背景颜色渐变效果
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        // At 0.4 the host Activity's window is drawn at 40% opacity while the popup is up.
        layoutParams.alpha = 0.4f;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(layoutParams);

        //设置Pop窗口动画
        setAnimationStyle(R.style.chat_popwindow_anim_style);

        // List order fixes the positions: 0, 1 and 2 map to these three strings, so curPosition
        // and the reported pos fall in 0..2.
        fonts.add(context.getResources().getString(R.string.kai));
        fonts.add(context.getResources().getString(R.string.song));
        fonts.add(context.getResources().getString(R.string.li_hua));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView)contentView.findViewById(R.id.font_select_rv);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FontSelectAdapter(context, fonts);
        adapter.setCurPosition(curPosition);
        adapter.setOnItemClickListener(new FontSelectAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // There is no null check, so setOnItemClickListener must be called right after
                // construction, before the user can tap a row.
                itemClickListener.onClick(pos);
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);

        // Showing happens inside the constructor, so the popup is already visible when the caller
        // gets the instance back.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public interface OnItemClickListener{
        void onClick(int pos);
    }

    public OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.itemClickListener = onItemClickListener;
    }
}
