/*
 * Exercises the upgrade flow through Robolectric against JobSupport's server, whose state holds a
 * versions array that is compared with the installed version code 200. A check reaches
 * VersionUpgradePresenter from MyPage's upgrade row, from LoginActivity on setup, or from a
 * presenter wired by hand, and a newer version shows UpgradeDialog, found through ShadowDialog.
 * The positive button queues the APK with Android's DownloadManager. A later
 * ACTION_DOWNLOAD_COMPLETE broadcast carrying the presenter's download id leads to an installer
 * Intent only when the file matches. The tests edit the versions array in place to choose what the
 * server offers.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.mvp.VersionUpgradeModel;
import com.peldavan.mobile.xuetangxcloud.presenter.VersionUpgradePresenter;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.LoginActivity;
import com.peldavan.mobile.xuetangxcloud.view.fragment.MyPage;
import com.peldavan.mobile.xuetangxcloud.view.upgrade.UpgradePresenter;
import com.peldavan.mobile.xuetangxcloud.view.upgrade.UpgradeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The version host's newest version against the installed one (200, v2.0.0-rel): the upgrade dialog,
 * ignoring a version, a forced upgrade, the APK handed to Android's DownloadManager, and the finished download
 * handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    /**
     * Application context, used for the system services whose shadows record download requests and
     * network state, and for sending broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    @Test
    public void manualCheckFromMyPageDownloadsTheNewVersion() throws Exception {
        // MyPage.open signs in and shows the home screen; ShadowDialog.reset drops earlier
        // dialogs, so getLatestDialog can only return one that this check opened.
        HomeActivity home = MyPage.open("demo", "s001", "pass001");
        ShadowDialog.reset();
        MyPage.find(home, R.id.layout_upgrade_version).performClick();
        assertEquals("正在检查新版本", ShadowToast.getTextOfLatestToast());
        JobSupport.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1. 修复若干问题\n2. 优化视频播放", text(dialog, R.id.dialog_content_tv));
        // asked for, so no "ignore"
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_negative).getVisibility());
        // A manual check hides the ignore button but keeps the close button; the forced upgrade in
        // the next test hides both.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_close).getVisibility());

        // The positive tap makes exactly one request, and its destination path, ending in the
        // version's APK name, is the file this test overwrites below.
        dialog.findViewById(R.id.dialog_positive).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("http://main.cloudcourse.example/media/apk/app-2.1.0.apk", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("exampleapp/mobilev1/apk/exampleapp_vv2.1.0.apk"));

        // the system finishes the download: a package that does not match its MD5 is not installed
        VersionUpgradePresenter presenter =
                (VersionUpgradePresenter) BaseApplication.getApplication().getParam("version_upgrade_presenter");
        File apk = new File(request.getDestination().getPath());
        Files.write(apk.toPath(), "broken".getBytes());
        // The presenter is looked up under version_upgrade_presenter, and its download id is what
        // the broadcast must carry; with "broken" in the file, completion starts no activity.
        downloadComplete(presenter.getDownloadId());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the real package, first for another download, then for the presenter's own
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            // The bytes come from the same URI the request used, so the file now holds the package
            // the server serves for this version.
            Files.write(apk.toPath(), in.readAllBytes());
        }
        // An id 100 above the presenter's stands for another download and is ignored even with a
        // good file; only the presenter's own id yields the installer Intent.
        downloadComplete(presenter.getDownloadId() + 100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        downloadComplete(presenter.getDownloadId());
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer receives a content URI from the app's file provider rather than the file
        // path, together with the APK MIME type.
        assertEquals("content://com.peldavan.mobile.xuetangxcloud.fileprovider/apk/exampleapp_vv2.1.0.apk",
                installer.getData().toString());
    }

    /**
     * Sends the broadcast that DownloadManager sends when a download finishes, then idles the main
     * looper so the receiver runs before the caller asserts.
     */
    private void downloadComplete(long downloadId) {
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void automaticCheckIgnoredVersionAndForcedUpgrade() throws Exception {
        ShadowDialog.reset();
        // Setting up LoginActivity runs the automatic check; that dialog offers the ignore button,
        // and tapping it closes the dialog and stores the offered code 201 under
        // upgrade_ignore_version_code.
        Robolectric.buildActivity(LoginActivity.class).setup();
        JobSupport.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_negative).getVisibility());
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(201, new SPUserUtils(context).getInteger("upgrade_ignore_version_code", -1));

        // the ignored version is not offered again; a newer forced one is, with no way to close it
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The ignored 201 is still the newest, so two seconds of idling must pass with no dialog;
        // waiting on a condition could not show that nothing appears.
        idle(2000);
        assertNull(ShadowDialog.getLatestDialog());
        // The forced entry is a copy of entry 1 with code 202, a new version name and
        // force_upgrade 1, appended so it is newer than the ignored code.
        JsonObject forced = StandInServer.state().getAsJsonArray("versions").get(1).getAsJsonObject().deepCopy();
        forced.addProperty("app_version_code", 202);
        forced.addProperty("version", "v2.2.0");
        forced.addProperty("force_upgrade", 1);
        StandInServer.state().getAsJsonArray("versions").add(forced);
        Robolectric.buildActivity(LoginActivity.class).setup();
        JobSupport.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        dialog = ShadowDialog.getLatestDialog();
        // A forced dialog hides both ignore and close; after the positive tap it stays open and
        // its button reads as downloading.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_negative).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_close).getVisibility());
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("安装包正在下载...", ((Button) dialog.findViewById(R.id.dialog_positive)).getText().toString());
    }

    @Test
    public void manualCheckWhenCurrentOrFailingAndDownloadWithoutNetwork() throws Exception {
        // wired as My page wires it
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // UpgradePresenter serves as the UpgradeView, and the presenter and the view are linked
        // both ways before any check.
        UpgradeView view = new UpgradePresenter<>(screen);
        VersionUpgradePresenter presenter = new VersionUpgradePresenter(view);
        presenter.setModel(new VersionUpgradeModel());
        view.setPresenter(presenter);
        JsonArray versions = StandInServer.state().getAsJsonArray("versions");
        // Removing entry 1, the newest, leaves nothing above 200, so the manual check toasts that
        // the app is current; removing entry 0 too empties the list and the check toasts a
        // failure.
        JsonElement newest = versions.remove(1);
        presenter.checkUpgrade(true);
        JobSupport.awaitMain(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        versions.remove(0);
        presenter.checkUpgrade(true);
        JobSupport.awaitMain(() -> "获取新版信息失败，请重试".equals(ShadowToast.getTextOfLatestToast()));

        // Restoring the newest entry brings the dialog back; with no active network, the positive
        // tap toasts a download failure and no request reaches DownloadManager.
        versions.add(newest);
        presenter.checkUpgrade(true);
        JobSupport.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals("下载失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /** Runs the main looper for a while, for a reply that must change nothing. */
    private static void idle(long millis) throws InterruptedException {
        // Idles the main looper every 50 ms until millis have passed, so a late reply is still
        // delivered inside the window.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
