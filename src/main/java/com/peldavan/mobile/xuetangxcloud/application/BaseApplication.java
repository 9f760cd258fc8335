/*
 * Application subclass that, at process start, publishes itself and its context in static fields.
 * It then sets the config domain from saved login state, registers the device, creates database
 * tables and creates media folders on the default storage volume. It also keeps a fallback access
 * token and a map from keys to objects held only through weak references.
 */
package com.peldavan.mobile.xuetangxcloud.application;

import android.app.Application;
import android.content.Context;

import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.view.widget.upgrade.DbInitializer;

import config.bean.Config;
import config.bean.DeviceRegistrar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BaseApplication extends Application  {

    //单例模式
    private static BaseApplication sharedInstance = null;
	/**
	 * Values are held weakly, so a stored object can vanish once nothing else references it.
	 */
	private HashMap<String, WeakReference> paramCache;

    public static BaseApplication getApplication() {
        return sharedInstance;
    }
	public static Context mContext;
	public static String sid;
	private static String accessToken;

    @Override
    public void onCreate() {
        super.onCreate();
		Utils.isEmulator();
		// Set before initConfig, which hands mContext to DeviceRegistrar.
		sharedInstance = this;
		mContext = getApplicationContext();
		paramCache = new HashMap<String, WeakReference>();
		initConfig();
		initDB();
		initSystemStorage();
    }

	public static String getAccessToken() {
		return accessToken;
	}
	public static void setAccessToken(String accessToken) {
		BaseApplication.accessToken = accessToken;
	}

	@Override
    public void onLowMemory() {
        super.onLowMemory();

    }

	public Object getParam(String key) {
		WeakReference weakReference = paramCache.get(key);
		// An unknown key yields null; a value that has been collected also yields null, while its
		// entry stays in the map.
		return (weakReference != null ? weakReference.get() : paramCache
				.remove(key));
	}
	public void initConfig(){

		boolean isLogin = new SPUserUtils(this).isLogin();
		if(isLogin){// 有登录信息
			// 设置主域名
			Config.setDomin(UserSession.getDomain());
		} else {// 没有登录信息
			// 设置主域名为空
			Config.setDomin("");
		}

		DeviceRegistrar.register(mContext, "define");
	}
	public void initDB() {
		new DbInitializer().initTables(getApplicationContext());

	}
	public void initSystemStorage() {
		MyStorageManager storageManager = new MyStorageManager();
		// Both lookups run first so MyStorageManager.currentPath is filled before it is read
		// below.
		storageManager.getVolumePaths();
		storageManager.findDefaultStorage();

		File xuetangImageStorage = new File(MyStorageManager.currentPath);
		// The video folder sits inside the image folder, and mkdirs creates missing parents;
		// failures are only printed, so startup goes on.
		File xuetangVideoStorage = new File(MyStorageManager.currentPath + File.separator + ConstantUtils.P_VIDEO);
		try {
			if(!xuetangImageStorage.exists()) {
                xuetangImageStorage.mkdirs();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if(!xuetangVideoStorage.exists()) {
                xuetangVideoStorage.mkdirs();
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}



	public void putParam(String key, Object obj) {
		WeakReference<Object> weakReference = new WeakReference<Object>(obj);
		paramCache.put(key, weakReference);
	}

	public void removeParam(String key){
		paramCache.remove(key);
	}

}
