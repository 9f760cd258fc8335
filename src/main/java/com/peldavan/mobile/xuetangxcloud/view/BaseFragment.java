/*
 * Base fragment that inflates the layout named by getLayoutId and stretches it to fill its
 * container. Once the host activity is created, it runs the initView, initDate and initListener
 * hooks in that order. When isNeedLog is set, each resume records an "onLoad" page entry through
 * the host activity, which must then be a BaseActivity.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends BaseLogFragment {
    public boolean isNeedLog = false;
    protected View rootView;
    protected LayoutInflater layoutInflater;

    public void initView() {
    }

    public void initDate() {
    }

    public void initListener() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        rootView = inflateLayout(inflater);
        // Inflation uses a null parent, so no layout params come from the XML root; match-parent
        // params are set here instead.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    public View findViewById(int viewId) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(viewId);
    }

    public View getContentView() {
        return rootView;
    }

    public int getLayoutId() {
        return 0;
    }

    private View inflateLayout(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        initView();
        initDate();
        initListener();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedLog && getActivity() != null && this.isAdded())
            ((BaseActivity) getActivity()).onPageLog("onLoad", true);
    }


}
