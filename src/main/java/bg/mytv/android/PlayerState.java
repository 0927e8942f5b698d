/*
 * Playback states that VideoPlayer reports for both of its back ends.
 */
package bg.mytv.android;

public enum PlayerState {
    UNSTARTED,
    ENDED,
    STOPPED,
    BUFFERING,
    PAUSED,
    PLAYING,
    ISLOADED,
    SEEKING,
    ERROR
}
