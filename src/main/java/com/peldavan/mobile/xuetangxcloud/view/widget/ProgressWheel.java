/*
 * Draws a square, circular download-status indicator: a filled circle, a rim, two contour rings,
 * and then an icon chosen by progressStatus. On top of the icon it draws either a spinning arc
 * while loading or a progress arc with centred text lines. Attributes are read once in the
 * constructor, and each onSizeChanged runs computeBounds and then initPaints, so geometry and
 * paint styling follow the latest size and fields. Progress is measured in degrees from 0 to 360.
 * The animation drives itself: onDraw calls advanceAnimation, which moves spinAngle or progress by
 * spinSpeed and posts a delayed redraw, and this repeats while each new draw reaches that call
 * again.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.peldavan.mobile.xuetangxcloud.R;

public class ProgressWheel extends View {

    /**
     * Status codes read by setProgressStatus, setDownloadState and
     * StateDrawables.getDrawableForStatus. A value outside these is drawn with the unstart icon.
     */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_UNSTART = 0;
    public static final int STATUS_LOAING = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_DOING = 3;
    public static final int STATUS_COMPLETE = 5;

    // Sizes (with defaults)
    private int layout_height = 0;
    private int layout_width = 0;
    private int fullRadius = 100;
    /**
     * computeBounds recomputes this on every size change, which overwrites any value passed to
     * setCircleRadius.
     */
    private int circleRadius = 80;
    /**
     * Sweep in degrees of the arc drawn while spinning.
     */
    private int barLength = 60;
    private int barWidth = 20;
    private int rimWidth = 20;
    private int textSize = 20;
    private float contourSize = 0;
    private float spinnerStrokeWidth = 2.0f;
    /**
     * Sweep in degrees of the loading spinner arc. readAttributes sets it from spinSweep with 340
     * as the default, which leaves a 20-degree gap that travels round the icon.
     */
    private int spinSweep = 340;

    // Padding (with defaults)
    private int paddingTop = 5;
    private int paddingBottom = 5;
    private int paddingLeft = 5;
    private int paddingRight = 5;

    // Colors (with defaults)
    private int barColor = 2131493064;
    private int contourColor = 2131493064;
    private int circleColor = Color.TRANSPARENT;
    private int spinnerColor = 2131493064;
    private int rimColor = 2131493064;
    private int textColor = Color.BLACK;

    // Paints
    private Paint barPaint = new Paint();
    private Paint spinnerPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint rimPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint contourPaint = new Paint();

    // Rectangles
    private RectF bounds = new RectF();
    /**
     * Square inside the adjusted padding. The circle, the rim and both contour rings are drawn
     * from it.
     */
    private RectF arcBounds = new RectF();
    private RectF outerContourBounds = new RectF();
    private RectF innerContourBounds = new RectF();
    /**
     * Reused every frame for the icon rectangle, inset by drawableInset except while loading, so
     * arc drawing allocates no new RectF.
     */
    private RectF iconArcBounds = new RectF();

    // Animation
    // The number of degrees to advance on each animation step
    private int spinSpeed = 2;
    // The number of milliseconds to wait inbetween each draw
    private int delayMillis = 0;

    // Other
    int progress = 0;
    /**
     * Rotation of the loading spinner; it advances only in STATUS_LOAING.
     */
    int spinAngle = 0;
    /**
     * When true, the PAUSE and DOING states advance progress on every frame.
     */
    boolean spinning = false;
    private String text = "";
    /**
     * The text split on newlines by setText. onDraw renders these lines, not text.
     */
    private String[] textLines = {};
    private int progressStatus = STATUS_UNSTART;
    /**
     * readAttributes overwrites this with 1.5 dp in pixels.
     */
    private int drawableInset = 2;

    private static final int[] STATE_ATTRS = {R.attr.wheelStateDrawable};
    private StateDrawables drawables;

    /**
     * Only this constructor exists, so the view must be created with attributes, for example by
     * inflation. The paints get no color or stroke until the first onSizeChanged.
     */
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        readAttributes(a);
    }

    /**
     * Copies the current fields into every paint. This runs on each size change, so any change
     * that updated only a paint and not its field would be lost here. The rim shader is not
     * touched.
     */
    private void initPaints() {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Style.STROKE);
        barPaint.setStrokeWidth(barWidth);

        spinnerPaint.setColor(spinnerColor);
        spinnerPaint.setAntiAlias(true);
        spinnerPaint.setStyle(Style.STROKE);
        spinnerPaint.setStrokeWidth(spinnerStrokeWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setStyle(Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        contourPaint.setColor(contourColor);
        contourPaint.setAntiAlias(true);
        contourPaint.setStyle(Style.STROKE);
        contourPaint.setStrokeWidth(contourSize);
    }

    /**
     * Each value falls back to the field's default when the attribute is absent. Dimensions are
     * truncated to int, so 2.7 px becomes 2. spinSpeed is read as a dimension, so a dp value is
     * scaled by screen density.
     */
    private void readAttributes(TypedArray a) {
        barWidth = (int) a.getDimension(R.styleable.ProgressWheel_barWidth,
                barWidth);

        spinnerStrokeWidth = (int) a.getDimension(R.styleable.ProgressWheel_spinnerStrokeWidth,
                spinnerStrokeWidth);

        rimWidth = (int) a.getDimension(R.styleable.ProgressWheel_rimWidth,
                rimWidth);

        spinSpeed = (int) a.getDimension(R.styleable.ProgressWheel_spinSpeed,
                spinSpeed);

        delayMillis = a.getInteger(R.styleable.ProgressWheel_delayMillis,
                delayMillis);
        // A negative delay becomes 0, and postInvalidateDelayed then redraws with no extra wait.
        if (delayMillis < 0) {
            delayMillis = 0;
        }

        barColor = a.getColor(R.styleable.ProgressWheel_barColor, barColor);

        barLength = (int) a.getDimension(R.styleable.ProgressWheel_barLength,
                barLength);

        textSize = (int) a.getDimension(R.styleable.ProgressWheel_textSize,
                textSize);

        textColor = a.getColor(R.styleable.ProgressWheel_textColor, textColor);

        if (a.hasValue(R.styleable.ProgressWheel_text)) {
            setText(a.getString(R.styleable.ProgressWheel_text));
        }

        rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, rimColor);

        circleColor = a.getColor(R.styleable.ProgressWheel_circleColor, circleColor);

        contourColor = a.getColor(R.styleable.ProgressWheel_contourColor, contourColor);

        contourSize = a.getDimension(R.styleable.ProgressWheel_contourSize, contourSize);


        // Must run before a.recycle() below, because StateDrawables reads from the same
        // TypedArray.
        drawables = new StateDrawables(a);

        // 1.5 dp in pixels, truncated: 3 at density 2 and 1 at density 1.
        drawableInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());

        spinSweep = a.getInt(R.styleable.ProgressWheel_spinSweep, 340);

        spinnerColor = a.getColor(R.styleable.ProgressWheel_spinnerColor,
                spinnerColor);

        a.recycle();
    }

    /**
     * Centres a square of side min(width, height) by adding half the spare length to the padding
     * on each side. Example: a 200x120 view with padding 5 gives offsets of 80 and 0, so left and
     * right become 45 and top and bottom stay 5, giving an arcBounds of (45, 5, 155, 115).
     */
    private void computeBounds() {
        // Width should equal to Height, find the min value to steup the circle
        int minValue = Math.min(layout_width, layout_height);

        // Calc the Offset if needed
        int xOffset = layout_width - minValue;
        int yOffset = layout_height - minValue;

        // Add the offset
        paddingTop = this.getPaddingTop() + (yOffset / 2);
        paddingBottom = this.getPaddingBottom() + (yOffset / 2);
        paddingLeft = this.getPaddingLeft() + (xOffset / 2);
        paddingRight = this.getPaddingRight() + (xOffset / 2);

        int width = getWidth();
        int height = getHeight();

        bounds = new RectF(paddingLeft,
                paddingTop,
                width - paddingRight,
                height - paddingBottom);

        arcBounds = new RectF(paddingLeft,
                paddingTop,
                width - paddingRight,
                height - paddingBottom);

        // The contour rings sit half a rim plus half a contour inside and outside the rim circle.
        // With rimWidth 20 and contourSize 0, that is 10 pixels each way.
        innerContourBounds = new RectF(arcBounds.left + rimWidth / 2.0f + contourSize / 2.0f, arcBounds.top + rimWidth / 2.0f + contourSize / 2.0f, arcBounds.right - rimWidth / 2.0f - contourSize / 2.0f,
                arcBounds.bottom - rimWidth / 2.0f - contourSize / 2.0f);

        outerContourBounds = new RectF(arcBounds.left - rimWidth / 2.0f - contourSize / 2.0f, arcBounds.top - rimWidth / 2.0f - contourSize / 2.0f, arcBounds.right + rimWidth / 2.0f + contourSize / 2.0f,
                arcBounds.bottom + rimWidth / 2.0f + contourSize / 2.0f);

        // With width 120, paddingRight 5 and barWidth 20: fullRadius is (120-5-20)/2 = 47, and
        // circleRadius is 47-20+1 = 28.
        fullRadius = (width - paddingRight - barWidth) / 2;
        circleRadius = (fullRadius - barWidth) + 1;
    }

    // 加载中推进旋转角度，否则推进 progress，然后延时重绘下一帧
    private void advanceAnimation() {
        if (progressStatus == STATUS_LOAING) {
            spinAngle += spinSpeed;
            // Resets only after passing 360: with spinSpeed 2, the angle goes 358, 360, then 0
            // instead of 362.
            if (spinAngle > 360) {
                spinAngle = 0;
            }
        } else {
            progress += spinSpeed;
            if (progress > 360) {
                progress = 0;
            }
        }
        // Schedules the next onDraw, which calls back here while the same state holds. This is the
        // whole animation loop, with delayMillis between frames.
        postInvalidateDelayed(delayMillis);
    }

    public int getBarColor() {
        return barColor;
    }

    public int getBarLength() {
        return barLength;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public int getContourColor() {
        return contourColor;
    }

    public float getContourSize() {
        return contourSize;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    /**
     * Returns the value stored by computeBounds, not the framework padding.
     */
    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * Converts dp to pixels using the display density, so 10 dp at density 3 is 30.
     */
    public float getPix(int dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    public int getProgressStatus() {
        return progressStatus;
    }

    public int getRimColor() {
        return rimColor;
    }

    public Shader getRimShader() {
        return rimPaint.getShader();
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public int getSpinSpeed() {
        return spinSpeed;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Turns spinning off and adds one degree, resetting to 0 after 360. postInvalidate lets this
     * be called from a non-UI thread.
     */
    public void incrementProgress() {
        spinning = false;
        progress++;
        if (progress > 360) {
            progress = 0;
        }
        postInvalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    /**
     * Reserves six extra state slots so mergeDrawableStates has room to add the wheelStateDrawable
     * attribute.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 6);
        mergeDrawableStates(drawableState, STATE_ATTRS);
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the inner circle
        canvas.drawArc(arcBounds, 360, 360, false, circlePaint);

        // Draw the rim
        canvas.drawArc(arcBounds, 360, 360, false, rimPaint);
        // Both rings use contourPaint; with contourSize 0, the stroke is a hairline.
        canvas.drawArc(outerContourBounds, 360, 360, false, contourPaint);
        canvas.drawArc(innerContourBounds, 360, 360, false, contourPaint);

        // The icon is centred in the measured size, not in arcBounds.
        Drawable dr = drawables.getDrawableForStatus(progressStatus);
        if (dr != null) {
            Rect bounds = drawables.getDrawableBounds(dr, this.getMeasuredWidth(), this.getMeasuredHeight());
            // While loading, the icon itself is not drawn. Instead, a spinSweep arc rotated by
            // spinAngle is drawn, starting at 12 o'clock (-90 degrees), inside the icon rectangle
            // with no inset.
            if (progressStatus == STATUS_LOAING) {
                iconArcBounds.top = bounds.top;
                iconArcBounds.bottom = bounds.bottom;
                iconArcBounds.left = bounds.left;
                iconArcBounds.right = bounds.right;
                canvas.drawArc(iconArcBounds, spinAngle - 90, spinSweep, false, spinnerPaint);
                advanceAnimation();
            } else {
                dr.setBounds(bounds);
                dr.draw(canvas);

                // These three states show only the icon. PAUSE, DOING and any status outside the
                // constants go on to draw the arc and the text.
                if (progressStatus == STATUS_COMPLETE || progressStatus == STATUS_ERROR || progressStatus == STATUS_UNSTART) {
                    return;
                }

                // Shrinks the arc rectangle by drawableInset on each side so the bar sits just
                // inside the icon's edge.
                iconArcBounds.top = bounds.top + drawableInset;
                iconArcBounds.bottom = bounds.bottom - drawableInset;
                iconArcBounds.left = bounds.left + drawableInset;
                iconArcBounds.right = bounds.right - drawableInset;

                // When spinning, a barLength arc's start moves with progress. Otherwise the arc
                // grows clockwise from 12 o'clock, so a progress of 90 fills a quarter.
                if (spinning) {
                    canvas.drawArc(iconArcBounds, progress - 90, barLength, false, barPaint);
                } else {
                    canvas.drawArc(iconArcBounds, -90, progress, false, barPaint);
                }

                // This offset puts the middle of the ascent-to-descent span on the view centre.
                // Every line shares this one baseline, and each is centred by its own measured
                // width.
                float textHeight = textPaint.descent() - textPaint.ascent();
                float verticalTextOffset = (textHeight / 2) - textPaint.descent();

                for (String line : textLines) {
                    float horizontalTextOffset = textPaint.measureText(line) / 2;
                    canvas.drawText(line, this.getWidth() / 2 - horizontalTextOffset,
                            this.getHeight() / 2 + verticalTextOffset, textPaint);
                }
                // Only the spinning case keeps the loop running; a still progress arc is drawn
                // once per invalidate.
                if (spinning) {
                    advanceAnimation();
                }
            }
        }

    }

    /**
     * Forces a square: the smaller inner side plus the stored padding. Example: 200x120 with
     * padding 5 gives an inner 190x110, so the view measures 120x120.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int viewWidth = getMeasuredWidth();
        final int viewHeight = getMeasuredHeight();
        int size;
        int width;
        int height;

        width = viewWidth - getPaddingLeft() - getPaddingRight();
        height = viewHeight - getPaddingTop() - getPaddingBottom();
        size = (width > height) ? height : width;

        this.setMeasuredDimension(size + getPaddingLeft() + getPaddingRight(), size + getPaddingTop() + getPaddingBottom());

    }

    /**
     * Order matters: geometry first, then paints from the current fields, then a redraw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.layout_width = w;
        this.layout_height = h;

        computeBounds();

        initPaints();

        this.invalidate();
    }

    /**
     * Clears progress and shows "0%". It uses invalidate, so it must run on the UI thread.
     */
    public void resetCount() {
        progress = 0;
        setText("0%");
        invalidate();
    }

    /**
     * Updates both the field and the paint so the color survives the next initPaints. No redraw is
     * requested.
     */
    public void setBarColor(int barColor) {
        this.barColor = barColor;

        if (barPaint != null) {
            barPaint.setColor(this.barColor);
        }
    }

    public void setBarLength(int barLength) {
        this.barLength = barLength;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;

        if (barPaint != null) {
            barPaint.setStrokeWidth(this.barWidth);
        }
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;

        if (circlePaint != null) {
            circlePaint.setColor(this.circleColor);
        }
    }

    /**
     * computeBounds replaces this value on the next size change.
     */
    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setContourColor(int contourColor) {
        this.contourColor = contourColor;

        if (contourPaint != null) {
            contourPaint.setColor(this.contourColor);
        }
    }

    public void setContourSize(float contourSize) {
        this.contourSize = contourSize;

        if (contourPaint != null) {
            contourPaint.setStrokeWidth(this.contourSize);
        }
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }


    /**
     * Changes the status without redrawing, so the new icon appears only at the next invalidate,
     * unlike setProgressStatus.
     */
    public void setDownloadState(int progressStatus) {
        this.progressStatus = progressStatus;
    }

    /**
     * computeBounds overwrites the stored value on the next size change.
     */
    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * Takes degrees, not percent: 180 is half a circle. A value of 360 or more switches to
     * STATUS_COMPLETE, which shows only the complete icon. An equal value skips the redraw. It
     * uses invalidate, so it must run on the UI thread.
     */
    public void setProgress(int i) {
        spinning = false;
        if (progress != i) {
            progress = i;
            if (progress >= 360) {
                progressStatus = STATUS_COMPLETE;
            }
            invalidate();
        }
    }

    /**
     * Redraws only when the status changes. Switching to STATUS_LOAING starts the spinner loop
     * from the next draw.
     */
    public void setProgressStatus(int status) {
        if (progressStatus != status) {
            this.progressStatus = status;
            invalidate();
        }
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;

        if (rimPaint != null) {
            rimPaint.setColor(this.rimColor);
        }
    }

    /**
     * initPaints never resets the shader, so it persists across size changes.
     */
    public void setRimShader(Shader shader) {
        this.rimPaint.setShader(shader);
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;

        if (rimPaint != null) {
            rimPaint.setStrokeWidth(this.rimWidth);
        }
    }

    public void setSpinSpeed(int spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    /**
     * Splits on newlines into textLines, which onDraw renders. A null argument throws
     * NullPointerException. No redraw is requested.
     */
    public void setText(String text) {
        this.text = text;
        this.textLines = this.text.split("\n");
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;

        if (textPaint != null) {
            textPaint.setColor(this.textColor);
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;

        if (textPaint != null) {
            textPaint.setTextSize(this.textSize);
        }
    }

    /**
     * Sets spinning and redraws. The loop only continues in states that reach the arc drawing:
     * PAUSE, DOING, or a status outside the constants.
     */
    public void spin() {
        spinning = true;
        postInvalidate();
    }

    /**
     * Also resets progress to 0, so the arc is empty afterwards.
     */
    public void stopSpinning() {
        spinning = false;
        progress = 0;
        postInvalidate();
    }

    /**
     * Holds one icon per status, loaded from the wheel's attributes with built-in mipmap
     * fallbacks.
     */
    static class StateDrawables {

        Drawable unstartDrawable;
        Drawable pauseDrawable;
        Drawable completeDrawable;
        Drawable loadingDrawable;
        Drawable errorDrawable;
        Drawable doingDrawable;

        public StateDrawables(TypedArray typedArray) {
            unstartDrawable = loadDrawable(typedArray, R.styleable.ProgressWheel_unstartDrawable, R.mipmap.ic_download_down);
            pauseDrawable = loadDrawable(typedArray, R.styleable.ProgressWheel_pauseDrawable, R.mipmap.ic_download_pause);
            completeDrawable = loadDrawable(typedArray, R.styleable.ProgressWheel_completeDrawable, R.mipmap.ic_download_complete);
            loadingDrawable = loadDrawable(typedArray, R.styleable.ProgressWheel_loadingDrawable, R.mipmap.ic_download_normal);
            errorDrawable = loadDrawable(typedArray, R.styleable.ProgressWheel_errorDrawable, R.mipmap.ic_download_error);
            doingDrawable = loadDrawable(typedArray, R.styleable.ProgressWheel_doingDrawable, R.mipmap.ic_download_ing);
        }

        /**
         * Uses the attribute's drawable when one is set, otherwise the fallback resource.
         */
        private Drawable loadDrawable(TypedArray typedArray, int styledAttr, int fallbackResId) {
            Drawable loadedDrawable = typedArray.getDrawable(styledAttr);
            return loadedDrawable == null ? typedArray.getResources().getDrawable(fallbackResId) : loadedDrawable;
        }

        /**
         * Centres the drawable's intrinsic size within the reference size: 48x48 in 120x120 gives
         * (36, 36, 84, 84). Integer division rounds an odd half-gap toward zero.
         */
        public Rect getDrawableBounds(Drawable d, int refWidth, int refHeight) {
            Rect bounds = new Rect();
            bounds.top = (refHeight - d.getIntrinsicHeight()) / 2;
            bounds.bottom = bounds.top + d.getIntrinsicHeight();
            bounds.left = (refWidth - d.getIntrinsicWidth()) / 2;
            bounds.right = bounds.left + d.getIntrinsicWidth();
            return bounds;
        }

        /**
         * Any status outside the constants falls back to the unstart icon.
         */
        public Drawable getDrawableForStatus(int status) {
            Drawable retval = null;
            switch (status) {
                case STATUS_ERROR:
                    retval = errorDrawable;
                    break;
                case STATUS_UNSTART:
                    retval = unstartDrawable;
                    break;
                case STATUS_LOAING:
                    retval = loadingDrawable;
                    break;
                case STATUS_PAUSE:
                    retval = pauseDrawable;
                    break;
                case STATUS_DOING:
                    retval = doingDrawable;
                    break;
                case STATUS_COMPLETE:
                    retval = completeDrawable;
                    break;
                default:
                    retval = unstartDrawable;
                    break;
            }
            return retval;
        }

    }

}
