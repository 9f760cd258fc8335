/*
 * Caps a scroll view's height at 200 density-independent pixels. The normal measure pass runs
 * first. A measured height above 200 times the screen density is then replaced by that value,
 * while shorter content keeps its own height.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView whose height is capped at 200dp.
 */
public class AutoWrapScrollView extends ScrollView {
    public AutoWrapScrollView(Context context) {
        super(context);
    }

    public AutoWrapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWrapScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // At density 2.0 the cap is 400px, so a measured 650px becomes 400 and a measured 300px
        // stays 300.
        if(getMeasuredHeight()>200* getResources().getDisplayMetrics().density)
            setMeasuredDimension(getMeasuredWidth(), (int) (200* getResources().getDisplayMetrics().density));
        else
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }
}
