/*
 * Hosts two child tabs in a ViewPager, with downloaded items at index 0 and downloading items at
 * index 1, and drives one action-bar edit button for whichever tab is current. The tab titles and
 * the fragment list are built in the same order, so index 0 and index 1 mean the same child in the
 * adapter, onPageChanged, isEditMode and onEditClicked. Page selection, edit clicks and the
 * downloading child's own onPageChanged(1) calls all lead into onPageChanged. It shows the button
 * only when the current child has items, takes the other child out of edit mode, and sets the
 * label to 取消 or 编辑.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment.download;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.DownloadPagerAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.TabIndicatorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * description ：下载fragment
 */
public class DownloadFragment extends BaseFragment{
    private static DownloadFragment instance;
    private TextView titleView;
    private TextView editView;
    private ViewPager viewPager;
    private DownloadingFragment downloadingFragment;
    private DownloadedFragment downloadedFragment;
    private List<BaseFragment> fragments;
    private TabLayout tabLayout;
    /**
     * Set by the first onPageScrolled callback so that the start-up refresh for page 0 runs only
     * once.
     */
    private boolean scrolled = false;

    private DownloadPagerAdapter pagerAdapter;
    public static DownloadFragment newInstance(){
        instance = new DownloadFragment();
        return instance;
    }
    /**
     * The order must match the fragments list in initView, downloaded first and downloading
     * second, or tab titles would label the wrong pages.
     */
    private List<String> getTabTitles(){
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.tab_downloaded));
        list.add(getString(R.string.tab_downloading));
        return list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download;
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout)findViewById(R.id.tabPageIndicator);
        titleView = (TextView)findViewById(R.id.tv_actionbar_title);
        editView = (TextView)findViewById(R.id.tv_actionbar_edit);
        titleView.setText("下载");
        editView.setVisibility(View.VISIBLE);
        fragments = new ArrayList<BaseFragment>();
        downloadingFragment = new DownloadingFragment();
        downloadedFragment = new DownloadedFragment();
        fragments.add(downloadedFragment);
        fragments.add(downloadingFragment);
        pagerAdapter = new DownloadPagerAdapter(getChildFragmentManager(), getTabTitles());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter.setFragments(fragments);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClicked();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs once, on the first scroll callback, to set the edit button for the starting
                // page 0 before any page has been selected.
                if (!scrolled){
                    onPageChanged(0);
                    scrolled = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void onPageChanged(int position) {
            // Both the position and the current item must match, so a call for a page that is not
            // showing changes nothing. Position -1 skips both branches and only refreshes the
            // label.
            if (position == 0 && viewPager.getCurrentItem() == 0){
                setEditButtonVisible(!downloadedFragment.isEmpty());
                downloadingFragment.exitEditModeIfActive();
            }
            else if (position == 1 && viewPager.getCurrentItem() == 1){
                setEditButtonVisible(!downloadingFragment.isEmpty());
                downloadedFragment.cancelEdit();
            }
        // The label is taken from the current tab's edit state, so it reads 取消 while that child is
        // editing and 编辑 otherwise.
        editView.setText(isEditMode()?"取消":"编辑");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted to the tab layout's message queue so the margins are applied after the current
        // pass rather than during onStart.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabIndicatorHelper.setTabMargins(getContext(), tabLayout, 50, 50);
            }
        });
    }

    public void setEditButtonVisible(boolean visible) {
        editView.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public boolean isEditMode() {
        // The two children expose their edit state under different method names, so the current
        // item picks which one to ask.
        return viewPager.getCurrentItem() == 0 ? downloadedFragment.isEditMode():downloadingFragment.isInEditMode();
    }

    public void onEditClicked() {
        if (viewPager.getCurrentItem() == 0){
            downloadedFragment.toggleEditMode();
        }else if (viewPager.getCurrentItem() == 1){
            downloadingFragment.toggleEditMode();
        }
        // -1 matches neither branch in onPageChanged, so only the label is updated to show the
        // newly toggled mode.
        onPageChanged(-1);
    }
}
