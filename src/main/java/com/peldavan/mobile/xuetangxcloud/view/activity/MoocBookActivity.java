package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.fragment.WebViewFragment;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.OnFragmentInteractionListener;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.UrlParser;

/**
 * 类名称: MoocBookActivity
 * 类描述: 慕课图书页面，以网页形式加载传入的地址
 */

public class MoocBookActivity extends BaseActivity implements OnFragmentInteractionListener {
    private String bookUrl = "";
    private WebViewFragment webFragment;

    public void initViews() {
    }

    public void loadBookFragment() {
        // A missing extra leaves a null url passed to the fragment.
        bookUrl = getIntent().getStringExtra("mooc_book_url");
        webFragment = WebViewFragment.newInstance("", bookUrl,true, true);
        // replace rather than add keeps a single web fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, webFragment).commit();
    }

    public void bindListeners() {

    }

    public int getInitFlag() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mooc_book);
        initViews();
        loadBookFragment();
        bindListeners();
        getInitFlag();
    }

    @Override
    public boolean onHttpSchemas(String url) {
        // Returning false leaves http links to the web fragment's own handling.
        return false;
    }

    @Override
    public void onBlockSchemas(UrlParser urlParser) {

    }

    @Override
    public void onSubmitData(String url, int pageIndex, UrlParser urlParser) {

    }

    @Override
    public void onPageFinish(int progress) {

    }

    @Override
    public void onErrorOccur(int index, int type) {

    }

    @Override
    public boolean onReceiveTitle(String url, String title) {
        return false;
    }
}
