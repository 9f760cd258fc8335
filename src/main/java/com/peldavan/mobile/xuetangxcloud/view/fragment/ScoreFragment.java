/*
 * Shows the results of one exam, whose int id arrives through the fragment arguments. initDate
 * reads the id, shows a loading message and calls loadScore, which uses the views and adapter
 * built by initView. The presenter's callback then either passes the score to the adapter or shows
 * an empty or error message in the status layout.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.ScoreBean;
import com.peldavan.mobile.xuetangxcloud.presenter.ScorePresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallbackListener;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.ScoreAdapter;

/**
 * 测验成绩
 */

public class ScoreFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private ScoreAdapter adapter;
    private int examId;

    /**
     * Stored under "id"; initDate reads it back with -1 as the fallback.
     */
    public static ScoreFragment newInstance(int id){
        Bundle arguments = new Bundle();
        arguments.putInt("id",id);
        ScoreFragment fragment = new ScoreFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void loadScore(){
        // -1 is also the fallback when the argument is absent; in that case no request is made and
        // the loading text stays.
        if(examId==-1){
            return;
        }
        ScorePresenter scorePresenter = new ScorePresenter();
        scorePresenter.getScore(examId, new DefaultCallbackListener<ScoreBean>() {
            @Override
            public void onSuccess(int code, ScoreBean data) {
                // A null result shows the "no score" text; any non-null bean goes to the adapter
                // as a single object.
                if(data==null){
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.text_none_score);
                }
                else {
                    emptyLayout.setVisibility(View.GONE);
                    adapter.setScore(data);
                }

            }

            @Override
            public void onComplete(String msg) {

            }

            @Override
            public void onError(int code, ErrorBean bean) {
                // The ErrorBean's message replaces the loading text; bean is used without a null
                // check, so it must be non-null here.
                emptyText.setText(bean.getMessage());
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_score;
    }

    @Override
    public void initDate() {
        examId = getArguments().getInt("id",-1);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(getString(R.string.empty_data_loading));
        loadScore();
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleview_score);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_date);
        emptyText = (TextView) findViewById(R.id.text_none);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new ScoreAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }
}
