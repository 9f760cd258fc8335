/*
 * Draws a round progress indicator in one of two styles chosen by the style attribute. STROKE
 * draws a 280-degree ring open at the bottom, a progress arc along it, and optional percentage
 * text. FILL draws a full disc and a pie wedge that grows clockwise from the top. Colors, sizes,
 * max and style are read from attributes in the three-argument constructor. onDraw reuses one
 * Paint and resets its color, width and style before each step, while setProgress and setMax check
 * their input under the object's lock.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.Utils;

/**
 * 中间的圆和进度
 */
public class RoundProgressBar extends View {
    private Paint paint = new Paint();  //画笔
    private int cricleColor;  // 圆环的颜色
    private int cricleProgressColor;  //圆环进度的颜色
    private int textColor;  //文字的颜色
    private float textSize;  //文字大小
    private float roundWidth;  //圆环的大小
    private float max;  //最大进度
    private float progress;  //当前进度
    private boolean textVisible;
    private int style;

    public static final int STROKE = 0;
    public static final int FILL = 1;

    /**
     * Both shorter constructors delegate to the three-argument one, so attributes are always read
     * there.
     */
    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);  //获取自定义属性和默认值

        //获取自定义属性和默认值
        cricleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
        cricleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        // Read as an integer with a default of 100, then stored as a float.
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textVisible = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        // 0 matches STROKE and 1 matches FILL; any other value skips all three drawing steps.
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width is used for both centre coordinates, so the circle is laid out from the
        // width alone. The radius is reduced by half the stroke so the ring stays inside the view.
        int centre = getWidth()/2;    //获取圆心的x坐标
        int radius = (int) (centre - roundWidth/2);  //圆环的半径
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        //第一步，画最外层的大圆环
        paint.setColor(cricleColor);  //设置圆环的颜色
        paint.setStrokeWidth(roundWidth);  //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        switch (style){
            case STROKE:{
                paint.setStyle(Paint.Style.STROKE);
                // Starts at 130 degrees and sweeps 280 clockwise to 410 (that is, 50), leaving an
                // 80-degree gap centred at the bottom.
                canvas.drawArc(oval, 130, 280, false, paint);  //圆弧
                break;
            }
            case FILL:{
                paint.setStyle(Paint.Style.FILL);
                canvas.drawArc(oval, 0, 360, false, paint);
                break;
            }
        }

        //第二步，画进度条文字
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // The fraction of max times 100, formatted by Utils.getNum: progress 30 of max 120 gives
        // 25.
        String percentage = Utils.getNum((progress*1.0f/max)*100);  //获取百分比
        float textWidth = paint.measureText(percentage);  //获得文字的长度
        switch (style){
            case STROKE:{
                if(textVisible){
                    // Adding textSize/3 lowers the baseline so the digits sit roughly centred
                    // vertically.
                    canvas.drawText(percentage, centre - textWidth/2, centre + textSize/3, paint);
                }
                break;
            }
        }

        //第三步，画进度圆弧
        paint.setStrokeWidth(roundWidth);  //设置圆环的宽度
        paint.setColor(cricleProgressColor);  //设置圆环的颜色
        switch (style){
            case STROKE:{
                paint.setStyle(Paint.Style.STROKE);
                if(progress != 0){
                    // The sweep is scaled to the 280-degree track: 50 of 100 gives 140 degrees.
                    canvas.drawArc(oval, 130, 280*progress/max, false, paint);
                }
                break;
            }
            case FILL:{
                paint.setStyle(Paint.Style.FILL);
                if(progress != 0){
                    // useCenter true draws a wedge from the centre, starting at 12 o'clock: 25 of
                    // 100 gives a quarter pie.
                    canvas.drawArc(oval, 270, 360*progress/max, true, paint);
                }
                break;
            }
        }
    }

    public int getCricleColor() {
        return cricleColor;
    }

    /**
     * Color and size setters only store the value; the change shows at the next redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public synchronized float getMax() {
        return max;
    }

    /**
     * Zero is accepted and negatives throw. There is no redraw, and the current progress is not
     * re-clamped to the new max.
     */
    public synchronized void setMax(float max) {
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * Rejects negatives and clamps values above max, so 130 with max 100 becomes 100, then stores
     * the value and calls postInvalidate, which works from any thread.
     */
    public synchronized void setProgress(float progress) {
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
