/*
 * Splits a URL at its first :// into a lowercased scheme and a key-value map. The map is built
 * from everything after the ://, read as pairs separated by &.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.x5browser;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class UrlParser {

    private String url;

    private String scheme = "";

    private HashMap<String, String> params = new HashMap<>();

    public UrlParser(String url) {
        parse(url);
        this.url = url;
    }

    public UrlParser() {
    }

    private void parseQuery(String query) {
        String[] split = query.split("&");
        for (String string : split) {
            if (TextUtils.isEmpty(string)) continue;
            // Each pair splits on =. Keys are lowercased and a later duplicate overwrites an
            // earlier one, so A=1&a=2 leaves a mapped to 2. A key with no = maps to an empty
            // string.
            String[] item = string.split("=");
            if (item.length >= 1) {
                params.put(item[0].toLowerCase(), (item.length == 1 ? "" : decodeValue(item[1])));
            }
        }
    }

    /**
     * A value that fails to decode is stored as an empty string.
     */
    private String decodeValue(String value) {
        String decode = "";
        try {
            decode = Uri.decode(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decode;
    }

    public String getScheme() {
        return scheme;
    }

    public void parse(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] array = url.split("://", 2);
            if (array.length >= 1) {
                scheme = array[0].toLowerCase();
                if (array.length > 1) parseQuery(array[1]);
            }
        }
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
