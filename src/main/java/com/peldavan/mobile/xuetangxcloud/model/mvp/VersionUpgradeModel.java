/*
 * Requests the latest app version information from the version API service and queues the call
 * with the caller's callback. The service is created with the model and is created again here if
 * it is found null.
 */
package com.peldavan.mobile.xuetangxcloud.model.mvp;

import com.peldavan.mobile.xuetangxcloud.API.ApiClient;
import com.peldavan.mobile.xuetangxcloud.API.ApiService;
import com.peldavan.mobile.xuetangxcloud.model.bean.VersionUpgradeBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallback;

/**
 * 版本更新
 *
 */

public class VersionUpgradeModel implements IMvpModel {
    private ApiService apiService = ApiClient.createVersionApi();

    /**
     * 获取App最新版本信息
     */
    public void getLatestVersionInfo(DefaultCallback<VersionUpgradeBean> callback) {
        if (apiService == null) {
            apiService = ApiClient.createVersionApi();
        }
        apiService.getAppVersion()
                .enqueue(callback);
    }
}
