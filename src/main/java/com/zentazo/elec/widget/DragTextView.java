/*
 * Turns a button into a view that follows the user's finger. A press records the touch point, and
 * each move shifts the view's translation by how far the finger has moved from that point.
 */
package com.zentazo.elec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

public class DragTextView extends AppCompatButton {
    private float moveX;
    private float moveY;

    public DragTextView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press point is kept in view-local coordinates; for example, pressing at x =
                // 20 and then moving to x = 35 adds 15 to the translation.
                moveX = event.getX();
                moveY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Event coordinates are relative to the view, so the offset from the press point
                // is added to the view's current translation.
                setTranslationX(event.getX() - moveX + getTranslationX());
                setTranslationY(event.getY() - moveY + getTranslationY());
                break;

        }
        // Returning true without calling super consumes every event, so the button's own press
        // feedback and click handling never run.
        return true;
    }

    public DragTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
