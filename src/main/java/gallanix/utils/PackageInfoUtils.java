/*
 * Looks up Android package metadata through the context held by the ConfigBean singleton,
 * defaulting to the running app's own package; getVersionName reads its result.
 */
package gallanix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import config.bean.ConfigBean;

public class PackageInfoUtils {
    public static PackageInfo getPackageInfo(String packageName) {
        PackageInfo packageInfo = null;
        Context context = ConfigBean.getInstance().getContext();
        if (context != null) {
            // Null or empty names fall back to the app's own package; with no context set the
            // method returns null.
            if (StringUtils.isEmpty(packageName))
                packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            try {
                // An unknown package is logged and yields null.
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(e);
            }
        }
        return packageInfo;
    }

    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo(null);
        return packageInfo != null ? packageInfo.versionName : null;
    }


}
