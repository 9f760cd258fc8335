/*
 * Supplies fragments to a ViewPager, taking the page count from the titles list and receiving the
 * fragments later through setFragments. Tab labels are built as custom views by createTabView,
 * each holding the title text and a point image, while getPageTitle returns null.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.download;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;

import java.util.List;

/**
 * 下载 tab pager 适配器
 */

public class DownloadTabPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<String> titles;
    private List<BaseFragment> fragments;

    public DownloadTabPagerAdapter(FragmentManager fm, Context context, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.context = context;
    }

    /**
     * Needs titles to be non-null and position to be below its size. The view is inflated without
     * a parent.
     */
    public View createTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        textView.setText(titles.get(position));
        ImageView redPoint = (ImageView) view.findViewById(R.id.iv_read_point);
        // Every tab gets the same point drawable, and its visibility is left as the layout defines
        // it.
        redPoint.setImageResource(R.drawable.ic_point_down_detail);
        return view;
    }

    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The page count follows titles, so getItem may be asked for a position that no fragment
        // covers yet.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null && fragments.size() > position) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null for every page, so tab text comes only from the views built by
        // createTabView.
        return null;
    }
}
