/*
 * Drives the upgrade prompt UI for a version upgrade presenter by implementing UpgradeView. It
 * shows, updates and reacts to an UpgradeDialog on the activity it was built with. The activity is
 * held weakly, and showUpgrade, showDownloading and showDownloadFailed return early when it has
 * been collected. showUpgrade must run before showDownloadFailed and showInstallButton, which
 * change the dialog it creates. setPresenter must run before the dialog buttons are pressed,
 * because the buttons call the presenter.
 */
package com.peldavan.mobile.xuetangxcloud.view.upgrade;

import android.app.Activity;
import android.view.View;

import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;
import com.peldavan.mobile.xuetangxcloud.model.bean.VersionUpgradeBean;
import com.peldavan.mobile.xuetangxcloud.presenter.VersionUpgradePresenter;
import com.peldavan.mobile.xuetangxcloud.util.ApkUtils;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.UpgradeDialog;
import com.peldavan.ui.ToastUtils;

import java.lang.ref.WeakReference;

public class UpgradePresenter<T extends VersionUpgradePresenter> implements UpgradeView<T>{

    private T presenter;
    /**
     * Weak, so this object does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;
    private UpgradeDialog upgradeDialog;

    public UpgradePresenter(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    private void showUpgradeDialog(VersionUpgradeBean upgradeBean) {

        Activity activity = activityRef.get();
        if (activity != null) {
            // The dialog and its button listener are created once. Later calls reuse them and only
            // reconfigure the buttons and content.
            if (upgradeDialog == null) {
                upgradeDialog = new UpgradeDialog(activity);
                upgradeDialog.setListener(new UpgradeDialog.UpgradeListener() {
                    @Override
                    public void onPositiveClick(View button) {
                        // The flag is saved before upgrade is called, so it is recorded even when
                        // upgrade returns false.
                        saveUpgradeFlag();
                        //更新
                        if (presenter.upgrade()) {
                            upgradeDialog.setPositiveText("安装包正在下载...");
                        }
                    }

                    @Override
                    public void onNegativeClick(View button) {
                        //忽略
                        presenter.ignoreVersion();
                    }
                });
            }

            // The dialog's general click listener also records the flag. It is set again on each
            // call.
            upgradeDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveUpgradeFlag();
                }
            });

            // A forced upgrade hides the ignore and close buttons and keeps the dialog open after
            // the positive button. Because the dialog is reused, the other branch shows those
            // buttons again.
            if (upgradeBean.isForceUpgrade()) {
                upgradeDialog.hideNegative();
                upgradeDialog.hideClose();
                upgradeDialog.setDismissOnPositive(false);
            } else {
                upgradeDialog.showNegative();
                upgradeDialog.showClose();
            }

            // A manual check hides the ignore button even when the upgrade is not forced.
            if (upgradeBean.isManual()) {
                upgradeDialog.hideNegative();
            }

            upgradeDialog.showUpdate(ApkUtils.isNewerVersion(activity, upgradeBean.getVersionName()), upgradeBean.getDescription());
        }
    }

    private void saveUpgradeFlag() {
        //记录已提示升级的标记
        BaseApplication.getApplication()
                .putParam("version_upgrade_flag_application", true);
    }

    @Override
    public void showDownloading() {

        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        ToastUtils.showToast(activity, "新版安装包正在下载");
    }

    @Override
    public void showUpgrade(final VersionUpgradeBean upgradeBean) {
        showUpgradeDialog(upgradeBean);
    }

    @Override
    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showDownloadFailed(final boolean retryNeeded) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            // The toast and the button text change are posted to the activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(BaseApplication.mContext, "安装包下载失败，请重试");
                    if (retryNeeded) {
                        //下载失败，重新下载
                        upgradeDialog.setPositiveText("下载失败，重新下载");
                    }
                }
            });
        }
    }

    @Override
    public void showInstallButton() {
        //弹框显示“立即安装”
        upgradeDialog.setPositiveText("立即安装");
    }
}
