/*
 * Vertical index of 27 letters. onDraw splits the height into equal slots and highlights the slot
 * in choose. dispatchTouchEvent maps the touch y to a slot, updates choose, tells the listener and
 * shows the letter in the optional hint TextView, which it hides on release.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：A-Z 和 #，按下或滑动时回调当前字母，并在提示框中显示它
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterTouchListener listener;
    private TextView textView;
    /**
     * -1 means no letter is chosen.
     */
    private int choose = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnLetterTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division: a 540 px view gives 20 px slots and 14 px text, with each letter's
        // baseline at the bottom of its slot. Leftover pixels stay unused at the bottom.
        int singleHeight = getHeight() / LETTERS.length;
        paint.setTextSize(singleHeight * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#4182FA") : Color.parseColor("#666666"));
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            canvas.drawText(LETTERS[i], x, singleHeight * (i + 1), paint);
        }
    }

    /**
     * Example: y 275 in a 540 px view gives 275 / 540 × 27 = 13.75, so index 13, "N".
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 触点的纵坐标按比例换算成字母下标
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Resetting on release lets the next touch on the same letter fire again.
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            // Only a change of letter reaches the listener, so sliding within one slot fires once;
            // indexes outside 0 to 26 are ignored.
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    public interface OnLetterTouchListener {
        void onTouchingLetterChanged(String s);
    }
}
