/*
 * Drives the download preconditions in Utils against a shadowed ConnectivityManager. connect swaps
 * the active network, then each check is judged by its return value and by the latest toast it
 * leaves behind.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The checks a download start goes through: network, Wi-Fi-only setting.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadChecksTest {

    private static void connect(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no network at all, so the active NetworkInfo becomes null;
        // otherwise a connected network of that type is installed.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiOnlyHoldsDownloadsOnMobileDataAndNoNetworkStopsThem() {
        Context context = BaseApplication.mContext;
        connect(context, ConnectivityManager.TYPE_MOBILE);
        // NetUtils reports mobile data as 2, and Wi-Fi as 1 further down.
        assertEquals(2, NetUtils.getAPNType(context));
        // With the Wi-Fi-only flag true, mobile data blocks the start and the Wi-Fi-only toast
        // appears; with the flag false the same network passes.
        assertFalse(Utils.checkOnlyWifi(context, true));
        assertEquals("当前设置为仅WiFi下载，请连接WiFi后下载", ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.checkOnlyWifi(context, false));
        // checkNoNetworkTips returns false while any network is active, and true only when there
        // is none.
        assertFalse(Utils.checkNoNetworkTips(context));

        connect(context, ConnectivityManager.TYPE_WIFI);
        assertEquals(1, NetUtils.getAPNType(context));
        assertTrue(Utils.checkOnlyWifi(context, true));

        connect(context, -1);
        assertTrue(Utils.checkNoNetworkTips(context));
        // The no-network case leaves the connection-failed toast as the latest one.
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
