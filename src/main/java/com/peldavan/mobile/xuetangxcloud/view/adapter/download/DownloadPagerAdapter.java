/*
 * Feeds a ViewPager with fragments and titles. The titles list, given at construction, fixes the
 * page count, and the fragments arrive later through setFragments, which redraws the pager.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;

import java.util.List;

/**
 * 下载 pager 适配器
 */

public class DownloadPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private List<String> titles;

    public DownloadPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from titles, not fragments, so pages can exist before setFragments
        // supplies them.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a page that has no fragment, for example before setFragments is called
        // or when fewer fragments than titles were given.
        if (fragments != null && fragments.size() > position) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.size() > position) {
            return titles.get(position);
        }
        return "";
    }
}
