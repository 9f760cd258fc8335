/*
 * Launch screen that registers with Baidu push, shows the installed version name and, after one
 * second, opens either the welcome screen or the login screen. The "last_boot" timestamp in
 * PreferenceStore picks the screen: if it is missing, the welcome screen opens. The timer task
 * then writes the current time, so every later launch goes to login.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.net.bean.PreferenceStore;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launch only brought an existing task to the front, the activity closes at once,
        // so no splash, push start or timer runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.activity_splash);
            initView();
            initData();
            initListener();
            getLayoutId();

            PushManager.startWork(getApplicationContext(), 0, pushApiKey);

            versionText = (TextView) findViewById(R.id.tv_version_name);
            // If the package lookup throws, the exception is ignored and the version view keeps
            // its layout text.
            try {
                PackageManager pm = getPackageManager();
                PackageInfo info = pm.getPackageInfo("com.peldavan.mobile.xuetangxcloud", 0);
                String versionName = info.versionName;

                versionText.setText(versionName);
            } catch (Exception e) {
            }
        }
    }

    public void initView() {
    }

    public void initData() {
        scheduleNextScreen();
    }

    public void initListener() {
    }

    public int getLayoutId() {
        return 0;
    }

    private void scheduleNextScreen() {

        final PreferenceStore preferenceHelper = new PreferenceStore(this, "preference");
        // 首次启动进入欢迎页，否则进入登录页

        final Intent intent;
        long lastBootTime = preferenceHelper.getLong("last_boot", -1L);

        // -1 is the default for a missing key, so only a launch with no stored "last_boot" opens
        // the welcome screen.
        if (lastBootTime == -1) {
            intent = new Intent(SplashActivity.this, WelcomeActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, LoginActivity.class);
        }

        // Timer runs the task on its own background thread after 1000 ms. The time is stored only
        // after startActivity, so a splash closed before the delay still counts as a first launch
        // next time.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                startActivity(intent);
                preferenceHelper.putLong("last_boot", System.currentTimeMillis());
                finish();
            }
        };
        timer.schedule(task, 1000);
    }

    private String pushApiKey = "YOUR_BAIDU_PUSH_API_KEY";
    private TextView versionText;
}
