/*
 * Hosts one live cast screen: a player area above a single-tab pager that holds an intro fragment.
 * onCreate builds the views and the player, then reads the cast ids from the intent and asks one
 * of two presenters for the cast info. showLiveInfo maps the cast state to liveState 0 (not
 * started), 1 (live) or 2 (anything else), picks a stream URL, and shows the pre-start panel,
 * starts playback or offers a replay. Clicks, playback completion and the fragment's refresh
 * request all lead back to loadIntentData or startLivePlayback. Rotation resizes the player
 * between a 16:9 strip and full screen, and accelerometer readings decide when to hand orientation
 * back to the user.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mediaplayer.live.LivePlayerController.AudioModeListener;
import com.peldavan.mediaplayer.live.LivePlayerListener;
import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.ErrorBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.XLiveInfoBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DefaultCallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.live.LiveDetailPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.live.LiveInfoPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.live.LiveOperationPresenter;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.util.TimeUtils;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.DivideTabAdapter;
import com.peldavan.mobile.xuetangxcloud.view.fragment.LiveIntroFragment;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LiveConfirmDialog;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.RemindToast;
import com.peldavan.mobile.xuetangxcloud.view.widget.imageload.ImageLoader;
import com.peldavan.mobile.xuetangxcloud.view.widget.player.LivePlayerController;

import java.util.ArrayList;
import java.util.List;

public class XLiveActivity extends BaseActivity implements SensorEventListener,
        View.OnClickListener, LivePlayerListener, LiveIntroFragment.OnLiveRefreshListener {

    private LinearLayout actionBarLayout;
    private ImageView backButton;
    private ImageView preBackButton;
    private TextView errorText;
    private TextView timeText;
    private TextView titleText;
    private TextView coverText;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    private ImageView coverPreImage;
    private RelativeLayout preLayout;
    private TextView settingButton;

    private ViewPager contentPager;
    private DivideTabAdapter pagerAdapter;
    private TabLayout tabLayout;

	private int tabIndex = 0;
    /**
     * The pager and both load callbacks share this one fragment instance; each successful load
     * pushes the cast bean into it.
     */
    private LiveIntroFragment introFragment = new LiveIntroFragment().newInstance();

    private RelativeLayout playerLayout;
    private LivePlayerController playerView;

	private SensorManager sensorManager;

    /**
     * Set by initSensor, onConfigurationChanged and toggleFullscreen. The Back key and
     * onPlaybackCompleted read it to leave full screen before anything else.
     */
    private boolean isFullscreen = false;
    /**
     * True only while the player is playing and the last accelerometer sample had a larger x than
     * y component.
     */
    private boolean isSensorLandscape = false;
    /**
     * Becomes true in onPlaybackCompleted for a live cast. While it is true, showLiveInfo does not
     * start live playback again, and the audio-mode listener is allowed to restart it.
     */
    private boolean isLivePlaying = false;
    /**
     * Mirrors onAudioOnlyChanged; while it is true, onPause leaves auto-play on.
     */
    private boolean keepPlaying = false;

    private LiveDetailPresenter liveInfoPresenter;
    private LiveInfoPresenter courseLiveInfoPresenter;
    private LiveOperationPresenter livePresenter;

    private boolean isNotified = false;
    /**
     * 0 = not started, 1 = live, 2 = ended/replay, as assigned in showLiveInfo. onClick branches
     * on this value.
     */
    private int liveState = 0;

    /**
     * These start empty but are overwritten by getStringExtra in loadIntentData, which yields null
     * when an extra is absent.
     */
    private String castId = "";
    private String courseId = "";
    private String liveType = "";
    private String selectAsk = "";
    private boolean isXuefen;

    /**
     * Starts as an empty bean and is replaced by each non-null load result. showReplayState and
     * startLivePlayback read it.
     */
    private XLiveInfoBean liveInfo = new XLiveInfoBean();
    /**
     * Replaced in showLiveInfo for states 1 and 2; in state 0 it keeps whatever value it already
     * had.
     */
    private String playUrl = "https://www.vitamio.org/docs/Basic/2013/0508/14.html#toc-hls-apple-http-live-streaming-m3u8";

    public void initViews() {
        preLayout = (RelativeLayout) findViewById(R.id.onlive_pre_layout);
        preBackButton = (ImageView) findViewById(R.id.action_back_pre);
        actionBarLayout = (LinearLayout) findViewById(R.id.layout_actionbar_live);
        backButton = (ImageView) findViewById(R.id.action_back);
        errorText = (TextView) findViewById(R.id.tv_play_error);
        titleText = (TextView) findViewById(R.id.text_pre_title);
        timeText = (TextView) findViewById(R.id.tv_onlive_time);
        settingButton = (TextView) findViewById(R.id.tv_onlive_setting);
        coverText = (TextView) findViewById(R.id.textview_cover);
        coverImage = (ImageView) findViewById(R.id.ic_cover);
        coverPreImage = (ImageView) findViewById(R.id.ic_cover_pre);
        coverLayout = (RelativeLayout) findViewById(R.id.imageview_cover);

        contentPager = (ViewPager) findViewById(R.id.vp_course_detail_content);
        tabLayout = (TabLayout) findViewById(R.id.tabPageIndicator);
        pagerAdapter = new DivideTabAdapter(getSupportFragmentManager(), this, buildTitles());
        pagerAdapter.setFragments(buildFragments());
        contentPager.setOffscreenPageLimit(3);
        contentPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(contentPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Every tab gets the adapter's custom view. The tab listener later looks up ic_divide and
        // tv_name inside these views, so this must run before any tab selection.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
        }

        // Tab 0 is styled as selected by hand because the tab listener is only attached later, in
        // bindListeners.
        View view = tabLayout.getTabAt(0).getCustomView();
        ImageView divideView = (ImageView) view.findViewById(R.id.ic_divide);
        ImageView readPointView = (ImageView) view.findViewById(R.id.iv_read_point);
        TextView title = (TextView) view.findViewById(R.id.tv_name);
        title.setTextColor(getResources().getColor(R.color.bg_actionbar));
        divideView.setVisibility(View.VISIBLE);

        playerLayout = (RelativeLayout) findViewById(R.id.activity_course_detail_player);
        // A controller that already exists is kept, so this step does not create a second player
        // on the same layout.
        if(playerView == null) {
            playerView = new LivePlayerController<>(this, playerLayout);
        }

        // initSensor reads playerView, so it must run after the player exists.
        initSensor();

        // The presenters must exist before onCreate calls loadIntentData, which uses them
        // immediately.
        liveInfoPresenter = new LiveDetailPresenter(this);
        courseLiveInfoPresenter = new LiveInfoPresenter(this);
        livePresenter = new LiveOperationPresenter();
    }

    /**
     * Shows the loading cover, re-reads every extra, hides the tab strip and starts a fetch. A
     * click in the live state, the end of a live stream and the fragment's refresh request all
     * call it again.
     */
    public void loadIntentData() {
        coverLayout.setVisibility(View.VISIBLE);
        coverText.setText("正在加载数据");
        castId = getIntent().getStringExtra("cast_id");
        courseId = getIntent().getStringExtra("intent_cast_course_id");
        liveType = getIntent().getStringExtra("intent_live_type");
        selectAsk = getIntent().getStringExtra("intent_cast_selectAsk");
        isXuefen = getIntent().getBooleanExtra("intent_cast_isxuefen", false);
        tabLayout.setVisibility(View.GONE);
        loadLiveData();
    }

    private void loadLiveData() {
        // TextUtils.isEmpty treats null as empty, so a missing course id falls back to the lookup
        // by castId alone even when isxuefen is true.
        if(isXuefen && !TextUtils.isEmpty(courseId)) {
            loadCourseLiveInfo();
        } else {
            loadLiveInfo();
        }
    }

    /**
     * Holds only the shared intro fragment, matching the single title from buildTitles.
     */
    private List<BaseFragment> buildFragments() {
        List<BaseFragment> data = new ArrayList<BaseFragment>();
        data.add(introFragment);
        isXuefen = getIntent().getBooleanExtra("intent_cast_isxuefen", false);
        return data;
    }

    private List<String> buildTitles() {
        List<String> data = new ArrayList<String>();
        data.add("直播介绍");
        isXuefen = getIntent().getBooleanExtra("intent_cast_isxuefen", false);
        return data;
    }

    /**
     * Loads the cast info scoped by course id and cast id. On success with a null bean nothing
     * changes, so the "loading" cover stays up; on error the cover switches to the failure text.
     */
    private void loadCourseLiveInfo() {
        courseLiveInfoPresenter.loadLiveInfo(courseId, castId, new CallbackListener<XLiveInfoBean>() {
            @Override
            public void onComplete(String msg) {

            }

            @Override
            public void onSuccess(String msg, XLiveInfoBean entities) {
                if (entities != null) {
                    // liveInfo is assigned before showLiveInfo runs because showReplayState reads
                    // liveInfo rather than its argument.
                    liveInfo = entities;
                    isNotified = entities.isOpen_notified();
                    showLiveInfo(entities);
                    introFragment.setIntroData(entities);
                }
            }

            @Override
            public void onError(String msg, Throwable error) {
                coverLayout.setVisibility(View.VISIBLE);
                coverText.setText("加载数据失败");
            }
        });
    }

    /**
     * Same handling as loadCourseLiveInfo, but the presenter looks the cast up by castId only.
     */
    private void loadLiveInfo() {
        liveInfoPresenter.loadLiveDetail(castId, new CallbackListener<XLiveInfoBean>() {
            @Override
            public void onComplete(String msg) {

            }

            @Override
            public void onSuccess(String msg, XLiveInfoBean entities) {
                if (entities != null) {
                    liveInfo = entities;
                    isNotified = entities.isOpen_notified();
                    showLiveInfo(entities);
                    introFragment.setIntroData(entities);
                }
            }

            @Override
            public void onError(String msg, Throwable error) {
                coverLayout.setVisibility(View.VISIBLE);
                coverText.setText("加载数据失败");
            }
        });
    }

    /**
     * Example: state "ing" gives liveState 1, takes the RTMP source as playUrl and starts playback
     * unless isLivePlaying is already set. "pre" gives 0, and any other value, including null,
     * gives 2 with a replay URL.
     */
    private void showLiveInfo(XLiveInfoBean bean) {
        if(playerView != null && playerView.isPlaying()) {
            playerView.setAutoPlay(false);
        }
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.loadImage(this, bean.getImage(), coverImage, R.mipmap.ic_live_bg_default);
        // The loading cover is hidden once data has arrived, for every state.
        coverLayout.setVisibility(View.GONE);

        if("pre".equals(bean.getState())) {
            liveState = 0;
        } else if("ing".equals(bean.getState())) {
            liveState = 1;
            playUrl = bean.getRtmp_stream().getRtmpsrc();
        } else {
            liveState = 2;
            // 秒级时间戳再加 28800 秒（8 小时）
            long start = TimeUtils.Date2Long(bean.getStart()) / 1000 + 28800;
            long end = TimeUtils.Date2Long(bean.getEnd()) / 1000 + 28800;
            // start and end are shifted by the same amount, so their difference still equals the
            // cast length in seconds. Both are appended to the recorded source as query
            // parameters.
            playUrl = bean.getRcd_stream().getRcdsrc() + "?starttime=" + start + "&endtime=" + end;
        }
        if(liveState == 0) {
            preLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, bean.getImage(), coverPreImage, R.mipmap.ic_live_bg_default);
            timeText.setText(TimeUtils.TZ2ymdh(bean.getStart()) + "开播");
            // The reminder button reflects the server's notified flag for this cast.
            setRemindButton(isNotified);
        } else if(liveState == 2) {
            ImageLoader.loadImage(this, bean.getImage(), coverPreImage, R.mipmap.ic_live_bg_default);
            showReplayState();
        } else {
            if(liveState == 1 && !isLivePlaying){
                startLivePlayback();
            }
            preLayout.setVisibility(View.GONE);
        }
        // The player is told the state in every branch, including the pre-start one.
        playerView.setLayoutVisible(liveState);
    }

    public void showToast(boolean status) {
        // The boolean is shown as the text "true" or "false".
        RemindToast.create(this, status+ "", 0).show();
    }

    /**
     * When on, the button stops taking clicks and turns gray; when off, it becomes clickable and
     * blue again.
     */
    private void setRemindButton(boolean on) {
        if(on) {
            settingButton.setClickable(false);
            settingButton.setText(R.string.text_live_remind_already);
            settingButton.setBackgroundResource(R.drawable.shape_solid_gray_5);
        } else {
            settingButton.setClickable(true);
            settingButton.setText(R.string.text_live_remind);
            settingButton.setBackgroundResource(R.drawable.shape_solid_blue_5);
        }
    }

    /**
     * Reuses the pre-start panel for an ended cast, making the button clickable again so onClick
     * can start the replay.
     */
    private void showReplayState() {
        settingButton.setClickable(true);
        preLayout.setVisibility(View.VISIBLE);
        settingButton.setText("观看直播回放");
        settingButton.setBackgroundResource(R.drawable.shape_solid_blue_5);
        timeText.setText(TimeUtils.date2timeStamp(liveInfo.getStart()));
        titleText.setText(getString(R.string.text_live_end));
    }

    /**
     * If the screen is currently wider than tall, the window goes full screen, but the player is
     * only laid out full screen when it is already playing. Otherwise the small 16:9 layout is
     * applied.
     */
    public void initSensor() {
        Utils.getScreenMessage(this);
        if(ConstantUtils.SCREEN_HEIGHT < ConstantUtils.SCREEN_WIDTH) {
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if(playerView.isPlaying()) {
                layoutFullscreenPlayer();
                isFullscreen = true;
            }
        } else {
            isFullscreen = false;
            layoutSmallPlayer();
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The listener is registered here and onDestroy unregisters it.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Selection swaps the title color and shows the divider under the chosen tab; unselection
     * turns the title black and hides the divider.
     */
    private void setupTabListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                ImageView divideView = (ImageView) customView.findViewById(R.id.ic_divide);
                ImageView readView = (ImageView) customView.findViewById(R.id.iv_read_point);
                TextView title = (TextView) customView.findViewById(R.id.tv_name);
                title.setTextColor(XLiveActivity.this.getResources().getColor(R.color.bg_actionbar));
                divideView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                ImageView divideView = (ImageView) customView.findViewById(R.id.ic_divide);
                ImageView readView = (ImageView) customView.findViewById(R.id.iv_read_point);
                TextView title = (TextView) customView.findViewById(R.id.tv_name);
                title.setTextColor(XLiveActivity.this.getResources().getColor(R.color.black));
                divideView.setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public int getInitialTab() {
        return 0;
    }

    /**
     * Example: a screen width of 1080 gives a player height of 1080 * 9 / 16 = 607 after integer
     * division. This layout also stops the player.
     */
    private void layoutSmallPlayer() {
        Utils.getScreenMessage(this);
        actionBarLayout.setVisibility(View.VISIBLE);
        playerLayout.getLayoutParams().height = ConstantUtils.SCREEN_WIDTH * 9 / 16;
        playerLayout.getLayoutParams().width = ConstantUtils.SCREEN_WIDTH;
        playerView.setFixSize(playerLayout.getLayoutParams().width, playerLayout.getLayoutParams().height);
        playerView.stop();
        playerLayout.invalidate();
    }

    /**
     * Fills the whole screen and starts the player; the action bar is hidden so the player is not
     * pushed down.
     */
    private void layoutFullscreenPlayer() {
        Utils.getScreenMessage(this);
        actionBarLayout.setVisibility(View.GONE);
        playerLayout.getLayoutParams().height = ConstantUtils.SCREEN_HEIGHT;
        playerLayout.getLayoutParams().width = ConstantUtils.SCREEN_WIDTH;
        playerView.setFixSize(playerLayout.getLayoutParams().width, playerLayout.getLayoutParams().height);
        playerView.start();
        playerLayout.invalidate();
    }

    /**
     * Setting button: in state 0 it sends a reminder unless one is already recorded, in state 1 it
     * reloads the cast, and otherwise it starts the replay. Both back buttons close the screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_onlive_setting:
                if(liveState == 0) {
                    boolean isNetAvailable = NetworkUtils.isNetworkAvailable(this);
                    if(!isNotified) {
                        remindLive();
                        // The reminder request is issued first; when no network is reported, the
                        // settings dialog is shown as well.
                        if(!isNetAvailable) {
                            showSettingDialog();
                        }
                    }
                } else if(liveState == 1) {
                    loadIntentData();
                } else {
                    startLivePlayback();
                }
                break;
            case R.id.action_back:
            case R.id.action_back_pre:
                finish();
                break;
        }
    }

    /**
     * A 204 counts as success whether it arrives through onSuccess or onError. Other success codes
     * change nothing. A 400 also shows the server's error message, and any other failure shows
     * only the generic toast.
     */
    private void remindLive() {
        livePresenter.postLiveAction(castId, new DefaultCallbackListener<NoBodyEntity>() {
            @Override
            public void onComplete(String msg) {

            }

            @Override
            public void onSuccess(int code, NoBodyEntity head) {
                if(code == 204) {
                    setRemindButton(true);
                    showToast(true);
                }
            }

            @Override
            public void onError(int code, ErrorBean err) {
                if(code == 204) {
                    setRemindButton(true);
                    showToast(true);
                } else if(code == 400) {
                    showToast(false);
                    NetworkUtils.showToast(XLiveActivity.this, err.getMessage());
                } else {
                    showToast(false);
                }
            }
        });
    }

    private void showSettingDialog() {
        // Confirming opens the system network settings; cancelling just dismisses the dialog.
        LiveConfirmDialog dialog = new LiveConfirmDialog(XLiveActivity.this, R.style.DefaultDialog, new LiveConfirmDialog.LiveConfirmListener() {
            @Override
            public void onConfirm() {
                NetworkUtils.openNetworkSettings(XLiveActivity.this);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShown() {
            }
        }, true);
        dialog.setTitle("温馨提示");
        dialog.setContent(getString(R.string.text_live_setting_content));
        dialog.setConfirmText(getString(R.string.text_setting));
        dialog.setCancelText("放弃");
        dialog.show();
    }

    /**
     * Full screen is left first. For a live cast the player stops auto-playing and the error text
     * appears; other states only leave full screen.
     */
    @Override
    public void onPlaybackCompleted() {
        if(isFullscreen) {
            toggleFullscreen();
        }
        if(liveState == 1) {
            isLivePlaying = true;
            playerView.setAutoPlay(false);
            errorText.setVisibility(View.VISIBLE);
            // The player's controls are shown and the cast info is reloaded, so a finished live
            // cast can change to the replay state.
            playerView.setControlsVisibility(View.VISIBLE);
            loadIntentData();
        }
    }

    @Override
    public void onControlsVisibilityChanged(int i) {

    }

	/**
	 * Example: x = 9.6 and y = 0.5 means gravity lies mostly along the device's x axis, so the
	 * device is on its side and isSensorLandscape becomes true. Readings are ignored and the flag
	 * cleared whenever nothing is playing.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
        if(!playerView.isPlaying()) {
            isSensorLandscape = false;
        } else if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
            float x = event.values[0];
            float y = event.values[1];
            isSensorLandscape = (Math.abs(x) > Math.abs(y));
        }
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
	}

    /**
     * initViews must come before loadIntentData, which needs the cover, tab layout and presenters;
     * listeners are bound only afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xlive);

        initViews();
        loadIntentData();
        bindListeners();
        getInitialTab();
    }

    public void bindListeners() {
        introFragment.setOnLiveRefresh(this);
        playerView.setLiveListener(this);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        preBackButton.setOnClickListener(this);
        preLayout.setOnClickListener(this);

        // After an audio-mode switch, playback restarts only if checkNoNetworkTips returns false
        // and a live stream has already completed once.
        playerView.setPlayerListener(new AudioModeListener() {
            @Override
            public void onAudioModeChanged(boolean toAudio) {
                if(!Utils.checkNoNetworkTips(XLiveActivity.this) && isLivePlaying) {
                    errorText.setVisibility(View.GONE);
                    startLivePlayback();
                }
            }
        });
        setupTabListener();
    }

    /**
     * Hides both cover views, loads playUrl with the cast title and enables auto-play. The
     * orientation request is reset to USER so that rotation can follow the device.
     */
    private void startLivePlayback() {
        coverImage.setVisibility(View.GONE);
        preLayout.setVisibility(View.GONE);
        playerView.setSource(playUrl, liveInfo.getTitle());
        playerView.setAutoPlay(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

	@Override
	protected void onDestroy() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a Back press stops auto-play before it is handled.
        boolean used = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(playerView != null && playerView.isPlaying()) {
                playerView.setAutoPlay(false);
            }
            // In full screen, Back only requests portrait; a second Back then closes the screen.
            // Either way the key is reported as consumed.
            if (isFullscreen) {
                toggleFullscreen();
			} else {
				finish();
			}
			used = true;
		} else {
			used = super.onKeyDown(keyCode, event);
		}
		return used;
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Auto-play stays on across pause only when audio-only mode has set keepPlaying.
        if(!keepPlaying) {
            playerView.setAutoPlay(false);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    public void toggleFullscreen() {
        if (!this.isFullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isFullscreen = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullscreen = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean autoRotateOn = false;
        autoRotateOn = Utils.isSystemRotate(this);
        Utils.getScreenMessage(this);
        // Landscape: the window goes full screen and the player fills it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutFullscreenPlayer();
            isFullscreen = true;
            // If auto-rotate is on and the device is physically sideways, a forced landscape
            // request is replaced by USER, so turning the device upright later rotates back
            // normally.
            if(autoRotateOn && isSensorLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
        // Portrait: the full-screen and no-limits window flags are cleared before the small layout
        // is applied, and that layout stops the player.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            layoutSmallPlayer();
            isFullscreen = false;
            // This mirrors the landscape case: when the device is upright and auto-rotate is on, a
            // forced portrait request is released back to USER.
            if(autoRotateOn && !isSensorLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {

    }

    @Override
    public void onLockChanged(boolean lock) {

    }

    @Override
    public void onAudioOnlyChanged(boolean audioOnly) {
        // Records audio-only mode for onPause to read.
        keepPlaying = audioOnly;
    }

    @Override
    public void onRefreshRequested() {
        // The intro fragment's refresh request re-reads the intent and fetches the cast info
        // again.
        loadIntentData();
    }
}
