/*
 * Runs a Vitamio VideoView inside a layout the page supplies, for live casts and their replays.
 * The constructor adds the video view, hides the on-demand widgets, sends the container's touches
 * to a GestureHandler, and starts in portrait state. The vertical CheckBox is the single
 * play/pause switch: its listener starts or pauses the video and reports to LivePlayerListener,
 * and completion, retry and playVideo all go through its state. The fullscreen flag and layoutMode
 * together decide whether seek gestures are on. The page turns the screen through
 * toggleFullscreen, and enterFullscreen and exitFullscreen update this controller to match.
 */
package com.peldavan.mediaplayer.live;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mediaplayer.GestureHandler;
import com.peldavan.mediaplayer.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

/**
 * 直播播放器<br>
 * 容器中的控件与点播播放器同名（layout_videoplayer_* 控件）；直播没有章节、清晰度、倍速、字幕、进度条与上下集，容器中有这些控件时隐藏。
 * 点击切换控制栏，竖屏开关播放/暂停，全屏按钮交由页面切换横竖屏，回放在全屏时可手势拖动进度。
 */
public class LivePlayerController implements View.OnClickListener, View.OnTouchListener,
		GestureHandler.ActionUpListener, GestureHandler.SeekListener {

	/**
	 * setLayoutMode 的直播状态：0 预告，1 直播中，2 回放
	 */
	private static final int MODE_REPLAY = 2;

	/**
	 * Every touch on this layout goes to the gesture detector in onTouch.
	 */
	private RelativeLayout  container;
	private VideoView       videoView;
	private RelativeLayout  topLayout;
	private View            seekBarLayout;
	private TextView        titleText;
	/**
	 * Checked means playing; its change listener is the only place start and pause run on user
	 * request.
	 */
	private CheckBox        verticalSwitch;
	private TextView        errorHintText;
	private GestureHandler  gestureController;

	private LivePlayerListener playerListener;
	private AudioModeListener  audioModeListener;
	private String  url;
	private boolean fullscreen = false;
	/**
	 * Only MODE_REPLAY is compared. The default 0 keeps seeking off until setLayoutMode says the
	 * content is a replay.
	 */
	private int     layoutMode = 0;

	/**
	 * @param activity 调用页面
	 * @param container 播放器容器布局
	 */
	public LivePlayerController(Activity activity, RelativeLayout container) {
		this.container = container;
		RelativeLayout videoLayout = (RelativeLayout) container.findViewById(R.id.layout_videoplayer_videolayout);
		// With a wrap_content width and CENTER_IN_PARENT, the video stays centred horizontally in
		// its layout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		Vitamio.isInitialized(activity);
		videoView = new VideoView(activity);
		videoLayout.addView(videoView, params);

		topLayout = (RelativeLayout) container.findViewById(R.id.layout_videoplayer_toplayout);
		titleText = (TextView) container.findViewById(R.id.layout_videoplayer_title);
		seekBarLayout = container.findViewById(R.id.layout_videoplayer_seekbarlayout);
		verticalSwitch = (CheckBox) container.findViewById(R.id.layout_videoplayer_switch_vertical);
		errorHintText = (TextView) container.findViewById(R.id.layout_videoplayer_error_hint);
		errorHintText.setText(Html.fromHtml(VideoLiveUtils.ERROR_HINT));
		errorHintText.setVisibility(View.GONE);
		// These widgets belong to the on-demand player. Each one is hidden only when this
		// container has it, so the layout may leave any of them out.
		int[] unused = { R.id.layout_videoplayer_chapters, R.id.layout_videoplayer_quality,
				R.id.layout_videoplayer_playrate, R.id.layout_videoplayer_track, R.id.layout_videoplayer_seekbar,
				R.id.layout_videoplayer_current_vertical, R.id.layout_videoplayer_total_vertical,
				R.id.layout_videoplayer_bottomlayout };
		for (int id : unused) {
			View view = container.findViewById(id);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}

		RelativeLayout centerLayout = (RelativeLayout) container.findViewById(R.id.layout_videoplayer_centerlayout);
		centerLayout.setVisibility(View.GONE);
		// The center layout is hidden here and handed to the GestureHandler along with the audio
		// service.
		gestureController = new GestureHandler(activity,
				(AudioManager) activity.getSystemService(Context.AUDIO_SERVICE), centerLayout);
		gestureController.setOnActionUpListener(this);
		gestureController.setOnSeekListener(this);

		container.setOnTouchListener(this);
		container.findViewById(R.id.layout_videoplayer_landscreen).setOnClickListener(this);
		container.findViewById(R.id.layout_videoplayer_back).setOnClickListener(this);
		errorHintText.setOnClickListener(this);
		setListeners();
		// Starts in portrait state: the title bar is hidden and seeking is off.
		exitFullscreen();
	}

	private void setListeners() {
		verticalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Android calls this only when the checked state actually changes, so
				// setChecked(true) on a switch that is already checked does not restart the video
				// or report again.
				if (isChecked) {
					videoView.start();
				} else {
					videoView.pause();
				}
				if (playerListener != null) {
					playerListener.onPlayStateChanged(isChecked);
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Shows the tap-to-retry hint. Returning true reports the error as handled.
				errorHintText.setVisibility(View.VISIBLE);
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// If the switch was checked, its listener pauses and reports
				// onPlayStateChanged(false) before onPlaybackCompleted.
				verticalSwitch.setChecked(false);
				if (playerListener != null) {
					playerListener.onPlaybackCompleted();
				}
			}
		});
	}

	/**
	 * 横屏：显示标题栏，回放可手势拖动进度
	 */
	public void enterFullscreen() {
		fullscreen = true;
		// The title bar copies the current visibility of the controls instead of always showing.
		topLayout.setVisibility(seekBarLayout.getVisibility());
		gestureController.setSeekEnabled(layoutMode == MODE_REPLAY);
	}

	/**
	 * 竖屏：隐藏标题栏，不拖动进度
	 */
	public void exitFullscreen() {
		fullscreen = false;
		topLayout.setVisibility(View.GONE);
		gestureController.setSeekEnabled(false);
	}

	/**
	 * @param mode 直播状态：0 预告，1 直播中，2 回放
	 */
	public void setLayoutMode(int mode) {
		layoutMode = mode;
		// Uses the same rule as enterFullscreen, so a mode change while in portrait never turns
		// seeking on.
		gestureController.setSeekEnabled(fullscreen && mode == MODE_REPLAY);
	}

	public void setAudioModeListener(AudioModeListener listener) {
		audioModeListener = listener;
	}

	public void setPlayerListener(LivePlayerListener listener) {
		playerListener = listener;
	}

	/**
	 * 播放直播流或回放地址；竖屏开关打开时直接开始播放
	 */
	public void playVideo(String url, String title) {
		this.url = url;
		titleText.setText(title);
		errorHintText.setVisibility(View.GONE);
		videoView.setVideoURI(Uri.parse(url));
		// With the switch unchecked, only the source is set; playback waits until the switch is
		// checked.
		if (verticalSwitch.isChecked()) {
			videoView.start();
		}
	}

	/**
	 * 设置播放/暂停开关，开关变化时播放或暂停
	 */
	public void setVerticalSwitchChecked(boolean checked) {
		verticalSwitch.setChecked(checked);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_videoplayer_landscreen) {
			if (playerListener != null) {
				playerListener.toggleFullscreen();
			}
		} else if (id == R.id.layout_videoplayer_back) {
			// In portrait the back button does nothing here.
			if (fullscreen && playerListener != null) {
				playerListener.toggleFullscreen();
			}
		} else if (id == R.id.layout_videoplayer_error_hint && url != null) {
			// 点击重试
			errorHintText.setVisibility(View.GONE);
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
			// If the switch was unchecked, its listener calls start again and reports
			// onPlayStateChanged(true); if it was already checked, nothing is reported.
			verticalSwitch.setChecked(true);
		}
	}

	/**
	 * 回放时按手势拖动进度，步长同点播播放器：总时长 * offset / 4000
	 */
	@Override
	public void onSeekTo(int offset) {
		long duration = videoView.getDuration();
		// For a 600000 ms replay, offset 100 moves 600000*100/4000 = 15000 ms forward. The sum is
		// then clamped to [0, duration].
		long position = videoView.getCurrentPosition() + duration * offset / 4000L;
		videoView.seekTo(Math.max(0, Math.min(position, duration)));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == container) {
			return gestureController.getDetector().onTouchEvent(event);
		}
		return false;
	}

	/**
	 * 单击切换控制栏
	 */
	@Override
	public void onSingleTap() {
		// The visibility of the seek bar layout decides the toggle, so a single tap always flips
		// the state it shows.
		int visibility = seekBarLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		setControlsVisibility(visibility);
		if (playerListener != null) {
			playerListener.onControlsVisibilityChanged(visibility);
		}
	}

	/**
	 * 显示或隐藏控制栏（竖屏开关与进度栏，全屏时还有标题栏）
	 */
	public void setControlsVisibility(int visibility) {
		// In portrait the title bar is left as exitFullscreen set it.
		seekBarLayout.setVisibility(visibility);
		verticalSwitch.setVisibility(visibility);
		if (fullscreen) {
			topLayout.setVisibility(visibility);
		}
	}

	public boolean isVideoPlaying() {
		return videoView.isPlaying();
	}

	/**
	 * 音频/视频模式切换的回调
	 */
	public interface AudioModeListener {
		void onAudioModeChanged(boolean toAudio);
	}
}
