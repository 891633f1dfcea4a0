/*
 * Text seal built as a layout. It inflates two text views, splits the seal text across them with a
 * suffix taken from string resources, and in onDraw picks an asset font by textType and strokes a
 * frame around both views in textColor. The same split runs in onMeasure, onSizeChanged and
 * onDraw. Setters store a value and call invalidate. Text size reaches the views only in the
 * constructor and onSizeChanged, and text colour only in the constructor.
 */
package com.zentazo.elec.seal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zentazo.elec.R;

/**
 * 自定义View,实现文字电子章
 */
public class RectangleSeal  extends LinearLayout {

    private int textSize = 32;//文字大小
    private int textColor;//文字颜色
    private String signText;//签章文字
    private float scale=1;//范围尺寸
    /**
     * Values 0 to 3 select one of four asset fonts in onDraw; any other value keeps the previous
     * typeface.
     */
    private int textType;//文字类型
    public Context context;
    private TextView signTv1;
    private TextView signTv2;
    public Typeface tf;
    private int borderWidth = 10;


    /*自定义信息*/
    public Path path;
    public Paint paint;

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public RectangleSeal(Context context) {
        this(context, null);
    }

    public RectangleSeal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RectangleSeal);
        signText = ta.getString(R.styleable.RectangleSeal_signText);
        textColor = ta.getColor(R.styleable.RectangleSeal_textColor, Color.RED);
        textSize = ta.getDimensionPixelSize(R.styleable.RectangleSeal_textSize, 40);
        textType = ta.getInt(R.styleable.RectangleSeal_textType, 0);
        // getDimensionPixelOffset truncates the pixel value to an int.
        borderWidth = ta.getDimensionPixelOffset(R.styleable.RectangleSeal_borderWidth,10);
        scale = ta.getFloat(R.styleable.RectangleSeal_scale, 1);

        // Inflating with this as the root attaches the layout's children to this view and returns
        // this view, so both lookups search its children.
        View view= LayoutInflater.from(context).inflate(R.layout.rectangle_sign_layout,this);
        signTv1 = (TextView)view.findViewById(R.id.rectagle_sign_tv1);
        signTv2 = (TextView)view.findViewById(R.id.rectagle_sign_tv2);

        //初始化字体颜色和大小
        signTv1.setTextColor(textColor);
        signTv2.setTextColor(textColor);
        // TextView.setTextSize(float) takes sp units, so the pixel value read from the attributes
        // is scaled again by density and font scale.
        signTv1.setTextSize(textSize);
        signTv2.setTextSize(textSize);



        //定义绘制印章信息
        path = new Path();
        paint = new Paint();

        // tf is still null here, so both views keep the default font until the first onDraw.
        signTv1.setTypeface(tf);
        signTv2.setTypeface(tf);

    }

    public Bitmap getBitmap(){
        return null;
    }

    /**
     * The view's size is overwritten, so the bitmap is always 200 by 200 and the view is cropped
     * to that square.
     */
    public Bitmap getCurCanvas(View view){
        int width=view.getWidth();
        int height=view.getHeight();
        width = 200;
        height = 200;

        Bitmap btMap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas= new Canvas(btMap);
        view.draw(canvas);
        canvas.save();
        return btMap;
    }




    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getSignText() {
        return signText;
    }

    public float getScale() {
        return scale;
    }

    public int getTextType() {
        return textType;
    }

    /**
     * EXACTLY and AT_MOST both take the spec size; only UNSPECIFIED falls back to 80 pixels.
     */
    private int measureWidth(int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec); // 获取宽度的测量模式
        int specSize = MeasureSpec.getSize(measureSpec); // 获取宽度范围
        int result = 80; // 重新设置的宽度

        switch (specMode) {
            case MeasureSpec.EXACTLY: // fill_parent、match_parent或准确值(50dp)
            case MeasureSpec.AT_MOST: // wrap_content
                result = specSize; // 宽度等于父视图范围
                break;
        }
        return result;
    }


    /**
     * Same rule as measureWidth: the spec size, or 80 when the mode is UNSPECIFIED.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);// 获取高度的测量模式
        int specSize = MeasureSpec.getSize(measureSpec);// 获取高度范围
        int result = 80;// 重新设置的高度
        switch (specMode) {
            case MeasureSpec.EXACTLY: // fill_parent`、`match_parent`或者准确值(50dp)
                result = specSize; // 高度等于父视图范围
                break;
            case MeasureSpec.AT_MOST: // wrap_content
                result = specSize;
                break;
        }

        return result;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // Only stores the value; the text views pick it up on the next size change.
        invalidate();//重绘
    }

    public void setTextColor(int textColor) {
        // The frame uses the new colour on the next draw, but the text views keep the colour set
        // in the constructor.
        this.textColor = textColor;
        invalidate();//重绘
    }

    public void setSignText(String signText) {
        // Trimming here keeps leading and trailing spaces out of the length-based split; null
        // makes each pass return before the split and the frame.
        this.signText = signText == null ? null : signText.trim();
        invalidate();//重绘
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();//重绘
    }

    public void setTextType(int textType) {
        this.textType = textType;
        invalidate();//重绘
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(getResources().getColor(R.color.transparent));

        // The same path object is reused, so resetting it keeps frames from earlier draws from
        // piling up.
        path.reset();

        if(textType==0){
            // The typeface is created from the asset file on every draw; createFromAsset throws if
            // the file is missing.
            tf = Typeface.createFromAsset(context.getAssets(), "楷体.ttf");
        }else if(textType==1){
            tf = Typeface.createFromAsset(context.getAssets(), "仿宋.ttf");
        }else if(textType==2){
            tf = Typeface.createFromAsset(context.getAssets(), "方正华隶.ttf");
        }else if(textType==3){
            tf = Typeface.createFromAsset(context.getAssets(), "隶书.ttf");

        }

        signTv1.setTypeface(tf);
        signTv2.setTypeface(tf);


        //初始化签章文字
        if(signText==null)return;
        // Without text, this pass returns before the frame is drawn. Split rule: length 2 puts all
        // of the text first and for_sign second, and length 3 gives two characters, then the third
        // plus sign. Longer text puts length/2+1 characters first and the rest plus for_sign (even
        // length) or sign (odd length) second, so ABCD gives ABC / D and ABCDE gives ABC / DE.
        // Length 1 matches no branch, and the views keep their old text.
        if(signText.length()==2){
            signTv1.setText(signText);
            signTv2.setText(R.string.for_sign);
        }else if(signText.length()==3){
            signTv1.setText(signText.substring(0,2));
            signTv2.setText(signText.substring(2)+getResources().getString(R.string.sign));
        }else if(signText.length()>3){
            if(signText.length()%2==0){
                signTv1.setText(signText.trim().substring(0,signText.length()/2+1));
                signTv2.setText(signText.trim().substring(signText.length()/2+1)+getResources().getString(R.string.for_sign));
            }else{
                signTv1.setText(signText.trim().substring(0,signText.length()/2+1));
                signTv2.setText(signText.trim().substring(signText.length()/2+1)+getResources().getString(R.string.sign));
            }
        }

        /*绘制信息部分*/

        // 是否设置抗锯齿
        paint.setAntiAlias(true);
        // 设置画笔的样式，为FILL，FILL_AND_STROKE，或STROKE
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔的宽度
        paint.setStrokeWidth(borderWidth);


        paint.setColor(textColor);

        // The corners come from the laid-out children, each pushed out 10 pixels: top and left
        // from signTv2, right from signTv1, and bottom from signTv1 on the right and signTv2 on
        // the left. The frame is a rectangle only when both bottoms match.
        path.moveTo(signTv2.getLeft() - 10, signTv2.getTop() - 10);
        path.lineTo(signTv1.getRight() + 10, signTv2.getTop() - 10);
        path.lineTo(signTv1.getRight() + 10, signTv1.getBottom() + 10);
        path.lineTo(signTv2.getLeft() - 10, signTv2.getBottom() + 10);
        path.close();


        // 根据所得到的path和paint绘制图画。drawPath
        canvas.drawPath(path, paint);


    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children before their text is set, so this pass measures the previous
        // text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //初始化签章文字
        if(signText==null)return;
        // Same split as in onDraw.
        if(signText.length()==2){
            signTv1.setText(signText);
            signTv2.setText(R.string.for_sign);
        }else if(signText.length()==3){
            signTv1.setText(signText.substring(0,2));
            signTv2.setText(signText.substring(2)+getResources().getString(R.string.sign));
        }else if(signText.length()>3){
            if(signText.length()%2==0){
                signTv1.setText(signText.trim().substring(0,signText.length()/2+1));
                signTv2.setText(signText.trim().substring(signText.length()/2+1)+getResources().getString(R.string.for_sign));
            }else{
                signTv1.setText(signText.trim().substring(0,signText.length()/2+1));
                signTv2.setText(signText.trim().substring(signText.length()/2+1)+getResources().getString(R.string.sign));
            }
        }

    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // When text is set, textSize is reapplied on each size change, in sp as in the
        // constructor, so a value from setTextSize reaches the views here.
        super.onSizeChanged(w, h, oldw, oldh);

        //初始化签章文字
        if(signText==null)return;

        //设置大小
        signTv1.setTextSize(textSize);
        signTv2.setTextSize(textSize);

        if(signText.length()==2){
            signTv1.setText(signText);
            signTv2.setText(R.string.for_sign);
        }else if(signText.length()==3){
            signTv1.setText(signText.substring(0,2));
            signTv2.setText(signText.substring(2)+getResources().getString(R.string.sign));
        }else if(signText.length()>3){
            if(signText.length()%2==0){
                signTv1.setText(signText.trim().substring(0,signText.length()/2+1));
                signTv2.setText(signText.trim().substring(signText.length()/2+1)+getResources().getString(R.string.for_sign));
            }else{
                signTv1.setText(signText.trim().substring(0,signText.length()/2+1));
                signTv2.setText(signText.trim().substring(signText.length()/2+1)+getResources().getString(R.string.sign));
            }
        }

    }
}
