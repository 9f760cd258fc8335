/*
 * Draws a ProgressBar with its current progress value and a percent sign centred over the bar,
 * using a text size and colour taken from styled attributes.
 */
package com.peldavan.mediaplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.peldavan.mediaplayer.R;

public class TextProgressBar extends ProgressBar {
    String text;
    Paint mPaint;

    private int textSize;
    private int textColor;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TextProgressBar, defStyleAttr, 0);
        // Defaults are 24 px and white when the layout sets no textSize or textColor.
        textSize = a.getDimensionPixelSize(R.styleable.TextProgressBar_textSize, 24);
        textColor = a.getColor(R.styleable.TextProgressBar_textColor, Color.WHITE);
        a.recycle();
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * 设置百分比数字
     *
     * @param progress      进度
     */
    private void setText(int progress) {
        // The raw progress value is used, so 42 shows as "42%"; it reads as a percentage only when
        // max is 100.
        text = String.valueOf(progress) + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), rect);
        // Centres the text by its measured bounds: width 200 and bounds centreX 15 give x 85. The
        // bounds are relative to the baseline, so their negative centreY pushes the baseline below
        // the middle and the glyphs sit centred.
        int x = getWidth() / 2 - rect.centerX();
        /*
         * 画字
         */
        mPaint.setTextSize(textSize);
        mPaint.setColor(textColor);
        int y = getHeight() / 2 - rect.centerY();
        canvas.drawText(text, x, y, mPaint);

    }

    @Override
    public synchronized void setProgress(int progress) {
        // The label is updated before super.setProgress so that any redraw it triggers shows the
        // new value.
        setText(progress);
        super.setProgress(progress);
    }
}
