/*
 * Draws the image clipped to a rounded rectangle the size of the view. The corner radius is fixed
 * at 8 dp and converted to pixels once in the constructor, while the clip path is rebuilt on each
 * draw so it follows size changes.
 */
package com.zentazo.elec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with rounded corners (the home banner's pictures).
 */
public class CircleCornerImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public CircleCornerImageView(Context context) {
        this(context, null);
    }

    public CircleCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8 dp in pixels, read from the display density: 16 px at density 2.0.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Save and restore bracket the clip so that it does not outlast this draw.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
