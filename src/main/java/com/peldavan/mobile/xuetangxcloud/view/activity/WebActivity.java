/*
 * Shows a web page in an MWebView, using the URL and title passed as intent extras. MWebView
 * reports loading through WebViewListener callbacks, which show or hide a loading overlay. The
 * back key steps back through the page history and leaves the screen only when no history is left.
 * JavaScript is enabled, and zoom works by gesture with no on-screen zoom buttons.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.webview.MWebView;
import com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback.WebViewListener;

public class WebActivity extends BaseActivity implements View.OnClickListener, WebViewListener {

    private ImageView backIcon;
    private TextView titleText;
    private ProgressBar progressBar;
    private MWebView webView;
    private LinearLayout loadingLayout;

    private String url = "";
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        initData();
        initListener();
        getLayoutId();
    }

    public void initView() {
        backIcon = (ImageView) findViewById(R.id.iv_title_left);
        backIcon.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (MWebView) findViewById(R.id.webview);
        loadingLayout = (LinearLayout) findViewById(R.id.webView_loading);
        // The overlay starts hidden and appears only when onPageStarted or onProgressChanged
        // reports loading.
        loadingLayout.setVisibility(View.GONE);
        webView.setOnWebViewListener(this);

        // With built-in zoom on and display controls off, pinch zoom works but the zoom buttons
        // stay hidden.
        WebSettings settings = webView.getSettings();
        // 启用 JavaScript
        settings.setJavaScriptEnabled(true);
        // 不显示缩放按钮
        settings.setDisplayZoomControls(false);
        // 设置启动缩放支持，默认为false
        settings.setBuiltInZoomControls(true);
    }

    public void initData() {
        Intent intent = getIntent();
        // Both extras are read without defaults. A missing extra replaces the "" field value with
        // null, which then goes to setText and loadUrl.
        url = intent.getStringExtra("intent_webview_url");
        title = intent.getStringExtra("intent_webview_title");
        titleText.setText(title);
        webView.loadUrl(url);
    }

    public void initListener() {
        webView.setOnWebViewListener(this);
        backIcon.setOnClickListener(this);
    }

    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onPageStarted() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Any value below 100 keeps the overlay visible. For example, 45 shows it and only 100
        // hides it.
        if (newProgress == 100) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUrlLoading(String url) {
    }

    @Override
    public void onError(int errorCode) {
        // Hides the overlay so a failed load does not leave the loading view on screen; the error
        // code is not used.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the page has history, back goes to the previous page and the event is consumed.
        // Otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
