/*
 * Reads the logged-in user's id, token and platform domain from the SPUserUtils store on every
 * call, and clears them on logout or before a new login. No values are cached here: each getter
 * builds a fresh SPUserUtils over the stored context. The only state is that context, set by
 * initSession, with BaseApplication.mContext as the fallback. The clear methods take their own
 * context and leave the platform owner and domain in place.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import android.content.Context;

import com.peldavan.mobile.xuetangxcloud.API.interceptor.RetrofitSessionInterceptor;
import com.peldavan.mobile.xuetangxcloud.application.BaseApplication;

import gallanix.utils.PreferenceUtils;
import gallanix.utils.SystemUtils;

/**
 * 当前用户会话<br>
 * Every getter reads the stores SPUserUtils writes ("sp_user", and the PreferenceUtils mirror), so a
 * value saved by saveUserInfo or savePlatInfo is seen at once, without a refresh.
 */
public class UserSession {

    private static Context context;

    /**
     * Remembers the context the getters read with; until it is called they use the application.
     */
    public static void initSession(Context ctx) {
        // Keeps the application context rather than the caller's, so holding it in a static field
        // does not keep an Activity alive.
        context = ctx.getApplicationContext();
    }

    private static Context getContext() {
        return context != null ? context : BaseApplication.mContext;
    }

    private static SPUserUtils getStore() {
        return new SPUserUtils(getContext());
    }

    public static String getUid() {
        // Returns "" rather than null when no user is logged in.
        return getStore().getString(SPUserUtils.KEY_USER_ID, "");
    }

    /**
     * Same value as getUid, under the name the JS bridges use.
     */
    public static String getUserId() {
        return getUid();
    }

    /**
     * The bare token; callers add "Bearer " themselves.
     */
    public static String getAccessToken() {
        return getStore().getString(SPUserUtils.KEY_USER_TOKEN, "");
    }

    /**
     * The token the web pages get, same value as getAccessToken.
     */
    public static String getAuthToken() {
        return getAccessToken();
    }

    public static String getOwner() {
        return getStore().getString(SPUserUtils.KEY_PLAT_OWNER, "");
    }

    /**
     * 平台域名，如 "host:port"，保存于 SPUserUtils.savePlatInfo
     */
    public static String getDomain() {
        return getStore().getString(SPUserUtils.KEY_DOMAIN, "");
    }

    /**
     * REST host: "http://" + getHost() is the API base.
     */
    public static String getHost() {
        // getHost and getBaseHost return the same domain; only the scheme the callers put before
        // it differs.
        return getDomain();
    }

    /**
     * Video API host: "https://" + getBaseHost().
     */
    public static String getBaseHost() {
        return getDomain();
    }

    public static String getDeviceId() {
        return SystemUtils.getDeviceId();
    }

    /**
     * The sid the log records carry ("exit_sid"), empty until the first record is built.
     */
    public static String getSid() {
        return PreferenceUtils.getPrefString(getContext(), "exit_sid", "");
    }

    /**
     * The captcha session id sent by RetrofitSessionInterceptor; empty until a captcha is loaded.
     */
    public static String getToken() {
        // Read straight from the interceptor's static field, not from the preferences.
        return RetrofitSessionInterceptor.sessionid;
    }

    /**
     * 清除登录信息（平台信息保留）：the token, uid and expiry in "sp_user", their PreferenceUtils
     * copies and the application-level token.
     */
    public static void clearUserInfo(Context ctx) {
        SPUserUtils store = new SPUserUtils(ctx);
        // Besides the token, uid and expiry, the profile fields, refresh token and login time are
        // removed too. KEY_PLAT_OWNER and KEY_DOMAIN stay, so getOwner and getDomain still answer
        // after a logout.
        store.remove(SPUserUtils.KEY_USER_ID);
        store.remove(SPUserUtils.KEY_USER_TOKEN);
        store.remove(SPUserUtils.KEY_USER_NAME);
        store.remove(SPUserUtils.KEY_USER_AVATAR);
        store.remove(SPUserUtils.KEY_USER_NUMBER);
        store.remove(SPUserUtils.KEY_USER_USERNAME);
        store.remove(SPUserUtils.KEY_USER_UNIQUE_CODE);
        store.remove(SPUserUtils.KEY_USER_EXPIRES_IN);
        store.remove(SPUserUtils.KEY_USER_REFRESH_TOKEN);
        store.remove(SPUserUtils.KEY_LOGIN_TIMESTAMP);
        // The PreferenceUtils copies are set to "" rather than removed, so readers of them see an
        // empty value, not their default.
        PreferenceUtils.setPrefString(ctx, "uid", "");
        PreferenceUtils.setPrefString(ctx, "user_token", "");
        BaseApplication.setAccessToken(null);
    }

    /**
     * Called before a new login and when the platform is dropped.
     */
    public static void clearSession(Context ctx) {
        // Runs the same code as clearUserInfo and logout; the three names only mark the calling
        // path.
        clearUserInfo(ctx);
    }

    /**
     * Called by SPUserUtils.isLogin when the token has expired.
     */
    public static void logout(Context ctx) {
        clearUserInfo(ctx);
    }
}
