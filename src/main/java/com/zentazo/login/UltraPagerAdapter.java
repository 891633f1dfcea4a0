/*
 * Supplies four intro pages for a ViewPager. Each page is inflated from index_layout with its own
 * image, title and tip text. instantiateItem adds the page to the container and destroyItem
 * removes it. Only the fourth page shows the experience button; tapping it saves "isFirst" as true
 * and then calls the ToLoginClickListener given to setToLoginClickListener.
 */
package com.zentazo.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.zentazo.common.cache.SharePreferenceUtil;

import java.util.List;

/**
 * 欢迎介绍页面适配类
 */
public class UltraPagerAdapter extends PagerAdapter {

    /**
     * Used for Glide loads, string lookups and the preferences write on the button tap.
     */
    private Context context;

    private List<Integer> data;

    private OnItemCloseListener mOnItemCloseClickListener = null;

    private OnItemClickListener onItemClickListener;

    public ToLoginClickListener toLoginClickListener;

    /**
     * This constructor leaves data null; the page count and content do not read it.
     */
    public UltraPagerAdapter(Context context) {

        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the LinearLayout that instantiateItem returned, so the cast holds.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {

        // Fixed at four to match positions 0 to 3 in instantiateItem; a larger count would produce
        // pages with no image or text set.
        return 4;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated with no parent and added to the container below, because instantiateItem must
        // attach the page itself.
        final LinearLayout adppterLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.index_layout, null);
        ImageView iv = adppterLayout.findViewById(R.id.index_iv);
        TextView indexTitle = adppterLayout.findViewById(R.id.index_title);
        TextView indexTice = adppterLayout.findViewById(R.id.index_tice);
        Button experenceNow = adppterLayout.findViewById(R.id.experence_now);


        // Positions 0 to 2 hide the button; position 3 shows it.
        if (position == 0) {

            experenceNow.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.page1).into(iv);
            indexTitle.setText(context.getResources().getString(R.string.page1_title));
            indexTice.setText(context.getResources().getString(R.string.page1_tice));
        } else if (position == 1) {
            indexTitle.setText(context.getResources().getString(R.string.page2_title));
            indexTice.setText(context.getResources().getString(R.string.page2_tice));
            Glide.with(context).load(R.mipmap.page2).into(iv);
            experenceNow.setVisibility(View.GONE);
        } else if (position == 2) {
            indexTitle.setText(context.getResources().getString(R.string.page3_title));
            indexTice.setText(context.getResources().getString(R.string.page3_tice));
            experenceNow.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.page3).into(iv);

        } else if (position == 3) {
            indexTitle.setText(context.getResources().getString(R.string.page4_title));
            indexTice.setText(context.getResources().getString(R.string.page4_tice));
            Glide.with(context).load(R.mipmap.page4).into(iv);
            experenceNow.setVisibility(View.VISIBLE);

        }

        experenceNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setToLoginClickListener must be called before the button can be tapped; there is
                // no null check here. Only the last page shows the button.
                SharePreferenceUtil.getInstance(context).save2Sp("isFirst", true);
                toLoginClickListener.toLogin();
            }
        });

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The page is both added and returned, and isViewFromObject matches them by identity.
        container.addView(adppterLayout);
        return adppterLayout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemCloseListener {
        void onItemClose(View view);
    }

    public void setOnItemCloseListener(OnItemCloseListener onItemCloseListener) {
        this.mOnItemCloseClickListener = onItemCloseListener;
    }

    public interface ToLoginClickListener {
        public void toLogin();
    }

    public void setToLoginClickListener(ToLoginClickListener toLoginClickListener) {
        this.toLoginClickListener = toLoginClickListener;
    }

    /**
     * Same as the single-argument constructor, but also keeps the given list.
     */
    public UltraPagerAdapter(Context context, List<Integer> data) {
        this.data = data;
        this.context = context;
    }
}
