/*
 * Swaps the right compound drawable of an EditText to toggle a password icon. Both overloads read
 * the current four drawables and give the new icon the old right drawable's bounds. They write
 * back the left, top and bottom drawables unchanged. If no right drawable is set, nothing changes.
 */
package com.solterel.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

import com.solterel.authhubservice.pahoclient.R;

public class EditTextDrawableIcon {

    /**
     * for password icon control
     * @param context
     * @param editText
     * @param isShow
     */
    public static void changePwdIcon(Context context, EditText editText, boolean isShow){
        Drawable[] drawables = editText.getCompoundDrawables();
        if (drawables.length > 0) {
            // Index 2 is the right drawable in left, top, right, bottom order.
            Drawable right = drawables[2];
            if (right != null) {
                Rect bounds = right.getBounds();
                Drawable setDrawable = null;
                if (isShow) {
                    setDrawable = context.getDrawable(R.drawable.ic_hide_pwd);
                } else {
                    setDrawable = context.getDrawable(R.drawable.ic_show_pwd);
                }
                // setCompoundDrawables draws with the bounds already set on each drawable, so the
                // old bounds are copied to keep the icon's size and position.
                setDrawable.setBounds(bounds);
                editText.setCompoundDrawables(drawables[0], drawables[1], setDrawable, drawables[3]);
            }
        }
    }

    /**
     * for password icon controller
     * @param context
     * @param editText
     * @param drawableId
     */
    public static void changePwdIcon(Context context, EditText editText, int drawableId) {
        Drawable[] drawables = editText.getCompoundDrawables();
        if (drawables.length > 0) {
            Drawable right = drawables[2];
            if (right != null) {
                Rect bounds = right.getBounds();
                // drawableId must name a drawable resource; the icon takes the old drawable's
                // bounds, not its own intrinsic size.
                Drawable setDrawable = context.getDrawable(drawableId);
                setDrawable.setBounds(bounds);
                editText.setCompoundDrawables(drawables[0], drawables[1], setDrawable, drawables[3]);
            }
        }
    }



}
