/*
 * Installs the upgrade package once the system download manager reports that its download has
 * finished.
 */
package com.peldavan.mobile.xuetangxcloud.view.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.presenter.VersionUpgradePresenter;

/**
 * Hears the system's download-complete broadcast and lets the presenter that started the upgrade
 * download (handed on as "version_upgrade_presenter") install the package.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object presenter = BaseApplication.getApplication().getParam("version_upgrade_presenter");
        // -1 when the extra is absent.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // The id check skips completion broadcasts for other downloads, and instanceof also covers
        // the case where no presenter is stored.
        if (presenter instanceof VersionUpgradePresenter
                && ((VersionUpgradePresenter) presenter).getDownloadId() == downloadId) {
            ((VersionUpgradePresenter) presenter).upgrade();
        }
    }
}
