/*
 * Answers calls from page script on the "mobile" object. It returns client details and session
 * values read fresh on each call from resources, UserSession and ConfigBean. The token and user id
 * are returned only when the user is logged in and the latest recorded page shares the first
 * page's origin; otherwise the page gets an empty string.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.x5browser;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;

import config.bean.ConfigBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileJsBridge {

    private Context appContext;
    /**
     * Only read through showsFirstOrigin, which looks at the history stack of the client the
     * WebView uses.
     */
    private X5WebViewClient pages;

    public MobileJsBridge(Context appContext, X5WebViewClient pages) {
        this.appContext = appContext;
        this.pages = pages;
    }

    @JavascriptInterface
    public String getBarHeight(){
        // A fixed value, not measured from the screen.
        return "56";
    }

    @JavascriptInterface
    public String getClient() {
        return appContext.getString(R.string.client);
    }

    @JavascriptInterface
    public String getClientVersion() {
        return appContext.getString(R.string.clientVertion);
    }

    @JavascriptInterface
    public String getSID() {
        return UserSession.getSid();
    }

    @JavascriptInterface
    public String getSeqID() {
        // The number is turned into text by joining it with "".
        return ConfigBean.getInstance().getSeqId() + "";
    }

    @JavascriptInterface
    public String getSession() {
        return ConfigBean.getInstance().getStrSession();
    }

    /**
     * 用户令牌
     */
    @JavascriptInterface
    public String getToken() {
        String token = "";
        // Failing either check leaves the empty string, so a page cannot tell a logged-out user
        // from a page on another origin.
        if (new SPUserUtils(appContext).isLogin() && pages.showsFirstOrigin()) {
            token = UserSession.getAuthToken();
            Pattern pattern = Pattern.compile("^Bearer");
            Matcher matcher = pattern.matcher(token);
            // Strips the prefix, so "Bearer abc123" becomes "abc123". A token without the prefix
            // is returned unchanged.
            if (matcher.find()) {
                token = token.replace("Bearer ", "").trim();
            }
        }
        return token;
    }

    /**
     * 用户Id
     */
    @JavascriptInterface
    public String getUID(){
        if (new SPUserUtils(appContext).isLogin() && pages.showsFirstOrigin()) {
            // This uses the same two checks as getToken.
            return UserSession.getUserId();
        } else {
            return "";
        }
    }

    /**
     * 设备Id
     */
    @JavascriptInterface
    public String getUUID(){
        return ConfigBean.getInstance().getStrUUID();
    }
}
