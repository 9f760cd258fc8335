/*
 * Hosts the downloads screen: a ViewPager with the downloaded tab at position 0 and the
 * downloading tab at position 1, plus a title-bar button that toggles edit mode on the current
 * tab's fragment. Both page changes and edit clicks go through onPageChanged, which shows the
 * button only when the current fragment has items and leaves edit mode on the other fragment. It
 * then sets the label to "取消" or "编辑" from the current tab's edit state.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.download;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.DownloadPagerAdapter;
import com.peldavan.mobile.xuetangxcloud.view.fragment.download.DownloadedFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.download.DownloadingFragment;
import com.peldavan.mobile.xuetangxcloud.view.widget.TabIndicatorHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends BaseActivity {

    private ImageView leftIcon;
    private TextView titleText;
    private TextView editText;

    private ViewPager viewPager;
    private DownloadPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    private DownloadingFragment downloadingFragment;
    private DownloadedFragment downloadedFragment;
    /**
     * The order must match getTabTitles: downloaded first, downloading second.
     */
    private List<BaseFragment> fragments;

    private void setEditVisible(boolean visible) {
        editText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private List<String> getTabTitles() {
        List<String> result = new ArrayList<>();
        result.add(getString(R.string.tab_downloaded));
        result.add(getString(R.string.tab_downloading));
        return result;
    }

    /**
     * The page argument is acted on only when it equals the current item; onEditClick passes -1,
     * so only the label is refreshed. Example: selecting page 1 shows the button if downloads are
     * in progress and cancels edit mode on the downloaded list.
     */
    public void onPageChanged(int selectedPage) {
        if (selectedPage == 0 && viewPager.getCurrentItem() == 0) {
            setEditVisible(!downloadedFragment.isEmpty());
            downloadingFragment.exitEditModeIfActive();
        } else if (selectedPage == 1 && viewPager.getCurrentItem() == 1) {
            setEditVisible(!downloadingFragment.isEmpty());
            downloadedFragment.cancelEdit();
        }

        editText.setText(isEditMode() ? "取消" : "编辑");
    }

    /**
     * Any page other than 0 is treated as the downloading tab.
     */
    public boolean isEditMode() {
        if (viewPager.getCurrentItem() == 0) {
            return downloadedFragment.isEditMode();
        } else {
            return downloadingFragment.isInEditMode();
        }
    }

    /**
     * 初始化头
     */
    public void initViews() {
        leftIcon = (ImageView) findViewById(R.id.iv_title_left);
        leftIcon.setVisibility(View.VISIBLE);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabPageIndicator);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        editText = (TextView) findViewById(R.id.tv_actionbar_edit);

        titleText.setText("下载");
        editText.setVisibility(View.VISIBLE);

        /*初始化fragment*/
        fragments = new ArrayList<>();

        downloadingFragment = new DownloadingFragment();
        downloadedFragment = new DownloadedFragment();
        fragments.add(downloadedFragment);
        fragments.add(downloadingFragment);


        // The titles are fixed here, and the fragment list set just below follows the same order.
        pagerAdapter = new DownloadPagerAdapter(getSupportFragmentManager(), getTabTitles());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter.setFragments(this.fragments);

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClick();
            }
        });

        /**
         * 页面改变时候回调.
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Runs after the listener is added, so moving to the downloading tab also runs
        // onPageChanged for page 1.
        viewPager.setCurrentItem(1);

    }


    public void bindNothing() {

    }

    public void bindBackClick() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns 0, and onCreate sets the layout directly instead of using this value.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * 编辑点击.
     */
    public void onEditClick() {
        // Toggles edit mode on the fragment of the current tab and then refreshes the label
        // through onPageChanged with -1.
        int pos = viewPager.getCurrentItem();
        if (pos == 0) {
            downloadedFragment.toggleEditMode();
        } else if (pos == 1) {
            downloadingFragment.toggleEditMode();
        }

        onPageChanged(-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_download);

        initViews();
        bindNothing();
        bindBackClick();
        getLayoutId();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted so the margins are applied after the tab layout has been laid out; the helper
        // receives 50 and 50 as the margins.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabIndicatorHelper.setTabMargins(DownloadActivity.this, tabLayout, 50, 50);
            }
        });
    }
}
