/*
 * Opens the about page from My page and checks the web screen's title, the URL it loads and how
 * its loading view follows the WebView callbacks. ShadowWebView records the last URL and the
 * clients set on the view. The test fetches that URL from StandInServer itself, then calls
 * onPageStarted, onProgressChanged and onReceivedError directly, in the order the engine would.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.fragment.MyPage;
import com.peldavan.mobile.xuetangxcloud.view.widget.webview.MWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * My page's about row opens the web screen on the about page the stand-in server serves. Robolectric's
 * WebView loads nothing, so the test fetches the page as the WebView would and plays the engine's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void aboutPageFromMyPageAndItsLoadError() throws Exception {
        JobSupport.startServer();
        HomeActivity home = MyPage.open("demo", "s001", "pass001");
        MyPage.find(home, R.id.layout_about_us).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.tv_actionbar_title)).getText().toString());
        MWebView page = (MWebView) web.findViewById(R.id.webview);
        ShadowWebView engine = shadowOf(page);
        String url = engine.getLastLoadedUrl();
        // The page is requested from test.example rather than the signed-in platform's domain,
        // with owner and flag in the query.
        assertEquals("http://test.example/mobile/about_new?owner=mobile-newcloud-dev&flag=true", url);
        // Fetching the same URL shows the server answers with the about page; try-with-resources
        // closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>关于我们</title>"));
        }

        View loading = web.findViewById(R.id.webView_loading);
        WebViewClient client = engine.getWebViewClient();
        // Page start shows the loading view and progress 100 hides it.
        client.onPageStarted(page, url, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        engine.getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, loading.getVisibility());

        client.onPageStarted(page, url, null);
        // A load error shows the error toast and hides the loading view, even though no progress
        // was reported after this start.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals("网页加载错误！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading.getVisibility());
    }
}
