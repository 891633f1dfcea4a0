/*
 * Freehand signature pad. A touch-down starts a new sub-path and each move adds a straight segment
 * to one shared Path, which onDraw strokes in black at 8 pixels. hasContent turns true after the
 * first move; clear() resets it and empties the path.
 */
package com.zentazo.elec.seal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.zentazo.elec.R;

/**
 * 手写签章
 *
 */
public class GestureSign extends View {

    private Paint paint;
    private Path path;
    private float startX,startY;

    private boolean hasContent = false;

    public GestureSign(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GestureSign);
        hasContent = ta.getBoolean(R.styleable.GestureSign_hasContent,false);
        initView();
    }

    //清空画布
    public void clear(){

        path.reset();
        hasContent = false;
        invalidate();
    }

    public void initView(){
        path = new Path();
        paint = new Paint();
        paint.setColor(Color.BLACK); // 设置画笔的颜色
        paint.setStrokeWidth(8); // 设置画笔的宽度
        paint.setStyle(Paint.Style.STROKE); // 设置画笔的类型
        paint.setAntiAlias(true); // 打开抗锯齿功能
    }

    public Bitmap getBitmap(View view){
        int width=view.getWidth();
        int height=view.getHeight();
        // The view's own size is overwritten, so the bitmap is always 200 by 200 and anything
        // drawn outside that square is cut off.
        width = 200;
        height = 200;
        Bitmap btMap=Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        Canvas canvas= new Canvas(btMap);
        view.draw(canvas);
        canvas.save();
        return btMap;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(path,paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下
                startX = event.getX();
                startY = event.getY();
                // A press on its own only starts a sub-path and leaves hasContent unchanged, so a
                // tap without movement still counts as empty.
                path.moveTo(startX, startY);
                break;
            case MotionEvent.ACTION_MOVE: // 移动
                // 当前触摸点的坐标
                float moveX = event.getX();
                float moveY = event.getY();
                // 连线到当前触摸点
                path.lineTo(moveX, moveY);
                // Each move event joins only its latest point with a straight segment, so batched
                // intermediate points are not added.
                hasContent = true;
                invalidate();
                break;
        }


        // Returning true for every event keeps the rest of the gesture's events coming to this
        // view; other actions, such as ACTION_UP, change nothing.
        return true;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

}
