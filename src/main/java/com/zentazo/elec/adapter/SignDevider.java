/*
 * Draws the theme's list divider drawable around RecyclerView items, and reserves room for it only
 * in a grid's last row and last column. getItemOffsets uses the span count and item count to
 * classify each position. onDraw paints a horizontal strip under every visible child and a
 * vertical strip to its right.
 */
package com.zentazo.elec.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SignDevider extends RecyclerView.ItemDecoration {

    /**
     * Resolved in the constructor against the context's theme to obtain the listDivider drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable mDivider;

    public SignDevider(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        mDivider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    //获取RecyclerView的spanCount,用以判断哪些位置需要画边界
    private int getSpanCount(RecyclerView parent) {
        // -1 marks a layout manager that is not a GridLayoutManager; callers check the layout type
        // themselves.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
        }
        return spanCount;
    }

    //判断是否是最后一列
    private boolean isLastColum(int position, RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = getSpanCount(parent);
            // With spanCount 3, positions 2, 5 and 8 give (position + 1) % 3 == 0, so they count
            // as the last column.
            if ((position + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    //判断是否是最后一行
    private boolean isLastRow(int position, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int childCount = parent.getAdapter().getItemCount();
            // Number of rows, rounded up: 7 items over 3 spans gives ceil(7/3) = 3 rows.
            childCount = (int) Math.ceil(childCount/(double)spanCount);
            // 1-based row of this position: position 5 is row ceil(6/3) = 2, which is below 3 and
            // so not last; position 6 is row 3 and falls through to true. For non-grid layouts
            // every position returns true.
            if ((int) Math.ceil((position+1)/(double)spanCount) < childCount) {//哪些位置画边界
                return false;
            }
        }
        return true;
    }


    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - layoutParams.leftMargin;
            // The right edge extends by one divider width, so the horizontal strip also covers the
            // corner under the vertical strip.
            int right = child.getRight() + layoutParams.rightMargin + mDivider.getIntrinsicWidth();
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }

    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - layoutParams.topMargin;
            int bottom = child.getBottom() + layoutParams.bottomMargin;
            int left  = child.getRight() + layoutParams.rightMargin;
            int right = left + mDivider.getIntrinsicWidth();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    //确定是否画最后一行和最后一列的边界
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The two set calls replace rather than combine, so an item in both the last row and the
        // last column gets only the right-hand offset.
        if (isLastRow(parent.getChildLayoutPosition(view),parent)) {
            outRect.set(0,0,0,mDivider.getIntrinsicHeight());
        }
        if (isLastColum(parent.getChildLayoutPosition(view), parent)) {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }
}
