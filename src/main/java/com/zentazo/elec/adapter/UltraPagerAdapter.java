/*
 * Pages a banner of images: each page inflates home_banner_item, loads its Integer from data into
 * the image with Glide, and shows the button only on the fourth page, where a tap opens
 * MainActivity. The inflated view is itself the page key that the pager gets back, which
 * isViewFromObject and destroyItem rely on.
 */
package com.zentazo.elec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.zentazo.elec.R;
import com.zentazo.elec.activity.MainActivity;
import com.zentazo.elec.widget.CircleCornerImageView;

import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {

    /**
     * Integers given to Glide's load, which treats them as resource ids; the list size is the page
     * count.
     */
    private List<Integer> data;

    private Context context;

    private OnItemCloseListener mOnItemCloseClickListener = null;

    private OnItemClickListener onItemClickListener;

    public UltraPagerAdapter(Context context, List<Integer> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the view that instantiateItem added and returned as the key for its page.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added; the cast assumes the key object is
        // that view.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent and added by hand below, so the container supplies layout
        // params when the view is added.
        FrameLayout view = (FrameLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.home_banner_item, null);

        // The cast checks at run time that ivPost is a CircleCornerImageView.
        ImageView cornerImageView = (CircleCornerImageView) view.findViewById(R.id.ivPost);
        Button experenceButton = view.findViewById(R.id.experence_now);


        Glide.with(context).load(data.get(position)).into(cornerImageView);
        // Only the page at index 3 shows the button that opens the main screen
        if (position == 3){
            experenceButton.setVisibility(View.VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so the hidden button takes up no space on the other
            // pages.
            experenceButton.setVisibility(View.GONE);
        }

        experenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, MainActivity.class));
            }
        });
        cornerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The page must be in the container before its view is returned as the key, or the pager
        // has nothing to show.
        container.addView(view);
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemCloseListener(OnItemCloseListener onItemCloseClickListener) {
        this.mOnItemCloseClickListener = onItemCloseClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemCloseListener {
        void onItemClose(View view);
    }
}
