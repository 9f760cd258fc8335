/*
 * Drives the in-app upgrade. checkUpgrade asks the model for the latest version and tells the view
 * whether to offer it. upgrade either installs an APK already on disk or queues it in the system
 * DownloadManager, and monitorDownload then polls that download once a second until it ends.
 * versionUpgrade and downloadId are state shared by these steps, so a check must succeed before
 * upgrade, ignoreVersion or showUpgradeDialog run, and setModel must be called before checkUpgrade
 * because the constructor sets only the view.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.VersionUpgradeBean;
import com.peldavan.mobile.xuetangxcloud.model.mvp.VersionUpgradeModel;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallback;
import com.peldavan.mobile.xuetangxcloud.util.ApkPaths;
import com.peldavan.mobile.xuetangxcloud.util.ApkUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.peldavan.mobile.xuetangxcloud.view.upgrade.UpgradeView;
import com.peldavan.ui.ToastUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VersionUpgradePresenter extends BasePresenter<UpgradeView, VersionUpgradeModel> {
    /**
     * Id returned by DownloadManager.enqueue; it stays 0 until a download is queued and is then
     * used to find a running download and to poll its status.
     */
    private long downloadId;
    private VersionUpgradeBean versionUpgrade;

    public VersionUpgradePresenter(UpgradeView view) {
        this.view = view;
    }

    /**
     * A manual check skips the ignored-version rule. Example: installed 10, server 12, ignored 12
     * gives false for an automatic check and true for a manual one.
     */
    private boolean needsUpgrade(boolean manualCheck) {
        return hasNewVersion() &&
                (manualCheck || !isVersionIgnored());
    }

    /**
     * The XOR of two ints is 0 only when they are equal, so this is true when the stored ignored
     * code equals the server's code, and never when forceUpgrade is 1. The default of -1 matches
     * no valid Android version code.
     */
    private boolean isVersionIgnored() {
        return versionUpgrade.getForceUpgrade() != 1 &&
                (new SPUserUtils(BaseApplication.mContext)
                        .getInteger(
                                "upgrade_ignore_version_code",
                                -1
                        ) ^ versionUpgrade.getVersionCode()) == 0;
    }

    private boolean hasNewVersion() {
        return versionUpgrade != null && isNewerThanInstalled();
    }

    private boolean isNewerThanInstalled() {
        // Only a strictly higher server code counts as new; an equal code does not.
        return NetworkUtils.getInstalledVersionCode(BaseApplication.mContext) < versionUpgrade.getVersionCode();
    }

    private boolean startDownload() {
        // Without a network connection it stops before anything is queued, and the caller gets
        // false.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.mContext)) {
            ToastUtils.showToast(BaseApplication.mContext, "下载失败，请检查网络连接");
            return false;
        }
        // Puts the expected MD5 and this presenter into the application params before queuing,
        // where getParam can read them back during the download.
        BaseApplication.getApplication().putParam("apk_file_md5", versionUpgrade.getApkMd5());
        BaseApplication.getApplication().putParam("version_upgrade_presenter", this);
        DownloadManager downloadManager = NetworkUtils.getDownloadManager();
        DownloadManager.Query query = new DownloadManager.Query();
        // Matches only the previous id while it is still running; a match means the earlier
        // download is in progress, so the view is told and no duplicate is queued.
        query.setFilterById(downloadId);
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToNext()) {
            view.showDownloading();
        } else {
            DownloadManager.Request request
                    = new DownloadManager.Request(Uri.parse(versionUpgrade.getApkDownloadUrl()));
            // Both mobile data and Wi-Fi are allowed, so the download can start on a metered
            // connection.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setVisibleInDownloadsUi(true);
            request.setTitle("示例应用_v" + versionUpgrade.getVersionName() + ".apk");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // The file name comes from the version name, the same value that installApk and
            // isApkDownloaded pass to their helpers.
            request.setDestinationInExternalFilesDir(BaseApplication.mContext, "exampleapp/mobilev1/apk/", ApkPaths.getApkFileName(versionUpgrade.getVersionName()));
            // The new id replaces the old one before polling starts, because monitorDownload reads
            // downloadId on every tick.
            downloadId = downloadManager.enqueue(request);
            monitorDownload();
        }
        return true;
    }

    private void installApk() {
        Utils.installAPK(ApkPaths.getApkFile(BaseApplication.mContext, versionUpgrade.getVersionName()), BaseApplication.mContext);
    }

    private boolean isApkDownloaded() {
        return ApkUtils.isApkPresent(BaseApplication.mContext, versionUpgrade.getVersionName());
    }

    // Polls the download status every second until it ends
    private void monitorDownload() {
        // One daemon thread per call, named check_apk_download_N; each download gets its own
        // executor, which the task shuts down itself.
        final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(
                1,
                new ThreadFactoryBuilder().setNameFormat("check_apk_download_%d").setDaemon(true).build());
        executor.scheduleAtFixedRate(new Runnable() {
            private DownloadManager downloadManager;

            @Override
            public void run() {
                // The manager is looked up on the first tick and kept for the later ones.
                if (this.downloadManager == null) {
                    downloadManager = (DownloadManager) BaseApplication.mContext
                            .getSystemService(Context.DOWNLOAD_SERVICE);
                }
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                // An empty cursor means there is no row for this id; the tick then does nothing
                // and polling continues.
                if (cursor.moveToFirst()) {
                    switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                        // Paused and failed are both treated as failure: the view shows the
                        // failure dialog, the download is removed and polling stops. Pending and
                        // running fall to default and keep polling.
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_FAILED:
                            showUpgradeDialog();
                            downloadManager.remove(downloadId);
                            executor.shutdown();
                            break;
                        // Success only stops polling; installation is not started from here.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            executor.shutdown();
                            break;
                        default:
                            break;
                    }
                }
                // Closed on every tick, including ticks that found no row.
                cursor.close();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    public void checkUpgrade(final boolean manual) {
        // A true flag in the application params skips automatic checks; a missing or false flag,
        // or a manual check, queries the model.
        Object isChecked = BaseApplication.getApplication().getParam("version_upgrade_flag_application");
        if (isChecked == null || !((Boolean) isChecked) || manual) {
            model.getLatestVersionInfo(new DefaultCallback<VersionUpgradeBean>() {
                @Override
                public void onError(int statusCode, ErrorBean errorBean) {
                    // Automatic checks fail silently; only a manual check tells the user.
                    if (manual) {
                        ToastUtils.showToast(BaseApplication.mContext, "获取新版信息失败，请重试");
                    }
                }

                @Override
                public void onSuccess(int statusCode, VersionUpgradeBean result) {
                    versionUpgrade = result;
                    // The manual flag is stored on the bean before the bean is handed to the view.
                    versionUpgrade.setManual(manual);
                    if (needsUpgrade(manual)) {
                        view.showUpgrade(versionUpgrade);
                    } else {
                        if (manual) {
                            ToastUtils.showToast(BaseApplication.mContext, "已经是最新版本");
                        }
                    }
                }

                @Override
                public void onComplete(String s) {

                }
            });
        }
    }

    /**
     * Returns true only when a download was queued or found already running; installing an
     * existing APK and the missing-URL path both return false.
     */
    public boolean upgrade() {
        boolean result = false;
        // An APK already downloaded for this version name is installed directly, without a new
        // download.
        if (isApkDownloaded()) {
            installApk();
        } else {
            if (versionUpgrade == null ||
                    TextUtils.isEmpty(versionUpgrade.getApkDownloadUrl())) {
                if (view != null) {
                    view.showDownloadFailed(versionUpgrade.isForceUpgrade());
                }
            } else {
                result = startDownload();
            }
        }
        return result;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void showUpgradeDialog() {
        // Also called from the polling thread when a download pauses or fails.
        view.showDownloadFailed(versionUpgrade.isForceUpgrade());
    }

    public void cancelUpgrade() {
        view.showInstallButton();
    }

    public void ignoreVersion() {
        // Stores the server's current version code for isVersionIgnored; a later release with a
        // different code is offered again.
        new SPUserUtils(BaseApplication.mContext).putInteger(
                "upgrade_ignore_version_code",
                versionUpgrade.getVersionCode());
    }

}
