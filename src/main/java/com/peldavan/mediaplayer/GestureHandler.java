/*
 * Turns touch gestures on the player into seeking, volume and brightness changes, and single-tap
 * callbacks. The caller feeds touch events to the GestureDetector from getDetector, which calls
 * back into this listener. When seeking is enabled, onScroll classifies each scroll by its overall
 * slope since the down event. Horizontal drags are reported to the SeekListener, and vertical
 * drags starting on the right or left sixth of the screen change media volume or window
 * brightness. Both level paths show the shared overlay with an icon and a 0 to 100 progress bar.
 */
package com.peldavan.mediaplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mediaplayer.utils.ConstantUtils;

public class GestureHandler implements GestureDetector.OnGestureListener {
	private Activity activity;
	private AudioManager audioManager;
	private GestureDetector detector;

	private RelativeLayout overlayLayout;
	private ImageView centerImage;
	private ProgressBar progressBar;
	private TextView centerText;
	/**
	 * Fractional volume steps carried between scroll events until they exceed one whole step.
	 */
	private float accumulatedVolumeDelta = 0;
	private boolean scrollLocked = false;
	private boolean seekEnabled = false;
	private int seekRangeMs = 500; // seek range for a full-width swipe
	/**
	 * Holds the offset from the latest horizontal scroll, relative to where the gesture began.
	 */
	private long seekPositionMs = -1l; // the position currently seek to
	private boolean horizontalAllowed = true;

	private boolean seeking = false;
	private boolean adjustingVolume = false;
	private boolean adjustingBrightness = false;

	public GestureHandler(Activity activity, AudioManager audioservice, RelativeLayout controlLayout) {
		init(activity, audioservice, controlLayout);
	}

	private void init(Activity activity, AudioManager audioservice, RelativeLayout controlLayout) {
		this.activity = activity;
		audioManager = audioservice;
		detector = new GestureDetector(activity, this);
		overlayLayout = controlLayout;

		centerImage = (ImageView) controlLayout.findViewById(R.id.layout_videoplayer_centerimg);
		progressBar = (ProgressBar) controlLayout.findViewById(R.id.layout_videoplayer_centerprogress);
		centerText = (TextView) controlLayout.findViewById(R.id.layout_videoplayer_centertv);
		// Progress is a percentage, matching the brightness * 100 and volume * 100 / max values
		// set later.
		progressBar.setMax(100);
	}

	public static boolean isRightEdge(int x) {
		// With a 1080 px width, x must exceed 900 to count as the right edge.
		return x > ConstantUtils.SCREEN_WIDTH * 5 / 6;
	}

	public static boolean isLeftEdge(int x) {
		// With a 1080 px width, x must be under 180.
		return x < ConstantUtils.SCREEN_WIDTH * 1 / 6;
	}

	public GestureDetector getDetector() {
		return detector;
	}

	public void adjustBrightness(float delta) {
		// change brightness
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// A negative window brightness means the system default, so the first adjustment starts
		// from the system brightness setting plus delta.
		float current = params.screenBrightness;
		if (current < 0) {
			// The system setting uses a 0 to 255 scale, so a reading of 255 gives 1.0. 255 is also
			// the fallback when the setting is missing.
			current = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
		}
		float brightness = current + delta;
		if (brightness > 1f) {
			brightness = 1f;
		}
		// The floor of 0.01 keeps the result positive, since a negative value would hand control
		// back to the system default.
		if (brightness < 0.01f) {
			brightness = 0.01f;
		}
		params.screenBrightness = brightness;
		activity.getWindow().setAttributes(params);

		if (overlayLayout != null) {
			overlayLayout.setVisibility(View.VISIBLE);
			centerImage.setImageResource(R.drawable.ic_videoplayer_brightness);
			centerImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			centerText.setVisibility(View.GONE);

			progressBar.setProgress((int) (brightness * 100));
		}
	}

	private ActionUpListener actionUpListener;
	private SeekListener seekListener;

	public void setOnActionUpListener(ActionUpListener listener) {
		actionUpListener = listener;
	}

