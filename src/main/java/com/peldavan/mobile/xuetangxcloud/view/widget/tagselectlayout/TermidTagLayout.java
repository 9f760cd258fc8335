/*
 * Term filter tags. Every constructor passes straight to AllStatusTagLayout, so layout, selection
 * and clicks behave exactly as they do there.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 学期过滤标签，和 AllStatusTagLayout 一样显示、选中和点击
 */
public class TermidTagLayout extends AllStatusTagLayout {

    public TermidTagLayout(Context context) {
        super(context);
    }

    public TermidTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TermidTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
