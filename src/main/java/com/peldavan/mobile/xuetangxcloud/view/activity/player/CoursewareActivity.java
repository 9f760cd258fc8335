/*
 * Runs the course resource screen: a video player sits above a tab pager of courseware chapters,
 * announcements, an optional live tab and scores. Loading is a chain of callbacks: initData
 * requests the chapter list, its success requests per-video progress, and that response then
 * requests the saved reading position, whose completion closes the loading dialog. The fields
 * chapterIndex and sequentialIndex form one shared cursor that playback navigation, list clicks
 * and reading-position highlighting all read and move, while chapterId and sequentialId hold the
 * ids at that cursor for sync reporting. Full-screen state comes from three sources: configuration
 * changes, the accelerometer listener and the player's full-screen button.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.player;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.peldavan.mediaplayer.BaseVideoPlayer;
import com.peldavan.mediaplayer.VideoPlayerControl;
import com.peldavan.mediaplayer.bean.SubChapterBean;
import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSourseBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseSyncBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.presenter.course.CourseChapterPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.course.CourseSyncPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.FetchPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.TimeUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.DivideTabAdapter;
import com.peldavan.mobile.xuetangxcloud.view.fragment.AnnouncementFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.CoursewareChapterFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.LiveFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.ScoreFragment;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.ConfirmDialog;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;
import com.peldavan.mobile.xuetangxcloud.view.widget.eventbus.NetworkEvent;
import com.peldavan.mobile.xuetangxcloud.view.widget.player.VodPlayerController;
import com.peldavan.net.engine.VideoApiEngine;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import gallanix.utils.PreferenceUtils;

/**
 * 课程资源界面（含课件、公告、直播和成绩）
 */
