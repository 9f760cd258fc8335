/*
 * A tag layout that adds nothing of its own: each constructor passes its arguments straight to
 * AllStatusTagLayout.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 学分课/校内课过滤标签，和 AllStatusTagLayout 一样显示、选中和点击
 */
public class XuefenTagLayout extends AllStatusTagLayout {

    public XuefenTagLayout(Context context) {
        super(context);
    }

    /**
     * The context-plus-attributes form is the one layout inflation calls, so this view can be
     * declared in XML.
     */
    public XuefenTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XuefenTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
