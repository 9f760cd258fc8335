/*
 * Shows the intro for a live session: its title, start time, description and a list of guests.
 * initView must run first, since it binds every view and creates the guest adapter that
 * setIntroData fills. initDate puts up the "loading" placeholder. The fragment never loads data
 * itself. A pull-to-refresh gesture is only passed to the listener set through setOnLiveRefresh,
 * and the spinner stays on until setIntroData is called again.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.XLiveInfoBean;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.util.TimeUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.live.LiveIntroAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.CustomSwipeRefreshLayout;
import android.widget.Toast;

/**
 * Des：直播间详情Fragment
 */
public class LiveIntroFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Reassigned by each newInstance call, so it holds the most recently created fragment.
     */
    private static LiveIntroFragment instance;

    private RelativeLayout layoutContent;

    private RelativeLayout layoutPerson;
    private RelativeLayout layoutNoData;
    private TextView textNone;

    private RecyclerView recyclerView;
    private LiveIntroAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    private TextView liveTitle;
    private TextView liveContent;
    private TextView liveTitleIntroContent;
    private XLiveInfoBean introBean;
    private CustomSwipeRefreshLayout swipeLayout;

    /**
     * A pull gesture only calls this. The fragment stops its spinner only when setIntroData is
     * next called.
     */
    public interface OnLiveRefreshListener {
        void onRefreshRequested();
    }

    public static LiveIntroFragment newInstance() {
        instance = new LiveIntroFragment();
        return instance;
    }

    /**
     * Null until setOnLiveRefresh is called. onRefresh checks for null, so pulling with no
     * listener does nothing.
     */
    public OnLiveRefreshListener onLiveRefresh;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_intro;
    }

    @Override
    public void initDate() {
        layoutNoData.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.GONE);
        textNone.setText(getResources().getString(R.string.loading_date));

        if (!NetworkUtils.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        layoutPerson = (RelativeLayout) findViewById(R.id.layout_person);
        layoutContent = (RelativeLayout) findViewById(R.id.layout_content);
        layoutNoData = (RelativeLayout) findViewById(R.id.rl_no_date);
        textNone = (TextView) findViewById(R.id.text_none);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_person_content);
        adapter = new LiveIntroAdapter(getContext());
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);//设置RecyclView的manager
        recyclerView.setAdapter(adapter);

        liveTitle = (TextView) findViewById(R.id.tv_live_title);
        liveContent = (TextView) findViewById(R.id.tv_live_content);
        liveTitleIntroContent = (TextView) findViewById(R.id.tv_live_title_intro_content);
        swipeLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.bg_actionbar, R.color.bg_actionbar,
                R.color.bg_actionbar, R.color.bg_actionbar);
        // Pull distance, in pixels, that must be reached before onRefresh fires.
        swipeLayout.setDistanceToTriggerSync(160);
    }

    @Override
    public void onRefresh() {
        if (onLiveRefresh != null) {
            onLiveRefresh.onRefreshRequested();
        }
    }

    /**
     * Uses the views without null checks, so it needs initView to have run. Either way the spinner
     * is stopped. A null bean shows the "no intro" message in place of the content.
     */
    public void setIntroData(XLiveInfoBean xLiveInfoBean) {
        swipeLayout.setVisibility(View.VISIBLE);
        swipeLayout.setRefreshing(false);
        if (xLiveInfoBean != null) {
            layoutNoData.setVisibility(View.GONE);
            layoutContent.setVisibility(View.VISIBLE);
            this.introBean = xLiveInfoBean;

            liveTitle.setText(xLiveInfoBean.getTitle());
            // The start value is formatted by TimeUtils.TZ2dhm before display.
            liveContent.setText(TimeUtils.TZ2dhm(xLiveInfoBean.getStart()));
            liveTitleIntroContent.setText(xLiveInfoBean.getDesp());
            // The guest section is shown, and the adapter updated, only when there is at least one
            // guest.
            if (xLiveInfoBean.getHonored_guests() != null && xLiveInfoBean.getHonored_guests().size() != 0) {
                layoutPerson.setVisibility(View.VISIBLE);
                adapter.setDate(xLiveInfoBean.getHonored_guests());
            } else {
                layoutPerson.setVisibility(View.GONE);
            }
        } else {
            layoutContent.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
            textNone.setText("暂时没有直播介绍信息");
        }

    }

    public void setOnLiveRefresh(OnLiveRefreshListener onLiveRefresh) {
        this.onLiveRefresh = onLiveRefresh;
    }
}
