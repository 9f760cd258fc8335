/*
 * Shows a course's announcements in a vertical list, with a status layout that covers the loading,
 * empty and error states. The course id travels through the fragment arguments from newInstance to
 * initDate. initDate shows the loading text and then calls loadAnnouncements. initView must run
 * before initDate, because initDate and the request callback use the views and adapter built
 * there. The presenter's callback either hands the update list to the adapter or switches the
 * status layout to an empty or error message.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.AnnouncementBean;
import com.peldavan.mobile.xuetangxcloud.presenter.AnnouncementPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.AnnouncementAdapter;

/**
 * 公告
 */

public class AnnouncementFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private AnnouncementAdapter adapter;
    private String courseId;

    /**
     * Stores the id under "courseId" so that initDate can read it back from the arguments.
     */
    public static AnnouncementFragment newInstance(String courseId) {
        Bundle arguments = new Bundle();
        arguments.putString("courseId", courseId);
        AnnouncementFragment fragment = new AnnouncementFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void loadAnnouncements() {

        // With a null or empty id no request is made, so the loading text set by initDate stays on
        // screen.
        if (!TextUtils.isEmpty(courseId)) {
            AnnouncementPresenter presenter = new AnnouncementPresenter();

            presenter.getAnnouncements(courseId, new CallbackListener<AnnouncementBean>() {
                @Override
                public void onSuccess(String tag, AnnouncementBean announcementBean) {
                    // A null bean, a null update list and an empty list all end in the same "no
                    // announcements" message.
                    if (announcementBean == null || announcementBean.getUpdates() == null || announcementBean.getUpdates().size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(R.string.text_none_announce);
                    } else {
                        // Sets the expand flag on the first update only, before the list is handed
                        // to the adapter.
                        announcementBean.getUpdates().get(0).setExpand(true);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setUpdates(announcementBean.getUpdates());
                    }

                }

                @Override
                public void onError(String tag, Throwable throwable) {
                    // The error text replaces the loading text; the adapter keeps whatever list it
                    // held before.
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.text_error_announce);
                }

                @Override
                public void onComplete(String s) {
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_announcement;
    }

    @Override
    public void initDate() {
        courseId = getArguments().getString("courseId");
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(getString(R.string.empty_data_loading));
        loadAnnouncements();
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleview_announcement);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_date);
        emptyText = (TextView) findViewById(R.id.text_none);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new AnnouncementAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

}
