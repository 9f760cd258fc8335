/*
 * Hosts one web page in a WebView driven by a BrowserController and reports page events to the
 * hosting activity, which must implement OnFragmentInteractionListener. The URL, title, position
 * and close behaviour travel in the argument bundle, and onCreate copies them into fields.
 * onCreateView then builds the browser and an EmptyStatusManager and starts the first load. The
 * browser reports back through the BrowserCallback methods, which switch the status panel and
 * forward events tagged with this fragment's position. The errorShown and pageLoaded flags tie
 * together error display, page completion and teardown.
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
import com.peldavan.mobile.xuetangxcloud.view.widget.EmptyStatusManager;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.BrowserCallback;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.BrowserController;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.OnFragmentInteractionListener;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.SchemasBlockList;
import com.peldavan.mobile.xuetangxcloud.view.widget.x5browser.UrlParser;

import gallanix.utils.SystemUtils;

public class WebViewFragment2 extends Fragment implements BrowserCallback {
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    private static final String KEY_POSITION = "position";
    private static final String KEY_REFRESH_ONCLOSE = "refresh_onclose";

    private String title;
    private String url;
    /**
     * Index sent back with every listener call about page state, so the host can tell fragments
     * apart.
     */
    private int position;

    private EmptyStatusManager emptyStatusManager;
    private OnFragmentInteractionListener listener;
    private BrowserController browser;
    private WebView webView;
    private Context context;
    /**
     * When true, a page that finished loading is replaced by an empty URL as the view is
     * destroyed.
     */
    private boolean refreshOnClose = true;
    /**
     * Read from an optional redirect argument; when set, load errors and completions are accepted
     * for any URL instead of only the fragment's own.
     */
    private boolean redirect = false;
    private boolean loginRequired = false;
    private boolean pageLoaded = false;
    /**
     * Set when the failure panel is shown, so the next matching onPageLoaded leaves that panel in
     * place and only resets the flag.
     */
    private boolean errorShown = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title    page title.
     * @param url      page url.
     * @param position fragment position.
     * @return A new instance of this fragment.
     */
    public static WebViewFragment2 newInstance(String title, String url, int position) {
        WebViewFragment2 fragment = new WebViewFragment2();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_URL, url);
        args.putInt(KEY_POSITION, position);
        // This factory always sets refresh_onclose to true; it never writes the redirect argument,
        // so onCreate reads redirect as false.
        args.putBoolean(KEY_REFRESH_ONCLOSE, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadError(int errorCode, String description, String failingUrl) {
        // Errors for other URLs are ignored unless redirect is set. The getActivity check keeps
        // getString and context from being used on a detached fragment, where onDetach has set
        // context to null.
        if ((failingUrl.equals(url) || redirect) && getActivity() != null) {
            emptyStatusManager.setVisibility(0, false, getString(R.string.loading), context.getString(R.string.load_data_fail), context.getString(R.string.empty_load_again), R.drawable.bg_problem_loading);
            errorShown = true;
            if (listener != null) {
                listener.onErrorOccur(position, errorCode);
            }
        }
    }

    @Override
    public void onPageLoaded(String loadedUrl) {
        // A completion that follows a shown error keeps the failure panel and only clears the
        // flag, so the next completion for this URL reports onPageFinish and switches the panel
        // with mode 1.
        if (loadedUrl.equals(url) || redirect) {
            pageLoaded = true;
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
    public void onSchemaIntercept(String url, UrlParser parser) {
        // The scheme is matched by its String hashCode against SchemasBlockList constants. Only
        // TYPE_SUBMIT gets extra handling, and every intercepted scheme is then also passed to
        // onBlockSchemas.
        switch (parser.getScheme().hashCode()) {
            case SchemasBlockList.TYPE_SUBMIT:
                if (listener != null) {
                    listener.onSubmitData(url, position, parser);
                }
                break;
            default:
                break;
        }
        if (listener != null) {
            listener.onBlockSchemas(parser);
        }
    }

    @Override
    public void onTitleReceived(String url, String receivedTitle) {
        if (listener != null) {
            listener.onReceiveTitle(url, receivedTitle);
        }
    }

    /**
     * Writes the new values into the argument bundle only. The fields are read from the bundle
     * just in onCreate, so the current page is not reloaded by this call. Does nothing when the
     * fragment has no arguments.
     */
    public void updateArguments(String url, String title, int position) {
        if (getArguments() != null) {
            getArguments().putString(KEY_URL, url);
            getArguments().putString(KEY_TITLE, title);
            getArguments().putInt(KEY_POSITION, position);
            getArguments().putBoolean(KEY_REFRESH_ONCLOSE, true);
        }
    }

    @Override
    public boolean onUrlOverride(String weburl) {
        if (listener != null) {
            return listener.onHttpSchemas(weburl);
        } else {
            return false;
        }
    }

    /**
     * Stores the activity as both context and listener; a host that does not implement the
     * interface fails here with a ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(KEY_URL);
            title = getArguments().getString(KEY_TITLE);
            position = getArguments().getInt(KEY_POSITION);
            refreshOnClose = getArguments().getBoolean(KEY_REFRESH_ONCLOSE);
            redirect = getArguments().getBoolean("redirect", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_x5web_view, container, false);
        webView = (WebView) view.findViewById(R.id.fragment_webview_content);
        browser = new BrowserController(getActivity(), webView, this);
        LinearLayout contentView = (LinearLayout) view.findViewById(R.id.empty_layout);
        emptyStatusManager = new EmptyStatusManager(context, contentView, true);
        emptyStatusManager.setOnEmptyClickListener(new EmptyStatusManager.EmptyClickListener() {
            @Override
            public void onRetry(View view) {
                // Retry reloads only when a URL is set and either the user is logged in or login
                // is not required. pageLoaded is cleared first, so teardown does not blank a page
                // that never finished.
                pageLoaded = false;
                if (!TextUtils.isEmpty(url) && (new SPUserUtils(getContext()).isLogin() || !loginRequired)) {
                    browser.loadPage(url);
                }
            }
        });
        // With no URL nothing is loaded, and the status panel stays as constructed.
        if (url != null) {
            emptyStatusManager.setVisibility(0, true, getString(R.string.loading), getString(R.string.get_data_fail), getString(R.string.empty_load_again), R.drawable.bg_problem_loading);
            pageLoaded = false;
            // Local file URLs skip the network check. For any other URL, having no network shows
            // the failure panel at once and reports ERROR_NET to the host.
            if (url.startsWith("file") || SystemUtils.isNetworkAvailable(context)) {
                if (new SPUserUtils(getContext()).isLogin() || !loginRequired) {
                    browser.loadPage(url);
                }
            } else {
                emptyStatusManager.setVisibility(0, false, getString(R.string.loading), context.getString(R.string.load_data_fail), context.getString(R.string.empty_load_again), R.drawable.bg_problem_loading);
                if (listener != null) {
                    // no network connection
                    listener.onErrorOccur(position, OnFragmentInteractionListener.ERROR_NET);
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Blanks the WebView only after a completed load, and only when refreshOnClose is set.
        if (pageLoaded && refreshOnClose) {
            webView.loadUrl("");
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // These fields become null here, which is why the callbacks check listener for null and
        // onLoadError checks getActivity.
        super.onDetach();
        listener = null;
        context = null;
    }
}
