package bg.mytv.android.youtubetv.model;

/**
 * The states of the TV YouTube player, as the IFrame player reports them.
 */
public enum VideoState {
    UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED
}
