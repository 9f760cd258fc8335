/*
 * Holds one public string constant, "from_download_notify", for shared use as a key.
 */
package com.peldavan.mobile.xuetangxcloud.util;

public class IntentKey {
    public static final String FROM_DOWNLOAD_NOTIFYCATION = "from_download_notify";

}
