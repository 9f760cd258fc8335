/*
 * Shows a paged, pull-to-refresh list of "course" notifications fetched through
 * CourseNotifyPresenter into a CourseNotifyAdapter. initDate needs initView to have run first,
 * because it uses the views and onRefresh uses the adapter; initDate then starts the first load
 * through onRefresh. A refresh resets page to 1 and clears items; scrolling to the end advances
 * page and calls loadPage while pages remain. Each successful response is appended to the shared
 * items list, the whole list is handed to the adapter again, and totalCount is replaced by the
 * server count that bounds further paging. An empty-state panel swaps with the list to report
 * loading, no results or failure.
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
import com.peldavan.mobile.xuetangxcloud.view.adapter.message.CourseNotifyAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.CustomSwipeRefreshLayout;
import com.peldavan.mobile.xuetangxcloud.view.widget.EndlessScrollListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CourseNotifyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private CustomSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CourseNotifyAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CourseNotifyPresenter presenter;
    /**
     * Results of every page loaded since the last refresh; the same instance is passed to the
     * adapter after each change.
     */
    private List<CourseNotifyBean.ResultsBean> items;

    private RelativeLayout emptyLayout;
    private TextView emptyText;

    /**
     * 1-based page number that loadPage sends to the presenter; set to 1 by onRefresh and raised
     * by each load-more attempt.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Item total from the last successful response; while it is 0 the computed maxPage is 0, so
     * scrolling fetches nothing before the first answer.
     */
    private int totalCount = 0;
    /**
     * Sent as the notification type on every request.
     */
    private String type = "course";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_inform;
    }

    @Override
    public void initDate() {

        items = new ArrayList<>();
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // The list stays hidden behind a loading text until the first response or failure decides
        // which view to show.
        emptyText.setText(getResources().getString(R.string.loading_date));
        onRefresh();
    }

    @Override
    public void initListener() {

        // loads the next page when the list is scrolled to its end
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int firstVisibleItem, int totalItemsCount) {

                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    // page is raised before the bounds check, and loadPage reads this new value as
                    // the page to fetch.
                    page++;
                    int maxPage;
                    // maxPage is totalCount divided by pageSize, rounded up: 45 items give 45 / 20
                    // = 2 with remainder 5, so 3 pages; 40 items give exactly 2.
                    if (totalCount % pageSize != 0) {
                        maxPage = totalCount / pageSize + 1;
                    } else {
                        maxPage = totalCount / pageSize;
                    }
                    // With totalCount 45, after page 3 the next attempt makes page 4, which
                    // exceeds maxPage 3, so no request is sent.
                    if (totalItemsCount <= totalCount && page <= maxPage) {
                        loadPage();
                    }
                } else {
                    // Offline, only a toast is shown and page is left as it was.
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

        adapter = new CourseNotifyAdapter(getContext());

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        presenter = new CourseNotifyPresenter(getContext());

        refreshLayout.setOnRefreshListener(this);
        // The same colour four times gives a single-colour spinner.
        refreshLayout.setColorSchemeResources(R.color.bg_actionbar,
                R.color.bg_actionbar, R.color.bg_actionbar, R.color.bg_actionbar);
        // Pull distance, in pixels, the user must drag before onRefresh fires.
        refreshLayout.setDistanceToTriggerSync(160);
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // The list is emptied and the empty list is handed to the adapter before the request,
            // so old rows vanish and page 1 is appended to nothing.
            page = 1;
            items.clear();
            adapter.setDate(items);
            loadPage();
        } else {
            // Offline, the spinner stops and the list is revealed with the panel hidden, so the
            // loading text from initDate does not stay on screen.
            refreshLayout.setRefreshing(false);
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }

    }

    private void loadPage() {
        // The request is asynchronous; its callbacks later change items, totalCount and the
        // visible views.
        presenter.loadNotifications(page, pageSize, type, new CallbackListener<CourseNotifyBean>() {
            @Override
            public void onComplete(String url) {
                // The spinner is also stopped in onSuccess and onError, so it stops whichever
                // callback arrives.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String url, CourseNotifyBean response) {

                // A null response changes nothing here; items, totalCount and the views keep their
                // state.
                if (response != null) {
                    refreshLayout.setRefreshing(false);
                    items.addAll(response.getResults());
                    totalCount = response.getCount();
                    adapter.setTotalCount(totalCount);
                    // Since earlier pages stay in items, the size is 0 only when nothing at all
                    // has been returned since the last refresh.
                    if (items.size() == 0) {
                        refreshLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(getResources().getString(R.string.loaded_course_none));
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    // The whole accumulated list is passed again after each page, not only the new
                    // rows.
                    adapter.setDate(items);
                }
            }

            @Override
            public void onError(String url, Throwable throwable) {

                // A failure hides the list and shows the failure text only when nothing was loaded
                // yet; otherwise the loaded items stay shown.
                if (items.isEmpty()) {
                    refreshLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(getResources().getString(R.string.load_data_fail));
                } else {
                    Toast.makeText(getContext(), getString(R.string.load_data_fail), Toast.LENGTH_SHORT).show();
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
