/*
 * RecyclerView that accepts a header either before or after its adapter is set and passes it on to
 * an XtBaseRecyclerViewAdapter. A header given before any such adapter is held in headerView or
 * headerViewResId and applied in setAdapter. Once such an adapter is attached, headers go straight
 * to it.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.peldavan.mobile.xuetangxcloud.view.adapter.XtBaseRecyclerViewAdapter;

public class XtRecyclerView extends RecyclerView {
    private View headerView;
    /**
     * -1 means no pending header resource.
     */
    private int headerViewResId = -1;
    private XtBaseRecyclerViewAdapter adapter;

    public XtRecyclerView(Context context) {
        super(context);
    }

    public XtRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XtRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Adapters of other types are attached without receiving a header.
        if (adapter instanceof XtBaseRecyclerViewAdapter) {
            this.adapter = (XtBaseRecyclerViewAdapter) adapter;
            // A pending view takes precedence over a pending resource id.
            if (headerView != null) {
                this.adapter.setHeaderView(headerView);
            } else if (headerViewResId != -1) {
                this.adapter.setHeaderResource(headerViewResId);
            }
        }
    }


    public void setHeaderView(View headerView) {
        if (adapter != null) {
            adapter.setHeaderView(headerView);
            // The pending view is cleared because the adapter now holds the header.
            this.headerView = null;
        } else {
            this.headerView = headerView;
        }
    }

    public void setHeaderViewResId(int headerViewResId) {
        if (adapter != null) {
            adapter.setHeaderResource(headerViewResId);
            this.headerViewResId = -1;
        } else {
            this.headerViewResId = headerViewResId;
        }
    }

}
