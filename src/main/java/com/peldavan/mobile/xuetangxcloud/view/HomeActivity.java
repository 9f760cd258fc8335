/*
 * Main screen: a tab pager whose tabs depend on whether live streaming is enabled for the
 * platform. onCreate asks for the live status and wires the upgrade presenter. Only when that
 * request completes are the tabs built, the forbidden-platform check and first-launch push
 * registration run, and the tab listener attached. If the saved platform appears on the forbidden
 * list, a dialog offers to clear the platform and session and return to login. Each resume
 * triggers an upgrade check, and two back presses within three seconds end the process.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.PlatLiveBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.model.mvp.VersionUpgradeModel;
import com.peldavan.mobile.xuetangxcloud.presenter.PlatForbidPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.VersionUpgradePresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.live.PlatLivePresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.push.RemindStatusPresenter;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.view.adapter.HomeTabAdapter;
import com.peldavan.mobile.xuetangxcloud.view.fragment.LiveFragment2;
import com.peldavan.mobile.xuetangxcloud.view.fragment.MyFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.StudyFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.download.DownloadFragment;
import com.peldavan.mobile.xuetangxcloud.view.upgrade.UpgradePresenter;
import com.peldavan.mobile.xuetangxcloud.view.upgrade.UpgradeView;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.ConfirmDialog;
import com.peldavan.mobile.xuetangxcloud.view.widget.eventbus.EventPageCode;
import com.peldavan.mobile.xuetangxcloud.view.widget.eventbus.TextEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gallanix.utils.PreferenceUtils;

/**
 * 程序主界面
 */

public class HomeActivity extends BaseActivity {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means there has
     * been none yet.
     */
    private long lastBackTime = 0;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private HomeTabAdapter pagerAdapter;
    /**
     * Fragments are created up front and reused; the live fragment is only added to the pager when
     * isCloudcast is true.
     */
    private StudyFragment studyFragment = StudyFragment.newInstance();
    private DownloadFragment downloadFragment = DownloadFragment.newInstance();
    private MyFragment mineFragment = MyFragment.newInstance();
    private LiveFragment2 liveFragment = LiveFragment2.newInstance();
    private Map<String, BaseFragment> fragmentMap = new HashMap<>();
    private List<GetNewOwnerBean> forbidPlats;
    private PlatForbidPresenter platPresenter;
    /**
     * Name of the saved platform, read in loadUserInfo and compared with the forbidden list after
     * trimming.
     */
    private String platName;

    /**
     * Set to true when the saved platform is on the forbidden list, and persisted under
     * "is_forbid_plat"; each check that does not find it there clears the persisted value.
     */
    private boolean isForbidPlat = false;
    /**
     * Defaults to false, so the live tab is left out unless the live status request reports it
     * enabled before the pager is built.
     */
    private boolean isCloudcast = false;
    private RemindStatusPresenter pushPresenter;
    private String pushChannelId = "";
    /**
     * Client type sent with the course reminder setting.
     */
    private String clientType = "android";

    private VersionUpgradePresenter upgradePresenter;


