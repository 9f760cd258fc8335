/*
 * Turns a video address into something playable and reports each outcome as a Message on the
 * caller's Handler, using the int constants as what codes. convertCCID first looks in T_DOWNLOAD
 * for a completed local copy. Otherwise loadVideo either passes an http URL straight on or, after
 * the network check calls back, asks RequestExecutor for sources and forwards the first one.
 * Subtitle files go into TRACE_PATH as a .tmp file and are renamed to a name built from the URL's
 * hashCode. Source errors also reach the static PlayerCallback.
 */
package com.peldavan.mediaplayer.live;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.peldavan.mediaplayer.PlayerCallback;
import com.peldavan.mediaplayer.PlayerUtils;
import com.peldavan.mediaplayer.bean.TableDownloadBean;
import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mediaplayer.utils.NetAvailableListener;
import com.peldavan.mediaplayer.utils.SDUtils;
import com.peldavan.net.listener.ActivityCallback;
import com.peldavan.net.request.impl.RequestExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

import netutils.engine.FileDownloader;
import netutils.http.HttpCallback;
import netutils.http.HttpHeader;

public class VideoLiveUtils {
	public static final int PROGRESS_CHANGE = 106;
	public static final int SHOW_ALL = 105;
	public static final int HIDE_ALL = 104;
	public static final int SHOW_VOICE_MESSAGE = 101;
	public static final int HIDE_VOICE_MESSAGE = 102;
	public static final int HIDE_MIDDLE = 111;
	public static final int ENCCREADY = 109;
	public static final int SEEK_TO = 112;
	public static final int VIDEOCHANGE = 110;
	public static final int VIDEOREADY = 107;
	public static final int VIDEO_SOURCE_FAIL = 113;
	public static final int LOCALVIDEOREADY = 117;
	public static final int LOCALVIDEOBAD = 120;
	public static final int ENCCDONWLOAD = 115;
	public static final int ZHCCREADY = 108;
	public static final int CC_READY = 103;
	public static final int CCDOWNLOADFAIL = 118;
	public static final int ZHCCDOWNLOAD = 114;

	public static final String ERROR_FAILED = "failed";
	public static final String ERROR_TIMEOUT = "timeout";
	public static final String ERROR_URLERROR = "url_error";

	public static final long DOUBLE_TAP_TIMEOUT = 200L;

	public static final String K_QUALITY = "quality";

	public static final String TRACE_PATH = "/xuetangxcloud/trace";

	/**
	 * Shared by every call; while it is null, source errors reach only the Handler.
	 */
	static PlayerCallback videoLogInterf;

	public static final String ERROR_HINT = "<p>&gt;_&lt;加载失败，请" + "<font color=\"lightblue\"><u>点击重试</u></font></p>";

	public static final int MAX_SEEK = 1000;

	/**
	 * With a non-empty currentH the result is plain equality. With an empty or null currentH it is
	 * true whenever originH is non-empty: ("", "abc") gives true and ("", "") gives false.
	 */
	public static boolean checkValid(String currentH, String originH) {
		if (!TextUtils.isEmpty(currentH)) {
			return currentH.equals(originH);
		} else {
			return !TextUtils.isEmpty(originH);
		}
	}

	public static void convertCCID(final Context context, String url, final Handler handler, final int quality, HttpHeader header) {
		loadVideo(context, url, handler, quality, header);
	}

