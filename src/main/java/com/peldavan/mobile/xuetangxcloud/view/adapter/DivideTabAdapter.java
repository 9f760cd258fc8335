/*
 * Pager adapter for a row of sub-tabs. The page count comes from the titles given at construction,
 * while the fragments arrive later through setFragments. Until then, and for any position beyond
 * the fragment list, getItem returns null. createTabView builds the custom tab view with the title
 * text and a fixed indicator image.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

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
 * 小标题适配器
 */
public class DivideTabAdapter extends FragmentPagerAdapter {

    private Context context;

    private List<String>        titles;
    private List<BaseFragment>  fragments;

    public DivideTabAdapter(FragmentManager fm, Context context, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.context = context;
    }

    public View createTabView(int position) {
        // Inflated with no parent, so the layout's root layout parameters are not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_divide_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        textView.setText(titles.get(position));
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_read_point);
        imageView.setImageResource(R.drawable.ic_point_down_detail);
        return view;
    }

    /**
     * Replaces the fragment list and tells the pager to refresh.
     */
    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null && fragments.size() > position ? fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