    /**
     *  初始化 ViewPager 与 Tab
     *
     */

    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Titles and fragments are built under the same isCloudcast condition, so both lists keep
        // the same length and order: four tabs with live enabled, three without.
        pagerAdapter = new HomeTabAdapter(getSupportFragmentManager(), this,
                buildTabTitles(), buildTabFragments());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Each tab gets its custom view from the adapter; the listener and the first-tab highlight
        // below look up its textView child.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
        }

        // Created here, so checkForbidPlat only works after setupViewPager has run.
        platPresenter = new PlatForbidPresenter();
        forbidPlats = new ArrayList<>();

        // Tab 0 starts selected, but the selection listener is only attached later in
        // setupTabListener, so its highlight color is set directly.
        TextView tv = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.textView);
        tv.setTextColor(getResources().getColor(R.color.bg_actionbar));
    }

    private List<String> buildTabTitles() {
        List<String> titles = new ArrayList<>();
        // With live enabled the order is 学习, 直播, 下载, 我的; without it the live entry is skipped and
        // 下载 moves to index 1.
        titles.add("学习");
        if (isCloudcast)
            titles.add("直播");
        titles.add("下载");
        titles.add("我的");
        return titles;
    }

    private List<BaseFragment> buildTabFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(studyFragment);
        if (isCloudcast)
            fragments.add(liveFragment);
        fragments.add(downloadFragment);
        fragments.add(mineFragment);
        return fragments;
    }

    /**
     * 判断是否启用直播
     */
    private void loadLiveStatus() {
        PlatLivePresenter livePresenter = new PlatLivePresenter();
        livePresenter.loadPlatLive(new CallbackListener<PlatLiveBean>() {
            @Override
            public void onSuccess(String TAG, PlatLiveBean bean) {
                // Only this success path can turn the live tab on; on error, isCloudcast keeps its
                // value.
                isCloudcast = bean.isCloudcast();
            }

            @Override
            public void onError(String TAG, Throwable e) {

            }

            @Override
            public void onComplete(String TAG) {
                // Order matters: setupViewPager creates tabLayout and platPresenter, which
                // loadUserInfo (through checkForbidPlat) and setupTabListener then use.
                setupViewPager();
                loadUserInfo();
                setupTabListener();
                getDefaultTab();
            }
        });
    }

    public void loadUserInfo() {
        platName = new SPUserUtils(this).getPlatInfo().getName();
        checkForbidPlat();
        // FIRST_START_APP defaults to true, so push registration runs on first launch;
        // registerPush then clears the flag.
        if(PreferenceUtils.getPrefBoolean(this, ContantUtils.FIRST_START_APP, true))
            registerPush();
        EventBus.getDefault().post(new TextEvent(EventPageCode.ACT_NAME_LOGINACTIVITY));
    }

    public void setupTabListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View rootView = tab.getCustomView();
                ImageView iv = (ImageView) rootView.findViewById(R.id.imageView);
                TextView tv = (TextView) rootView.findViewById(R.id.textView);
                // Selected tab text uses the action bar color; unselected text goes back to black.
                tv.setTextColor(getResources().getColor(R.color.bg_actionbar));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View rootView = tab.getCustomView();
                ImageView iv = (ImageView) rootView.findViewById(R.id.imageView);
                TextView tv = (TextView) rootView.findViewById(R.id.textView);
                tv.setTextColor(Color.parseColor("#000000"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     *  默认显示的 tab 索引
     *
     */
    public int getDefaultTab() {
        // Always 0, the same tab highlighted in setupViewPager.
        return 0;
    }

    /**
     *  检查禁用平台
     *
     */
    public void checkForbidPlat() {
        platPresenter.getPlatForbidList(new CallbackListener<List<GetNewOwnerBean>>() {
            @Override
            public void onSuccess(String TAG, List<GetNewOwnerBean> bean) {
                forbidPlats = bean;
                PreferenceUtils.setPrefBoolean(HomeActivity.this, "is_forbid_plat", false);
                // Names are compared after trimming on both sides, so " Demo " matches "Demo";
                // every matching entry sets the flag and shows the dialog.
                for (int i = 0; i < forbidPlats.size(); i++) {
                    //存在禁用平台，标注状态
                    if (platName.trim().equals(forbidPlats.get(i).getName().trim())) {
                        isForbidPlat = true;
                        PreferenceUtils.setPrefBoolean(HomeActivity.this, "is_forbid_plat", isForbidPlat);
                        HomeActivity.this.showForbidDialog();
                    }
                }
            }

            @Override
            public void onError(String TAG, Throwable e) {

            }

            @Override
            public void onComplete(String TAG) {

            }
        });
    }

    /**
     *  提示禁用平台弹窗
     *
     */
    private void showForbidDialog() {
        // The dialog cannot be dismissed by touching outside it; cancelling does nothing and
        // leaves the user on this screen.
        ConfirmDialog forbidDialog = new ConfirmDialog(this, R.style.DefaultDialog,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 清除平台信息并重新登录
                        SPUserUtils userUtils = new SPUserUtils(HomeActivity.this);
                        // Saved platform and session are both cleared before login opens, and this
                        // activity finishes so that back does not return to it.
                        GetNewOwnerBean platInfo = new GetNewOwnerBean();
                        userUtils.savePlatInfo(platInfo);
                        UserSession.clearSession(HomeActivity.this);
                        ActivityUtils.startLoginActivity(HomeActivity.this);
                        HomeActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onShown() {

                    }
                }, false);
        forbidDialog.setTitle(getString(R.string.text_forbid_plat));
        forbidDialog.setContent(getString(R.string.text_ok));
        forbidDialog.setCancelText(getString(R.string.text_cancel));
        forbidDialog.setCanceledOnTouchOutside(false);
        forbidDialog.show();
    }

    public void registerPush() {
        // Cleared first, so later launches skip registration whatever the request's outcome.
        PreferenceUtils.setPrefBoolean(HomeActivity.this, ContantUtils.FIRST_START_APP, false);
        pushPresenter = new RemindStatusPresenter(this);
        pushChannelId = PreferenceUtils.getPrefString(HomeActivity.this, ContantUtils.PUSH_CHANNEL_ID, "");
        // Course reminder setting is sent as "1" when on or unset (default true) and "0" when off.
        String course_info = PreferenceUtils.getPrefBoolean(HomeActivity.this, ContantUtils.COURSE_INFO, true)?"1":"0";
        pushPresenter.setCourseRemind(clientType, pushChannelId, course_info,
                new CallbackListener<Object>() {
                    @Override
                    public void onSuccess(String TAG, Object bean) {

                    }

                    @Override
                    public void onError(String TAG, Throwable e) {

                    }

                    @Override
                    public void onComplete(String TAG) {

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        loadLiveStatus();

        // The upgrade view and presenter reference each other; upgradePresenter must exist before
        // onResume calls checkUpgrade.
        UpgradeView upgradeView = new UpgradePresenter<>(this);
        upgradePresenter = new VersionUpgradePresenter(upgradeView);
        upgradePresenter.setModel(new VersionUpgradeModel());
        upgradeView.setPresenter(upgradePresenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        upgradePresenter.checkUpgrade(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Menu is consumed with result true and no action; other keys fall back to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_BACK:
                // Example: with lastBackTime 0, a press at 10000 ms gives 10000 > 3000, so the
                // toast shows and lastBackTime becomes 10000; a press at 11500 gives 1500, so the
                // activity finishes and the process is killed.
                if (System.currentTimeMillis() - lastBackTime > 3000) {
                    Toast.makeText(this, getString(R.string.text_exit_tip),
                            Toast.LENGTH_SHORT).show();
                    lastBackTime = System.currentTimeMillis();
                } else {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
