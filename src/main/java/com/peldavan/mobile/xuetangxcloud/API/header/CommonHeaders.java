/*
 * Builds a fresh header set from the current session's uid, access token and owner. UserSession is
 * read on each call, so later session changes show up in new headers.
 */
package com.peldavan.mobile.xuetangxcloud.API.header;

import netutils.http.HttpHeader;

import com.peldavan.mobile.xuetangxcloud.util.UserSession;

public class CommonHeaders {
    public static HttpHeader buildHeader() {
        HttpHeader httpHeader = new HttpHeader();
        httpHeader.addHeader("uid", UserSession.getUid());
        httpHeader.addHeader("access_token", UserSession.getAccessToken());
        httpHeader.addHeader("owner", UserSession.getOwner());
        return httpHeader;
    }
}
