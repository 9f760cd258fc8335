package com.peldavan.mobile.xuetangxcloud.view.broadcast;

import static com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadJobs.awaitWithClock;
import static com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadJobs.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ExpandableListView;

import com.google.gson.JsonElement;
import com.peldavan.mediaplayer.bean.TabHeartBeatBean;
import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.VideoDownloadManager;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownSelectChaterActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadJobs;

import gallanix.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Job 44: the connectivity broadcast, through the receiver the manifest declares, while a section downloads (from the
 * slow host) on the download screen's 下载中 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

    @Before
    public void downloadOnWifi() throws Exception {
        JobSupport.startServer();
        JobSupport.signIn("demo", "s001", "pass001");
        JobSupport.connect(ConnectivityManager.TYPE_WIFI);
        ExpandableListView chapters = DownloadJobs.openChooser(DownloadJobs.COURSE, "true");
        DownSelectChaterActivity select = (DownSelectChaterActivity) chapters.getContext();
        chapters.performItemClick(null, 4, 0);
        awaitWithClock(() -> DownloadJobs.rows().size() == 1 && row().downloadStatus == 0);
        select.findViewById(R.id.tv_actionbar_edit).performClick();
        DownloadJobs.open(DownloadActivity.class, shadowOf(select).getNextStartedActivity());
    }

    @After
    public void closeScreens() {
        DownloadJobs.close();
    }

    /** The system's broadcast after the network changed to this one. */
    static void networkChanges(int type) {
        JobSupport.connect(type);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static int offlineBeats() {
        int n = 0;
        for (JsonElement beat : StandInServer.state().getAsJsonArray("heartbeats")) {
            n += beat.getAsJsonObject().has("offline") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void mobileDataPausesDownloadsUnderWifiOnlyAndSendsTheStoredHeartbeats() throws Exception {
        TabHeartBeatBean beat = new TabHeartBeatBean();
        beat.setUnionKey("beat-1");
        beat.setStringContent("i=5&et=heartbeat&p=android&cp=42&fp=0&tp=0&sp=1.0&ts=1700000000000&u=17&c="
                + DownloadJobs.COURSE + "&v=vid-101-1&cc=cc-0001&d=300&pg=1&sq=1");
        beat.insert(true, "unionKey = ?", beat.unionKey);

        networkChanges(ConnectivityManager.TYPE_MOBILE);
        JobSupport.awaitMain(() -> offlineBeats() == 1 && new TabHeartBeatBean().query(null, null, null, null, null, null).isEmpty());
        assertFalse(VideoDownloadManager.getInstance().isInTask("cc-0004"));
        assertEquals(DownloadStatus.PAUSE.getValue(), row().downloadStatus);
    }

    @Test
    public void noNetworkAndMobileDataWithoutWifiOnlyAreToldAndDownloadsGoOn() throws Exception {
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), ContantUtils.WIFI_ONLY, false);
        networkChanges(ConnectivityManager.TYPE_MOBILE);
        JobSupport.awaitMain(() -> "当前为非WiFi网络，下载将消耗流量".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(VideoDownloadManager.getInstance().isInTask("cc-0004"));

        networkChanges(-1);
        JobSupport.awaitMain(() -> ShadowToast.showedToast("网络连接失败，请检查网络"));
        assertEquals(0, offlineBeats());
    }
}
