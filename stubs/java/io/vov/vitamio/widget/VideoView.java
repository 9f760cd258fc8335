// Stand-in for Vitamio's VideoView (no registry serves the SDK): an empty SurfaceView that plays the path or URL it is
// given through the stand-in io.vov.vitamio.MediaPlayer, which reports to the listeners set here.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {

    public static final int VIDEO_LAYOUT_SCALE = 1;

    private final MediaPlayer player = new MediaPlayer();

    /**
     * Only this constructor exists here, so the view can be built in code but not inflated from a
     * layout file, as Vitamio's can.
     */
    public VideoView(Context context) {
        super(context);
    }

    public void setVideoURI(Uri uri) {
        player.setDataSource(uri.toString());
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void seekTo(long msec) {
        player.seekTo(msec);
    }

    public boolean isBuffering() {
        return player.isBuffering();
    }

    public int getBufferPercentage() {
        // Here this is 100 once prepared and 0 before, whereas Vitamio's gives the share actually
        // buffered.
        return player.getDuration() > 0 ? 100 : 0;
    }

    public void stopPlayback() {
        player.release();
    }

    /**
     * Playback is never suspended here, so there is nothing to resume.
     */
    public void resume() {
    }

    /**
     * Nothing is rendered, so there is no layout to change.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
    }

    /**
     * No frame is decoded, so the ratio stays unknown (0).
     */
    public float getVideoAspectRatio() {
        return 0f;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        player.setOnErrorListener(l);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        player.setOnCompletionListener(l);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        player.setOnInfoListener(l);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        player.setOnBufferingUpdateListener(l);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        player.setOnPreparedListener(l);
    }
}
