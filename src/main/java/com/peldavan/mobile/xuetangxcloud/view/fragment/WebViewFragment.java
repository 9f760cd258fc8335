/*
 * Hosts a single web page in an embedded browser view and reports page events to the host
 * activity, which must implement OnFragmentInteractionListener. newInstance packs the title, url
 * and the refresh and redirect flags into arguments, and onCreate unpacks them. onCreateView
 * builds the browser controller and a status overlay, then loads the page unless the address is
 * not a file address and no network is available. The controller calls back into the
 * BrowserCallback methods, which share loaded and errorShown. Because of that shared state, an
 * error followed by the page-finished callback keeps the failure overlay showing.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.WebView;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.activity.MoocBookActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.EmptyStatusManager;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.BookBrowserController;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.BrowserCallback;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.OnFragmentInteractionListener;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.UrlParser;

import gallanix.utils.SystemUtils;

public class WebViewFragment extends Fragment implements BrowserCallback {

    private Context context;
    private OnFragmentInteractionListener listener;
    private BookBrowserController browser;
    private EmptyStatusManager emptyStatusManager;

    private WebView webView;
    private int position;
    private String url;
    /**
     * When true, and a page has finished loading, the web view is given an empty URL as the view
     * is destroyed.
     */
    private boolean refreshOnClose = true;
    private String title;
    /**
     * When true, load and error events are accepted for any URL, not only for url itself.
     */
    private boolean redirect = false;
    private boolean needLogin = false;
    private boolean loaded = false;
    /**
     * Set by onLoadError, so the next onPageLoaded for the page leaves the overlay in place and
     * clears the flag.
     */
    private boolean errorShown = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title page title
     * @param url page url
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstance(String title, String url, boolean refresh, boolean redirect) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putBoolean("refresh_onclose", refresh);
        // This factory always stores position 0; the value is echoed back in listener calls.
        args.putInt("position", 0);
        args.putBoolean("redirect", redirect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadError(int errorCode, String errorDesc, String failingUrl) {
        // Errors for other URLs are ignored unless redirect is set. The getActivity check avoids
        // calling getString while detached, and failingUrl must be non-null.
        if ((failingUrl.equals(url) || redirect) && getActivity() != null) {
            // Switches the overlay to the load-failure message with its retry text.
            emptyStatusManager.setVisibility(0, false, getString(R.string.loading),
                    context.getString(R.string.load_data_fail), context.getString(R.string.empty_load_again),
                    R.drawable.bg_problem_loading);
            errorShown = true;
            if (listener != null) {
                listener.onErrorOccur(position, errorCode);
            }
        }
    }

    @Override
    public void onPageLoaded(String url) {
        // Trace: an error first sets errorShown. This call then marks loaded, skips the listener
        // and overlay update, and resets errorShown, so the next successful load hides the
        // overlay.
        if (url.equals(this.url) || redirect) {
            loaded = true;
            if (!errorShown) {
                if (listener != null) {
                    listener.onPageFinish(position);
                }
                emptyStatusManager.setVisibility(1, false);
            } else {
                errorShown = false;
            }
        }
    }

    @Override
    public void onSchemaIntercept(String url, UrlParser urlParser) {
        if (url.startsWith("back://") && getActivity() instanceof MoocBookActivity) {
            MoocBookActivity activity = (MoocBookActivity) getActivity();
            activity.finish();
        }
        if (listener != null) {
            listener.onBlockSchemas(urlParser);
        }
    }

    @Override
    public void onTitleReceived(String url, String title) {
        if (listener != null) {
            listener.onReceiveTitle(url, title);
        }
    }

    @Override
    public boolean onUrlOverride(String url) {
        // Without a listener this returns false; what that value means is decided by the browser
        // controller.
        if (listener != null) {
            return listener.onHttpSchemas(url);
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the activity, so a host without the interface fails
            // at attach time rather than at its first callback.
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
            title = getArguments().getString("title");
            position = getArguments().getInt("position");
            // refresh_onclose falls back to false here even though the field starts as true; the
            // true default only survives when there are no arguments at all.
            refreshOnClose = getArguments().getBoolean("refresh_onclose");
            redirect = getArguments().getBoolean("redirect", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_x5web_view, container, false);

        webView = (WebView) view.findViewById(R.id.fragment_webview_content);

        browser = new BookBrowserController(getActivity(), webView, this);

        LinearLayout emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        emptyStatusManager = new EmptyStatusManager(context, emptyLayout, true);
        // Retry resets loaded and reloads url when it is non-empty and the login condition holds;
        // it does not check the network again.
        emptyStatusManager.setOnEmptyClickListener(new EmptyStatusManager.EmptyClickListener() {
            @Override
            public void onRetry(View view) {
                loaded = false;
                if (!TextUtils.isEmpty(url)) {
                    if (new SPUserUtils(getContext()).isLogin() || !needLogin) {
                        browser.loadPage(url);
                    }
                }
            }
        });
        if (url != null) {
            emptyStatusManager.setVisibility(0, true, getString(R.string.loading),
                    getString(R.string.get_data_fail), getString(R.string.empty_load_again),
                    R.drawable.bg_problem_loading);
            loaded = false;
            //非 file 地址且无网络时显示加载失败
            if (!url.startsWith("file") && !SystemUtils.isNetworkAvailable(context)) {
                emptyStatusManager.setVisibility(0, false, getString(R.string.loading),
                        context.getString(R.string.load_data_fail), context.getString(R.string.empty_load_again),
                        R.drawable.bg_problem_loading);
                if (listener != null) {
                    listener.onErrorOccur(position, OnFragmentInteractionListener.ERROR_NET);
                }
            } else {
                if (new SPUserUtils(getContext()).isLogin() || !needLogin) {
                    browser.loadPage(url);
                }
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The page is cleared only after one has finished loading; a page that never loaded is
        // left alone.
        if (loaded && refreshOnClose) {
            webView.loadUrl("");
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes later callbacks skip it; onLoadError also checks getActivity
        // before it uses context.
        listener = null;
        context = null;
    }

}
