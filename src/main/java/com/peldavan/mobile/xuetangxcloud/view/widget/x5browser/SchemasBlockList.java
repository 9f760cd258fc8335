/*
 * A static lookup of the URL schemes that are intercepted instead of loaded: submit and mailto are
 * listed, and http and https are checked separately.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.x5browser;

import java.util.HashMap;

public class SchemasBlockList {
    private static final HashMap<String, Boolean> blockList = new HashMap<>();

    //页面中使用submit的
    public static final String HREF_SUBMIT = "submit";
    public static final int TYPE_SUBMIT = -891535336; // "submit".hashCode(), as a constant for switch labels

    //页面中使用mailto的
    public static final String HREF_MAIL = "mailto";

    static {
        blockList.put(HREF_SUBMIT, true);
        blockList.put(HREF_MAIL, true);
    }

    /**
     * A case-sensitive membership test: submit matches, but Submit and http do not. UrlParser
     * lowercases schemes before they reach this method.
     */
    public static boolean isBlockSchemas(String value) {
        return blockList.get(value) != null;
    }

    public static boolean isHttpSchemas(String value){
        return "http".equals(value) || "https".equals(value);
    }

}
