/*
 * Lists the live sessions of one course by calling the presenter with the literal values 1 and 50
 * and the course id. The course id must be set through setCourseId before initDate runs. initView
 * must run first, because it builds the presenter, adapter and views that the request uses. A
 * missing network only triggers a toast; the request is still sent. Its callback either fills the
 * adapter or shows an empty or failure message in the status layout. The host activity must be a
 * CoursewareActivity, since initView casts to it.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.LiveListBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.live.LiveListPresenter;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;
import com.peldavan.mobile.xuetangxcloud.view.adapter.LiveListAdapter;
import android.widget.Toast;

/**
 * 直播页面
 */
public class LiveFragment extends BaseFragment{

    /**
     * Holds the most recent instance made by newInstance; each call replaces it.
     */
    private static LiveFragment instance;
    private LinearLayoutManager layoutManager;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private LiveListAdapter adapter;
    private RecyclerView recyclerView;
    private String courseId;
    private LiveListPresenter presenter;


    public static LiveFragment newInstance() {
        instance = new LiveFragment();
        return instance;
    }

    /**
     * The course id arrives through this setter rather than through fragment arguments.
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    public void initDate() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(getResources().getString(R.string.loading_date));
         // The toast is only a warning and does not stop the request below.
         if(!NetworkUtils.isNetworkConnected(getContext())){
             Toast.makeText(getContext(),getString(R.string.net_error),Toast.LENGTH_SHORT).show();
         }
        presenter.loadLiveList(1, 50, courseId,  new CallbackListener<LiveListBean>() {
            @Override
            public void onComplete(String msg) {
            }

            @Override
            public void onSuccess(String msg, LiveListBean data) {

                // A null result changes nothing, so the loading text stays visible.
                if ( data != null){
                      if (data.getResults() == null || data.getResults().size() == 0 ){
                          // An empty result hides the list itself and shows the "no live sessions
                          // yet" text in the status layout.
                          recyclerView.setVisibility(View.GONE);
                          emptyLayout.setVisibility(View.VISIBLE);
                          emptyText.setText("暂无直播，敬请期待");
                      }else {
                          emptyLayout.setVisibility(View.GONE);
                          // The adapter receives the course id together with the session list.
                          adapter.setLives(data.getResults(),courseId);
                      }
                }
            }

            @Override
            public void onError(String msg, Throwable throwable) {
                  // The failure text replaces the loading text; the list's visibility is left as
                  // it was.
                  emptyLayout.setVisibility(View.VISIBLE);
                  emptyText.setText(R.string.load_data_fail);
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_date);
        emptyText = (TextView) findViewById(R.id.text_none);

        recyclerView = (RecyclerView)findViewById(R.id.recycle_live);

        // The cast throws ClassCastException if the host is not a CoursewareActivity.
        adapter = new LiveListAdapter((CoursewareActivity) getActivity());
        layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        presenter = new LiveListPresenter(getContext());
    }


}
