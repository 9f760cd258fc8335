/*
 * Reports the device's network state in the forms log fields use: a numeric type, a text name, a
 * "1" or "0" flag, and the first non-loopback IPv4 address. The three network methods all read
 * getAPNType, so they agree within one moment. The address lookup does not use a Context.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 当前网络类型，及日志中的网络字段
 */
public class NetUtils {

    /**
     * These values back getAPNType's result, and checkNet and getHasNetwork switch on them, so
     * changing them changes all three methods together.
     */
    private static final int NETTYPE_NONE = 0;
    private static final int NETTYPE_WIFI = 1;
    private static final int NETTYPE_MOBILE = 2;

    /**
     * 0 no network, 1 Wi-Fi, 2 any other connected network.
     */
    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is treated as
        // no network here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        // Any connected network other than Wi-Fi counts as type 2; an Ethernet or other non-Wi-Fi
        // link is therefore reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETTYPE_WIFI : NETTYPE_MOBILE;
    }

    /**
     * 网络类型: "wifi", "mobile" or "none".
     */
    public static String checkNet(Context context) {
        // The default branch covers type 0, so any value other than 1 or 2 would also read as
        // "none".
        switch (getAPNType(context)) {
            case NETTYPE_WIFI:
                return "wifi";
            case NETTYPE_MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }

    /**
     * 是否有网络: "1" or "0".
     */
    public static String getHasNetwork(Context context) {
        return getAPNType(context) == NETTYPE_NONE ? "0" : "1";
    }

    /**
     * 本机IP: the first IPv4 address that is not loopback, "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when the device has no interfaces, which leads
            // to the empty-string result.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are skipped. With several interfaces, the first match in
                    // enumeration order wins, so the result may be the Wi-Fi or the mobile
                    // address.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A lookup failure is only logged and gives "", the same as finding no address.
            e.printStackTrace();
        }
        return "";
    }
}
