/*
 * Draws its text itself, line by line, instead of through TextView's own drawing. onDraw uses the
 * view's paint to split the text into lines that fit the view width minus 30 pixels. It then draws
 * each non-empty line left-aligned, one font height plus leading apart.
 */
package com.zentazo.elec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * description:  按控件宽度逐行切割并绘制文本
 */
public class AlignTextView extends TextView {

    private int mViewWidth;
    private int mLineY;
    public static final String TWO_CHINESE_BLANK = "  ";

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Grows end one character at a time from start. Once the slice start..end measures wider than
     * width, it is stored as a line and start moves to end. When end reaches the text length, the
     * rest becomes the last line.
     */
    private String[] autoSplit(String content, Paint p, float width) {
        int length = content.length();
        float textWidth = p.measureText(content);
        if (textWidth <= width) {
            return new String[]{content};
        }

        int start = 0, end = 1, i = 0;
        // Sizes the array from the total width, e.g. 250 px of text against a 100 px line gives
        // ceil(2.5) = 3 lines.
        int lines = (int) Math.ceil(textWidth / width); //计算行数
        String[] lineTexts = new String[lines];
        while (start < length) {
            if (p.measureText(content, start, end) > width) { //文本宽度超出控件宽度时
                lineTexts[i++] = (String) content.subSequence(start, end);
                start = end;
            }
            if (end == length) { //不足一行的文本
                lineTexts[i] = (String) content.subSequence(start, end);
                break;
            }
            end += 1;
        }
        return lineTexts;
    }

    @Override
    public void onDraw(Canvas canvas) {
        //利用TextView的画笔作为绘制字符串的画笔
        TextPaint tp = getPaint();
        tp.setColor(this.getCurrentTextColor());

        //计算字体所占空间的高度
        Paint.FontMetrics fm = tp.getFontMetrics();
        float fontHeight = fm.descent - fm.ascent;

        //按照当前TextView的宽度，对每一行文本进行切割，计算并获得行文本的相关信息
        String[] lineTexts = autoSplit(this.getText().toString(), tp, this.getWidth() - 30);
        PrintStream out = System.out;
        // Writes the split lines to standard output on every draw.
        out.printf("line indexs: %s\n", Arrays.toString(lineTexts));

        //对每一行字符串进行绘制
        float drawY = fontHeight;
        for (String lineText : lineTexts) {
            if (TextUtils.isEmpty(lineText))
                continue;

            canvas.drawText(lineText, 0, drawY, tp);
            drawY += fontHeight + fm.leading;
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Reports the view as focused at all times, whatever its real focus state.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