	public static void convertCCID(final Context context, boolean isDownloadPlayer, String url, final Handler handler, final int quality,
			String courseID, HttpHeader header) {
		TableDownloadBean down = new TableDownloadBean();
		// An http URL is keyed by its hashCode and anything else by its text, so course "c1" with
		// address "v9" looks for unique_id "c1#v9".
		String uniqueId = courseID + '#' + (PlayerUtils.isHttpUrl(url) ? url.hashCode() : url);
		ArrayList<TableDownloadBean> list = down.query(null, TableDownloadBean.UNIQUE_ID + "=?", new String[] { uniqueId }, null, null,
				null);
		// Only the first matching row is used, and only when its status is COMPLETE; any other
		// status falls through to loading online.
		if (list.size() > 0) {
			down = list.get(0);
			if (down.getDownloadStatus().equals(DownloadStatus.COMPLETE)) {
				if (SDUtils.checkFile(down.path)) {
					// The local path goes out as LOCALVIDEOREADY, and the method returns without
					// touching the network.
					String playUrl = down.path;
					Message message = handler.obtainMessage();
					message.what = LOCALVIDEOREADY;
					message.obj = playUrl;
					handler.sendMessage(message);
					return;
				} else {
					// With isDownloadPlayer, a bad local file ends the call here and nothing is loaded
					// online.
					if (isDownloadPlayer) {
						handler.sendEmptyMessage(LOCALVIDEOBAD);
						return;
					}
					// 本地文件不可用，通知后继续在线加载
					handler.sendEmptyMessage(LOCALVIDEOBAD);
				}
			}
		}
		// Reached when no row matched, the row is not complete, or the file was bad in a normal
		// player; in that last case LOCALVIDEOBAD is posted before whatever the online load posts.
		loadVideo(context, url, handler, quality, header);
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values: 10.3 dp at density 2.0 gives 20.6 +
		// 0.5 = 21.1, so 21.
		return (int) (dipValue * scale + 0.5f);
	}