public class CoursewareActivity extends BaseActivity implements SensorEventListener, View.OnClickListener,
        BaseVideoPlayer.OutPreparedListener, VideoPlayerControl, CoursewareChapterFragment.OnChapterChildClickListener {
    // 展示课件Fragment
    private CoursewareChapterFragment coursewareFragment;
    // 直播
    private LiveFragment liveFragment = LiveFragment.newInstance();
    // 课件数据提供者
    private CourseChapterPresenter chapterPresenter;
    /**
     * Fetches the raw per-video progress JSON for the course; loadVideoProgress flattens it and
     * hands it to the chapter adapter.
     */
    private FetchPresenter videoProgressPresenter;
    /**
     * Loads the reading position saved for this course; its result moves the cursor and ends the
     * loading chain.
     */
    private CourseSyncPresenter readingPositionPresenter;
    // 传感器管理器，用于垂直方向海报展示播放器全屏控制
    private SensorManager sensorManager;
    // 确认对话框，用于非WiFi网络下的播放提示和作业过期提示
    ConfirmDialog networkDialog;
    /**
     * Built in initData together with networkDialog.
     */
    ConfirmDialog outOfDateDialog;
    // 加载对话框
    private LoadingDialog loadingDialog;
    // 海报视角下,传感器感知下为横屏状态
    private boolean sensorLandscape = false;
    /**
     * Comes from the "course_id" extra; when it is empty, initViews finishes the activity before
     * any data is loaded.
     */
    private String courseId = "";
    /**
     * Id of the chapter and sequential at the current cursor; reportReadingProgress sends both,
     * and openPlayerList and openProblem read sequentialId.
     */
    private String chapterId = "";
    private String sequentialId = "";
    /**
     * Only the exact string "true" adds the live tab, in both buildTabTitles and buildFragments.
     */
    private String creditCast;

    /**
     * Replaced as a whole by the chapter response; onEventMainThread retries the load while this
     * list is still empty.
     */
    private List<CourseChapterSBean.ChaptersBean> chapters;
    /**
     * Holds only the current chapter's sub-chapter beans whose sequential is a video;
     * openPlayerList rebuilds it and onChapterClick indexes it by the player's subId.
     */
    private List<SubChapterBean> videoSubChapters;
    /**
     * Cursor into chapters and into that chapter's sequentials; playNext and playPrevious may move
     * it to -1 or past the end for a moment while they recurse.
     */
    private int chapterIndex = 0, sequentialIndex = 0;
    /**
     * Lets the first play-state change start the video at the cursor; later changes skip that
     * step.
     */
    private boolean firstLoad = true; //是否是第一次加载
    /**
     * Once the delayed hide has run it is false, so no further 3000 ms hides are scheduled.
     */
    private boolean showControls = true;
    // 是否处于全屏状态
    private boolean fullScreen = false;
    /**
     * Created while the activity is built on the main thread, so the delayed runnables that hide
     * controls or call startVideo(false) run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Book URL from the chapter response; openMoocBook opens it.
     */
    private String bookUrl;
    /*******视图组件*******/
    private CheckBox verticalSwitch;
    private TextView courseNameView;
    private LinearLayout actionBarLayout;
    private RelativeLayout playerLayout, guideLayout;
    private VodPlayerController playerController;
    private ImageView backButton, downloadButton, coverImage;
    private Button guideButton;
    /**
     * From the "id" extra, -1 when the extra is absent, and passed to ScoreFragment.
     */
    private int itemId;
    private int tabIndex = 0;
    /**
     * Download is allowed only when this extra equals "true".
     */
    private String downloadable = "";
    private String courseName;
    /**
     * Timestamp of the latest reading-progress report, sent along with the chapter and sequential
     * ids.
     */
    private long syncTime;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DivideTabAdapter pagerAdapter;

    /**
     * Switches the player between full-screen and portrait layout when the orientation changes
     * while the activity stays alive, and keeps fullScreen in step with the real orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isRotated = Utils.isSystemRotate(CoursewareActivity.this);
        // Runs before the layout helpers, which size the player from ConstantUtils.SCREEN_WIDTH
        // and SCREEN_HEIGHT.
        Utils.getScreenMessage(CoursewareActivity.this);
        //竖屏转为横屏时
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Hides the status bar so the landscape player can use the whole screen height.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setFullScreenLayout();
            fullScreen = true;
            // Returns control to the user's rotation setting only when the sensor agrees the
            // device is really sideways, so an orientation forced by onBackOrFullScreenClick is not
            // undone while the device is still held upright.
            if (isRotated && sensorLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //横屏转为竖屏时
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears only the full-screen bit with a mask, so every other window flag stays as it
            // was.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            setPortraitPlayerLayout();
            fullScreen = false;
            // Portrait counterpart of the unlock above: control returns to the user's rotation
            // setting only when the accelerometer also reports an upright device.
            if (isRotated && !sensorLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    /**
     * Startup order matters: the EventBus registration comes first so that network events reach
     * onEventMainThread, and views must exist before orientation, data and listeners use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_courseware);

        initViews();
        // initViews finishes the activity when no course id was passed; the remaining setup is
        // skipped, so playerController and sensorManager stay null, which onDestroy checks for.
        if (isFinishing()) {
            return;
        }
        initPlayerOrientation();
        initData();
        bindListeners();
    }

    /**
     * Shows the loading dialog, finds the views, creates the presenters, reads the intent extras,
     * builds the player and sets up the tabs. The dialog stays up until the loading chain ends or
     * the user presses a key on it.
     */
    public void initViews() {
        loadingDialog = LoadingDialog.showLoading(this);
        loadingDialog.show();
        chapters = new ArrayList<>();
        videoSubChapters = new ArrayList<>();
        coverImage = (ImageView) findViewById(R.id.ic_cover);
        courseNameView = (TextView) findViewById(R.id.tv_course_name);
        guideButton = (Button) findViewById(R.id.btn_guide);
        backButton = (ImageView) findViewById(R.id.action_back);
        downloadButton = (ImageView) findViewById(R.id.action_download);
        verticalSwitch = (CheckBox) findViewById(R.id.layout_videoplayer_switch_vertical);
        playerLayout = (RelativeLayout) findViewById(R.id.activity_course_detail_player);
        guideLayout = (RelativeLayout) findViewById(R.id.layout_guide);
        actionBarLayout = (LinearLayout) findViewById(R.id.layout_actionbar);

        coursewareFragment = new CoursewareChapterFragment();
        chapterPresenter = new CourseChapterPresenter();
        videoProgressPresenter = new FetchPresenter();
        readingPositionPresenter = new CourseSyncPresenter();

        // Reads the course id, item id and download flag; an empty course id ends the activity
        // here, before the player and tabs are built.
        if (getIntent() != null) {
            courseId = getIntent().getStringExtra("course_id");
            itemId = getIntent().getIntExtra("id", -1);
            downloadable = getIntent().getStringExtra("download_able");
            if (TextUtils.isEmpty(courseId)) {
                finish();
                return;
            }
        }
        if (playerController == null) {
            // The player is created only once and is tied to playerLayout and this course.
            playerController = new VodPlayerController(this, playerLayout, courseId, 0);
        }
        // Shows the guide overlay until the user dismisses it once; onClick then stores false
        // under "course_guide_show".
        if (PreferenceUtils.getPrefBoolean(this, "course_guide_show", true)) {
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            guideLayout.setVisibility(View.GONE);
        }
        initTabs();
    }

    /**
     * Builds the tab pager from titles and fragments that both depend on creditCast, so tab
     * positions match: with "true" there are four tabs (课件, 公告, 直播, 成绩), otherwise three.
     */
    private void initTabs() {
        creditCast = getIntent().getStringExtra("creditcast");
        tabLayout = (TabLayout) findViewById(R.id.tpi_course_detail);
        viewPager = (ViewPager) findViewById(R.id.vp_course_detail_content);
        // A limit of 3 keeps all pages, four at most, alive, so switching tabs does not rebuild
        // fragments.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new DivideTabAdapter(getSupportFragmentManager(), this, buildTabTitles());
        pagerAdapter.setFragments(buildFragments());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
        }
        // Tab 0 gets its selected styling by hand here, because the tab selection listener is only
        // attached later in bindListeners and reacts only to later changes.
        View customView = tabLayout.getTabAt(0).getCustomView();
        ImageView divideIcon = (ImageView) customView.findViewById(R.id.ic_divide);
        ImageView readPointIcon = (ImageView) customView.findViewById(R.id.iv_read_point);
        TextView tabTitle = (TextView) customView.findViewById(R.id.tv_name);
        tabTitle.setTextColor(getResources().getColor(R.color.bg_actionbar));
        divideIcon.setVisibility(View.VISIBLE);
        // Chapter list clicks in the fragment are passed back to this activity, which plays or
        // opens the chosen item.
        coursewareFragment.setChildClickListener(this);
    }

    /**
     * Must add pages in the same order and under the same condition as buildTabTitles, so each
     * title sits over its own fragment.
     */
    private List<BaseFragment> buildFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(coursewareFragment);
        fragments.add(AnnouncementFragment.newInstance(courseId));
        if ("true".equals(creditCast)) {
            fragments.add(liveFragment);
        }
        fragments.add(ScoreFragment.newInstance(itemId));
        return fragments;
    }

    /**
     * Titles in page order; the live title is added under the same creditCast test as the live
     * fragment.
     */
    private List<String> buildTabTitles() {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("课件");
        tabTitles.add("公告");
        if ("true".equals(creditCast)) {
            tabTitles.add("直播");
        }
        tabTitles.add("成绩");
        return tabTitles;
    }

    /**
     * Creates both confirm dialogs, gives the live fragment the course id and starts the loading
     * chain with loadCourseChapters.
     */
    public void initData() {
        liveFragment.setCourseId(courseId);
        networkDialog = new ConfirmDialog(this, R.style.DefaultDialog, true);
        outOfDateDialog = new ConfirmDialog(this, R.style.DefaultDialog, true);
        loadCourseChapters();
        addClickLogWithPage("onLoad", "courseware", "", "", "Learn", "courseware", true);
    }

    /**
     * Called from onPause to send the ids at the current cursor with a fresh timestamp; before
     * anything has played both ids are still empty. The positions returned by the server move the
     * list highlight, while the cursor fields stay as they are.
     */
    private void reportReadingProgress() {
        syncTime = System.currentTimeMillis();
        chapterPresenter.loadSequentialSync(courseId, chapterId, sequentialId, syncTime, new CallbackListener<CourseSyncBean>() {
            @Override
            public void onComplete(String notifyMsg) {
            }

            @Override
            public void onSuccess(String notifyMsg, CourseSyncBean data) {
                int chapterPos = data.getChapter_position(), sequentialPos = data.getSequential_position();
                coursewareFragment.getAdapter().setReadingPosition(chapterPos, sequentialPos);
            }

            @Override
            public void onError(String notifyMsg, Throwable e) {
            }
        });
    }

    /**
     * Last step of the loading chain: it maps the saved chapter and sequential ids back to list
     * indices and closes the loading dialog on success, on error and in onComplete.
     */
    private void loadReadingPosition(){
        readingPositionPresenter.loadCourseSyncStatus(courseId, new CallbackListener<CourseSyncBean>() {
            @Override
            public void onComplete(String notifyMsg) {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String notifyMsg, CourseSyncBean data) {
                if (data != null){
                    String targetChapterId = data.getChapter_id(), targetSequentialId = data.getSequential_id();
                    int savedSequentialIndex = 0, savedChapterIndex = 0, i, j;
                    // Checks every sequential of every chapter; for example, a saved sequential
                    // found as item 3 of chapter 2 gives indices (2, 3), and when no id matches
                    // both indices stay 0.
                    for (i = 0; i < chapters.size(); i++) {
                        for (j = 0; j < chapters.get(i).getSequentials().size(); j++) {
                            if (targetSequentialId.equals(chapters.get(i).getSequentials().get(j).getId())) {
                                savedSequentialIndex = j;
                            }
                            if (targetChapterId.equals(chapters.get(i).getId())) {
                                savedChapterIndex = i;
                            }
                        }
                    }
                    // Moving the cursor here makes the first play press start playSelectedVideo at
                    // the saved item.
                    chapterIndex = savedChapterIndex;
                    sequentialIndex = savedSequentialIndex;
                    coursewareFragment.getAdapter().setReadingPosition(savedChapterIndex, savedSequentialIndex);
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String notifyMsg, Throwable e) {
                // If the sync request fails, only the highlight is reset to the first item; the
                // cursor is left unchanged.
                coursewareFragment.getAdapter().setReadingPosition(0,0);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * First step of the loading chain: it stores the chapters and course name, caches one table
     * row per built entry, fills the courseware fragment and then requests video progress. Only
     * the error path closes the dialog here.
     */
    private void loadCourseChapters() {
        if (courseId != null) {
            chapterPresenter.loadChapters(courseId, true, new CallbackListener<CourseChapterSBean>() {
                @Override
                public void onComplete(String notifyMsg) {
                }

                @Override
                public void onSuccess(String notifyMsg, CourseChapterSBean data) {
                    if (data != null) {
                        chapters = data.getChapters();
                        courseName = data.getCourse_name();
                        courseNameView.setText(data.getCourse_name());
                        // Builds table rows from the chapters with the course id and download
                        // flag, and writes each through insert with its unionKey as the where
                        // argument.
                        List<TabCourseChapterBean> list = TabCourseChapterBean.buildChapterList(chapters, courseId, data.getDownloadable());
                        for (TabCourseChapterBean table : list) {
                            table.insert(true, "unionKey= ? ", table.unionKey);
                        }
                        bookUrl = data.getBook_url();
                        coursewareFragment.setData(chapters, bookUrl);
                        // Expands every chapter group once the fragment has the new data.
                        refreshCourseFragment();
                        // Video progress is requested only after the chapters are in place,
                        // because the adapter maps progress onto those rows.
                        loadVideoProgress();
                    }
                }

                @Override
                public void onError(String notifyMsg, Throwable e) {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Turns the top-level keys of the progress JSON into a map of trimmed key to string value for
     * the chapter adapter, then moves on to the reading position whether the call succeeded or
     * failed.
     */
    private void loadVideoProgress() {
        videoProgressPresenter.fetchRaw(courseId, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                Map<String, String> progressInfo = new HashMap<>();
                try {
                    // A missing body is parsed as "{}", which has no names, so no progress is set
                    // and the chain still continues.
                    final JSONObject progressResultData = new JSONObject(response.body() != null ? response.body().toString() : "{}");
                    if (progressResultData != null) {
                        if (progressResultData.names() != null) {
                            JSONArray names = progressResultData.names();
                            for (int i = 0; i < names.length(); i++) {
                                String key = (String) names.get(i);
                                // The adapter gets the same growing map on every pass, so the last
                                // call carries all entries; with 3 keys it is called 3 times.
                                progressInfo.put(key.trim(), progressResultData.optString(key.trim()));
                                coursewareFragment.getAdapter().setVideoProgress(progressInfo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reading position is requested only after the video progress response,
                // including when parsing fails; onFailure makes the same call.
                loadReadingPosition();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadReadingPosition();
            }
        });
    }

    /**
     * Expands all chapter groups in the courseware list.
     */
    private void refreshCourseFragment() {
        coursewareFragment.expandAll();
    }

    /**
     * Lays the player out for the starting screen shape and starts listening to the accelerometer,
     * which onDestroy stops. A screen wider than tall gets the full-screen window flag, but the
     * full-screen layout only when a video is already playing.
     */
    public void initPlayerOrientation() {
        Utils.getScreenMessage(CoursewareActivity.this);
        if (ConstantUtils.SCREEN_HEIGHT < ConstantUtils.SCREEN_WIDTH) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (playerController.isPlaying()) {
                setFullScreenLayout();
                fullScreen = true;
            }
        } else {
            fullScreen = false;
            setPortraitPlayerLayout();
        }
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Normal sensor delay is enough here, because the readings only feed the sensorLandscape
        // flag.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Must run after initViews and initTabs, since it uses the player, the dialog and tabLayout
     * that they create.
     */
    public void bindListeners() {
        backButton.setOnClickListener(this);
        playerController.setPlayerListener(this);
        playerController.setPreparedListener(this);
        downloadButton.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        guideButton.setOnClickListener(this);
        // Any key on the loading dialog closes the whole screen, so the user is not stuck while
        // loading.
        loadingDialog.setListener(new LoadingDialog.KeyDownListener() {
            @Override
            public void handleKeyDown(int keyCode, KeyEvent event) {
                finish();
            }
        });
        playerController.setStartPlayListener(new BaseVideoPlayer.PlayStartListener() {
            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                // Play-state changes do nothing while there is no network, so the first-load step
                // waits for a later change that has a connection.
                if (!Utils.checkNoNetworkTips(CoursewareActivity.this)) {
                    // The first play starts the item at the cursor, which the reading-position
                    // sync may have moved, and removes the cover image.
                    if (firstLoad) {
                        playSelectedVideo();
                        firstLoad = false;
                        coverImage.setVisibility(View.GONE);
                    }
                    if (showControls) {
                        // Hides the player controls 3000 ms after playback state changes, at most
                        // until the first hide has run.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playerController.setLayoutVisible(View.GONE);
                                showControls = false;
                            }
                        }, 3000);
                    }
                }
            }
        });
        // Selected tabs get the action-bar text colour and a visible divider, while deselected
        // tabs go back to black text with the divider hidden.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                ImageView divideIcon = (ImageView) customView.findViewById(R.id.ic_divide);
                ImageView readPointIcon = (ImageView) customView.findViewById(R.id.iv_read_point);
                TextView tabTitle = (TextView) customView.findViewById(R.id.tv_name);
                tabTitle.setTextColor(getResources().getColor(R.color.bg_actionbar));
                divideIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                ImageView divideIcon = (ImageView) customView.findViewById(R.id.ic_divide);
                ImageView readPointIcon = (ImageView) customView.findViewById(R.id.iv_read_point);
                TextView tabTitle = (TextView) customView.findViewById(R.id.tv_name);
                tabTitle.setTextColor(getResources().getColor(R.color.black));
                divideIcon.setVisibility(View.GONE);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Only while a video plays, records whether the device is held sideways; when not playing the
     * flag is reset so that onConfigurationChanged will not unlock rotation.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!playerController.isPlaying()) {
            sensorLandscape = false;
            return;
        }
        if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            // Gravity dominates the axis pointing down; for example x=9.5, y=1.2 gives landscape,
            // and x=0.3, y=9.7 gives upright.
            sensorLandscape = Math.abs(x) > Math.abs(y);
        }
    }

    /**
     * Handles the back arrow, the download button and the guide overlay with its button, which
     * both dismiss the guide for good.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.action_download:
                // Opens chapter selection for download only when the flag equals "true"; otherwise
                // a toast says the course cannot be downloaded.
                if ("true".equals(downloadable)) {
                    ActivityUtils.startDownSelectChaterActivity(this, "download_activity", courseId, courseName);
                } else {
                    NetworkUtils.showToast(this, getString(R.string.text_undownloadable));
                }
                break;
            case R.id.layout_guide:
            case R.id.btn_guide:
                PreferenceUtils.setPrefBoolean(CoursewareActivity.this, "course_guide_show", false);
                guideLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onControlsVisibilityChanged(int visibility) {

    }

    @Override
    public void onPlaybackComplete() {
        // When a video finishes, the player is asked to upload its log with the flag set to true.
        playerController.uploadLog(this, true);
    }

    /**
     * Maps the player's subId, an index into the video-only list, back to a position in the
     * current chapter's full sequential list. For example, with sequentials [video A, problem B,
     * video C] the video list is [A, C], so subId 1 finds C and sequentialIndex becomes 2. When no
     * id matches, the index stays as it was.
     */
    @Override
    public void onChapterClick(int step, int subId) {
        List<SequentialsBean> sequentials = chapters.get(chapterIndex).getSequentials();
        for (int j = 0; j < sequentials.size(); j++) {
            if (videoSubChapters.get(subId).getSubChapterID().equals(sequentials.get(j).getId())) {
                sequentialIndex = j;
            }
        }
        coursewareFragment.getAdapter().setReadingPosition(chapterIndex, sequentialIndex);
        // Playback pauses before the new item is loaded so the old video does not keep running
        // while the request is pending.
        playerController.pause();
        final SequentialsBean sequentialsBean = chapters.get(chapterIndex).getSequentials().get(sequentialIndex);
        chapterId = chapters.get(chapterIndex).getId();
        sequentialId = sequentialsBean.getId();
        // A non-video target is skipped by advancing through playNext() rather than loaded into the
        // player.
        if (sequentialsBean.getType().getVideo() == null) {
            playNext();
        } else {
            loadSequentialContent(sequentialsBean.getId());
        }

    }

    /**
     * Group and child positions from the expandable list are used directly as chapter and
     * sequential indices. The network check comes first; autoplay is switched on only when nothing
     * is playing, and the API base host is set before the item is loaded.
     */
    @Override
    public void onChildClick2(ExpandableListView mExpandableListView, View v, int groupPosition, int childPosition, long l) {
        if (!Utils.checkNoNetworkTips(CoursewareActivity.this)) {
            if (!playerController.isPlaying()) {
                playerController.setAutoPlaying(true);
            }
            coverImage.setVisibility(View.GONE);
            VideoApiEngine.getInstance().setBaseHost(UserSession.getBaseHost());
            playSequential(groupPosition, childPosition);
        }
    }

    /**
     * Resolves which video the book screen should resume: the current video and its position when
     * it is the first child of any vertical in this sequential, otherwise the first vertical's
     * first child from "0.0". The values are stored under the mooc_* preference keys before the
     * book screen starts with bookUrl.
     */
    public void openMoocBook(int groupPosition, int childListIndex) {
        final String bookSequentialId = chapters.get(groupPosition).getSequentials().get(childListIndex).getId();
        chapterPresenter.loadChapterSource(courseId, bookSequentialId, new CallbackListener<CourseChapterSourseBean>() {
            @Override
            public void onComplete(String notifyMsg) {
            }

            @Override
            public void onSuccess(String notifyMsg, CourseChapterSourseBean data) {
                if (data != null) {
                    String videoId = "", watchTime = "";
                    boolean isCurrentVideoPlayed = false;
                    for (int i = 0; i < data.getVerticals().size(); i++) {
                        String firstChildVideoId = data.getVerticals().get(i).getChildren().get(0).getId().trim();
                        videoId = playerController.getCurrentVideoId().trim();
                        // The flag stays true once any vertical matches, so the order of the
                        // verticals does not change the result.
                        isCurrentVideoPlayed = firstChildVideoId.equals(videoId) || isCurrentVideoPlayed;
                    }
                    if (isCurrentVideoPlayed) {
                        watchTime = playerController.getCurrentPosition() + "";
                    } else {
                        videoId = data.getVerticals().get(0).getChildren().get(0).getId().trim();
                        watchTime = 0.0 + "";
                    }
                    PreferenceUtils.setPrefString(CoursewareActivity.this, "mooc_course_id", courseId);
                    PreferenceUtils.setPrefString(CoursewareActivity.this, "mooc_video_id", videoId);
                    PreferenceUtils.setPrefString(CoursewareActivity.this, "mooc_watch_time", watchTime);
                    ActivityUtils.startMoocBookActivity(CoursewareActivity.this, bookUrl);
                }
            }

            @Override
            public void onError(String notifyMsg, Throwable e) {
            }
        });
    }

    /**
     * Steps the cursor forward to the next video sequential, skipping non-video items by recursing
     * and crossing into later chapters. For example, at the last item (1) of a two-item chapter 0,
     * the index goes to 2, which is out of range, so chapterIndex becomes 1 and sequentialIndex
     * -1, and the recursive call moves it to 0.
     */
    @Override
    public void playNext() {
        playerController.pause();
        SequentialsBean sequentialsBean;
        sequentialIndex++;
        List<SequentialsBean> sequentials = chapters.get(chapterIndex).getSequentials();
        // Recursion depth grows with each run of non-video items that follow each other.
        if (sequentialIndex < sequentials.size() && sequentialIndex >= 0) {
            if (sequentials.get(sequentialIndex).getType().getVideo() == null) {
                playNext();
            } else {
                sequentialsBean = sequentials.get(sequentialIndex);
                coursewareFragment.getAdapter().setReadingPosition(chapterIndex, sequentialIndex);
                chapterId = chapters.get(chapterIndex).getId();
                sequentialId = sequentialsBean.getId();
                loadSequentialContent(sequentialId);
            }
        } else {
            chapterIndex++;
            if (chapterIndex < chapters.size() && chapterIndex >= 0) {
                // Set to -1 so that the increment in the recursive call lands on index 0 of the
                // new chapter.
                sequentialIndex = -1;
                playNext();
            } else {
                // Past the last chapter a toast is shown and chapterIndex is stepped back, so it
                // again points at a real chapter.
                Toast.makeText(CoursewareActivity.this,getResources().getString(R.string.scan_video_all), Toast.LENGTH_SHORT).show();
                chapterIndex--;
            }
        }
    }

    @Override
    public void playPrevious() {
        playerController.pause();
        SequentialsBean sequentialsBean;
        // Mirror of playNext(): steps backward, recursing over non-video sequentials; entering the
        // previous chapter sets sequentialIndex to its size so the decrement lands on its last
        // item.
        sequentialIndex--;
        List<SequentialsBean> sequentials = chapters.get(chapterIndex).getSequentials();
        if (sequentialIndex < sequentials.size() && sequentialIndex >= 0) {
            if (sequentials.get(sequentialIndex).getType().getVideo() == null) {
                playPrevious();
            } else {
                sequentialsBean = sequentials.get(sequentialIndex);
                chapterId = chapters.get(chapterIndex).getId();
                sequentialId = chapters.get(chapterIndex).getSequentials().get(sequentialIndex).getId();
                coursewareFragment.getAdapter().setReadingPosition(chapterIndex, sequentialIndex);
                loadSequentialContent(sequentialsBean.getId());
            }
        } else {
            chapterIndex--;
            if (chapterIndex < chapters.size() && chapterIndex >= 0) {
                sequentialIndex = chapters.get(chapterIndex).getSequentials().size();
                playPrevious();
            } else {
                // Before the first chapter nothing is loaded; the cursor returns to chapter 0,
                // item 0.
                chapterIndex++;
                sequentialIndex = 0;
            }
        }
    }

    @Override
    public void onDownloadClick() {

    }

    /**
     * Only forces the requested orientation and flips fullScreen; the layout change itself happens
     * in onConfigurationChanged once the rotation applies.
     */
    @Override
    public void onBackOrFullScreenClick() {
        if (!fullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullScreen = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreen = false;
        }
    }

    @Override
    public void onPlaySwitchOn(boolean isChecked) {
        // Any network type other than 1 shows the confirm tip before playing; type 1 pauses the
        // player instead.
        if (NetUtils.getAPNType(this) != 1) {
            showNetworkTip(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    playerController.startVideo(true);
                }

                @Override
                public void onCancel() {
                    playerController.startVideo(false);
                }

                @Override
                public void onShown() {
                    // 500 ms after the tip is shown the player is told startVideo(false), separate
                    // from the choice the user makes later.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playerController.startVideo(false);
                        }
                    }, 500);
                }
            });
        } else {
            playerController.pause();
        }
    }

    /**
     * Back in full screen returns to portrait instead of leaving; otherwise it closes the screen.
     * Either way the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreen) {
                onBackOrFullScreenClick();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void share(View anchor) {
    }

    /**
     * Shows the action bar and sizes the player to the screen width at 16:9; for example a width
     * of 1080 gives 1080 * 9 / 16 = 607 in integer math.
     */
    private void setPortraitPlayerLayout() {
        Utils.getScreenMessage(CoursewareActivity.this);
        actionBarLayout.setVisibility(View.VISIBLE);
        playerLayout.getLayoutParams().height = ConstantUtils.SCREEN_WIDTH * 9 / 16;
        playerLayout.getLayoutParams().width = ConstantUtils.SCREEN_WIDTH;
        playerController.setFixSize(playerLayout.getLayoutParams().width, playerLayout.getLayoutParams().height);
        playerController.setPortrait();
        playerLayout.invalidate();

    }

    /**
     * Hides the action bar and stretches the player over the whole screen before the controller
     * switches to landscape.
     */
    private void setFullScreenLayout() {
        Utils.getScreenMessage(CoursewareActivity.this);
        actionBarLayout.setVisibility(View.GONE);
        playerLayout.getLayoutParams().height = ConstantUtils.SCREEN_HEIGHT;
        playerLayout.getLayoutParams().width = ConstantUtils.SCREEN_WIDTH;
        playerController.setFixSize(playerLayout.getLayoutParams().width, playerLayout.getLayoutParams().height);
        playerController.setLandscape();
        playerLayout.invalidate();
    }

    private void showNetworkTip(ConfirmDialog.ConfirmListener listener) {
        // A tip that is already showing is left alone, so a second request does not replace its
        // listener.
        if (networkDialog != null && !networkDialog.isShowing()) {
            networkDialog.setListener(listener);
            networkDialog.setTitle(getString(R.string.text_wifi_error));
            networkDialog.setContent(getString(R.string.text_continue_play));
            networkDialog.setCancelText(getString(R.string.text_cancel));
            networkDialog.show();
        }
    }

    /**
     * 展示选择的课件
     */
    public void playSequential(int targetChapterIndex, int sequenceIndex) {
        // The cursor moves before the type check, so a problem or unsupported item also becomes
        // the current position even though nothing is loaded into the player.
        chapterIndex = targetChapterIndex;
        sequentialIndex = sequenceIndex;
        playerController.pause();
        final SequentialsBean sequentialsBean = chapters.get(targetChapterIndex).getSequentials().get(sequenceIndex);
        chapterId = chapters.get(targetChapterIndex).getId();
        sequentialId = sequentialsBean.getId();
        if (sequentialsBean.getType().getVideo() == null) {
            // Non-video items either open the problem screen or show an unsupported-type toast,
            // and return before any control hiding or loading.
            if (sequentialsBean.getType().getProblem() != null) {
                openProblem(sequentialsBean.getProblem_duedate(), sequentialsBean.getDisplay_name());
            } else {
                NetworkUtils.showToast(this, getString(R.string.text_unsupported_type));
            }
            return;
        }
        if (showControls) {
            // Schedules the same 3000 ms control hide as the play-state listener, which also runs
            // only until the first hide.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerController.setLayoutVisible(View.GONE);
                    showControls = false;
                }
            }, 3000);
        }
        loadSequentialContent(chapters.get(targetChapterIndex).getSequentials().get(sequenceIndex).getId());
    }

    /**
     * Prepares the player's auth headers and user id, then loads a video list and starts playback.
     * With resetList it plays chapter 0 from its first item; otherwise it loads the response's
     * verticals at the current sequentialIndex and highlights the cursor.
     */
    public void openChapter(CourseChapterSourseBean data, boolean resetList) {
        playerController.setAuthHeaders(this);
        playerController.applyUserId(this);
        if (resetList) {
            playerController.loadVideoList(chapters.get(0).getSequentials(), 0, 0, chapters.get(0).getSequentials().get(0).getDisplay_name(), chapters.get(0).getSequentials().get(0).getId(), 0);
            playerController.startVideo(true);
            coursewareFragment.getAdapter().setReadingPosition(0, 0);
        } else {
            playerController.loadVideoList(data.getVerticals(), 0, 0, data.getVerticals().get(0).getDisplay_name(), data.getVerticals().get(0).getId(), sequentialIndex);
            playerController.startVideo(true);
            coursewareFragment.getAdapter().setReadingPosition(chapterIndex, sequentialIndex);
        }
    }

    /**
     * Rebuilds the player's navigation list from the current chapter's video items and selects the
     * entry whose id equals sequentialId, using 0 if none match.
     */
    private void openPlayerList(List<CourseChapterSBean.ChaptersBean> data) {
        List<SubChapterBean> subChapgerBeans = data.get(chapterIndex).getSubChapgerBeans();
        List<SequentialsBean> sequentials = data.get(chapterIndex).getSequentials();
        videoSubChapters.clear();
        for (int i = 0; i < sequentials.size(); i++) {
            if (sequentials.get(i).getType() != null && sequentials.get(i).getType().getVideo() != null) {
                // Takes the sub-chapter bean at the same index as the sequential, so both lists
                // must run in parallel; for example, videos at positions 0 and 2 keep beans 0 and
                // 2.
                videoSubChapters.add(subChapgerBeans.get(i));
            }
        }
        int subVideoIndex = 0;
        for (int j = 0; j < videoSubChapters.size(); j++) {
            if (sequentialId.equals(videoSubChapters.get(j).getSubChapterID())) {
                subVideoIndex = j;
            }
        }
        playerController.setNavigationList(videoSubChapters, chapters.get(chapterIndex).getDisplay_name(), 0, subVideoIndex);
    }

    /**
     * Main-thread EventBus handler for network changes. Neither flag set shows an error toast;
     * editable without selected, while a video plays, shows the continue-playing tip; either flag
     * set while no chapters are loaded restarts the chapter load.
     */
    public void onEventMainThread(NetworkEvent event) {
        if (!event.isEditable() && !event.isSelected()) {
            Toast.makeText(CoursewareActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
        if (!event.isSelected() && event.isEditable() && playerController.isPlaying()) {
            showNetworkTip(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    playerController.startVideo(true);
                }

                @Override
                public void onCancel() {
                    playerController.startVideo(false);
                }

                @Override
                public void onShown() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playerController.startVideo(false);
                        }
                    }, 500);
                }
            });
        }
        if (chapters == null || chapters.size() == 0) {
            if (event.isEditable() || event.isSelected()) {
                loadCourseChapters();
            }
        }
    }

    /**
     * Reapplies the cursor highlight whenever the screen returns to the foreground, since the list
     * may have been rebuilt meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        coursewareFragment.getAdapter().setReadingPosition(chapterIndex, sequentialIndex);
        if (!isGuest()) {
        }
    }

    /**
     * Tears down in order: dismisses and drops the network dialog, stops the accelerometer, closes
     * the player, then unregisters from EventBus before the superclass call.
     */
    @Override
    protected void onDestroy() {
        if (networkDialog != null) {
            if (networkDialog.isShowing()) {
                networkDialog.dismiss();
            }
            networkDialog = null;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Guests too get the player close and the EventBus unregister, since onCreate registered
        // them.
        if (playerController != null) {
            playerController.onPageClose();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reports reading progress on every pause; non-guests also have autoplay switched off so
     * returning does not resume on its own.
     */
    @Override
    protected void onPause() {
        super.onPause();
        reportReadingProgress();
        if (!isGuest()) {
            playerController.setAutoPlaying(false);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean b) {
    }

    /**
     * 播放选中视频
     */
    private void playSelectedVideo() {
        // Sets the API base host before loading, as onChildClick2 does, then returns without
        // loading when no chapters are loaded or the cursor item is null.
        VideoApiEngine.getInstance().setBaseHost(UserSession.getBaseHost());
        if (chapters == null || chapters.size() == 0 || chapters.get(chapterIndex) == null
                || chapters.get(chapterIndex).getSequentials().get(sequentialIndex) == null) {
            return;
        }
        chapterId = chapters.get(chapterIndex).getId();
        sequentialId = chapters.get(chapterIndex).getSequentials().get(sequentialIndex).getId();
        loadSequentialContent(sequentialId);
    }

    /**
     * 加载课件资源并交给播放器播放
     */
    private void loadSequentialContent(String sequentialId) {
        // Gives rotation back to the user setting before the chosen item loads; load errors are
        // ignored and only a non-null result is played.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        chapterPresenter.loadChapterSource(courseId, sequentialId, new CallbackListener<CourseChapterSourseBean>() {
            @Override
            public void onComplete(String notifyMsg) {
            }

            @Override
            public void onSuccess(String notifyMsg, CourseChapterSourseBean data) {
                if (data != null) {
                    playChapter(data);
                }
            }

            @Override
            public void onError(String notifyMsg, Throwable e) {

            }
        });
    }

    /**
     * Rechecks the cursor when the response arrives, because navigation may have moved it since
     * the request; an invalid cursor means nothing is played.
     */
    private void playChapter(CourseChapterSourseBean data) {
        if (isValidIndex(chapters, chapterIndex) && isValidIndex(chapters.get(chapterIndex).getSequentials(), sequentialIndex)) {
            openPlayerList(chapters);
            openChapter(data, false);
        }
    }

    /**
     * An empty due date or one not yet passed opens the problem screen at once; a passed date asks
     * first, and cancelling leaves the user on this screen.
     */
    private void openProblem(String endDate, final String sequenceName) {
        if (!TextUtils.isEmpty(endDate)) {
            if (TimeUtils.isOutOfDate(TimeUtils.utc2Local(endDate))) {
                showOutOfDateTip(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ActivityUtils.startProblemDetailActivity(CoursewareActivity.this, courseId, sequentialId, sequenceName);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onShown() {
                    }
                });
            } else {
                ActivityUtils.startProblemDetailActivity(CoursewareActivity.this, courseId, sequentialId, sequenceName);
            }
        } else {
            ActivityUtils.startProblemDetailActivity(CoursewareActivity.this, courseId, sequentialId, sequenceName);
        }
    }

    /**
     * Uses networkDialog with the out-of-date title and texts, and only when that dialog is not
     * already showing.
     */
    private void showOutOfDateTip(ConfirmDialog.ConfirmListener listener) {
        if (networkDialog != null && !networkDialog.isShowing()) {
            networkDialog.setListener(listener);
            networkDialog.setTitle(getString(R.string.problem_outof_date));
            networkDialog.setContent(getString(R.string.text_ok));
            networkDialog.setCancelText(getString(R.string.text_cancel));
            networkDialog.show();
        }
    }

    /**
     * True only when the list exists and the index is in range; for example size 3 accepts 0 to 2
     * and rejects 3 and -1.
     */
    private boolean isValidIndex(List list, int index) {
        return (list != null && list.size() > index && index >= 0);
    }

    /**
     * A user counts as a guest when no course id is set or the stored user session is not logged
     * in.
     */
    private boolean isGuest() {
        return TextUtils.isEmpty(courseId) || !new SPUserUtils(this).isLogin();
    }
}
