/*
 * Shows a four-page image slideshow in a ViewPager and, once the user reaches the last page, a
 * start button that opens LoginActivity and closes this screen. onCreate runs bindViews,
 * setupPages and setupListeners in that order. Each later step reads fields set by the one before
 * it: the pager and button views first, then the page list that the scroll listener measures.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/****************************************************************************
 * description: 欢迎界面
 * ------------------------------------------------------------------------
 ****************************************************************************/

public class WelcomeActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<View> pageViews;
    private ViewPagerAdapter pagerAdapter;

    private ImageView startButton;

    /**
     * Builds one full-page ImageView from a drawable resource. A null scaleType leaves the
     * ImageView's default scaling in place.
     */
    private View createPageImage(int resourceId, ImageView.ScaleType scaleType) {
        ImageView image = new ImageView(this);
        image.setImageDrawable(getResources().getDrawable(resourceId));
        if(scaleType != null) {
            image.setScaleType(scaleType);
        }
        return image;
    }

    public void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_welcome);
        startButton = (ImageView) findViewById(R.id.iv_button);
    }

    /**
     * All four pages use FIT_XY, so each image is stretched to fill the pager. The scroll listener
     * also reads pageViews to find the last index, so the list must be filled before any scroll
     * event arrives.
     */
    public void setupPages() {
        pageViews = new ArrayList<>();
        pageViews.add(createPageImage(R.mipmap.welcome_1, ImageView.ScaleType.FIT_XY));
        pageViews.add(createPageImage(R.mipmap.welcome_2, ImageView.ScaleType.FIT_XY));
        pageViews.add(createPageImage(R.mipmap.welcome_3, ImageView.ScaleType.FIT_XY));
        pageViews.add(createPageImage(R.mipmap.welcome_4, ImageView.ScaleType.FIT_XY));

        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    public void setupListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left-most page being shown during a drag. With four pages the
                // button appears only while position is 3. Dragging back from page 3 toward page 2
                // reports position 2 and hides it again.
                if (position == pageViews.size() - 1) {// 如果滑动到最后一页
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                // finish removes the welcome screen from the back stack, so pressing Back on the
                // login screen does not return here.
                finish();
            }
        });
    }

    public int getInitialPage() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        bindViews();
        setupPages();
        setupListeners();
        getInitialPage();
    }
}
