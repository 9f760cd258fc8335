/*
 * Ties logging to a device in two steps. register(Context, String) fills ConfigBean and the stored
 * ids, and register(String) later reports the device through LogUploader. The second step needs
 * the first, because its success handler writes through the context that ConfigBean holds.
 */
package config.bean;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import log.engine.LogUploader;
import log.engine.callback.UploadCallback;

import gallanix.utils.PreferenceUtils;

/**
 * Gives the log library its identity at start and registers the device with the log server.
 */
public class DeviceRegistrar {

    /**
     * Called once at start: seeds ConfigBean with the application context, the device UUID (made
     * on the first start, then kept in "uuid") and a new session id, and stores the channel as
     * "channelID" for the log lines.
     */
    public static void register(Context context, String channel) {
        // The application context is kept so that the singleton does not hold on to the caller's
        // Activity.
        Context appContext = context.getApplicationContext();
        ConfigBean bean = ConfigBean.getInstance();
        bean.setContext(appContext);
        String uuid = PreferenceUtils.getPrefString(appContext, "uuid", "");
        // An empty stored value counts as missing. The UUID is therefore made once and reused on
        // later starts until the app data is cleared.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtils.setPrefString(appContext, "uuid", uuid);
        }
        bean.setStrUUID(uuid);
        // A fresh random id on each call, so every call begins a new session.
        bean.setStrSession(UUID.randomUUID().toString());
        PreferenceUtils.setPrefString(appContext, "channelID", channel);
    }

    /**
     * Posts the device info to url; on success "uploadUUIDSucc" is set, which the log uploads
     * wait for.
     */
    public static void register(String url) {
        new LogUploader().uploadDeviceInfo(url, new UploadCallback() {
            @Override
            public void onSuccess() {
                PreferenceUtils.setPrefBoolean(ConfigBean.getInstance().getContext(), "uploadUUIDSucc", true);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Same as register(String).
     */
    public static void registerDevice(String url) {
        register(url);
    }
}
