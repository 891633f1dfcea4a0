/*
 * Builds a light gray TextView of the given width and height in pixels for use as a divider line.
 */
package com.solterel.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solterel.authhubservice.pahoclient.R;

public class SeparatorLine {

    public static View createLine(Context context, int width, int height ){
        TextView line = new TextView(context);
        line.setHeight(height);
        line.setWidth(width);
        line.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
        // The 50-pixel left padding affects only text content, not the background.
        line.setPadding(50, 0, 0, 0);
        return line;
    }

}
