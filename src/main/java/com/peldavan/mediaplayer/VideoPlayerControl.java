package com.peldavan.mediaplayer;

import android.view.View;

/**
 * 视频界面控制器: what the screen holding the player does for the player's buttons, switches and
 * chapter list.
 */
public interface VideoPlayerControl {

    /**
     * The video played to its end.
     */
    public void onPlaybackComplete();

    /**
     * The player's controls were shown or hidden.
     * 
     * @param visibility View.VISIBLE or View.GONE
     */
    public void onControlsVisibilityChanged(int visibility);

    /**
     * An entry of the player's chapter list was tapped.
     * 
     * @param courseId the id the chapter list was set with
     * @param position the tapped entry
     */
    public void onChapterClick(int courseId, int position);

    /**
     * The play switch was turned on.
     * 
     * @param isChecked the main play switch's state
     */
    public void onPlaySwitchOn(boolean isChecked);

    /**
     * The previous button: play the previous sequential.
     */
    public void playPrevious();

    /**
     * The next button, or the end of the last video: play the next sequential.
     */
    public void playNext();

    /**
     * The back or full-screen button.
     */
    public void onBackOrFullScreenClick();

    /**
     * The download button.
     */
    public void onDownloadClick();

    /**
     * 分享
     * 
     * @param anchor the player's container
     */
    public void share(View anchor);
}
