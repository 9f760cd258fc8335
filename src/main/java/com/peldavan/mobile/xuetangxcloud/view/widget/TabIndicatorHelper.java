/*
 * Gives every tab of a TabLayout an equal width and horizontal margins by reaching its private tab
 * strip through reflection. Each tab's padding is cleared, and it gets zero width with weight 1,
 * so the tabs share the strip equally. Start and end margins pass through NetworkUtils.dip2px. A
 * failed field lookup or access is logged and leaves every tab unchanged.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;

import java.lang.reflect.Field;

import log.loghandler.Log;

public class TabIndicatorHelper {

    /**
     * 通过反射(setAccessible)获取TabLayout的SlidingTabStrip,然后获取SlidingTabStrip的子View tabView,
     * 设置tabView的margin
     * @param tabLayout
     * @param tabLeftMargin
     * @param tabRightMargin
     */
    public static void setTabMargins(Context context, TabLayout tabLayout, int tabLeftMargin, int tabRightMargin) {
        try {
            //通过反射获取 TabLayout 的 mTabStrip
            Field mTabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
            mTabStripField.setAccessible(true);
            LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabLayout);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                // 消除 Touch 到 tabView边缘的padding
                tabView.setPadding(0, 0, 0, 0);
                // layout_width:0dp,layout_weight:1
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                layoutParams.setMarginStart(NetworkUtils.dip2px(context, tabLeftMargin));
                layoutParams.setMarginEnd(NetworkUtils.dip2px(context, tabRightMargin));
                // Replaces the tab's existing layout params entirely, so any earlier margins or
                // weights on it are lost.
                tabView.setLayoutParams(layoutParams);
                tabView.invalidate();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Log.e("TAG", e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("TAG", e.toString());
        }
    }

}
