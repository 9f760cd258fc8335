/*
 * Same paging and refresh flow as the course list, but requests notifications of type "study" and
 * shows them through a StudyNotifyAdapter with its own no-results text. onRefresh restarts from
 * page 1 with an emptied list, scrolling to the end fetches further pages within the server total,
 * and each response is appended to items and passed whole to the adapter. Unlike the course list,
 * an offline refresh only stops the spinner and shows a toast, leaving the panels as they were,
 * and any load failure replaces the list with the failure panel even if pages were already loaded.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment.notify;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseNotifyBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.message.CourseNotifyPresenter;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.message.StudyNotifyAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.CustomSwipeRefreshLayout;
import com.peldavan.mobile.xuetangxcloud.view.widget.EndlessScrollListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class StudyNotifyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private CustomSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StudyNotifyAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CourseNotifyPresenter presenter;
    /**
     * Holds all rows loaded since the last refresh; loadPage appends to it and the adapter
     * receives it whole.
     */
    private List<CourseNotifyBean.ResultsBean> items;

    private RelativeLayout emptyLayout;
    private TextView emptyText;

    private int page = 1;
    private int pageSize = 20;
    /**
     * Last server item total; at 0 no further page is fetched on scroll.
     */
    private int totalCount = 0;
    /**
     * Notification type passed to the presenter on every request.
     */
    private String type = "study";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_inform;
    }

    @Override
    public void initDate() {

        items = new ArrayList<>();
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(getResources().getString(R.string.loading_date));
        // Runs the first load right after the loading text is shown.
        onRefresh();
    }

    @Override
    public void initListener() {

        // loads the next page when the list is scrolled to its end
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int firstVisibleItem, int totalItemsCount) {

                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    page++;
                    int maxPage;
                    // Rounds up: totalCount 41 with pageSize 20 gives 2 + 1 = 3 pages; 60 gives 3.
                    if (totalCount % pageSize != 0) {
                        maxPage = totalCount / pageSize + 1;
                    } else {
                        maxPage = totalCount / pageSize;
                    }
                    // Loads only while the adapter count does not exceed the server total and page
                    // is within maxPage.
                    if (totalItemsCount <= totalCount && page <= maxPage) {
                        loadPage();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void initView() {

        emptyLayout = (RelativeLayout)findViewById(R.id.rl_no_date);
        emptyText = (TextView)findViewById(R.id.text_none);

        recyclerView = (RecyclerView)findViewById(R.id.recycle_course_inform);
        refreshLayout = (CustomSwipeRefreshLayout)findViewById(R.id.swipe_layout);

        adapter = new StudyNotifyAdapter(getContext());

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        presenter = new CourseNotifyPresenter(getContext());

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.bg_actionbar,
                R.color.bg_actionbar, R.color.bg_actionbar, R.color.bg_actionbar);
        refreshLayout.setDistanceToTriggerSync(160);
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // Restart at page 1 and clear the shown rows before fetching, so the first page is not
            // added after stale ones.
            page = 1;
            items.clear();
            adapter.setDate(items);
            loadPage();
        } else {
            // Offline, the views keep whatever state they had, including the loading text on a
            // first start.
            refreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }

    }

    private void loadPage() {
        presenter.loadNotifications(page, pageSize, type, new CallbackListener<CourseNotifyBean>() {
            @Override
            public void onComplete(String url) {
                // Ensures the spinner stops even when onSuccess gets a null response.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String url, CourseNotifyBean response) {

                if (response != null) {
                    refreshLayout.setRefreshing(false);
                    // New rows are appended, so page N follows pages 1 to N-1 already in items.
                    items.addAll(response.getResults());
                    totalCount = response.getCount();
                    adapter.setTotalCount(totalCount);
                    // Zero only when the load since the last refresh returned no results at all.
                    if (items.size() == 0) {
                        refreshLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(getResources().getString(R.string.loaded_study_none));
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    adapter.setDate(items);
                }
            }

            @Override
            public void onError(String url, Throwable throwable) {

                // On failure the list is hidden and the failure text shown, regardless of how many
                // rows were already loaded.
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.load_data_fail));
                refreshLayout.setRefreshing(false);
            }
        });
    }

}
