/*
 * Swipe-to-refresh layout that adds a settable extra loading view and a flag for showing it; the
 * shown code only stores both through their setters.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {



    /**
     * Null until setExtraLoadingView is called.
     */
    private View extraLoadingView;

    /**
     * False unless setShowExtra turns it on.
     */
    private boolean showExtra = false;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setExtraLoadingView(View extraLoadingView) {
        this.extraLoadingView = extraLoadingView;
    }

    public void setShowExtra(boolean showExtra) {
        this.showExtra = showExtra;
    }
}
