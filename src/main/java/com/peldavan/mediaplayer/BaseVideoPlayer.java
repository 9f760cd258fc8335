/*
 * Embeds a Vitamio VideoView in a host-supplied RelativeLayout and drives its controls, gestures,
 * subtitles, quality and speed choices, a playlist of items, and periodic heartbeat logging. Items
 * arrive through the setDataSource overloads, which fill dataList and size the seek bar to the
 * summed item lengths. startVideo then asks VideoUtils.convertCCID to resolve the current item's
 * source, and the result comes back as a VIDEOREADY or LOCALVIDEOREADY message on the shared
 * handler, which loads the URI. Positions are kept both as current (offset inside the current
 * item) and globalPosition (offset across all items), converted by toGlobalPosition and
 * toLocalPosition. A data source must be set before startVideo, which returns early on an empty
 * list. The LogTimer started in the constructor calls uploadPlayerLog on each tick until release
 * stops it.
 */
package com.peldavan.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.ListPopupWindow;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mediaplayer.bean.HeartBeatBean;
import com.peldavan.mediaplayer.bean.NoNetHeartBeatBean;
import com.peldavan.mediaplayer.bean.SubChapterBean;
import com.peldavan.mediaplayer.bean.TabHeartBeatBean;
import com.peldavan.mediaplayer.callback.HeartBeatCallback;
import com.peldavan.mediaplayer.view.PointSeekBar;
import com.peldavan.mediaplayer.view.TextProgressBar;

import config.bean.ConfigBean;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import netutils.engine.ResponseCallback;
import netutils.http.HttpEngine;
import netutils.http.HttpHeader;
import netutils.httpclient.core.ParameterList;

import org.json.JSONException;
import org.json.JSONObject;

import gallanix.utils.LogTimer;
import gallanix.utils.PreferenceUtils;
import gallanix.utils.SystemUtils;

/**
 * 视频播放器<br>
 * 实例化需要设置容器布局<br>
 * 若需显示章节弹窗请调用{@link #setNevagationList(List, String, int, int)}或{@link #setNevagationList(List)}.
 */
