/*
 * Paints marker bitmaps along a SeekBar track at points given as a run of increments in progress
 * units. Styled attributes decide whether markers show. They also supply three bitmaps: one for
 * points already played, one for points within the secondary progress and one for points beyond
 * it. Points come from either setPoints overload and are read on every onDraw. onDraw chooses each
 * marker's bitmap with getPointBitmap and paints it before the SeekBar itself.
 */
package com.peldavan.mediaplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import com.peldavan.mediaplayer.R;

import java.util.List;

/**
 * 知识点进度条
 */
public class PointSeekBar extends SeekBar {
    private Bitmap bufferBitmap;
    private Bitmap pastBitmap;
    private Bitmap untrackBitmap;
    private int touchSlop;
    private Context context;
    private boolean showPointDrawable;//显示知识点
    private boolean inScrollingContainer = false;
    private int[] points;
    private Paint paint;
    public PointSeekBar(Context context) {
        this(context, null);
    }

    public PointSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PointSeekBar, defStyleAttr, 0);
        // Defaults to false, so markers stay hidden unless the layout turns them on.
        showPointDrawable = a.getBoolean(R.styleable.PointSeekBar_show_point_drawable, false);
        pastBitmap = loadBitmap(a, R.styleable.PointSeekBar_past_drawable, R.drawable.ic_videoplayer_spot_past);
        bufferBitmap = loadBitmap(a, R.styleable.PointSeekBar_buffer_drawable, R.drawable.ic_videoplayer_spot_buffer);
        untrackBitmap = loadBitmap(a, R.styleable.PointSeekBar_untrack_drawable, R.drawable.ic_videoplayer_spot_untrack);
        a.recycle();

        setContext(context);
    }

    /**
     * Ties go to the earlier state: with progress 30 and secondaryProgress 60, a point at 30 uses
     * pastBitmap, 45 uses bufferBitmap and 61 uses untrackBitmap.
     */
    public Bitmap getPointBitmap(int point, int progress, int secondaryProgress) {
        Bitmap bitmap;
        if (point <= progress) {
            bitmap = pastBitmap;
        } else if (point <= secondaryProgress) {
            bitmap = bufferBitmap;
        } else {
            bitmap = untrackBitmap;
        }
        return bitmap;
    }

    /**
     * 载入图片
     *
     * @param a            参数
     * @param drawableId   图片id
     * @param defDrawable  默认图片
     */
    public Bitmap loadBitmap(TypedArray a, int drawableId, int defDrawable) {
        // Whether it comes from the attribute or the default resource, the drawable must be a
        // BitmapDrawable, or the cast below throws ClassCastException.
        Drawable drawable = a.getDrawable(drawableId);
        if (drawable == null) {
            drawable = getContext().getResources().getDrawable(defDrawable);
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        if (points != null && showPointDrawable) {
            int progress = getProgress();
            int secondaryProgress = getSecondaryProgress();
            int mWidth = getMeasuredWidth();
            int mHeight = getMeasuredHeight();
            int max = getMax();

            int currentPoint = 0;
            Bitmap bitmap;
            // points holds gaps, not positions: running sums give each marker's progress value, so
            // {100, 200, 300} places markers at 100 and 300. The loop stops before the last entry,
            // so that entry never yields a marker of its own.
            for (int i = 0; i < points.length - 1; i ++) {
                currentPoint += points[i];
                bitmap = getPointBitmap(currentPoint, progress, secondaryProgress);
                //根据时间对应到进度区间绘制知识点
                int l = (int) ((currentPoint / (double)max) * mWidth - (bitmap.getWidth() / 2));
                // Half-widths use integer division, so an odd-width bitmap gets a rect about one
                // pixel narrower than itself and is scaled slightly to fit.
                int r = (int) ((currentPoint / (double)max) * mWidth + (bitmap.getWidth() / 2));
                int t = (mHeight - bitmap.getHeight()) / 2;
                int b = t + bitmap.getHeight();
                canvas.drawBitmap(bitmap, null, new Rect(l, t, r , b), paint);
            }
        }
        // super.onDraw runs after the markers, so the track, progress and thumb are painted over
        // them.
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }
    /**
     * 设置知识点位置信息
     */
    public void setPoints(List<Integer> points) {
        this.points = new int[points.size()];
        for (int i = 0; i < points.size(); i++) {
            this.points[i] = points.get(i);
        }
    }

    public void setPoints(int[] points) {
        // Keeps the caller's array itself, so later changes to it appear on the next draw; neither
        // overload requests a redraw.
        this.points = points;
    }
    /**
     * 设置进度,并触发重新绘制
     *
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

}
