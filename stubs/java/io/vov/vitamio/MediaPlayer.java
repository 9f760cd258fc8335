// Stand-in for Vitamio's MediaPlayer (no registry serves the SDK): it decodes and renders nothing, but takes a path or
// URL, prepares it, plays it for a fixed length at the set speed and reports through the listeners on the main looper.
package io.vov.vitamio;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

public class MediaPlayer {

    public static final int VIDEOQUALITY_LOW = -16;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    /** what and extra of the error for a local file that does not exist (MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO) */
    private static final int ERROR_UNKNOWN = 1;
    private static final int ERROR_IO = -1004;
    /** nothing is decoded, so every source lasts this long (ms) */
    private static final long LENGTH = 60 * 1000;

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnPreparedListener preparedListener;

    private String path;
    // bumped by reset, so the steps of an earlier prepare stop
    private int generation = 0;
    private boolean prepared = false;
    private boolean buffering = false;
    private boolean playing = false;
    // start() asked for before the source was ready
    private boolean startWanted = false;
    private long position = 0;
    private long startedAt = 0;
    private float speed = 1.0f;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = LENGTH;
            playing = false;
            startWanted = false;
            if (completionListener != null) {
                completionListener.onCompletion(MediaPlayer.this);
            }
        }
    };

    public void setDataSource(String path) {
        reset();
        this.path = path;
    }

    /**
     * Reports, each on the main looper: buffering start, buffering 100%, prepared, buffering end; then plays if
     * start() was called. A local file that does not exist reports an error instead.
     */
    public void prepareAsync() {
        final int prepare = generation;
        final String source = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (prepare != generation) {
                    return;
                }
                if (isMissingFile(source)) {
                    if (errorListener != null) {
                        errorListener.onError(MediaPlayer.this, ERROR_UNKNOWN, ERROR_IO);
                    }
                    return;
                }
                buffering = true;
                if (infoListener != null) {
                    infoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_START, 0);
                }
                prepared = true;
                // Buffering jumps straight to 100 % here, in the same main-looper turn, where
                // Vitamio reports the buffered share as it grows.
                if (prepare == generation && bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(MediaPlayer.this, 100);
                }
                if (prepare == generation && preparedListener != null) {
                    preparedListener.onPrepared(MediaPlayer.this);
                }
                if (prepare != generation) {
                    return;
                }
                buffering = false;
                if (startWanted) {
                    start();
                }
                if (infoListener != null) {
                    infoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
                }
            }
        });
    }

    private static boolean isMissingFile(String source) {
        Uri uri = Uri.parse(source);
        if (uri.getScheme() == null) {
            return !new File(source).exists();
        }
        // Any source with a scheme other than file, such as an http URL that no server answers,
        // prepares without error here, whereas Vitamio reports an error when it cannot open the
        // stream.
        return "file".equals(uri.getScheme()) && !new File(uri.getPath()).exists();
    }

    public void start() {
        startWanted = true;
        if (prepared && !buffering && !playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    public void pause() {
        startWanted = false;
        if (playing) {
            hold();
            playing = false;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(LENGTH, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    public long getDuration() {
        return prepared ? LENGTH : -1;
    }

    public void seekTo(long msec) {
        hold();
        position = Math.max(0, Math.min(msec, LENGTH));
        scheduleCompletion();
    }

    public void setPlaybackSpeed(float speed) {
        hold();
        this.speed = speed;
        scheduleCompletion();
    }

    /**
     * Nothing is decoded, so the quality changes nothing.
     */
    public void setVideoQuality(int quality) {
    }

    public void reset() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        path = null;
        prepared = false;
        buffering = false;
        playing = false;
        startWanted = false;
        position = 0;
    }

    public void release() {
        // The player stays usable after release here, whereas Vitamio's frees its native player
        // and may not be used again.
        reset();
    }

    // keeps the position reached so far as the new starting point
    private void hold() {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing) {
            handler.postDelayed(completion, (long) Math.ceil((LENGTH - position) / speed));
        }
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }
}