public class BaseVideoPlayer implements View.OnClickListener, View.OnTouchListener,
		GestureHandler.ActionUpListener, GestureHandler.SeekListener, VideoLogSource {

	/**
	 * playerType value for downloaded-content mode: the chapter, download, fullscreen and
	 * landscape buttons are hidden, prev/next are collapsed, convertCCID is told the source is
	 * local, and a bad local file gets the stop toast instead of the online one.
	 */
	public static final int	   DOWNLOADEDADAPTER = 900;
	// top views
	private RelativeLayout topLayout;
	private ImageView      backButton, chaptersButton;
	private TextView       titleText;
	private Spinner        playRateSpinner, qualitySpinner, trackSpinner;
	// bottom views
	private RelativeLayout bottomLayout;
	private ImageView      prevButton, nextButton, fullscreenButton;
	private PointSeekBar   progressSeekBar;
	private CheckBox       autoPlaySwitch;
	private ImageView      shareButton, downloadButton;
	private TextView       totalTimeText, currentTimeText, timeSeparatorText;
	private LinearLayout   seekBarLayout;
	private ImageView      landscapeButton;
	private TextView       totalTimeVerticalText, currentTimeVerticalText;
	private CheckBox       verticalSwitch;
	private CheckBox       landscapeSwitch;
	private TextView       captionText;
	private RelativeLayout videoLayout;
	// center views
	private RelativeLayout centerLayout;
	private ImageView      centerImage;
	private ProgressBar    centerProgressBar;
	private TextView       centerText;
	// buffering views
	private TextProgressBar bufferProgressBar;
	private TextProgressBar smallBufferProgressBar;
	// no network views
	private TextView errorHintText;
	// popup
	private ChapterPopup chapterPanel;
	/**
	 * Each adapter draws the selected row itself, so every spinner listener calls setSelectedIndex
	 * to keep that highlight in step with the spinner's real selection.
	 */
	private ChoiceSpinnerAdapter playRateAdapter, qualityAdapter, trackAdapter;
	// video view & listener
	private VideoView               videoView;
	/**
	 * Host callbacks for navigation, sharing, download and control visibility; nearly every use is
	 * null-checked, so the player works without one but the prev/next/share/download buttons then
	 * do nothing.
	 */
	private VideoPlayerControl      playerListener;
	/**
	 * Receives behaviour-log events; every call site checks it for null first, so logging is
	 * optional.
	 */
	private PlayerCallback          videoLogListener;
	private OutPreparedListener     outPreparedListener;
	private String                  uid;
	private HeartBeatCallback       uploadHeartBeatSucc;
	private GestureHandler          gestureController;
	private HttpHeader              httpHeader;
	private MotionEvent             lastTouchEvent;
	private MotionEvent             previousClickEvent;
	private PlayStartListener       clickStartListener;

	/**
	 * Picks which layouts setLayoutVisible toggles and which buffer bar setBufferingVisible shows;
	 * only setLandscape and setPortrait change it.
	 */
	private boolean  isLandscape   = false;
	/**
	 * Speed factor given to the player, derived from a playRateValue entry divided by 100, so an
	 * entry of 150 gives 1.5.
	 */
	private float    playRate      = 1.0f;
	/**
	 * Speed values from resources in hundredths, indexed in step with the playRateSpinner rows.
	 */
	private int[]    playRateValue;
	private String[] qualityLogName;
	/**
	 * Assigned only in onPrepared, so it stays null until the first item is prepared; a speed
	 * chosen before then is only kept in playRate and applied at prepare time.
	 */
	private MediaPlayer     vitamioPlayer    = null;
	private android.media.MediaPlayer systemPlayer = null;

	//字幕
	private SubtitleTrack currentTrack;
	private SubtitleTrack zhTrack;
	private SubtitleTrack enTrack;
	// 关闭字幕
	private boolean trackOff        = false;
	/**
	 * Read from the "quality" preference, default false, which selects the smooth row at startup.
	 */
	private boolean highQualityPref = false;

	/**
	 * Quality codes passed to convertCCID through getQualityValue; highSupportedMode holds the one
	 * last applied so the quality listener can tell a real change from a repeat.
	 */
	private static interface MODE {
		public static final int SMOOTH = 10;
		public static final int HIGH   = 20;
	}

	/**
	 * Read by setPortrait to decide whether the vertical play switch is shown after rotation.
	 */
	private boolean layoutVisible = true;
	/**
	 * default value is {@link MODE#SMOOTH}
	 */
	private int     highSupportedMode = MODE.SMOOTH;
	private String  source = "";
	/**
	 * Zero when built with the three-argument constructor; compared with DOWNLOADEDADAPTER
	 * throughout.
	 */
	private int     playerType = 0;

	/**
	 * Each heartbeat built while offline is appended here, and the whole list is handed to
	 * buildHeartBeatInfoList on each offline upload.
	 */
	ArrayList<NoNetHeartBeatBean> noNetHeartBeatBeanList = new ArrayList<NoNetHeartBeatBean>();
	private boolean hasError      = false;
	/**
	 * Gate for heartbeat uploads: set on MEDIA_INFO_BUFFERING_END, cleared at seek-bar drag start
	 * and when a new list is set.
	 */
	private boolean bufferingEnded = false;
	/**
	 * Sequence number within one pageID: reset to 1 when the heartbeat's video id changes,
	 * otherwise incremented per upload.
	 */
	private int     heartBeatSeq  = 1;
	/**
	 * Video id of the last heartbeat, or the sentinel "intro_video"; while it holds the sentinel
	 * the change test in uploadPlayerLog is skipped, so the sequence keeps counting.
	 */
	private String  lastVideoID   = "";
	private String  pageID        = "";

	/**
	 * Fixed values sent with every heartbeat alongside the fields below.
	 */
	private String platform               = "android";
	private String heartBeatInterval      = "5";
	private String heartBeatEvent         = "heartbeat";
	private String heartBeatFirstPlayTime = "0";
	private String heartBeatTrackTime     = "0";

	/**
	 * Filled by uploadPlayerLog and read by upFinishLog, so upFinishLog sends whatever the most
	 * recent fill left behind.
	 */
	String heartBeatPostPosition = "";
	String heartBeatPlaybackRate = "";
	String heartBeatTimestamp    = "";
	String heartBeatUserID       = "";
	String heartBeatSource       = "";
	String heartBeatCCID         = "";
	String heartBeatVideoID      = "";
	String heartBeatVideoLength  = "";

	private int playCount = 0;
	/**
	 * Percentage driven by message 199 in the handler and shown on the large buffer bar.
	 */
	int progress = 0;
	private boolean isEnd = false;

	private List<VideoBaseBean> dataList = new ArrayList<VideoBaseBean>();

	/**
	 * Milliseconds: the sum of item lengths, or the player's own duration when that sum is zero or
	 * less; -1 until a source is set.
	 */
	private long duration = -1;// 视频总时长
	/**
	 * Index into dataList; it can fall outside the list, and startVideo then resets it and the
	 * position to 0.
	 */
	private int currentIndex = 0;
	/**
	 * True only between onPrepared and the next URI load; setLandscape and setPortrait change the
	 * video layout only while it is set.
	 */
	private boolean isPrepared = false;
	boolean isSeeking = false;
	/**
	 * True while the user drags the seek bar; it stops the PROGRESS_CHANGE loop from moving the
	 * thumb.
	 */
	private boolean isChange = false;
	private long globalPosition = 0;// 在全部视频中的进度
	private long current   = 0;// 在当前集中的播放位置
	/**
	 * Longest gap in milliseconds between two ACTION_UP events that still counts as a double tap.
	 */
	private long clickTimeout = 500;

	/**
	 * Built with no Looper argument, so it uses the looper of the thread that constructs the
	 * player, and every case below touches views from that thread.
	 */
	private Handler mHnadler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Auto-hide timer; it does nothing while the chapter panel is open, so the
				// controls stay with the panel.
				case VideoUtils.HIDE_ALL: {
					if (!chapterPanel.isShowing()) {
						setLayoutVisible(View.GONE);
						if (playerListener != null) {
							playerListener.onControlsVisibilityChanged(View.GONE);
						}
					}
					break;
				}
				// Refresh loop. It re-posts itself every 200 ms for as long as isChange is false,
				// so it runs until a seek drag begins or PROGRESS_CHANGE is removed.
				// removeMessages stops duplicate loops from piling up.
				case VideoUtils.PROGRESS_CHANGE: {
					if (!isChange) {
						updateProgress();
						removeMessages(VideoUtils.PROGRESS_CHANGE);
						sendEmptyMessageDelayed(VideoUtils.PROGRESS_CHANGE, 200);
					}
					break;
				}
				// VIDEOREADY and LOCALVIDEOREADY both load a resolved URI, but only VIDEOREADY
				// reports it.
				// isPrepared is cleared after setting the URI, so layout changes wait for
				// onPrepared. With auto play on, playback starts and the refresh loop is
				// restarted; otherwise the player stays paused.
				case VideoUtils.VIDEOREADY:
				case VideoUtils.LOCALVIDEOREADY: {
					// The resolved source string in msg.obj is kept in mUri and used for both the
					// log callback and the URI.
					mUri = msg.obj.toString();
					if (msg.what == VideoUtils.VIDEOREADY && videoLogListener != null) {
						videoLogListener.onSourceResolved(msg.obj.toString());
					}
					// The retry hint and hasError are cleared before loading, so a previous
					// failure is not left on screen.
					errorHintText.setVisibility(View.GONE);
					hasError = false;
					// A failure in setVideoURI is only printed; the steps below still run and
					// start or pause the view.
					try {
						videoView.setVideoURI(Uri.parse(msg.obj.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					isPrepared = false;
					if (videoLogListener != null) {
						videoLogListener.onVideoLoad();
					}
					if (autoPlaySwitch.isChecked()) {
						videoView.start();
						sendEmptyMessage(VideoUtils.PROGRESS_CHANGE);
						break;
					}
					videoView.pause();
					break;
				}
				case VideoUtils.ZHCCREADY: {
					if (msg.obj.toString().equals(dataList.get(currentIndex).getStrTrackZH())
							&& trackSpinner.getSelectedItemPosition() == 0) {
						// nothing to do
					}
					break;
				}
				case VideoUtils.ENCCREADY: {
					if (msg.obj.toString().equals(dataList.get(currentIndex).getStrTrackEN())
							&& trackSpinner.getSelectedItemPosition() == 1) {
						// nothing to do
					}
					break;
				}
				// Posted 1000 ms after the last gesture event; it hides the seek/volume overlay,
				// and if the view is still buffering, shows the buffer bar that onSeekTo hid.
				case VideoUtils.HIDE_MIDDLE: {
					centerLayout.setVisibility(View.GONE);
					if (videoView.isBuffering()) {
						centerImage.setVisibility(View.GONE);
						centerProgressBar.setVisibility(View.GONE);
						centerText.setVisibility(View.GONE);
						setBufferingVisible(true);
					}
					break;
				}
				// Shows the retry hint; clicking it goes through onClick, which calls startVideo
				// again.
				case VideoUtils.VIDEO_SOURCE_FAIL: {
					errorHintText.setVisibility(View.VISIBLE);
					break;
				}
				// Both subtitle messages carry the downloaded file path in msg.obj; the path is
				// logged and then checked against the current item before loading.
				case VideoUtils.ZHCCDOWNLOAD: {
					if (videoLogListener != null) {
						videoLogListener.onZhSubtitleDownloaded(msg.obj.toString());
					}
					checkValidTrack(msg.obj.toString(), VideoUtils.ZHCCDOWNLOAD);
					break;
				}
				case VideoUtils.ENCCDONWLOAD: {
					if (videoLogListener != null) {
						videoLogListener.onEnSubtitleDownloaded(msg.obj.toString());
					}
					checkValidTrack(msg.obj.toString(), VideoUtils.ENCCDONWLOAD);
					break;
				}
				case VideoUtils.CCDOWNLOADFAIL: {
					if (videoLogListener != null) {
						videoLogListener.onSubtitleDownloadFailed(msg.obj.toString());
					}
					break;
				}
				// Downloaded mode gets a stop message; other modes get the online message.
				case VideoUtils.LOCALVIDEOBAD: {
					if (playerType == DOWNLOADEDADAPTER) {
						Toast.makeText(hostActivity, R.string.local_video_bad_stop, Toast.LENGTH_SHORT).show();
						break;
					}
					Toast.makeText(hostActivity, R.string.local_video_bad_online, Toast.LENGTH_SHORT).show();
					break;
				}
				// Simulated progress loop. After the increment progress is at least 1, so (100 -
				// progress) / 100 is 0 in integer math and each tick adds one, capped at 99. The
				// delay grows with progress, e.g. at 60 the next tick comes after 600 ms and above
				// 90 after 1600 ms.
				case 199: {
					progress++;
					progress += (100 - progress) / 100;
					if (progress > 98) {
						progress = 99;
					}
					bufferProgressBar.setProgress(progress);
					// Removing before re-posting keeps a single pending tick.
					removeMessages(199);

					if (progress > 90) {
						sendEmptyMessageDelayed(199, 1600);
					} else if (progress > 85) {
						sendEmptyMessageDelayed(199, 1400);
					} else if (progress > 80) {
						sendEmptyMessageDelayed(199, 1000);
					} else if (progress > 70) {
						sendEmptyMessageDelayed(199, 800);
					} else if (progress > 50) {
						sendEmptyMessageDelayed(199, 600);
					} else if (progress > 30) {
						sendEmptyMessageDelayed(199, 400);
					} else if (progress > 20) {
						sendEmptyMessageDelayed(199, 300);
					} else {
						sendEmptyMessageDelayed(199, 200);
					}
					break;
				}
				default:
					break;
			}
		}

	};
	/**
	 * Last resolved source string; sequendID comes from OtherParamsBean and is returned by
	 * getLogSequenceId.
	 */
	private String   mUri        = "";
	protected String sequendID   = "";
	/**
	 * The first onItemSelected after a spinner is set up only flips its flag, so the start-up
	 * selection is neither logged nor, for speed, written back to preferences.
	 */
	private boolean  trackInit   = false;
	private boolean  rateInit    = false;
	private boolean  qualityInit = false;
	/**
	 * Handshake flags between the main switch listener and setSwitchPause that decide which side
	 * reports a change to the log.
	 */
	private boolean  changeFromMainSwitch = false;
	private boolean  changeFromMirrorSwitch = false;
	/**
	 * 上次点击播放器时的播放位置
	 */
	private double  lastPlayPosition = 0;
	/**
	 * 手势是否操作过，用于记录手势相关行为日志
	 */
	private boolean isGestureHandled = false;
	/**
	 * 上次点击播放器时的视频id
	 */
	private String  lastPlayVideoID  = "";
	/**
	 * 定时上传心跳日志
	 */
	private LogTimer       logger;
	/**
	 * Used for resources, preferences, toasts and network checks.
	 */
	private Activity       hostActivity;
	private RelativeLayout container;

	/**
	 * @param activity 实例化时传入Activity<br/>
	 * @param container 实例化时传入视频容器布局<br/>
	 * @param source 来源标识
	 */
	public BaseVideoPlayer(Activity activity, RelativeLayout container, String source) {
		// The logger starts before any view exists, and each of its ticks reads videoView.
		logger = createPlayerLogger(activity);
		logger.start();
		this.hostActivity = activity;
		this.container = container;
		this.source = source;
		// The init calls must run in this order: initTopView creates chapterPanel and the
		// spinners, initBottomView the switches and seek bar, and initCenterView the
		// gestureController that setPortrait uses, before setListeners and setPlayerListener
		// attach to them.
		initView();
		initTopView();
		initBottomView();
		initCenterView();
		setListeners();
		loadQualityNames();
		// Starts in portrait layout with seek gestures off.
		setPortrait();
		setPlayerListener();
	}

	/**
	 * Same setup as the three-argument constructor, but playerType is stored before initTopView
	 * and initBottomView because both read it to hide buttons in downloaded mode.
	 */
	public BaseVideoPlayer(Activity activity, RelativeLayout container, String source, int playerType) {
		logger = createPlayerLogger(activity);
		logger.start();
		this.hostActivity = activity;
		this.container = container;
		this.source = source;
		this.playerType = playerType;
		initView();
		initTopView();
		initBottomView();
		initCenterView();
		setListeners();
		loadQualityNames();
		setPortrait();
		setPlayerListener();
	}

	/**
	 * 把全局进度换算为当前集内的位置，必要时切换到对应的集
	 */
	private long toLocalPosition(long current) {
		if (dataList != null && dataList.size() > 0) {
			int duration2 = 0;
			// Walks running totals of item lengths and picks the first item whose end is at or
			// past the position. With lengths 60 s and 90 s, 100000 ms passes 60000, reaches
			// 150000 at item 1 and returns 100000 - 60000 = 40000; exactly 60000 stays in item 0
			// at its end. A changed index restarts resolution through startVideo.
			for (int i = 0; i < dataList.size(); i++) {
				int time = dataList.get(i).getIntLength() * 1000;
				duration2 += time;
				if (duration2 >= current) {
					if (currentIndex != i) {
						currentIndex = i;
						startVideo(autoPlaySwitch.isChecked());
					}
					current = current - (duration2 - time);
					return current;
				}
			}
		}
		// An empty list or a position past the total length sends the index back to 0 and returns
		// the position unchanged.
		currentIndex = 0;
		return current;
	}

	/**
	 * Returns null when "data" is missing or the JSON fails to parse; missing keys inside "data"
	 * become empty strings through optString.
	 */
	private HeartBeatBean parseHeartBeat(String response) {
		HeartBeatBean bean = null;
		try {
			JSONObject object = new JSONObject(response).optJSONObject("data");
			if (object != null) {
				bean = new HeartBeatBean();
				bean.setTip(object.optString("tip"));
				bean.setBean_num(object.optString("bean_num"));
				bean.setTime_len(object.optString("time_len"));
			} else {
				bean = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 获取播放器行为日志helper
	 *
	 * @param activity 主activity
	 * @return 行为日志助手
	 */
	private LogTimer createPlayerLogger(final Activity activity) {
		// Each tick calls uploadPlayerLog with trigger false, so a tick only sends while that
		// method's play conditions hold.
		LogTimer playerLogger = new LogTimer();
		playerLogger.setOnTickListener(new LogTimer.OnTickListener() {
			@Override
			public void onTick() {
				uploadPlayerLog(activity, false);
			}
		});
		return playerLogger;
	}

	/**
	 * The VideoView is created in code and centred in the video layout with wrap-content width and
	 * full height; Vitamio.isInitialized is called before it is built.
	 */
	private void initView() {
		videoLayout = (RelativeLayout) container
				.findViewById(R.id.layout_videoplayer_videolayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		Vitamio.isInitialized(hostActivity);
		videoView = new VideoView(hostActivity);
		videoLayout.addView(videoView, params);
	}

	/**
	 * Width 0 keeps the view in the RelativeLayout rules but gives it no space; params of another
	 * type throw ClassCastException, which is caught and printed.
	 */
	private void collapseWidth(View view) {
		try {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			layoutParams.width = 0;
			view.setLayoutParams(layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reaches the Spinner's private mPopup field by reflection to close an open dropdown; if the
	 * field is absent or not a ListPopupWindow, the exception is printed and nothing is closed.
	 */
	private void dismissSpinnerPopup(Spinner spinner) {
		try {
			Field popupField = spinner.getClass().getDeclaredField("mPopup");
			popupField.setAccessible(true);
			ListPopupWindow window = (ListPopupWindow) popupField.get(spinner);
			if (window != null) {
				window.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bean's index is used only when it carries no video id; with an id, loadVideoList
	 * searches for the index instead. Position and sequence id are stored for the later seek-bar
	 * and log calls.
	 */
	private void applyOtherParams(OtherParamsBean otherParamsBean2) {
		if (TextUtils.isEmpty(otherParamsBean2.getStrVideoId())) {
			currentIndex = otherParamsBean2.getIntIndex();
		}
		current = otherParamsBean2.getIntPosition();
		sequendID = otherParamsBean2.getStrSequendID();
		titleText.setText(otherParamsBean2.getStrTitle());
		chapterPanel.adapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the list with one item and starts at index 0. The seek bar maximum and the single
	 * point come from getIntLength, in milliseconds.
	 */
	private void setSingleVideo(VideoBaseBean videoBaseBean) {
		if (null != videoBaseBean) {
			if (videoView != null) {
				videoView.pause();
			}
			dataList.clear();
			dataList.add(videoBaseBean);
			currentIndex = 0;
			if (videoBaseBean.getIntLength() <= 0) {
				duration = 0;
			}
			duration = videoBaseBean.getIntLength() * 1000;
			List<Integer> points = new ArrayList<Integer>();
			points.add((int) duration);
			progressSeekBar.setPoints(points);
			progressSeekBar.setMax((int) duration);
			totalTimeText.setText(VideoUtils.getFormatTime(duration));
			totalTimeVerticalText.setText(VideoUtils
					.getFormatTime(duration));
			// current may already hold a position from applyOtherParams, so the thumb starts
			// there.
			progressSeekBar
					.setProgress((int) toGlobalPosition(current));
		}
	}

	/**
	 * A downloaded subtitle is loaded only if its path belongs to the current item (ENCCDONWLOAD =
	 * English, ZHCCDOWNLOAD = Chinese). It becomes the shown track only when the spinner is on that
	 * language: 0 is Chinese, 1 is English, 2 is off.
	 */
	private void checkValidTrack(String path, int flag) {
		boolean isValid = false;
		if (flag == VideoUtils.ENCCDONWLOAD && VideoUtils.checkValid(dataList.get(currentIndex).getStrTrackEN(), path)) {
			isValid = enTrack.load(VideoUtils.getTraceParentPath(path), VideoUtils.getTraceFileName(path));
			if (trackSpinner.getSelectedItemPosition() == 1) {
				currentTrack = enTrack;
			}
		}
		if (flag == VideoUtils.ZHCCDOWNLOAD && VideoUtils.checkValid(dataList.get(currentIndex).getStrTrackZH(), path)) {
			isValid = zhTrack.load(VideoUtils.getTraceParentPath(path), VideoUtils.getTraceFileName(path));
			if (trackSpinner.getSelectedItemPosition() == 0) {
				currentTrack = zhTrack;
			}
		}
		// isValid is false when the flag or path does not match the current item, and that is
		// reported as a failed parse.
		notifySubtitleLoaded(isValid);
	}

	/**
	 * The index of videoId is only searched when an id is given and there is more than one item;
	 * with no id the current index is kept, and with an id and a single item playback starts at 0.
	 * If the id is not found, the index equals the list size, and startVideo later resets it to 0.
	 * duration and the seek-bar points are the episode lengths in milliseconds.
	 */
	private void loadVideoList(List<VideoBaseBean> list, String videoId) {
		if (videoView != null) {
			videoView.pause();
		}
		dataList.clear();
		duration = 0;

		List<Integer> points = new ArrayList<Integer>();
		if (list != null) {
			int index = TextUtils.isEmpty(videoId) ? currentIndex : 0;
			for (int i = 0; i < list.size(); i++) {
				// The index counter only advances inside this condition, so for a single item or
				// an empty id it keeps its initial value.
				if (!TextUtils.isEmpty(videoId) && list.size() > 1) {
					if (videoId.equals(list.get(i).getStrVideoID())) {
						break;
					}
					index++;
				}
			}

			// Each point is that item's own length in milliseconds, not a running total.
			for (int i = 0; i < list.size(); i++) {
				dataList.add(list.get(i));
				duration += list.get(i).getIntLength() * 1000;
				points.add(list.get(i).getIntLength() * 1000);
			}

			currentIndex = index;
		}
		progressSeekBar.setPoints(points);
		progressSeekBar.setMax((int) duration);
		totalTimeText.setText(VideoUtils.getFormatTime(duration));
		totalTimeVerticalText.setText(VideoUtils.getFormatTime(duration));
		// Uses the new currentIndex, so the thumb is placed at the global position of current
		// within that item.
		progressSeekBar.setProgress((int) toGlobalPosition(current));
	}

	/**
	 * The large bar is for landscape and the small one for portrait; both get the same percentage,
	 * so a rotation shows the right value right away.
	 */
	private void setBufferingVisible(boolean isVisibility) {
		if (!isVisibility) {
			bufferProgressBar.setVisibility(View.GONE);
			smallBufferProgressBar.setVisibility(View.GONE);
		} else {
			if (isLandscape) {
				bufferProgressBar.setVisibility(View.VISIBLE);
				smallBufferProgressBar.setVisibility(View.GONE);
			} else {
				bufferProgressBar.setVisibility(View.GONE);
				smallBufferProgressBar.setVisibility(View.VISIBLE);
			}
			bufferProgressBar.setProgress(videoView.getBufferPercentage());
			smallBufferProgressBar.setProgress(videoView.getBufferPercentage());
		}
	}

	/**
	 * 两次抬起的时间与距离都足够近时视为双击
	 */
	private boolean isDoubleTap(MotionEvent first, MotionEvent second) {
		boolean isDouble = false;
		// Event times are in milliseconds, compared with clickTimeout.
		if (second.getEventTime() - first.getEventTime() <= clickTimeout) {
			int deltaX = (int) first.getX() - (int) second.getX();
			int deltaY = (int) first.getY() - (int) second.getY();
			// A squared distance below 10000 means the taps are less than 100 px apart, e.g.
			// deltas of 60 and 70 give 8500 and count as a double tap.
			if (deltaX * deltaX + deltaY * deltaY < 10000) {
				isDouble = true;
			}
		}
		return isDouble;
	}

	/**
	 * 把当前集内的位置换算为从第一集开始的全局进度
	 *
	 * @param positionMs
	 * @return
	 */
	private long toGlobalPosition(long positionMs) {
		// Adds the lengths of all items before currentIndex; with lengths 60 s and 90 s, index 2
		// and local 5000 ms the result is 155000. The size check skips indexes past the list end.
		for (int i = 0; i < currentIndex; i++) {
			if (dataList.size() > i) {
				positionMs += dataList.get(i).getIntLength() * 1000;
			}
		}
		return positionMs;
	}

	private void initTopView() {
		topLayout = (RelativeLayout) container
				.findViewById(R.id.layout_videoplayer_toplayout);
		backButton = (ImageView) container
				.findViewById(R.id.layout_videoplayer_back);
		chaptersButton = (ImageView) container
				.findViewById(R.id.layout_videoplayer_chapters);
		titleText = (TextView) container
				.findViewById(R.id.layout_videoplayer_title);

		qualitySpinner = (Spinner) container
				.findViewById(R.id.layout_videoplayer_quality);

		// 默认是流畅
		highQualityPref = PreferenceUtils.getPrefBoolean(hostActivity, "quality",
				false);
		if (highQualityPref) {
			qualitySpinner.setSelection(1);
			highSupportedMode = MODE.HIGH;
		} else {
			qualitySpinner.setSelection(0);
			highSupportedMode = MODE.SMOOTH;
		}

		playRateSpinner = (Spinner) container
				.findViewById(R.id.layout_videoplayer_playrate);

		trackSpinner = (Spinner) container
				.findViewById(R.id.layout_videoplayer_track);

		fixDropDownOffsets();

		initAdapters();

		// The chapter popup is anchored to the chapters button.
		chapterPanel = new ChapterPopup(hostActivity, chaptersButton);

		if (playerType == DOWNLOADEDADAPTER) {
			chaptersButton.setVisibility(View.INVISIBLE);
		}
	}

	private void notifySubtitleLoaded(boolean loaded) {
		if (videoLogListener != null) {
			videoLogListener.onSubtitleParsed(loaded);
		}
	}

	private void initBottomView() {

		bottomLayout = (RelativeLayout) container.findViewById(R.id.layout_videoplayer_bottomlayout);
		prevButton = (ImageView) container.findViewById(R.id.layout_videoplayer_prev);
		nextButton = (ImageView) container.findViewById(R.id.layout_videoplayer_next);
		fullscreenButton = (ImageView) container.findViewById(R.id.layout_videoplayer_fullscreen);
		progressSeekBar = (PointSeekBar) container.findViewById(R.id.layout_videoplayer_seekbar);
		autoPlaySwitch = (CheckBox) container.findViewById(R.id.layout_videoplayer_switch);
		shareButton = (ImageView) container.findViewById(R.id.layout_videoplayer_share);
		downloadButton = (ImageView) container.findViewById(R.id.layout_videoplayer_download);

		totalTimeText = (TextView) container.findViewById(R.id.layout_videoplayer_total);
		totalTimeVerticalText = (TextView) container.findViewById(R.id.layout_videoplayer_total_vertical);
		currentTimeText = (TextView) container.findViewById(R.id.layout_videoplayer_current);
		timeSeparatorText = (TextView) container.findViewById(R.id.layout_videoplayer_text_seperator);
		seekBarLayout = (LinearLayout) container.findViewById(R.id.layout_videoplayer_seekbarlayout);
		landscapeButton = (ImageView) container.findViewById(R.id.layout_videoplayer_landscreen);
		landscapeSwitch = (CheckBox) container.findViewById(R.id.layout_videoplayer_switch_landscreen);
		verticalSwitch = (CheckBox) container.findViewById(R.id.layout_videoplayer_switch_vertical);
		currentTimeVerticalText = (TextView) container.findViewById(R.id.layout_videoplayer_current_vertical);

		captionText = (TextView) container.findViewById(R.id.layout_videoplayer_caption);

		// Both tracks start empty; startVideo marks them unloaded and checkValidTrack loads them
		// once a file arrives.
		enTrack = new SubtitleTrack();
		zhTrack = new SubtitleTrack();

		if (playerType == DOWNLOADEDADAPTER) {
			downloadButton.setVisibility(View.INVISIBLE);
			fullscreenButton.setVisibility(View.INVISIBLE);
			landscapeButton.setVisibility(View.INVISIBLE);
			collapseWidth(nextButton);
			collapseWidth(prevButton);
		}

	}

	private void initCenterView() {
		centerLayout = (RelativeLayout) container
				.findViewById(R.id.layout_videoplayer_centerlayout);
		centerProgressBar = (ProgressBar) container
				.findViewById(R.id.layout_videoplayer_centerprogress);
		centerImage = (ImageView) container
				.findViewById(R.id.layout_videoplayer_centerimg);
		centerText = (TextView) container
				.findViewById(R.id.layout_videoplayer_centertv);
		bufferProgressBar = (TextProgressBar) container.findViewById(R.id.layout_videoplayer_center_bufferprg);
		smallBufferProgressBar = (TextProgressBar) container.findViewById(R.id.layout_videoplayer_center_bufferprg_small);

		bufferProgressBar.setVisibility(View.GONE);
		smallBufferProgressBar.setVisibility(View.GONE);

		AudioManager audioManager = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);
		// GestureHandler gets the audio service and the centre overlay; single taps come back
		// through onSingleTap and horizontal drags through onSeekTo.
		gestureController = new GestureHandler(hostActivity, audioManager,
				centerLayout);
		gestureController.setOnActionUpListener(this);
		gestureController.setOnSeekListener(this);
		centerLayout.setVisibility(View.GONE);

		// 网络错误
		errorHintText = (TextView) container.findViewById(R.id.layout_videoplayer_error_hint);
		// The hint is HTML with an underlined call to retry; the whole view is clickable and
		// routed to onClick.
		errorHintText.setText(Html
				.fromHtml("<p>&gt;_&lt;加载失败，请<font color=\"purple\"><u>点击重试</u></font></p>"));
		errorHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		errorHintText.setVisibility(View.GONE);

	}

	private void initAdapters() {
		playRateValue = hostActivity.getResources().getIntArray(
				R.array.video_playrate_value);
		String[] playRateNames = hostActivity.getResources().getStringArray(
				R.array.video_playrate);
		playRateAdapter = new ChoiceSpinnerAdapter(hostActivity, playRateNames,
				R.id.text1);
		// Row 1 is only a placeholder highlight; restorePlayRate then selects the row matching the
		// saved speed.
		playRateAdapter.setSelectedIndex(1);

		String[] qualityRate = hostActivity.getResources().getStringArray(
				R.array.video_quality);
		qualityAdapter = new ChoiceSpinnerAdapter(hostActivity, qualityRate,
				R.id.text1);
		if (highSupportedMode == MODE.SMOOTH) {
			qualityAdapter.setSelectedIndex(0);
		} else {
			qualityAdapter.setSelectedIndex(1);
		}

		String[] trackRate = hostActivity.getResources().getStringArray(
				R.array.video_track);
		trackAdapter = new ChoiceSpinnerAdapter(hostActivity, trackRate,
				R.id.text1);

		playRateSpinner.setAdapter(playRateAdapter);
		qualitySpinner.setAdapter(qualityAdapter);
		// Reapplies the quality row now that the adapter exists, from highSupportedMode set in
		// initTopView.
		qualitySpinner.setSelection(highSupportedMode == MODE.HIGH ? 1 : 0);
		trackSpinner.setAdapter(trackAdapter);

		restorePlayRate();
	}

	/**
	 * The saved speed is compared with each entry divided by 100, the same expression used to
	 * store it, so exact float equality matches. When nothing matches, row 1 is used and its value
	 * is written back, replacing the saved one.
	 */
	private void restorePlayRate() {
		playRate = PreferenceUtils.getPrefFloat(hostActivity, "play_rate", 1.0f);
		int index = 1;
		for (int i = 0; i < playRateValue.length; i++) {
			if (playRate == playRateValue[i] / 100.0f) {
				index = i;
				break;
			}
		}
		playRate = playRateValue[index] / 100.0f;
		PreferenceUtils.setPrefFloat(hostActivity, "play_rate", playRate);
		playRateSpinner.setSelection(index);
	}

	private void setListeners() {
		landscapeButton.setOnClickListener(this);
		fullscreenButton.setOnClickListener(this);
		chaptersButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Touches on the whole container go to onTouch for gestures and double taps.
		container.setOnTouchListener(this);
		errorHintText.setOnClickListener(this);
	}

	private void setPlayerListener() {
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				// Pending VIDEOREADY messages are dropped so a queued URI does not load over the
				// error and hide the retry hint.
				mHnadler.removeMessages(VideoUtils.VIDEOREADY);

				errorHintText.setVisibility(View.VISIBLE);

				String title = PlayerUtils.getErrorToast(hostActivity,
						hostActivity.getString(R.string.videoplayer_error_hint_log));
				if (videoLogListener != null) {
					videoLogListener.onPlayError(title);
				}
				return true;
			}
		});

		// Within the list playback moves to the next item from position 0; after the last item the
		// host is asked for the next one. The host's onPlaybackComplete runs in both cases.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (videoLogListener != null) {
					videoLogListener.onPlaybackComplete();
				}
				// 播放结束、自动连播
				if (currentIndex < dataList.size() - 1) {
					currentIndex += 1;
					current = 0;
					startVideo(autoPlaySwitch.isChecked());
				} else {
					if (playerListener != null) {
						playerListener.playNext();
					}
				}

				if (playerListener != null) {
					playerListener.onPlaybackComplete();
				}
			}
		});

		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == 700) {
					mp.setVideoQuality(MediaPlayer.VIDEOQUALITY_LOW);
				}
				// When buffering starts, playback is paused and the buffering indicator shown.
				// When it ends, the refresh loop restarts and play/pause is set to match the
				// auto-play switch. bufferingEnded allows heartbeats again.
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					mp.pause();
					setBufferingVisible(true);
					errorHintText.setVisibility(View.GONE);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					mHnadler.sendEmptyMessage(VideoUtils.PROGRESS_CHANGE);
					setBufferingVisible(false);
					bufferingEnded = true;
					if (videoView.isPlaying() && !autoPlaySwitch.isChecked()) {
						videoView.pause();
					}
					if (!videoView.isPlaying() && autoPlaySwitch.isChecked()) {
						videoView.start();
					}
				} else if (what == MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED) {
					bufferProgressBar.setProgress(videoView.getBufferPercentage());
					smallBufferProgressBar.setProgress(videoView.getBufferPercentage());
				}
				return true;
			}
		});

		// The percent argument is ignored; both bars read the view's own buffer percentage.
		videoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				bufferProgressBar.setProgress(videoView.getBufferPercentage());
				smallBufferProgressBar.setProgress(videoView.getBufferPercentage());
			}
		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Removing pending VIDEOREADY messages keeps a queued URI from reloading the item
				// just prepared. The stored local position is restored by seeking. duration is taken
				// from the player only when no length was known.
				mHnadler.removeMessages(VideoUtils.VIDEOREADY);
				vitamioPlayer = mp;
				mp.setPlaybackSpeed(playRate);
				if (current > 0) {
					vitamioPlayer.seekTo(current);
				}

				isPrepared = true;

				long duration2 = mp.getDuration();

				if (duration <= 0) {
					duration = duration2;
					progressSeekBar.setMax((int) duration2);
					totalTimeText.setText(VideoUtils.getFormatTime(duration2));
					totalTimeVerticalText.setText(VideoUtils.getFormatTime(duration2));
				}
				if (autoPlaySwitch.isChecked() && videoLogListener != null) {
					videoLogListener.onAutoPlayStart();
				}
			}
		});

		// Fires once when the adapter and saved selection are applied; only later selections are
		// logged and saved. The new speed applies at once if a player is prepared, otherwise at
		// the next onPrepared.
		playRateSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				playRate = playRateValue[position] / 100.0f;
				if (rateInit) {
					if (videoLogListener != null) {
						videoLogListener.onSpeedSelected();
					}
					PreferenceUtils.setPrefFloat(hostActivity, "play_rate", playRate);
				} else {
					rateInit = true;
				}

				if (vitamioPlayer != null) {
					vitamioPlayer.setPlaybackSpeed(playRate);
				}
				playRateAdapter.setSelectedIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		setControlListeners();
	}

	private void setControlListeners() {
		// The host is told only when playback is switched on, and it gets the switch's current
		// state.
		autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (playerListener != null) {
					if (isChecked) {
						playerListener.onPlaySwitchOn(autoPlaySwitch.isChecked());
					}
				}
				// The main switch and the two mirror switches set each other. CompoundButton only
				// notifies on a real change, so the chain ends after one round.
				// changeFromMainSwitch and changeFromMirrorSwitch decide which of the two handlers
				// sends the log callback.
				if (changeFromMirrorSwitch) {
					changeFromMainSwitch = false;
				} else {
					changeFromMainSwitch = true;
					if (videoLogListener != null) {
						videoLogListener.onPlaySwitchClick(isChecked);
					}
				}
				// Checking the switch starts playback and unchecking pauses it; the mirror
				// switches are then set to match.
				if (isChecked) {
					videoView.start();
				} else {
					videoView.pause();
				}
				landscapeSwitch.setChecked(isChecked);
				verticalSwitch.setChecked(isChecked);
			}

		});

		// Both mirror switches route through setSwitchPause, which sets the main switch last.
		landscapeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setSwitchPause(isChecked);
			}
		});

		verticalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setSwitchPause(isChecked);
			}
		});

		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private int startIndex = 0;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// While the bar is being dragged, globalPosition follows the thumb as a global
				// position. Gesture seeks set isSeeking so their own setProgress calls are not
				// echoed back here.
				if (!isSeeking) {
					globalPosition = progress;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// isChange stops the PROGRESS_CHANGE loop so the refresh does not fight the thumb.
				// Removing HIDE_ALL keeps the controls from auto-hiding mid-drag. bufferingEnded is
				// cleared, which pauses heartbeats until buffering ends again.
				startIndex = currentIndex;
				isChange = true;
				bufferingEnded = false;
				mHnadler.removeMessages(VideoUtils.PROGRESS_CHANGE);
				mHnadler.removeMessages(VideoUtils.HIDE_ALL);
				if (videoLogListener != null) {
					videoLogListener.onDragStart(getLogCurrentVideoID());
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isChange = false;
				// Turning the thumb's global position back into a local one may change item
				// through startVideo before the seek is issued.
				current = toLocalPosition(globalPosition);
				videoView.seekTo(current);
				// HIDE_ALL is sent with no delay, so the controls hide as soon as the drag ends.
				mHnadler.removeMessages(VideoUtils.HIDE_ALL);
				mHnadler.sendEmptyMessage(VideoUtils.HIDE_ALL);
				mHnadler.sendEmptyMessage(VideoUtils.PROGRESS_CHANGE);
				if (videoLogListener != null) {
					videoLogListener.onDragEnd(getLogCurrentVideoID(), current);
				}
			}
		});

		// Rows 0, 1 and 2 are Chinese, English and off. Changing the row only swaps currentTrack;
		// refreshTimeDisplay picks up the change on its next tick.
		trackSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					currentTrack = zhTrack;
					trackOff = false;
				}
				if (position == 1) {
					currentTrack = enTrack;
					trackOff = false;
				}
				if (position == 2) {
					trackOff = true;
				}
				if (trackInit) {
					if (videoLogListener != null) {
						videoLogListener.onSubtitleSelected();
					}
				} else {
					trackInit = true;
				}
				trackAdapter.setSelectedIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// A reload happens only when the mode really changes. startVideo runs before
		// highSupportedMode is updated, but getQualityValue reads the spinner position, so the new
		// quality is the one requested. The first call after setup matches the stored mode and
		// reloads nothing.
		qualitySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					if (highSupportedMode != MODE.SMOOTH) {
						startVideo(autoPlaySwitch.isChecked());
					}
					highSupportedMode = MODE.SMOOTH;
				} else {
					if (highSupportedMode != MODE.HIGH) {
						startVideo(autoPlaySwitch.isChecked());
					}
					highSupportedMode = MODE.HIGH;
				}
				if (qualityInit) {
					if (videoLogListener != null) {
						videoLogListener.onQualitySelected();
					}
				} else {
					qualityInit = true;
				}
				qualityAdapter.setSelectedIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void updateProgress() {
		if (videoView.isPlaying()) {
			long lastPosition = current;
			current = videoView.getCurrentPosition();
			// The previous and new positions give a window in which to look for a quiz. A returned
			// index within the quiz list closes the chapter panel and hides the controls.
			if (playerListener != null && dataList != null && currentIndex >= 0 && dataList.size() > currentIndex) {
				int quizIndex = dataList.get(currentIndex).isContainsQuiz(lastPosition, current);
				if (quizIndex >= 0 && dataList.get(currentIndex).getQuizs().size() > quizIndex) {
					if (null != chapterPanel) {
						chapterPanel.dismiss();
					}
					setLayoutVisible(View.GONE);
				}
			}
			refreshTimeDisplay();
		} else {
			// While not playing, the time text shows globalPosition, which the seek bar updates
			// during a drag.
			currentTimeText.setText(VideoUtils.getFormatTime(globalPosition));
			currentTimeVerticalText.setText(VideoUtils.getFormatTime(globalPosition));
		}
	}

	/**
	 * 刷新时间与字幕
	 */
	private void refreshTimeDisplay() {
		// Recomputes globalPosition from the local position each tick, so the thumb and time text
		// follow item changes.
		globalPosition = toGlobalPosition(current);
		currentTimeText.setText(VideoUtils.getFormatTime(globalPosition));
		currentTimeVerticalText.setText(VideoUtils.getFormatTime(globalPosition));
		progressSeekBar.setProgress((int) globalPosition);
		// A caption is shown only when the selected track has loaded and has text at this local
		// position; the text is rendered as HTML.
		if (null != currentTrack && currentTrack.isLoaded()) {
			if (TextUtils.isEmpty(currentTrack.getCaption(current))) {
				captionText.setVisibility(View.GONE);
			} else {
				captionText.setVisibility(View.VISIBLE);
				captionText.setText(Html.fromHtml(currentTrack.getCaption(current)));
			}
		} else {
			captionText.setVisibility(View.GONE);
		}
	}

	/**
	 * Only spinner row 1 means high quality; any other position, including -1, gives smooth.
	 */
	private int getQualityValue() {
		int index = qualitySpinner.getSelectedItemPosition();
		if (index == 1)
			return MODE.HIGH;
		return MODE.SMOOTH;
	}

	private void loadQualityNames() {
		qualityLogName = hostActivity.getResources().getStringArray(R.array.video_quality_log);
	}

	/**
	 * 修复spinner弹出框遮挡文字的问题
	 */
	private void fixDropDownOffsets() {
		// The drop-down offset of 40 dp is applied only on API levels above 19.
		if (Build.VERSION.SDK_INT > 19) {
			if (qualitySpinner != null) {
				qualitySpinner.setDropDownVerticalOffset(PlayerUtils.dip2px(hostActivity, 40));
			}
			if (playRateSpinner != null) {
				playRateSpinner.setDropDownVerticalOffset(PlayerUtils.dip2px(hostActivity, 40));
			}
			if (trackSpinner != null) {
				trackSpinner.setDropDownVerticalOffset(PlayerUtils.dip2px(hostActivity, 40));
			}
		}
	}

	public void download() {
	}

	/**
	 * Length in milliseconds of the item at position; an empty list or a position at or past the
	 * end gives 0.
	 */
	public long getCurrentVideoTotalLength(int position) {
		long length = 0;
		if (dataList != null && dataList.size() > 0) {
			if (position >= dataList.size()) {
				return length;
			}
			length = dataList.get(position).getIntLength() * 1000;
		}
		return length;
	}

	/*****************************************************************
	 * 日志接口
	 ***************************************************************/
	@Override
	public String getLogAllTrack() {

		// Builds "zh", "/en" or "zh/en" from the current item's subtitle sources; an empty value
		// or the string "null" counts as no subtitle.
		String logAllTrackstring = "";
		if (dataList != null && dataList.size() > currentIndex) {
			String zhTrackITem = dataList.get(currentIndex).getStrTrackZH();
			if (!TextUtils.isEmpty(zhTrackITem) && !zhTrackITem.equals("null")) {
				logAllTrackstring += "zh";
			}
			String enTrackITem = dataList.get(currentIndex).getStrTrackEN();
			if (!TextUtils.isEmpty(enTrackITem) && !enTrackITem.equals("null")) {
				logAllTrackstring += "/en";
			}

		}
		return logAllTrackstring;
	}

	@Override
	public String getLogCurrentTrack() {

		// Returns an empty string when the selected language has not loaded yet, and "close" for
		// the off row.
		int position = trackSpinner.getSelectedItemPosition();
		String trackStr = "";
		if (position == 0) {
			if (zhTrack != null && zhTrack.isLoaded()) {
				trackStr = "zh";
			}
		} else if (position == 1) {
			if (enTrack != null && enTrack.isLoaded()) {
				trackStr = "en";
			}
		} else if (position == 2) {
			trackStr = "close";
		}
		return trackStr;
	}

	@Override
	public String getLogCurrentUrl() {
		if (dataList != null && dataList.size() > currentIndex) {
			return dataList.get(currentIndex).getStrSource();
		}
		return "";
	}

	@Override
	public String getLogCurrentVideoID() {
		if (dataList != null && dataList.size() > currentIndex) {
			return dataList.get(currentIndex).getStrVideoID();
		}
		return "";
	}

	@Override
	public float getLogPlaybackRate() {
		return playRate;
	}

	@Override
	public String getLogSequenceId() {
		return sequendID;
	}

	@Override
	public double getLogVideoCurrentPosition() {
		// Local position inside the current item, in seconds.
		return videoView.getCurrentPosition() / 1000.0;
	}

	/**
	 * Returns the first item whose running end reaches the position and whose index differs from
	 * currentPosition, or currentPosition if none does; with lengths 60 s and 90 s, position 30000
	 * and currentPosition 1 give 0.
	 */
	public int getLogVideoIndex(long mVideoPlayeringPosition, int currentPosition) {
		if (dataList != null && dataList.size() > 0) {
			int duration2 = 0;
			for (int i = 0; i < dataList.size(); i++) {
				duration2 += dataList.get(i).getIntLength() * 1000;
				if (duration2 >= mVideoPlayeringPosition && currentPosition != i) {
					return i;
				}
			}
		}
		return currentPosition;
	}

	@Override
	public long getLogVideoLength() {
		// Seek-bar max in seconds; when it is below 1000 ms, duration in seconds is used instead.
		final long videoLength = progressSeekBar.getMax() / 1000;
		return videoLength == 0 ? duration / 1000 : videoLength;
	}

	@Override
	public String getLogVideoQuality() {
		int highSupportedModePosition = qualitySpinner.getSelectedItemPosition();
		// Row 0, -1 and positions outside qualityLogName all report "quality10"; higher rows
		// report the matching name.
		if (highSupportedModePosition != -1 && highSupportedModePosition > 0 && highSupportedModePosition < qualityLogName.length) {
			return qualityLogName[highSupportedModePosition];
		} else {
			return "quality10";
		}
	}

	public PlayeringDataBean getPlayeringDataBean() {
		// Snapshot for heartbeats: the index, the current id, the local position in ms, and the
		// item's source string as the CCID.
		PlayeringDataBean mBean = new PlayeringDataBean();
		mBean.setIntVideoPosition(currentIndex);
		mBean.setStrVideoID(getLogCurrentVideoID());
		mBean.setVideoPlayingPosition(videoView.getCurrentPosition());
		if (dataList != null && currentIndex >= 0 && currentIndex < dataList.size()) {
			mBean.setStrCCID(dataList.get(currentIndex).getStrSource());
		}
		return mBean;
	}

	/**
	 * 获取播放器行为日志provider
	 *
	 * @return 行为日志 provider
	 */
	public VideoLogSource getVideoLogListener() {
		return this;
	}

	public boolean isAutoPlaying() {
		return autoPlaySwitch.isChecked();
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	@Override
	public void onClick(View v) {
		// The fullscreen and landscape buttons share the else branch below. Download, share, next
		// and prev are neither logged nor handled unless a host listener is set.
		int id = v.getId();
		if (id != R.id.layout_videoplayer_fullscreen && id != R.id.layout_videoplayer_landscreen) {
			if (id == R.id.layout_videoplayer_back) {
				if (videoLogListener != null) {
					videoLogListener.onBackClick();
				}
				if (playerListener != null) {
					playerListener.onBackOrFullScreenClick();
				}
			} else if (id == R.id.layout_videoplayer_chapters) {
				if (videoLogListener != null) {
					videoLogListener.onChaptersClick();
				}
				chapterPanel.show();
			} else if (id == R.id.layout_videoplayer_download) {
				if (playerListener != null) {
					if (videoLogListener != null) {
						videoLogListener.onDownloadClick();
					}
					playerListener.onDownloadClick();
				}
			} else if (id == R.id.layout_videoplayer_share) {
				if (playerListener != null) {
					if (videoLogListener != null) {
						videoLogListener.onShareClick();
					}
					playerListener.share(container);
				}
			} else if (id == R.id.layout_videoplayer_next) {
				if (playerListener != null) {
					if (videoLogListener != null) {
						videoLogListener.onNextClick();
					}
					playerListener.playNext();
				}
			} else if (id == R.id.layout_videoplayer_prev) {
				if (playerListener != null) {
					if (videoLogListener != null) {
						videoLogListener.onPrevClick();
					}
					playerListener.playPrevious();
				}
			} else if (id == R.id.layout_videoplayer_error_hint) {
				if (videoLogListener != null) {
					videoLogListener.onErrorHintClick();
				}
				errorHintText.setVisibility(View.GONE);
				startVideo(autoPlaySwitch.isChecked());
			}
		} else {
			if (videoLogListener != null) {
				videoLogListener.onRotateClick();
			}
			if (playerListener != null) {
				playerListener.onBackOrFullScreenClick();
			}
		}
	}

	/**
	 * 页面关闭的时候回调
	 */
	public void onPageClose() {
		// An auto-pause is logged on close only while the play switch is on.
		if (videoLogListener != null && autoPlaySwitch.isChecked()) {
			videoLogListener.onAutoPause();
		}
	}

	/**
	 * 根据手势滑动控制视频进度
	 */
	@Override
	public void onSeekTo(int offset) {
		// Horizontal-drag seek. The step is duration * offset / 4000, so with a 600000 ms total an
		// offset of 40 moves 6000 ms. Steps of 1 ms or less are ignored. isSeeking keeps
		// onProgressChanged from overwriting globalPosition during the programmatic setProgress.
		isSeeking = true;
		// The product is a long and the division is integer division, so fractions of a
		// millisecond are dropped before the step becomes a double.
		double delta = duration * offset / 4000L;
		if (Math.abs(delta) > 1) {
			centerLayout.setVisibility(View.VISIBLE);
			if (bufferProgressBar.getVisibility() == View.VISIBLE) {
				bufferProgressBar.setVisibility(View.GONE);
			}
			if (delta > 0) {
				centerImage
						.setImageResource(R.drawable.ic_videoplayer_forward);
			} else {
				centerImage.setImageResource(R.drawable.ic_videoplayer_back);
			}
			centerProgressBar.setVisibility(View.INVISIBLE);
			mHnadler.removeMessages(VideoUtils.PROGRESS_CHANGE);
			// The new global position is clamped to 0..duration before it is turned into a local
			// seek.
			globalPosition = (long) (delta + globalPosition);
			if (globalPosition < 0) {
				globalPosition = 0;
			} else if (globalPosition > duration) {
				globalPosition = duration;
			}
			current = toLocalPosition(globalPosition);
			videoView.seekTo(current);
			progressSeekBar.setProgress((int) globalPosition);
			centerText.setText(VideoUtils.getFormatTime(globalPosition) + "/"
					+ VideoUtils.getFormatTime(duration));
			centerImage.setVisibility(View.VISIBLE);
			centerText.setVisibility(View.VISIBLE);
			// Restarts the refresh loop that was removed above.
			mHnadler.sendEmptyMessage(VideoUtils.PROGRESS_CHANGE);
		}
		isSeeking = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == container) {

			// The position and id at touch-down are the start point for the gesture log sent at
			// touch-up.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				lastPlayPosition = getLogVideoCurrentPosition();
				lastPlayVideoID = getLogCurrentVideoID();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isGestureHandled) {
					if (videoLogListener != null) {
						videoLogListener.onGestureDrag(lastPlayPosition, getLogVideoCurrentPosition(), lastPlayVideoID, getLogCurrentVideoID());
					}
					isGestureHandled = false;
				}
				// The event is copied with obtain because the framework reuses the MotionEvent
				// passed to onTouch.
				lastTouchEvent = MotionEvent.obtain(event);
				if (previousClickEvent != null && lastTouchEvent != null &&
						isDoubleTap(previousClickEvent, lastTouchEvent)) {
					// A double tap toggles the main play switch and consumes the event, so the
					// gesture detector does not see this ACTION_UP.
					autoPlaySwitch.toggle();
					return true;
				}
				previousClickEvent = lastTouchEvent;
			}
			if (gestureController.getDetector().onTouchEvent(event)) {
				isGestureHandled = true;
				// Each handled gesture event pushes the overlay hide back, so it disappears 1000
				// ms after the last one.
				mHnadler.removeMessages(VideoUtils.HIDE_MIDDLE);
				mHnadler.sendEmptyMessageDelayed(VideoUtils.HIDE_MIDDLE, 1000);
				return true;
			}
		}

		return false;
	}

	/*****************************************************************
	 * 播放器状态接口
	 ***************************************************************/
	public void pause() {
		videoView.pause();
	}

	public void release() {
		// The logger stops first, so no tick uploads after playback stops.
		this.logger.stop();
		videoView.resume();
		if (videoView != null) {
			videoView.stopPlayback();
		}
		if (mHnadler != null) {
			mHnadler.removeMessages(VideoUtils.PROGRESS_CHANGE);
		}
	}

	public void reset() {
		if (mHnadler != null) {
			// Drops a pending URI load and the refresh loop, then resets the prepared player if
			// there is one.
			mHnadler.removeMessages(VideoUtils.VIDEOREADY);
			mHnadler.removeMessages(VideoUtils.PROGRESS_CHANGE);
		}
		if (vitamioPlayer != null) {
			vitamioPlayer.reset();
		}
	}

	/**
	 * 设置持续播放
	 *
	 * @param autoPlaying
	 */
	public void setAutoPlaying(boolean autoPlaying) {
		// Only the mirror switches are set here; their listeners call setSwitchPause, which moves
		// the main switch and starts or pauses playback.
		landscapeSwitch.setChecked(autoPlaying);
		verticalSwitch.setChecked(autoPlaying);
	}

	public void setDataSource(VideoBaseBean videoBaseBean) {
		setSingleVideo(videoBaseBean);
	}

	public void setDataSource(VideoBaseBean videoBaseBean,
							  OtherParamsBean otherParamsBean) {

		applyOtherParams(otherParamsBean);
		setSingleVideo(videoBaseBean);
	}

	public void setDataSource(String url) {
		// An empty url is ignored; duration and the seek bar are not touched on this path.
		if (!TextUtils.isEmpty(url)) {
			dataList.clear();
			VideoBaseBean videoBaseBean = new VideoBaseBean();
			videoBaseBean.setStrSource(url);
			dataList.add(videoBaseBean);
		}
	}

	public void setDataSource(List<VideoBaseBean> dataList) {
		// Index 0 with an empty id makes loadVideoList keep index 0.
		currentIndex = 0;
		loadVideoList(dataList, "");
	}

	/**
	 * 设置数据
	 *
	 * @param dataList
	 * @param otherParamsBean
	 */
	public void setDataSource(List<VideoBaseBean> dataList,
							  OtherParamsBean otherParamsBean) {
		// Heartbeats stop until buffering ends for the new list; applyOtherParams runs first so
		// its index and position are in place when loadVideoList places the thumb.
		bufferingEnded = false;
		if (autoPlaySwitch.isChecked() && videoView.isPlaying() && videoLogListener != null) {
			videoLogListener.onAutoPause();
		}
		applyOtherParams(otherParamsBean);
		loadVideoList(dataList, otherParamsBean.getStrVideoId());
	}

	public void setFixSize(int width, int height) {

	}

	public void setHttpHeader(HttpHeader httpHeader) {
		this.httpHeader = httpHeader;
	}

	/**
	 * 强制设置横屏
	 */
	public void setLandscape() {
		// The video is rescaled only after it has been prepared, since the aspect ratio comes from
		// the view.
		if (videoView != null && isPrepared) {
			videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, videoView.getVideoAspectRatio());
		}
		verticalSwitch.setVisibility(View.GONE);
		totalTimeVerticalText.setVisibility(View.GONE);
		currentTimeVerticalText.setVisibility(View.GONE);
		landscapeSwitch.setVisibility(View.GONE);
		landscapeButton.setVisibility(View.GONE);
		seekBarLayout.setPadding(0, 0, 0, PlayerUtils.dip2px(hostActivity, 47));
		seekBarLayout.setBackgroundResource(R.drawable.videoplayer_alpha_background);
		// Landscape starts with controls hidden and seek gestures on; an open small buffer bar is
		// swapped for the large one.
		seekBarLayout.setVisibility(View.GONE);
		layoutVisible = false;
		isLandscape = true;
		gestureController.setSeekEnabled(true);
		if (smallBufferProgressBar.getVisibility() == View.VISIBLE) {
			bufferProgressBar.setVisibility(View.VISIBLE);
			smallBufferProgressBar.setVisibility(View.GONE);
		}
		errorHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	}

	public void setLandscapeVisibleGone() {
		fullscreenButton.setVisibility(View.GONE);
		qualitySpinner.setVisibility(View.GONE);
	}

	/**
	 * 显示或隐藏控件
	 *
	 * @param visibility
	 */
	public void setLayoutVisible(int visibility) {
		// Landscape toggles the top, bottom and seek layouts and closes any open spinner dropdown
		// on hide; portrait toggles the seek bar and vertical switch and always dismisses the
		// chapter panel.
		if (isLandscape) {
			bottomLayout.setVisibility(visibility);
			topLayout.setVisibility(visibility);
			seekBarLayout.setVisibility(visibility);
			if (visibility == View.GONE) {
				dismissSpinnerPopup(qualitySpinner);
				dismissSpinnerPopup(playRateSpinner);
				dismissSpinnerPopup(trackSpinner);
			}

		} else {
			seekBarLayout.setVisibility(visibility);
			chapterPanel.dismiss();
			verticalSwitch.setVisibility(visibility);
		}
		if (visibility == View.VISIBLE) {
			layoutVisible = true;
		} else {
			layoutVisible = false;
		}
	}

	/**
	 * 设置章节列表
	 *
	 * @param chapterLists
	 */
	@Deprecated
	public void setNevagationList(List chapterLists) {
		chapterPanel.adapter.setItems(chapterLists, 0);
		chapterPanel.adapter.notifyDataSetChanged();
		chapterPanel.titleView.setText("");
	}

	public void setNevagationList(final List<SubChapterBean> chapterLists, String subsectionName, final int courseId, int chaptersPosition) {
		chapterPanel.adapter.setItems(chapterLists, chaptersPosition);
		chapterPanel.adapter.notifyDataSetChanged();
		chapterPanel.titleView.setText(subsectionName);
		chapterPanel.chapterList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// A chapter click is logged and forwarded with courseId and the row
						// position only when a host listener is set.
						if (playerListener != null) {
							if (videoLogListener != null) {
								videoLogListener.onChapterClick(position, chapterLists);
							}
							playerListener.onChapterClick(courseId, position);
						}
					}
				});
	}

	@Override
	public void onSingleTap() {
		if (videoLogListener != null) {
			videoLogListener.onTap();
		}
		// Seek-bar visibility serves as the shown/hidden state; showing schedules HIDE_ALL after
		// 2500 ms, and any earlier timer is removed first.
		if (seekBarLayout.getVisibility() == View.VISIBLE) {
			setLayoutVisible(View.GONE);
			layoutVisible = false;
			if (playerListener != null) {
				playerListener.onControlsVisibilityChanged(View.GONE);
			}
		} else {
			setLayoutVisible(View.VISIBLE);
			layoutVisible = true;
			if (playerListener != null) {
				playerListener.onControlsVisibilityChanged(View.VISIBLE);
			}
			mHnadler.removeMessages(VideoUtils.HIDE_ALL);
			mHnadler.sendEmptyMessageDelayed(VideoUtils.HIDE_ALL, 2500);
		}
	}

	/**
	 * 点击播放/暂停时通知调用方
	 *
	 * @param listener
	 */
	public void setOnClickStartPlayVideo(PlayStartListener listener) {
		clickStartListener = listener;
	}

	public void setOnPlayerListener(VideoPlayerControl playerListener) {
		this.playerListener = playerListener;
	}

	public void setOutPreparedListener(OutPreparedListener outPreparedListener) {
		this.outPreparedListener = outPreparedListener;
	}

	/**
	 * 强制设置竖屏
	 */
	public void setPortrait() {
		if (videoView != null && isPrepared) {
			videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, videoView.getVideoAspectRatio());
		}
		// The vertical switch comes back only if the controls were visible before rotation.
		if (layoutVisible) {
			verticalSwitch.setVisibility(View.VISIBLE);
		} else {
			verticalSwitch.setVisibility(View.GONE);
		}
		totalTimeVerticalText.setVisibility(View.VISIBLE);
		currentTimeVerticalText.setVisibility(View.VISIBLE);
		landscapeButton.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
		seekBarLayout.setPadding(0, 0, 0, 0);
		seekBarLayout.setBackgroundResource(R.drawable.videoplayer_bottom_layout_background);
		isLandscape = false;
		gestureController.setSeekEnabled(false);
		// An open large buffer bar is swapped for the small one used in portrait.
		if (bufferProgressBar.getVisibility() == View.VISIBLE) {
			bufferProgressBar.setVisibility(View.GONE);
			smallBufferProgressBar.setVisibility(View.VISIBLE);
		}
		errorHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		if (chapterPanel != null) {
			chapterPanel.dismiss();
		}
	}

	/**
	 * setSwitchPause
	 * @param isChecked
	 */
	public void setSwitchPause(boolean isChecked) {
		if (playerListener != null) {
			if (isChecked) {
				playerListener.onPlaySwitchOn(autoPlaySwitch.isChecked());
			}
		}
		// The counterpart of the changeFromMirrorSwitch/changeFromMainSwitch handshake in the main
		// switch listener. Only the handler where the change started reports it.
		if (changeFromMainSwitch) {
			changeFromMirrorSwitch = false;
		} else {
			changeFromMirrorSwitch = true;
			if (videoLogListener != null) {
				videoLogListener.onMirrorPlaySwitchClick(isChecked);
			}
		}
		if (isChecked) {
			videoView.start();
		} else {
			videoView.pause();
		}
		// The host's play-state listener hears every change routed through the mirror switches.
		if (clickStartListener != null) {
			clickStartListener.onPlayStateChanged(isChecked);
		}
		autoPlaySwitch.setChecked(isChecked);
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * 心跳日志上传成功的回调
	 *
	 * @param uploadHeartBeatSucc
	 */
	public void setUploadHeartLogSuccInterf(
			HeartBeatCallback uploadHeartBeatSucc) {
		this.uploadHeartBeatSucc = uploadHeartBeatSucc;
	}

	/**
	 * 设置播放日志的接口
	 *
	 * @param videoLogListener
	 */
	public void setVideoLogInterf(PlayerCallback videoLogListener) {
		this.videoLogListener = videoLogListener;
		// The listener is also registered with VideoUtils, which reports through it on its own.
		VideoUtils.setVideoLogInterf(videoLogListener);
	}

	public void setVideoState(boolean play) {
		// Start or pause runs only when a list is set; the switches below are set in any case.
		if (null != videoView && dataList != null && dataList.size() > 0) {
			if (play) {
				videoView.start();
			} else {
				videoView.pause();
			}
			if (videoLogListener != null) {
				videoLogListener.onPlayStateSet(play);
			}
		}
		autoPlaySwitch.setChecked(play);
		landscapeSwitch.setChecked(play);
		verticalSwitch.setChecked(play);
	}

	/**
	 * 播放视频
	 *
	 * @param autoPlay
	 */
	public void startVideo(boolean autoPlay) {

		// With a non-empty list, an index out of range resets both index and position to 0; an
		// empty list returns without doing anything.
		if (dataList == null || dataList.size() <= 0 || dataList.size() <= currentIndex
				|| currentIndex < 0) {
			if (dataList == null || dataList.size() <= 0) {
				return;
			}
			currentIndex = 0;
			current = 0;
		}
		// Resolution is asynchronous: the result comes back as a handler message, and the quality
		// comes from the spinner position. With no header set, a default one is built from the
		// activity.
		VideoUtils.convertCCID(hostActivity, playerType == DOWNLOADEDADAPTER, dataList.get(currentIndex).getStrSource(),
				mHnadler, getQualityValue(), source, httpHeader == null ? PlayerUtils.getDefaultHttpHeader(hostActivity) : httpHeader);

		String traceEN = dataList.get(currentIndex).getStrTrackEN();
		String traceZH = dataList.get(currentIndex).getStrTrackZH();
		// Both tracks are marked unloaded so the previous item's captions stop before the new
		// files arrive.
		zhTrack.setLoaded(false);
		enTrack.setLoaded(false);
		// A missing subtitle source, or the string "null", disables that spinner row; otherwise
		// the file is downloaded and reported back through the handler.
		if (TextUtils.isEmpty(traceEN) || traceEN.equals("null")) {
			trackAdapter.setItemDisabled(1, true);
		} else {
			trackAdapter.setItemDisabled(1, false);
			VideoUtils.downloadTrace(traceEN, mHnadler, VideoUtils.ENCCDONWLOAD);
		}
		if (TextUtils.isEmpty(traceZH) || traceZH.equals("null")) {
			trackAdapter.setItemDisabled(0, true);
		} else {
			trackAdapter.setItemDisabled(0, false);
			VideoUtils.downloadTrace(traceZH, mHnadler, VideoUtils.ZHCCDOWNLOAD);
		}
		// Switches are set last; their listeners start or pause the view only when the checked
		// state changes.
		autoPlaySwitch.setChecked(autoPlay);
		landscapeSwitch.setChecked(autoPlay);
		verticalSwitch.setChecked(autoPlay);
	}

	/**
	 * Sets index and local position and places the thumb before resolving; startVideo may still
	 * reset both if the index is out of range.
	 */
	public void startVideo(boolean autoPlay, int index, int position) {
		this.currentIndex = index;
		current = position;
		progressSeekBar.setProgress((int) toGlobalPosition(position));
		startVideo(autoPlay);
	}

	/**
	 * 上传心跳日志；无网络时先存入本地
	 *
	 * @param activity 主activity
	 */
	public void upFinishLog(Activity activity) {
		// Each key is paired with the heartbeat field of the same order; the same values go into
		// the offline string below.
		final ParameterList params = HttpEngine.getInstance().newParams();
		params.add(new ParameterList.StringParam("i", heartBeatInterval));
		params.add(new ParameterList.StringParam("et", heartBeatEvent));
		params.add(new ParameterList.StringParam("p", platform));
		params.add(new ParameterList.StringParam("cp", heartBeatPostPosition));
		params.add(new ParameterList.StringParam("fp", heartBeatFirstPlayTime));
		params.add(new ParameterList.StringParam("tp", heartBeatTrackTime));
		params.add(new ParameterList.StringParam("sp", heartBeatPlaybackRate));
		params.add(new ParameterList.StringParam("ts", heartBeatTimestamp));
		params.add(new ParameterList.StringParam("u", heartBeatUserID));
		params.add(new ParameterList.StringParam("c", heartBeatSource));
		params.add(new ParameterList.StringParam("v", heartBeatVideoID));
		params.add(new ParameterList.StringParam("cc", heartBeatCCID));
		params.add(new ParameterList.StringParam("d", heartBeatVideoLength));
		params.add(new ParameterList.StringParam("pg", pageID));
		params.add(new ParameterList.StringParam("sq", String.valueOf(heartBeatSeq)));
		// Offline, the heartbeat is also stored locally as a query string; the post thread below
		// is started whether or not the device is online.
		if (!SystemUtils.isNetworkConnected(activity)) {
			String content = "i=" + heartBeatInterval + "&et=" + heartBeatEvent + "&p=" + platform
					+ "&cp=" + heartBeatPostPosition + "&fp=" + heartBeatFirstPlayTime + "&tp=" + heartBeatTrackTime
					+ "&sp=" + heartBeatPlaybackRate + "&ts=" + heartBeatTimestamp + "&u=" + heartBeatUserID
					+ "&c=" + heartBeatSource + "&v=" + heartBeatVideoID + "&cc=" + heartBeatCCID
					+ "&d=" + heartBeatVideoLength + "&pg=" + pageID + "&sq=" + heartBeatSeq;
			new TabHeartBeatBean();
			NoNetHeartBeatBean noNetBean = new NoNetHeartBeatBean();
			// The row key is an MD5 of a random int, so each stored heartbeat gets its own key.
			noNetBean.setUnionKey(SystemUtils.md5(String.valueOf(new Random().nextInt(Integer.MAX_VALUE))));
			noNetBean.setString_content(content);
			noNetHeartBeatBeanList.add(noNetBean);
			List<TabHeartBeatBean> tabList = new TabHeartBeatBean().buildHeartBeatInfoList(noNetHeartBeatBeanList);
			for (int i = 0; i < tabList.size(); i++) {
				TabHeartBeatBean tabBean = tabList.get(i);
				tabBean.insert(true, "unionKey = ?", tabBean.unionKey);
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpEngine.getInstance().post("http://log.videolog.example/heartbeat", params, new ResponseCallback() {
					@Override
					public void onSuccess(int code, String response, String message) {
						// The success callback fires only when the response parses and has a
						// non-empty bean_num.
						if (uploadHeartBeatSucc != null && !TextUtils.isEmpty(response)) {
							HeartBeatBean bean = parseHeartBeat(response);
							if (bean != null && !TextUtils.isEmpty(bean.getBean_num())) {
								uploadHeartBeatSucc.onHeartBeat(bean, message);
							}
						}
					}

					@Override
					public void onFailure(int code, String response, String message) {
						super.onFailure(code, response, message);
					}
				});
			}
		}).start();
	}

	/**
	 * 上传日志
	 *
	 * @param activity 主activity
	 * @param trigger  不在连续播放中时是否仍补传一次
	 */
	public void uploadPlayerLog(Activity activity, boolean trigger) {
		// A full heartbeat needs the view playing, the play switch on, buffering finished and a
		// network connection.
		if (videoView.isPlaying() && isAutoPlaying() && bufferingEnded &&
				SystemUtils.isNetworkConnected(activity)) {
			PlayeringDataBean heartBeatInfo = getPlayeringDataBean();
			// A new video id starts a new pageID with sequence 1; the same id, or the sentinel,
			// only increments the sequence.
			if (!"intro_video".equals(lastVideoID) && !lastVideoID.equals(heartBeatInfo.getStrVideoID())) {
				lastVideoID = heartBeatInfo.getStrVideoID();
				// When the id equals the CCID, the sentinel id is used from then on.
				if (heartBeatInfo.getStrVideoID().equals(heartBeatInfo.getStrCCID())) {
					lastVideoID = "intro_video";
				}
				Random rand = new Random();
				pageID = lastVideoID + "_" + SystemUtils.md5(String.valueOf(rand.nextInt(Integer.MAX_VALUE)));
				heartBeatSeq = 1;
			} else {
				heartBeatSeq += 1;
			}
			heartBeatPostPosition = String.valueOf(heartBeatInfo.getVideoPlayingPosition() / 1000.0);
			heartBeatPlaybackRate = String.valueOf(getLogPlaybackRate());
			heartBeatTimestamp = String.valueOf(System.currentTimeMillis());
			if (!TextUtils.isEmpty(uid)) {
				heartBeatUserID = uid;
			} else {
				heartBeatUserID = ConfigBean.getInstance().getStrUID();
			}
			heartBeatSource = source;
			heartBeatCCID = heartBeatInfo.getStrCCID();
			heartBeatVideoID = lastVideoID;
			heartBeatVideoLength = "";
			if ("intro_video".equals(lastVideoID)) {
				// For the sentinel the overall duration is reported; otherwise the length of the
				// item at the snapshot index, both in seconds.
				heartBeatVideoLength = String.valueOf(duration / 1000);
			} else {
				heartBeatVideoLength = String.valueOf(getCurrentVideoTotalLength(heartBeatInfo.
						getIntVideoPosition()) / 1000);
			}
			upFinishLog(activity);
		} else if (videoView != null && trigger) {
			heartBeatTimestamp = String.valueOf(System.currentTimeMillis());
			heartBeatSeq += 1;
			heartBeatPostPosition = heartBeatVideoLength;
			upFinishLog(activity);
		}
	}

	/**
	 * 播放状态变化监听接口
	 */
	public interface PlayStartListener {
		void onPlayStateChanged(boolean isPlay);
	}

	public interface OutPreparedListener {

	}
}
