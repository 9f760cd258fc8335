/*
 * Callbacks a presenter of type T uses to drive the upgrade UI: downloading, upgrade prompt,
 * download failure and install.
 */
package com.peldavan.mobile.xuetangxcloud.view.upgrade;

import com.peldavan.mobile.xuetangxcloud.model.bean.VersionUpgradeBean;

/**
 * 升级界面：显示正在下载、显示升级弹框、显示下载失败、显示安装按钮
 */
public interface UpgradeView<T> extends BaseView<T> {

    void showDownloading();

    void showUpgrade(VersionUpgradeBean bean);

    void setPresenter(T presenter);

    /**
     * 是否需要再下载.
     */
    void showDownloadFailed(boolean retryNeeded);

    void showInstallButton();
}
