/*
 * Describes an available app release: version name and code, description, platform, download URL,
 * size, a signature string and a force flag. Gson key names are mapped onto clearer field names,
 * and a manual flag that is not serialized travels alongside.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

import com.google.gson.annotations.SerializedName;

public class VersionUpgradeBean {

    /**
     * SerializedName makes Gson read and write the JSON key version as versionName; the other
     * annotated fields are mapped the same way.
     */
    @SerializedName("version")
    private String versionName;
    @SerializedName("app_version_code")
    private int versionCode;
    private String description;
    private String platform;
    @SerializedName("url")
    private String apkDownloadUrl;
    @SerializedName("size")
    private int apkSize;
    @SerializedName("apk_signature")
    private String apkMd5;
    /**
     * Kept as an int; isForceUpgrade turns it into a flag, so 0 gives false while 1 or 2 both give
     * true.
     */
    @SerializedName("force_upgrade")
    private int forceUpgrade;
    /**
     * transient, so Gson skips it both ways and it keeps whatever the app sets after parsing,
     * false by default.
     */
    private transient boolean manual;


    //getter和setter方法

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getApkDownloadUrl() {
        return apkDownloadUrl;
    }

    public void setApkDownloadUrl(String apkDownloadUrl) {
        this.apkDownloadUrl = apkDownloadUrl;
    }

    public int getApkSize() {
        return apkSize;
    }

    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade != 0;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }
}
