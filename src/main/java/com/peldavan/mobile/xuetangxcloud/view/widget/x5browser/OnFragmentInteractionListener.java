/*
 * The callbacks a browser host receives for links, blocked schemes, submitted data, titles,
 * finished pages and errors. KEY_MAIL is the parameter name X5WebViewClient stores mail addresses
 * under.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.x5browser;

public interface OnFragmentInteractionListener {

    int ERROR_NET = 5000;

    String KEY_MAIL = "mail";


    boolean onHttpSchemas(String url);

    void onBlockSchemas(UrlParser parser);

    void onSubmitData(String data, int type, UrlParser parser);

    boolean onReceiveTitle(String url, String title);

    void onPageFinish(int position);

    void onErrorOccur(int current, int code);

}
