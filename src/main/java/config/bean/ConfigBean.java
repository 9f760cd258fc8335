/*
 * A process-wide singleton. The context, device UUID and session id are kept in memory, while the
 * uid, token, owner and sequence number are read afresh from the default preferences on every
 * getter call. The setters are package-private, so only classes in config.bean can fill it.
 */
package config.bean;

import android.content.Context;

import gallanix.utils.PreferenceUtils;

/**
 * Device and session identity for logging. DeviceRegistrar.register(Context, channel) seeds it at
 * start; the user's uid, token and owner are read from the PreferenceUtils keys that SPUserUtils
 * writes at login.
 */
public class ConfigBean {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ConfigBean instance = new ConfigBean();

    private Context context;
    private String strUUID;
    private String strSession;

    private ConfigBean() {
    }

    public static ConfigBean getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设备UUID
     */
    public String getStrUUID() {
        return strUUID;
    }

    void setStrUUID(String strUUID) {
        this.strUUID = strUUID;
    }

    /**
     * 会话ID, new on every start
     */
    public String getStrSession() {
        return strSession;
    }

    void setStrSession(String strSession) {
        this.strSession = strSession;
    }

    /**
     * The "seq" value the log lines carry (LogJsonBuilder), 1 when never stored.
     */
    public int getSeqId() {
        // Reads through the stored context. Before register(Context, String) has set it, the
        // context is null and PreferenceUtils throws a NullPointerException.
        return PreferenceUtils.getPrefInt(context, "firstUpload", 1);
    }

    public String getStrUID() {
        return PreferenceUtils.getPrefString(context, "uid", "");
    }

    public String getAuthToken() {
        return PreferenceUtils.getPrefString(context, "user_token", "");
    }

    public String getOwner() {
        return PreferenceUtils.getPrefString(context, "owner", "");
    }
}
