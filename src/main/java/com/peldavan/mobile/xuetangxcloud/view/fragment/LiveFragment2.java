/*
 * Shows a paged list of live sessions in a pull-to-refresh RecyclerView, and swaps to a status
 * panel while loading, when nothing comes back, or when a request fails. initView builds the
 * views, adapter, presenter and list that initDate, initListener and the callbacks use later, so
 * it must run before them. Pull-to-refresh and the retry link both restart at page 1 with a
 * cleared list. Scrolling to the end asks for the next page only while that page number is within
 * the page count derived from the server's total. Each successful page is appended to liveList,
 * and the whole list is handed to the adapter again.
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
import com.peldavan.mobile.xuetangxcloud.model.bean.live.XLiveListBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.live.XLiveListPresenter;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.XLiveFragmentAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.CustomSwipeRefreshLayout;
import com.peldavan.mobile.xuetangxcloud.view.widget.EndlessScrollListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView titleText;
    private RelativeLayout emptyLayout;
    private TextView noDataText;
    private TextView refreshText;
    private RecyclerView recyclerView;
    private CustomSwipeRefreshLayout swipeLayout;
    private XLiveFragmentAdapter adapter;

    private XLiveListPresenter presenter;

    private LinearLayoutManager layoutManager;

    /**
     * Holds every page loaded since the last refresh; onRefresh clears it and onSuccess appends to
     * it.
     */
    private List<XLiveListBean.ResultsBean> liveList;

    /**
     * The 1-based page to request next; onRefresh resets it to 1 and load-more increments it
     * before checking whether to request.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total item count from the last successful response; while it is 0 the page count is 0, which
     * blocks any load-more.
     */
    private int totalCount = 0;

    private static LiveFragment2 instance;

    /**
     * Creates a new fragment and stores it in the static field, replacing any earlier one.
     */
    public static LiveFragment2 newInstance() {
        instance = new LiveFragment2();
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_x;
    }

    /**
     * Shows the status panel with the loading text before the first request; onSuccess or onError
     * then decides which view stays visible. onClick also calls this as the retry action.
     */
    @Override
    public void initDate() {
        swipeLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        noDataText.setText(getResources().getString(R.string.loading_date));
        onRefresh();
    }

    @Override
    public void initListener() {
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    pageIndex++;
                    int pageCount;
                    // Rounds the page count up: totalCount 25 with pageSize 10 gives 25 % 10 = 5,
                    // so 25 / 10 + 1 = 3 pages, while totalCount 30 gives exactly 3.
                    if (totalCount % pageSize != 0) {
                        pageCount = (totalCount / pageSize) + 1;
                    } else {
                        pageCount = totalCount / pageSize;
                    }
                    // A request goes out only while the adapter's item count has not passed the
                    // total and the already incremented pageIndex is still a valid page; with 3
                    // pages, reaching the end after page 3 makes pageIndex 4 and nothing is
                    // loaded.
                    if (totalItemsCount <= totalCount && pageIndex <= pageCount) {
                        loadData();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        refreshText.setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleText.setText("在线直播");
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_date);
        noDataText = (TextView) findViewById(R.id.text_none);
        refreshText = (TextView) findViewById(R.id.text_empty_status_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_course_inform);
        swipeLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        adapter = new XLiveFragmentAdapter(getContext());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        presenter = new XLiveListPresenter(getContext());
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.bg_actionbar, R.color.bg_actionbar, R.color.bg_actionbar, R.color.bg_actionbar);
        swipeLayout.setDistanceToTriggerSync(160);
        liveList = new ArrayList<>();
    }

    /**
     * Requests the page at pageIndex; every outcome stops the refresh spinner. A null body on
     * success changes nothing else.
     */
    private void loadData() {
        presenter.loadXLiveList(pageIndex, pageSize, new CallbackListener<XLiveListBean>() {
            @Override
            public void onComplete(String tag) {
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String tag, XLiveListBean liveListBean) {
                if (liveListBean != null) {
                    swipeLayout.setRefreshing(false);
                    // Appends instead of replacing, so the list keeps every page since the last
                    // refresh; the total and the adapter's total are updated from each response.
                    liveList.addAll(liveListBean.getResults());
                    totalCount = liveListBean.getCount();
                    adapter.setTotalCount(totalCount);
                    // Zero items after appending means nothing has arrived since the last refresh,
                    // so the status panel shows the no-live text and the retry link.
                    if (liveList.size() == 0) {
                        swipeLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        noDataText.setText(getText(R.string.text_live_none));
                        refreshText.setVisibility(View.VISIBLE);
                    } else {
                        swipeLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    adapter.setDate(liveList);
                }
            }

            @Override
            public void onError(String tag, Throwable e) {
                // A failure on any page, first or later, hides the list and shows the failure text
                // with the retry link.
                swipeLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                noDataText.setText(getResources().getString(R.string.load_data_fail));
                refreshText.setVisibility(View.VISIBLE);
                swipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The retry link reruns initDate, which shows the loading text and then calls
            // onRefresh.
            case R.id.text_empty_status_refresh:
                initDate();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the current list is kept and only the spinner stops. With a network
        // the list is emptied and pushed to the adapter before the page-1 request, so stale rows
        // disappear at once.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            pageIndex = 1;
            liveList.clear();
            adapter.setDate(liveList);
            loadData();
        } else {
            swipeLayout.setRefreshing(false);
            Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

}
