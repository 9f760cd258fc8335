/*
 * Checks how the app responds to connectivity broadcasts while one section of a course is
 * downloading. Each test starts signed in on Wi-Fi with a download already begun from the chapter
 * chooser that DownloadJobs builds. networkChanges switches the shadow network and sends
 * CONNECTIVITY_ACTION so the receiver declared in the manifest runs, and offlineBeats counts
 * heartbeats recorded as offline. The first test moves to mobile data and expects the download
 * task dropped and a stored beat sent; the second turns WIFI_ONLY off and expects toasts while the
 * download continues.
 */
package com.peldavan.mobile.xuetangxcloud.view.broadcast;

import static com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadJobs.awaitWithClock;
import static com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadJobs.card;
import static com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadJobs.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.peldavan.mediaplayer.bean.TabHeartBeatBean;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.VideoDownloadManager;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownSelectChaterActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadJobs;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.DownloadPagerAdapter;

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
 * The connectivity broadcast, through the receiver the manifest declares, while a section downloads (from the
 * slow host).
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

    /**
     * The chooser the download started from; openDownloading goes through it to reach the download
     * screen.
     */
    private DownSelectChaterActivity select;

    @Before
    public void downloadOnWifi() throws Exception {
        JobSupport.startServer();
        JobSupport.signIn("demo", "s001", "pass001");
        JobSupport.connect(ConnectivityManager.TYPE_WIFI);
        ExpandableListView chapters = DownloadJobs.openChooser(DownloadJobs.COURSE, "true");
        select = (DownSelectChaterActivity) chapters.getContext();
        // Clicks flat position 4 of the chapter list; the wait needs exactly one download row,
        // with status 0.
        chapters.performItemClick(null, 4, 0);
        awaitWithClock(() -> DownloadJobs.rows().size() == 1 && row().downloadStatus == 0);
    }

    /** The download screen, on its 下载中 tab. */
    private RecyclerView openDownloading() {
        // The action bar edit button on the chooser starts DownloadActivity, and that started
        // intent is opened through DownloadJobs.
        select.findViewById(R.id.tv_actionbar_edit).performClick();
        DownloadActivity activity = DownloadJobs.open(DownloadActivity.class, shadowOf(select).getNextStartedActivity());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Pager item 1 is the 下载中 tab, and its fragment's RecyclerView holds the downloading rows.
        BaseFragment tab = (BaseFragment) ((DownloadPagerAdapter) pager.getAdapter()).getItem(1);
        return (RecyclerView) tab.findViewById(R.id.recycleview_download);
    }

    @After
    public void closeScreens() {
        DownloadJobs.close();
    }

    /** The system's broadcast after the network changed to this one. */
    static void networkChanges(int type) {
        // The shadow state is set first so that receivers handling the broadcast read the new
        // network; nothing is idled here, so callers wait with awaitMain.
        JobSupport.connect(type);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static int offlineBeats() {
        int n = 0;
        for (JsonElement beat : StandInServer.state().getAsJsonArray("heartbeats")) {
            // Only the presence of the offline key counts, so a beat sent live is never counted.
            n += beat.getAsJsonObject().has("offline") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void mobileDataPausesDownloadsUnderWifiOnlyAndSendsTheStoredHeartbeats() throws Exception {
        // One stored beat keyed beat-1 for DownloadJobs.COURSE; once sent it should make
        // offlineBeats 1 and leave the table empty.
        TabHeartBeatBean beat = new TabHeartBeatBean();
        beat.setUnionKey("beat-1");
        beat.setStringContent("i=5&et=heartbeat&p=android&cp=42&fp=0&tp=0&sp=1.0&ts=1700000000000&u=17&c="
                + DownloadJobs.COURSE + "&v=vid-101-1&cc=cc-0001&d=300&pg=1&sq=1");
        beat.insert(true, "unionKey = ?", beat.unionKey);

        networkChanges(ConnectivityManager.TYPE_MOBILE);
        // Both conditions must hold: the beat reached the server and its row was removed.
        JobSupport.awaitMain(() -> offlineBeats() == 1 && new TabHeartBeatBean().query(null, null, null, null, null, null).isEmpty());
        // cc-0004 is the section being downloaded, and its task must be gone after the switch to
        // mobile data.
        assertFalse(VideoDownloadManager.getInstance().isInTask("cc-0004"));
        // the row still says downloading, but with no task the download screen shows it paused
        RecyclerView list = openDownloading();
        JobSupport.awaitMain(() -> list.getAdapter().getItemCount() == 1);
        ImageView icon = (ImageView) card(list, 0).findViewById(R.id.iv_play);
        // The icon is checked by the resource its drawable was created from, which must be
        // ic_download_pause.
        assertEquals(R.mipmap.ic_download_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noNetworkAndMobileDataWithoutWifiOnlyAreToldAndDownloadsGoOn() throws Exception {
        openDownloading();
        // WIFI_ONLY is set to false before the switch, so mobile data only warns with a toast and
        // the task is kept.
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), ContantUtils.WIFI_ONLY, false);
        networkChanges(ConnectivityManager.TYPE_MOBILE);
        JobSupport.awaitMain(() -> "当前为非WiFi网络，下载将消耗流量".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(VideoDownloadManager.getInstance().isInTask("cc-0004"));

        networkChanges(-1);
        JobSupport.awaitMain(() -> ShadowToast.showedToast("网络连接失败，请检查网络"));
        // No beat was seeded in this test, so the offline count stays 0.
        assertEquals(0, offlineBeats());
    }
}
