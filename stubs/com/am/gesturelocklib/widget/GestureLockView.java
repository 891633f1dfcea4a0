// Stand-in for GestureLockView of the gesturelocklib library (not available here): a 3x3 pattern
// pad. Touching or crossing a point adds it (once) to the pattern; when the finger lifts, the
// listener gets the touched points in order as the key, one digit each ('1' top left to '9'
// bottom right), and the pad clears.
package com.am.gesturelocklib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GestureLockView extends View {

    public interface OnGestureFinishListener {
        void OnGestureFinish(boolean success, String key);
    }

    private final StringBuilder key = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnGestureFinishListener listener;
    private float fingerX;
    private float fingerY;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.listener = listener;
    }

    private float cellWidth() {
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    private float centerX(int point) {
        return (point % 3 + 0.5f) * cellWidth();
    }

    private float centerY(int point) {
        return (point / 3 + 0.5f) * cellHeight();
    }

    private float radius() {
        return Math.min(cellWidth(), cellHeight()) / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                key.setLength(0);
                // fall through: the first touch may hit a point
            case MotionEvent.ACTION_MOVE:
                for (int point = 0; point < 9; point++) {
                    char digit = (char) ('1' + point);
                    if (key.indexOf(String.valueOf(digit)) < 0
                            && Math.hypot(fingerX - centerX(point), fingerY - centerY(point)) <= radius()) {
                        key.append(digit);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                String drawn = key.toString();
                key.setLength(0);
                if (listener != null) {
                    listener.OnGestureFinish(drawn.length() > 0, drawn);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                key.setLength(0);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int point = 0; point < 9; point++) {
            boolean on = key.indexOf(String.valueOf((char) ('1' + point))) >= 0;
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? Color.rgb(0x1e, 0x88, 0xe5) : Color.GRAY);
            canvas.drawCircle(centerX(point), centerY(point), radius(), paint);
        }
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        for (int i = 1; i < key.length(); i++) {
            int a = key.charAt(i - 1) - '1';
            int b = key.charAt(i) - '1';
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
        }
        if (key.length() > 0) {
            int last = key.charAt(key.length() - 1) - '1';
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
        }
    }
}
