/*
 * Edit text field that reports taps on its left or right compound drawable to registered
 * listeners. On each finger lift, onTouchEvent checks whether the touch x falls in the left
 * drawable area or in the right drawable strip, and calls the matching listener. The event is then
 * passed on to the normal text-field handling. Listeners are stored by the setters and may be
 * null, in which case that side is not checked.
 */
package com.solterel.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class DrawableEditText extends AppCompatEditText {

    public DrawableEditText(Context context) {
        super(context);
    }

    public DrawableEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public DrawableEditText(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    private OnDrawableLeftListener onDrawableLeftListener;
    private OnDrawableRightListener onDrawableRightListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if ((onDrawableLeftListener != null)) {
                Drawable leftDrawable = getCompoundDrawables()[0];
                // getTotalPaddingLeft includes the drawable width and its padding, so any x from 0
                // up to that edge counts as a left-icon tap.
                if (leftDrawable != null && event.getX() <= getTotalPaddingLeft()) {
                    onDrawableLeftListener.onDrawableLeftClick();
                }
            }
            if (onDrawableRightListener != null) {
                // The right zone runs from where the drawable area starts to where plain padding
                // begins; e.g. width 400, total right padding 60 and padding 10 give 340 < x <
                // 390.
                boolean isDrawableClick = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
                                            (event.getX() < (getWidth() - getPaddingRight()));
                if(isDrawableClick) {
                    onDrawableRightListener.onDrawableRightClick();
                }
            }
        }
        // The event always reaches the superclass, so a drawable tap is not consumed here.
        return super.onTouchEvent(event);
    }

    public void setOnDrawableLeftListener(OnDrawableLeftListener onDrawableLeftListener) {
        this.onDrawableLeftListener = onDrawableLeftListener;
    }

    public void setOnDrawableRightListener(OnDrawableRightListener onDrawableRightListener) {
        this.onDrawableRightListener = onDrawableRightListener;
    }

    public interface OnDrawableLeftListener {
        void onDrawableLeftClick();
    }

    public interface OnDrawableRightListener {
        void onDrawableRightClick();
    }

}