	public void setOnSeekListener(SeekListener listener) {
		seekListener = listener;
	}

	public void setSeekEnabled(boolean enable) {
		seekEnabled = enable;
	}
	
	public void adjustVolume(float delta) {
		int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Scales the screen-fraction delta to volume steps. With a maximum of 15 and a delta of
		// 0.05, one call adds 0.75, which is kept. A second call reaches 1.5, which is applied and
		// truncated to one step up.
		accumulatedVolumeDelta += streamMaxVolume * delta;

		if (accumulatedVolumeDelta > 1 || accumulatedVolumeDelta < -1) {
			streamVolume = (int) (streamVolume + accumulatedVolumeDelta);
			if (streamVolume > streamMaxVolume) {
				streamVolume = streamMaxVolume;
			}
			if (streamVolume <= 0) {
				streamVolume = 0;
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_PLAY_SOUND);

			// Reset after each applied change, so any leftover below a whole step is dropped
			// rather than carried.
			accumulatedVolumeDelta = 0;
		}

		// show UI
		if (overlayLayout != null) {
			overlayLayout.setVisibility(View.VISIBLE);
			centerImage.setImageResource(R.drawable.ic_videoplayer_voice);
			centerImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			centerText.setVisibility(View.GONE);

			// Shows the current level even when no step was applied; for example, volume 6 of 15
			// gives 40.
			progressBar.setProgress(streamVolume * 100 / streamMaxVolume);
		}
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// Claiming the down event lets the detector go on to report the scroll and tap that
		// follow.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (seekEnabled) {
			if (e1 == null || e2 == null) {
				return false;
			}
			// With a pure vertical swipe dx is 0, so dy / dx becomes infinity (or NaN at 0/0, which
			// fails both ratio tests).
			float dy = Math.abs(e1.getY() - e2.getY());
			float dx = Math.abs(e1.getX() - e2.getX());
			// a mostly horizontal swipe seeks, a mostly vertical one adjusts volume or brightness
			if ((double) dy / dx < 0.6 && seekListener != null) {
				// A swipe already treated as volume or brightness, or one made while horizontal
				// seeking is off, is consumed without seeking.
				if (adjustingVolume || adjustingBrightness || !horizontalAllowed) {
					return true;
				}
				seeking = true;

				// The offset scales with the distance from the down point, not with the per-event
				// distance. For example, a width of 1080, a 540 px drag to the right and a range
				// of 500 give 250; the same drag to the left gives -250.
				seekPositionMs = (long) ((e2.getX() - e1.getX()) / ConstantUtils.SCREEN_WIDTH * seekRangeMs);
				seekListener.onSeekTo((int) seekPositionMs);
			} else {
				seeking = false;
			}

			if (!seeking) {
				// distanceY is the previous position minus the current one, so it is positive when
				// the finger moves up, which raises the level. It is normalized against three
				// quarters of the screen height.
				float factor = distanceY / (ConstantUtils.SCREEN_HEIGHT / 4 * 3);
				// A slope of exactly 0.6 matches neither branch, so such a scroll changes nothing.
				// Scrolls starting in the middle four sixths of the width also change nothing.
				if ((double) dy / dx > 0.6 && isRightEdge((int) e1.getX())) {
					adjustingVolume = true;
					adjustVolume(factor);
				} else if ((double) dy / dx > 0.6 && isLeftEdge((int) e1.getX())) {
					adjustingBrightness = true;
					adjustBrightness(factor);
				}
			}

			// Both flags are cleared before every return from this branch.
			adjustingBrightness = false;
			adjustingVolume = false;
			// Only a seek reports the scroll as handled; volume and brightness changes return
			// false.
			return seeking;
		} else {
			return false;
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (actionUpListener != null) {
			// Calls the tap listener only for an up action, and never reports the event as
			// consumed.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				actionUpListener.onSingleTap();
			}
		}
		return false;
	}

	public interface ActionUpListener {
		void onSingleTap();
	}

	public interface SeekListener {
		void onSeekTo(int offset);
	}

}
