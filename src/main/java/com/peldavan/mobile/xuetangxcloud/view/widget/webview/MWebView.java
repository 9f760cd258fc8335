/*
 * A WebView subclass that creates its own page client and progress client, registers itself as the
 * listener of both, and forwards every event to one optional WebViewListener. Load progress also
 * drives a 5-pixel bar laid over the page, which shows while a page loads and hides at 100. The
 * constructor order matters: the clients must exist before bindListeners wires them, and the bar
 * must be added before any progress callback arrives.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback.PageListener;
import com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback.ProgressListener;
import com.peldavan.mobile.xuetangxcloud.view.widget.webview.callback.WebViewListener;

public class MWebView extends WebView implements ProgressListener, PageListener{
    private Context context;
    private WebSettings settings;

    private WebProgressClient chromeClient;
    private MWebViewClient viewClient;

    private ProgressBar progressBar;
    private WebViewListener listener;
    /**
     * This flag only gates the built-in bar; onProgressChanged forwards progress to the listener
     * whether it is true or false.
     */
    private boolean showProgress = true;

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initClients();
        initSettings();
        initProgressBar();

        bindListeners();
        setWebViewClient(viewClient);
        setWebChromeClient(chromeClient);
    }

    private void initSettings() {
        settings = getSettings();

        //打开js支持
        settings.setJavaScriptEnabled(true);

        //设置支持缩放
        settings.setBuiltInZoomControls(true);
        // Built-in pinch zoom stays on, while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);

    }

    private void initProgressBar() {
        View layout = View.inflate(context, R.layout.web_progressbar, null);
        progressBar = layout.findViewById(R.id.my_progress);
        // The AbsoluteLayout params give full width, a height of 5 pixels and a position of 0,0.
        // onScrollChanged later casts to this params type to move x and y.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0));
        progressBar.setVisibility(View.GONE);
        addView(progressBar);

    }

    private void initClients() {
        chromeClient = new WebProgressClient();
        viewClient = new MWebViewClient(context);

    }

    private void bindListeners() {
        chromeClient.setProgressListener(this);
        viewClient.setListener(this);

    }

    @Override
    public void onProgressChanged(int progress) {
        // At 100 the bar is hidden. Any lower value shows the bar if it is hidden and sets its
        // level, so 40 shows the bar at 40.
        if(showProgress) {
            if(progress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if(progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);

                progressBar.setProgress(progress);
            }
        }

        if(listener != null) {
            listener.onProgressChanged(progress);
        }

        // Progress 100 also reports onPageFinished, so a listener can get that call here and again
        // through MWebViewClient's onPageFinished.
        if(progress == 100 && listener != null) {
            listener.onPageFinished();
        }
    }

    @Override
    public void onUrlLoading(String url) {
        if(listener != null) {
            listener.onUrlLoading(url);
        }
    }

    @Override
    public void onError(int code) {
        if(listener != null) {
            listener.onError(code);
        }

    }

    @Override
    public void onPageStarted() {
        if(listener != null) {
            listener.onPageStarted();
        }
    }

    @Override
    public void onPageFinished() {
        if(listener != null) {
            listener.onPageFinished();
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moving the bar to the scroll offset keeps it at the top of the visible area; scrolling
        // to t=300 places it at y=300. The cast depends on the AbsoluteLayout params set in
        // initProgressBar.
        LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        params.x = l;
        params.y = t;
        progressBar.setLayoutParams(params);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }
}
