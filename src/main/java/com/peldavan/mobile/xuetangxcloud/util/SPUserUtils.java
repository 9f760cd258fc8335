/*
 * Saves a logged-in user's account data and platform (owner) data into the "sp_user" preference
 * store, and reads them back into new beans. On save, the user id, access token and owner are also
 * copied into the separate PreferenceUtils store under their own keys. isLogin builds on
 * getUserInfo: it compares the seconds since the saved login timestamp with the saved expires_in
 * value. When that check fails, it calls UserSession.logout.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.net.bean.PreferenceStore;

import gallanix.utils.PreferenceUtils;

/**
 * SharedPreference Utils<br>
 * 用于保存用户登录信息、用户平台信息
 */
public class SPUserUtils extends PreferenceStore {
    /**
     * Kept so the mirrored PreferenceUtils writes and the logout call in isLogin have a Context.
     */
    private Context context;
    private static int oneDayMillis = 24 * 60 * 60 * 1000;

    public SPUserUtils(Context context) {
        // All reads and writes of the inherited put and get methods go to the preference file
        // named "sp_user".
        super(context, "sp_user");
        this.context = context;
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(UserBean userBean) {
        putString(KEY_USER_ID, userBean.getUid());
        putString(KEY_USER_TOKEN, userBean.getAccess_token());
        putString(KEY_USER_NAME, userBean.getName());
        putString(KEY_USER_AVATAR, userBean.getAvatar());
        putString(KEY_USER_NUMBER, userBean.getNumber());
        putString(KEY_USER_USERNAME, userBean.getUsername());
        putString(KEY_USER_UNIQUE_CODE, userBean.getUnique_code());
        putString(KEY_USER_EXPIRES_IN, userBean.getExpires_in());
        putString(KEY_USER_REFRESH_TOKEN, userBean.getRefresh_token());
        // Each save restarts the validity window, because isLogin measures elapsed time from this
        // value.
        putLong(KEY_LOGIN_TIMESTAMP, System.currentTimeMillis());
        // 同时写入通用的 PreferenceUtils 存储
        PreferenceUtils.setPrefString(context, "uid", userBean.getUid());
        // This key matches KEY_USER_TOKEN's text, but it is written to the PreferenceUtils store,
        // not to "sp_user".
        PreferenceUtils.setPrefString(context, "user_token", userBean.getAccess_token());
    }

    /**
     * 保存用户的平台信息(owner信息)
     */
    public void savePlatInfo(GetNewOwnerBean bean) {
        putString(KEY_PLAT_NAME, bean.getName());
        putString(KEY_PLAT_OWNER, bean.getOwner());
        putString(KEY_PLAT_MODE, bean.getMode());
        putString(KEY_DOMAIN_PREFIX, bean.getDomain_prefix());
        putString(KEY_DOMAIN, bean.getDomain());
        // Of the platform fields, only the owner is mirrored to the common store.
        PreferenceUtils.setPrefString(context, "owner", bean.getOwner());
    }

    /**
     * 获取上次保存的用户信息
     */
    public UserBean getUserInfo() {
        // Returns a fresh bean on every call and never null. Keys that were never saved read as
        // "", and the login time reads as -1.
        UserBean userBean = new UserBean();
        userBean.setUid(getString(KEY_USER_ID, ""));
        userBean.setAccess_token(getString(KEY_USER_TOKEN, ""));
        userBean.setRefresh_token(getString(KEY_USER_REFRESH_TOKEN, ""));
        userBean.setUnique_code(getString(KEY_USER_UNIQUE_CODE, ""));
        userBean.setName(getString(KEY_USER_NAME, ""));
        userBean.setUsername(getString(KEY_USER_USERNAME, ""));
        userBean.setAvatar(getString(KEY_USER_AVATAR, ""));
        userBean.setNumber(getString(KEY_USER_NUMBER, ""));
        userBean.setExpires_in(getString(KEY_USER_EXPIRES_IN, ""));
        userBean.setLastLoginTime(getLong(KEY_LOGIN_TIMESTAMP, -1));
        return userBean;
    }

    /**
     * 判断用户是否已经登录，如果登录，返回true<br>
     * 判断的方式：
     * 1、Access_token为null，返回false，用户未登录；
     * 2、登录时间大于Token超时时间，返回false，用户未登录，同时清除信息
     */
    public boolean isLogin() {
        boolean hasLogin = false;
        UserBean userBean = getUserInfo();
        if (userBean != null && userBean.getAccess_token() != null) {
            String expires_in = userBean.getExpires_in();
            long loginTimestamp = userBean.getLastLoginTime();
            long curTimestamp = System.currentTimeMillis();
            // With no saved login, loginTimestamp is -1, so this equals the current time plus one
            // millisecond.
            long elapsedMillis = curTimestamp - loginTimestamp;
            try {
                // expires_in is treated as seconds. Example: expires_in "7200" and 5,000,000 ms
                // elapsed gives 5000 <= 7200, so the user is logged in. After 7,300,000 ms it
                // gives 7300 > 7200, so not.
                long validLimit = Long.parseLong(expires_in);
                hasLogin = elapsedMillis / 1000 <= validLimit;
            } catch (Exception e) {
            }
            // Logout runs on every failed check, including an unparseable expires_in. It is
            // skipped only when context is null.
            if (!hasLogin) {
                if (context != null) {
                    UserSession.logout(context);
                }
            }
        }
        return hasLogin;
    }

    /**
     * 获取上次保存的用户平台信息
     */
    public GetNewOwnerBean getPlatInfo() {
        GetNewOwnerBean newOwnerBean = new GetNewOwnerBean();
        newOwnerBean.setName(getString(KEY_PLAT_NAME, ""));
        newOwnerBean.setOwner(getString(KEY_PLAT_OWNER, ""));
        newOwnerBean.setMode(getString(KEY_PLAT_MODE, ""));
        newOwnerBean.setDomain(getString(KEY_DOMAIN, ""));
        newOwnerBean.setDomain_prefix(getString(KEY_DOMAIN_PREFIX, ""));
        return newOwnerBean;
    }

    /**
     * 返回用户上次的登录时间
     */
    public long getLoginTimestamp() {
        // Returns -1 if no login has been saved.
        return getLong(KEY_LOGIN_TIMESTAMP, -1);
    }


    /**
     * Keys in "sp_user" for the fields written by saveUserInfo and read by getUserInfo.
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_TOKEN = "user_token";
    public static final String KEY_USER_NAME = "user_nickname";
    public static final String KEY_USER_AVATAR = "user_avatar";
    public static final String KEY_USER_NUMBER = "user_number";
    public static final String KEY_USER_USERNAME = "username";
    public static final String KEY_USER_UNIQUE_CODE = "unique_code";
    public static final String KEY_USER_EXPIRES_IN = "expires_in";
    public static final String KEY_USER_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_LOGIN_TIMESTAMP = "login_timestamp";

    /**
     * Keys in "sp_user" for the platform fields handled by savePlatInfo and getPlatInfo.
     */
    public static final String KEY_PLAT_NAME = "key_plat_name";
    public static final String KEY_PLAT_OWNER = "key_plat_owner";
    public static final String KEY_PLAT_MODE = "key_plat_mode";
    public static final String KEY_DOMAIN_PREFIX = "domain_prefix";
    public static final String KEY_DOMAIN = "domain";


}
