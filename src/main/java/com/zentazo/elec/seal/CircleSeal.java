/*
 * Draws a round red stamp: a ring as wide as the view, a solid five-pointed star at its centre,
 * and the stamp text placed one glyph at a time along an arc across the top. Each onDraw paints
 * all three into a new offscreen bitmap and then copies it onto the view canvas. drawRing must run
 * first because it sets the shared centre and radius fields that drawStar and drawText read.
 */
package com.zentazo.elec.seal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zentazo.elec.R;

/**
 * 自定义View,实现圆形公章控件
 *
 */
public class CircleSeal extends View {

    private String circleText;//印章要展示的文字
    private float textSize;//文字尺寸大小
    private int scaleTextColor;//文字颜色
    private float textPadding;//文字间隙
    /**
     * Ring radius in pixels. drawRing sets it, and drawStar and drawText use it to size the star,
     * the text arc and the font.
     */
    private int radius;
    /**
     * Half the canvas width, set by drawRing and used as both the x and the y of the centre, so
     * the ring is centred vertically only on a square canvas.
     */
    private int centre;
    private int circleColor;//印章圆形颜色
    private int circleStrokeWidth;//印章圆形边框线宽
    private int circleRadius;//印章圆形半径


    public CircleSeal(Context context) {
        this(context, null);
    }

    public CircleSeal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CircleSeal);

        circleText = ta.getString(R.styleable.CircleSeal_circleText);
        textSize = ta.getDimension(R.styleable.CircleSeal_circleTextSize, 20);
        scaleTextColor = ta.getColor(R.styleable.CircleSeal_circleTextColor,
                getResources().getColor(R.color.red));
        // Read as a plain float, not as a dimension, because it is the sweep in degrees of each
        // glyph's arc; half of it is the step between one glyph's start and the next.
        textPadding = ta.getFloat(R.styleable.CircleSeal_circleTextPadding, 50);
        circleStrokeWidth = ta.getDimensionPixelSize(R.styleable.CircleSeal_circleStrokeWidth,4);
        circleColor = ta.getColor(R.styleable.CircleSeal_ringColor,
                getResources().getColor(R.color.red));
        circleRadius = ta.getDimensionPixelSize(R.styleable.CircleSeal_circleRadius,7);
        ta.recycle();


    }

    //绘制印章圆环
    private void drawRing(Canvas canvas, Paint paint) {
        centre = canvas.getWidth() / 2;
        // Insets the radius by half the stroke so the stroke stays inside the canvas; a width of
        // 200 with a stroke of 4 gives centre 100 and radius 98.
        radius = centre - circleStrokeWidth/2;
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleStrokeWidth);
        //抗锯齿
        paint.setAntiAlias(true);

        canvas.drawCircle(centre, centre, radius, paint);
    }

    //绘制印章中央的五角星
    private void drawStar(Canvas canvas){

        // radius / 4 is integer division done before the 1.1 factor, so a radius of 98 gives 24 *
        // 1.1 = 26.4.
        float outerRadius = (float) (radius / 4 * 1.1);
        // 定义中心坐标
        int centerX =centre;
        int centerY = centre;

        // 五角星各顶点的角度
        float outerAngle = (float) Math.toRadians(72.0);
        float innerAngle = (float) Math.toRadians(36.0);

        // 定点坐标
        float topX = centerX;
        float topY = centerY - outerRadius;

        // The five vertices lie on a circle of outerRadius at 0, ±72 and ±144 degrees from
        // straight up; subtracting the cosine term puts a point above the centre, and adding it
        // puts a point below.
        float leftDownX = (float) (centerX - Math.sin(outerAngle) * outerRadius);
        float leftDownY = (float) (centerY - Math.cos(outerAngle) * outerRadius);

        float rightDownX = (float) (centerX + Math.sin(outerAngle) * outerRadius);
        float rightDownY = (float) (centerY - Math.cos(outerAngle) * outerRadius);

        float leftTopX = (float) (centerX - Math.sin(innerAngle) * outerRadius);
        float leftTopY = (float) (centerY + Math.cos(innerAngle) * outerRadius);

        float rightTopX = (float) (centerX + Math.sin(innerAngle) * outerRadius);
        float rightTopY = (float) (centerY + Math.cos(innerAngle) * outerRadius);

        // 使用Path来定义路径
        Path mPath = new Path();
        // 利用画线模拟五角星
        mPath.moveTo(topX, topY);
        // Joining every second vertex (top, lower right, upper left, upper right, lower left)
        // traces the star outline, and close() returns to the top.
        mPath.lineTo(rightTopX, rightTopY);
        mPath.lineTo(leftDownX, leftDownY);
        mPath.lineTo(rightDownX, rightDownY);
        mPath.lineTo(leftTopX, leftTopY);

        mPath.close();

        // A new Paint fills by default, and the path's default winding rule also fills the inner
        // pentagon, which makes the star solid.
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawPath(mPath, paint);
    }

    //绘制印章圈内文字
    private void drawText(Canvas canvas){
        if(circleText==null)return;

        Paint textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The font size follows the ring; a radius of 98 gives 98 / 5 + 5 = 24 with integer
        // division.
        textPaint.setTextSize(radius / 5 + 5);
        RectF rectF = new RectF(0, 0, radius * 2, radius * 2);
        //文字开始的位置。90 表示在底部，0 或者 360表示在右侧
        float startOffset = (textPadding * circleText.length()) / 4
                + 90
                - textPadding / 8;
        // Glyph i starts at -(startOffset - i * textPadding / 2) degrees. With padding 50 and four
        // glyphs, startOffset is 133.75, so the starts run -133.75, -108.75, -83.75, -58.75 across
        // the top.
        for (int i = 0, length = circleText.length(); i < length; i++) {
            Path path = new Path();
            // Each glyph gets its own arc of textPadding degrees. Negative start angles count
            // counter-clockwise from the 3 o'clock position, so the glyphs sit across the top and
            // move clockwise as i grows.
            path.addArc(rectF, -(startOffset - (i * textPadding / 2)),
                    textPadding);
            String value = String.valueOf(circleText.charAt(i));

            // With centred alignment, each glyph sits at the midpoint of its arc. It is then
            // shifted back along the arc by radius / 3 and inward toward the centre by radius / 3,
            // both integer divisions.
            canvas.drawTextOnPath(value, path, -radius / 3, radius / 3, textPaint);

        }
    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);



        Paint circlePaint = new Paint();
        // A new bitmap the size of the view is created on every draw; createBitmap throws if the
        // view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // drawRing runs before drawStar and drawText because it sets centre and radius, which both
        // of them read.
        Canvas bitmapCanvas = new Canvas(bitmap);

        //绘制印章圆形
        drawRing(bitmapCanvas,circlePaint);

        //绘制印章圆形内五角星
        drawStar(bitmapCanvas);

        //绘制印章圆形内文字
        drawText(bitmapCanvas);

        canvas.drawBitmap(bitmap, 0, 0, null);

    }
}
