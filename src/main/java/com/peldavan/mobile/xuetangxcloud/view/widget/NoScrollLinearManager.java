/*
 * RecyclerView linear layout manager whose vertical scrolling can be turned off at runtime:
 * setScrollEnabled sets a flag that canScrollVertically combines with the parent's own answer.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class NoScrollLinearManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public NoScrollLinearManager(Context context) {
        super(context);
    }


    public NoScrollLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold, so the flag can only veto scrolling; a horizontal manager still reports
        // no vertical scrolling when the flag is true.
        return scrollEnabled && super.canScrollVertically();
    }
}
