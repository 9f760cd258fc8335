/*
 * Handles connectivity-change broadcasts and ignores any other action. For a connectivity change
 * it publishes the wifi and mobile connection state on the default EventBus. It pauses and cancels
 * downloads when the connection type no longer meets the wifi-only preference, and it starts a
 * heartbeat upload whenever either link is up.
 */
package com.peldavan.mobile.xuetangxcloud.view.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.VideoDownloadManager;
import com.peldavan.mobile.xuetangxcloud.view.widget.HeartBeatUploader;
import com.peldavan.mobile.xuetangxcloud.view.widget.eventbus.DownloadEvent;
import com.peldavan.mobile.xuetangxcloud.view.widget.eventbus.NetworkEvent;

import de.greenrobot.event.EventBus;

import gallanix.utils.PreferenceUtils;

public class NetWorkReceiver extends BroadcastReceiver {

    /**
     * Posts an ALL_CANCEL DownloadEvent on the default EventBus so download subscribers can react.
     */
    public void postDownloadEvent(Context context) {
        DownloadEvent event=new DownloadEvent(DownloadEvent.ALL_CANCEL);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            ConnectivityManager conn=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetinfo=conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetinfo=conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo infos = conn.getActiveNetworkInfo();
            // Stays empty when there is no active network, so subscribers get an empty type name
            // instead of null.
            String typeName="";
            if(infos!=null){
                typeName=infos.getTypeName();
            }
            // devices without a mobile or wifi radio report no NetworkInfo for it
            boolean wifiConnected = wifiNetinfo != null && wifiNetinfo.isConnected();
            boolean mobConnected = mobNetinfo != null && mobNetinfo.isConnected();
            NetworkEvent event=new NetworkEvent(wifiConnected,mobConnected,typeName);
            EventBus.getDefault().post(event);

            // Runs when getAPNType returns anything other than 1 and WIFI_ONLY is on; that
            // preference counts as on when it was never stored. The download handler is paused
            // before the cancel event is posted.
            if( NetUtils.getAPNType(context)!=1 &&
                    PreferenceUtils.getPrefBoolean(context, ContantUtils.WIFI_ONLY, true) ){
                VideoDownloadManager.getInstance().pauseHandler();
                postDownloadEvent(context);
            }
            // Either link being connected is enough to start the upload; with both down it is
            // skipped.
            if (wifiConnected || mobConnected) {
                //上传数据
               HeartBeatUploader.getInstance().upload();
            }
        }

    }

}