	public static void downloadTrace(final String srtUrl) {
		// Does nothing if the subtitle file already exists, and reports neither success nor
		// failure.
		if (!SDUtils.checkFile(getTraceFilePath(srtUrl))) {
			// A non-http path gets the site host prefixed. The file is written under a .tmp name
			// and renamed only on success, so the existence check never sees a half-written file.
			new FileDownloader().download(!PlayerUtils.isHttpUrl(srtUrl) ? "http://www.courses.example" + srtUrl : srtUrl, SDUtils.getSDFile(TRACE_PATH, srtUrl.hashCode() + ".tmp")
					.getAbsolutePath(), new HttpCallback<File>() {
				@Override
				public void onSuccess(File t) {
					if (SDUtils.renameFile(t.getAbsoluteFile(), getTraceFilePath(srtUrl))) {

					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	/**
	 * 下载字幕
	 */
	public static void downloadTrace(final String srtUrl, final Handler handler, final int what) {
		// A cached file is reported at once with code what. Here and after a download, obj is
		// srtUrl, not the local path.
		if (SDUtils.checkFile(getTraceFilePath(srtUrl))) {
			Message message = handler.obtainMessage();
			message.what = what;
			message.obj = srtUrl;
			handler.sendMessage(message);
		} else {
			new FileDownloader().download(!PlayerUtils.isHttpUrl(srtUrl) ? "http://www.courses.example" + srtUrl : srtUrl,
					SDUtils.getSDFile(TRACE_PATH, srtUrl.hashCode() + ".tmp").getAbsolutePath(), new HttpCallback<File>() {
						@Override
						public void onSuccess(File t) {
							if (SDUtils.renameFile(t.getAbsoluteFile(), getTraceFilePath(srtUrl))) {
								Message message = handler.obtainMessage();
								message.what = what;
								message.obj = srtUrl;
								handler.sendMessage(message);
							} else {
								// A failed rename is reported the same way as a failed download.
								Message message = handler.obtainMessage();
								message.what = CCDOWNLOADFAIL;
								message.obj = srtUrl;
								handler.sendMessage(message);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							Message message = handler.obtainMessage();
							message.what = CCDOWNLOADFAIL;
							message.obj = srtUrl;
							handler.sendMessage(message);
						}
					});
		}
	}

	public static String getFormatTime(long duration) {
		long second = 0;
		try {
			// 3,725,000 ms gives 3725 s, 62 min and 1 h; sec becomes 5 and min becomes 2 after the
			// modulo, so the result is "01:02:05". 65,000 ms has no hour part and gives "01:05".
			second = duration / 1000;
			long min = second / 60;
			long hour = min / 60;
			long sec = second % 60;
			min = min % 60;
			String time;
			if (hour > 0) {
				time = String.format("%02d:%02d:%02d", hour, min, sec);
			} else {
				time = String.format("%02d:%02d", min, sec);
			}
			return time;
		} catch (IllegalFormatException e) {
		}
		return second + "";
	}

	public static String getPlayerErrorMessage(boolean isVitamio, int what, int extra) {
		StringBuilder message = new StringBuilder();
		if (isVitamio) {
			message.append("isVitamio;");
		}
		// Known codes get their constant name before the number, with no separator after the extra
		// name: what 1 and extra -110 give
		// "what:MEDIA_ERROR_UNKNOWN:1;extra:MEDIA_ERROR_TIMED_OUT-110;".
		message.append("what:");
		if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
			message.append("MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:");
		}
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			message.append("MEDIA_ERROR_UNKNOWN:");
		}
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			message.append("MEDIA_ERROR_SERVER_DIED:");
		}
		message.append(what + ";");
		message.append("extra:");
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
			message.append("MEDIA_ERROR_IO");
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			message.append("MEDIA_ERROR_MALFORMED");
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			message.append("MEDIA_ERROR_UNSUPPORTED");
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			message.append("MEDIA_ERROR_TIMED_OUT");
			break;
		}
		message.append(extra + ";");
		return message.toString();
	}

	public static String getPlayerErrorType(int what, int extra) {
		// Only extra decides the result; what is ignored.
		if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
			return ERROR_TIMEOUT;
		} else {
			return ERROR_FAILED;
		}
	}

	/**
	 * The file name is the URL's hashCode plus the text after the last dot, e.g. ".srt"; if there
	 * is no dot after the last slash, ".srt" is used.
	 */
	public static String getTraceFileName(final String srtUrl) {
		int index = srtUrl.lastIndexOf(".");
		String ex = ".srt";
		if (index != -1 && index > srtUrl.lastIndexOf("/")) {
			ex = srtUrl.substring(index, srtUrl.length());
		}
		return srtUrl.hashCode() + ex;
	}

	private static String getTraceFilePath(final String srtUrl) {
		// The existence check and the rename target both use this path, so they agree on where a
		// finished subtitle lives.
		return SDUtils.getSDFile(getTraceParentPath(srtUrl), getTraceFileName(srtUrl)).getAbsolutePath();
	}

	public static String getTraceParentPath(final String tracePath) {
		return TRACE_PATH;
	}

	private static void loadVideo(final Context context, final String url, final Handler handler, final int quality, final HttpHeader header) {
		// An http URL counts as already playable. Anything else is resolved through
		// RequestExecutor once isNetForRunning calls back.
		if (PlayerUtils.isHttpUrl(url)) {
			Message message = handler.obtainMessage();
			message.what = VIDEOREADY;
			message.obj = url;
			handler.sendMessage(message);
		} else {
			PlayerUtils.isNetForRunning(context, new NetAvailableListener() {
				@Override
				public void onNetAvailable() {
					requestVideoUrl(url, handler, quality, header);
				}

			});
		}
	}

	/**
	 * 通知播放页面播放错误
	 */
	private static void notifyError(Handler handler, String msg, String url) {
		Message message = handler.obtainMessage();
		message.what = VIDEO_SOURCE_FAIL;
		message.obj = msg;
		// The logger hears of the failure before the message, which carries msg as obj, is sent.
		if (videoLogInterf != null) {
			videoLogInterf.onSourceError(url, msg);
		}
		handler.sendMessage(message);
	}

	private static void requestVideoUrl(final String url, final Handler handler, final int quality, HttpHeader header) {
		new RequestExecutor().request(header, url, quality, new ActivityCallback() {

			@Override
			public void onStatus(int errNo, String msg, String url) {
				// onStatus and showError both end in notifyError, so the Handler cannot tell them
				// apart.
				notifyError(handler, msg, url);
			}

			@Override
			public void onSources(ArrayList<String> sources, String url) {
				try {
					// Only the first source is played. A null or empty list throws here and is
					// caught below, posting VIDEO_SOURCE_FAIL with no obj.
					String playUrl = sources.get(0);
					Message message = handler.obtainMessage();
					message.what = VIDEOREADY;
					message.obj = playUrl;
					handler.sendMessage(message);
				} catch (Exception e) {
					Message message = handler.obtainMessage();
					message.what = VIDEO_SOURCE_FAIL;
					if (videoLogInterf != null) {
						videoLogInterf.onSourceError(url, e.getMessage());
					}
					handler.sendMessage(message);
				}
			}

			@Override
			public void showError(int errNo, String msg, String url) {
				notifyError(handler, msg, url);
			}

		});
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		// scaledDensity includes the user's font size setting, so sp values follow it.
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static void setVideoLogInterf(PlayerCallback videoLogInterf) {
		VideoLiveUtils.videoLogInterf = videoLogInterf;
	}

	public static int sp2px(Context context, float spValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
}
