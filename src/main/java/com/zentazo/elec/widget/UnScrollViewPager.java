/*
 * A ViewPager whose swipe paging is off by default. While noScroll is true it neither intercepts
 * nor handles touch events, so touches go to its pages and the pager does not move. Page changes
 * then come only from setCurrentItem calls, and setNoScroll(false) brings back normal swiping.
 */
package com.zentazo.elec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class UnScrollViewPager extends ViewPager {
    private boolean noScroll = true;

    public UnScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public UnScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noScroll) {
            // Returning false declines the gesture, so the touch goes back to the parent instead
            // of dragging pages.
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
