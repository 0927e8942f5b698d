/*
 * Puts two playback back ends behind one set of controls for a player fragment. An item with
 * source "youtube" gets an inflated YoutubeTvView that is driven by video id. An item with source
 * "video" gets an ExoPlayer that plays the item's key URI through an HLS media source, starting at
 * the item's resume time. Each public method switches on the current item's source, so that source
 * must match the player init built. Both listeners turn back-end events into PlayerState values
 * for fragmentContext.onPlayerStateChanged, and ExoPlayer errors go to retryPlayback, which either
 * skips forward or rebuilds the player.
 */
package bg.mytv.android;

import android.util.Log;
import android.widget.RelativeLayout;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.PlayerView;

import bg.mytv.android.fragments.FragmentPlayer;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.youtubetv.YoutubeTvView;
import bg.mytv.android.youtubetv.listener.IPlayerListener;
import bg.mytv.android.youtubetv.model.VideoInfo;
import bg.mytv.android.youtubetv.model.VideoState;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayer {

    public static String TAG = "VideoPlayer";

    /**
     * Set on the first ready event and cleared by destroyPlayer, so each player that init builds
     * reports ISLOADED once.
     */
    private boolean isLoadedEventSent = false;

    private FragmentPlayer fragmentContext;
    private Timer currentPositionTimer;

    private RelativeLayout playerContainer;
    private PlayerView exoplayerView;
    private ExoPlayer exoPlayer;
    private YoutubeTvView youtubePlayerView;
    /**
     * Last state from the YouTube listener; play and pause rely on it because the only YouTube
     * control is a toggle.
     */
    private PlayerState youtubePlayerState = PlayerState.UNSTARTED;
    private int youtubeVideoDuration = 0;
    private int youtubeCurrentPosition = 0;
    /**
     * Seconds, written inside the UI-thread Runnable in getCurrentPosition and returned from the
     * cache.
     */
    private int exoCurrentPosition = 0;

    private BgtimeItem videoItem;

    /**
     * Counts ExoPlayer errors for the life of this object; destroyPlayer and init do not reset it.
     */
    int errorCount;

    public VideoPlayer(FragmentPlayer fragmentContext, RelativeLayout playerContainer, BgtimeItem item) {
        this.fragmentContext = fragmentContext;
        this.playerContainer = playerContainer;
        this.videoItem = item;
    }

    /**
     * Swaps only the item. No player is rebuilt, and later calls switch on the new item's source.
     */
    public void setNewVideoItem(BgtimeItem newItem) {
        this.videoItem = newItem;
    }

    public void init() {

        // The layout inflater comes from the activity, so without an activity nothing is built.
        if(fragmentContext.getActivity() == null) return;

        switch (videoItem.getSource()) {
            case "youtube":
                // Clearing the container first makes the inflated player its only child, which
                // getChildAt(0) depends on.
                playerContainer.removeAllViews();
                fragmentContext.getActivity().getLayoutInflater().inflate(R.layout.youtube_player, playerContainer);
                youtubePlayerView = (YoutubeTvView) playerContainer.getChildAt(0);
                startYoutubePlayer();
                break;

            case "video":
                playerContainer.removeAllViews();
                fragmentContext.getActivity().getLayoutInflater().inflate(R.layout.exo_player, playerContainer);
                exoplayerView = (PlayerView) playerContainer.getChildAt(0);
                startExoPlayer();
                break;

            default:
                Log.e(TAG, "Cannot init player - No video source type.");
                break;
        }
    }

    /**
     * Takes seconds; the ExoPlayer path converts to milliseconds, e.g. 90 becomes 90000.
     */
    public void seekTo(int second) {

        switch (videoItem.getSource()) {
            case "youtube":
                youtubePlayerView.seekTo(second);
                break;

            case "video":
                if(exoPlayer != null) exoPlayer.seekTo(second * 1000);
                break;

            default:
                Log.e(TAG, "Cannot seek video - No video source type.");
                break;
        }
    }

    public void play() {
        switch (videoItem.getSource()) {
            case "youtube":
                // playPause toggles, so it is sent only when the YouTube video is not playing.
                if (youtubePlayerState != PlayerState.PLAYING) youtubePlayerView.playPause();
                break;

            case "video":
                if(exoPlayer != null) exoPlayer.setPlayWhenReady(true);
                break;

            default:
                Log.e(TAG, "Cannot play video - No video source type.");
                break;
        }
    }

    public void pause() {
        switch (videoItem.getSource()) {
            case "youtube":
                // playPause toggles, so it is sent only when the YouTube video is playing.
                if (youtubePlayerState == PlayerState.PLAYING) youtubePlayerView.playPause();
                break;

            case "video":
                if(exoPlayer != null) exoPlayer.setPlayWhenReady(false);
                break;

            default:
                Log.e(TAG, "Cannot pause video - No video source type.");
                break;
        }
    }

    /**
     * The ExoPlayer is released, but the field and listener stay set; destroyPlayer is what clears
     * them.
     */
    public void stop() {
        switch (videoItem.getSource()) {
            case "youtube":
                if(youtubePlayerView != null) youtubePlayerView.stopVideo();
                break;

            case "video":
                if(exoPlayer != null) {
                    exoPlayer.stop();
                    exoPlayer.release();
                }
                break;

            default:
                Log.e(TAG, "Cannot stop video - No video source type.");
                break;
        }
    }

    public void destroyPlayer() {
        Log.e(TAG, "destroyPlayer()");
        // Reset first so the next init reports ISLOADED again.
        isLoadedEventSent = false;

        switch (videoItem.getSource()) {
            case "youtube":
                // The position timer is cancelled before the view is dropped so that sampling
                // stops with the player.
                if (currentPositionTimer != null) {
                    currentPositionTimer.cancel();
                    currentPositionTimer = null;
                }

                youtubePlayerView.stopVideo();
                youtubePlayerView.removePlayerListener(iPlayerListener);
                youtubePlayerView = null;

                // Both branches mark the fragment's media session inactive; the video branch does
                // so only if a player existed.
                fragmentContext.getMediaSession().setActive(false);
                break;

            case "video":
                if(exoPlayer != null) {
                    exoPlayer.removeListener(exoEventListener);
                    exoPlayer.release();
                    exoPlayer = null;
                    exoplayerView = null;
                    fragmentContext.getMediaSession().setActive(false);
                }
                break;

            default:
                Log.e(TAG, "Cant destroy player. No video source type.");
                break;
        }
    }

    public int getCurrentPosition() {
        // Returns -1 without an activity or for an unknown source.
        if(fragmentContext.getActivity() == null) return -1;

        switch (videoItem.getSource()){
            case "youtube":
                return youtubeCurrentPosition;

            case "video":
                // The position is read on the UI thread; the last known value is returned.
                fragmentContext.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread runs at once when called from the UI thread, so there the
                        // value is current. Example: 75400 ms / 1000.0 gives 75.
                        if (exoPlayer != null) exoCurrentPosition = (int) (exoPlayer.getCurrentPosition()/1000.0);
                    }
                });

                return exoCurrentPosition;
        }
        Log.e(TAG, "Cannot get current position - No video source type.");
        return -1;
    }

    public int getDuration() {

        switch (videoItem.getSource()){
            case "youtube":
                return youtubeVideoDuration;

            case "video":
                // An unknown duration (C.TIME_UNSET, before the media is loaded) reads as 0.
                if(exoPlayer == null || exoPlayer.getDuration() == C.TIME_UNSET) return 0;
                return (int) (exoPlayer.getDuration()/1000);
        }
        Log.e(TAG, "Cannot get duration - No video source type.");
        return -1;
    }

    /**
     * YouTube returns the cached listener state. ExoPlayer READY splits into PLAYING or PAUSED by
     * playWhenReady, and IDLE and ENDED both map to STOPPED. A missing player gives UNSTARTED, and
     * an unknown source or playback code falls through to ERROR.
     */
    public PlayerState getPlayerState() {
        switch (videoItem.getSource()) {
            case "youtube":
                return youtubePlayerState;

            case "video":
                if(exoPlayer == null) return PlayerState.UNSTARTED;

                int currentExoState = exoPlayer.getPlaybackState();
                if(currentExoState == ExoPlayer.STATE_READY) {

                    if(exoPlayer.getPlayWhenReady())
                        return PlayerState.PLAYING;
                    else
                        return PlayerState.PAUSED;
                }
                else if(currentExoState == ExoPlayer.STATE_BUFFERING)
                    return PlayerState.BUFFERING;
                else if(currentExoState == ExoPlayer.STATE_IDLE)
                    return PlayerState.STOPPED;
                else if(currentExoState == ExoPlayer.STATE_ENDED)
                    return PlayerState.STOPPED;
                break;

            default:
                Log.e(TAG, "Cannot get duration - No video source type.");
                break;
        }
        return PlayerState.ERROR;
    }

    /**
     * Rate 1.0 is normal speed. An unknown source falls through without any action.
     */
    public void setPlaybackSpeed(float playbackRate) {
        switch (videoItem.getSource()) {
            case "youtube":
                // Not implemented.
                Log.e(TAG, "Playback rate change not implemented.");
                return;

            case "video":
                exoPlayer.setPlaybackSpeed(playbackRate);
                break;
        }
    }

    private void startExoPlayer() {

        Log.e(TAG, "startExoPlayer()");

        // The HLS factory is set as the player's media source factory, so the key URI is loaded as
        // an HLS stream.
        DefaultDataSource.Factory exoDataSourceFactory = new DefaultDataSource.Factory(playerContainer.getContext());
        HlsMediaSource.Factory exoMediaSourceHLS = new HlsMediaSource.Factory(exoDataSourceFactory);

        exoPlayer = new ExoPlayer.Builder(exoplayerView.getContext()).setMediaSourceFactory(exoMediaSourceHLS).build();
        exoplayerView.setPlayer(exoPlayer);
        MediaItem mediaItem = MediaItem.fromUri(videoItem.getKey());

        // The listener is attached and the seek is set before prepare, so loading starts at the
        // resume point and the first state changes are heard. Example: resume 42 seconds seeks to
        // 42000L ms, with the multiply done in long.
        exoPlayer.addListener(exoEventListener);
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.seekTo(videoItem.getResumeTimeSec() * 1000L);
        exoPlayer.prepare();
    }

    private void startYoutubePlayer() {
        // The listener is registered before playback is requested.
        youtubePlayerView.addPlayerListener(iPlayerListener);
        youtubePlayerView.playVideo(videoItem.getVideoId());
    }

    Player.Listener exoEventListener = new Player.Listener() {
        @Override
        public void onEvents(Player player, Player.Events events) {
            Player.Listener.super.onEvents(player, events);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            // A play/pause change of a ready player is routed through the READY branch so the
            // fragment hears PLAYING or PAUSED; before READY the state change reports it.
            if (exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY) onPlaybackStateChanged(ExoPlayer.STATE_READY);
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            Player.Listener.super.onPlaybackStateChanged(state);
            Log.e("onPlaybackStateChanged", "state: "+ state);

            // Events that arrive after the fragment is detached or has lost its activity are
            // dropped.
            if(fragmentContext.isDetached() || fragmentContext.getActivity() == null)
                return;

            if (state == ExoPlayer.STATE_BUFFERING) {
                fragmentContext.onPlayerStateChanged(PlayerState.BUFFERING);
            } else if (state == ExoPlayer.STATE_READY) {

                // The first READY is reported as ISLOADED, not as PLAYING or PAUSED, whatever the
                // play flag is.
                if (!isLoadedEventSent) {
                    isLoadedEventSent = true;
                    fragmentContext.onPlayerStateChanged(PlayerState.ISLOADED);
                } else if (exoPlayer.getPlayWhenReady() && exoPlayer.isPlaying()) {
                    fragmentContext.onPlayerStateChanged(PlayerState.PLAYING);

                } else if (!exoPlayer.getPlayWhenReady()) {
                    fragmentContext.onPlayerStateChanged(PlayerState.PAUSED);
                }
                else return;
            } else {
                fragmentContext.onPlayerStateChanged(PlayerState.STOPPED);
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            Log.e("onPositionDiscontinuity", ": " + reason);

            // Only seeks are reported; other position jumps are ignored.
            if(reason == Player.DISCONTINUITY_REASON_SEEK) {
                fragmentContext.onPlayerStateChanged(PlayerState.SEEKING);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Player.Listener.super.onPlayerError(error);
            errorCount++;
            Log.e("onPlayerError", "errorCount: "+ errorCount + " errorType: "+ error.getErrorCodeName() + " errorMsg: "+ error.getMessage());
            retryPlayback(error);
        }
    };

    /**
     * Starts at 1 and doubles after each skip; it is never reset, so the skips run 1, 2, 4 and 8
     * seconds.
     */
    int retrySeekSeconds = 1;
    private void retryPlayback(PlaybackException error) {
        Log.e("retryPlayback", "retryPlayback()");
        // Trace: errors 1 to 4 skip ahead unless the error is IO_UNSPECIFIED, which rebuilds the
        // player at once. Error 5 always rebuilds, and from error 6 on nothing is retried.
        if(errorCount > 5)
            return;

        if(errorCount == 5 || error.errorCode == PlaybackException.ERROR_CODE_IO_UNSPECIFIED) {
            // Restart the player from the current position.
            videoItem.setResumeTimeSec(getCurrentPosition());
            // destroyPlayer clears isLoadedEventSent, so the rebuilt player sends ISLOADED to the
            // fragment again.
            destroyPlayer();
            init();
        }
        else {
            // Skip ahead past the failing part, doubling the jump each time. The failed player is
            // idle, so it is prepared again to load from there.
            seekTo(getCurrentPosition() + retrySeekSeconds);
            if(exoPlayer != null) exoPlayer.prepare();
            retrySeekSeconds*=2;
        }
    }

    private IPlayerListener iPlayerListener = new IPlayerListener() {
        @Override
        public void onPlayerReady(VideoInfo videoInfo) {
            Log.e(TAG, "YoutubePlayer: onPlayerReady()");
            // Only the first ready event counts: it reports ISLOADED and starts the one-second
            // position sampling.
            if (!isLoadedEventSent) {
                isLoadedEventSent = true;
                fragmentContext.onPlayerStateChanged(PlayerState.ISLOADED);
                startCurrentPositionTimer();
            }
        }

        @Override
        public void onPlayerStateChange(VideoState playerState, long positionMillis, float videoCurrentTime, float videoDurationTime, VideoInfo videoInfo) {
            if(fragmentContext.isDetached() || fragmentContext.isRemoving() || fragmentContext.getActivity() == null)
                return;

            // The duration is refreshed, truncated to an int, on every state change before the
            // state is mapped.
            youtubeVideoDuration = (int) videoDurationTime;

            try {

                if (playerState == VideoState.PLAYING) {
                    youtubePlayerState = PlayerState.PLAYING;
                    fragmentContext.onPlayerStateChanged(PlayerState.PLAYING);
                } else if (playerState == VideoState.BUFFERING) {
                    youtubePlayerState = PlayerState.BUFFERING;
                    fragmentContext.onPlayerStateChanged(PlayerState.BUFFERING);

                } else if (playerState == VideoState.PAUSED) {
                    youtubePlayerState = PlayerState.PAUSED;
                    fragmentContext.onPlayerStateChanged(PlayerState.PAUSED);

                } else if (playerState == VideoState.ENDED) {
                    youtubePlayerState = PlayerState.ENDED;
                    fragmentContext.onPlayerStateChanged(PlayerState.ENDED);

                } else if (playerState == VideoState.VIDEO_CUED) {
                    youtubePlayerState = PlayerState.STOPPED;
                    fragmentContext.onPlayerStateChanged(PlayerState.STOPPED);

                } else {
                    youtubePlayerState = PlayerState.UNSTARTED;
                    fragmentContext.onPlayerStateChanged(PlayerState.UNSTARTED);
                }
            }
            catch (Exception e){
                Log.e("Exception", " in onPlayerStateChange: "+ e);
            }
        }
    };

    public void startCurrentPositionTimer() {
        // A running timer is cancelled before a new one starts, so only one samples at a time.
        if (currentPositionTimer != null) {
            currentPositionTimer.cancel();
        }
        currentPositionTimer = new Timer();
        currentPositionTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // destroyPlayer may drop the view while this runs; cancel does not stop a running task.
                YoutubeTvView view = youtubePlayerView;
                if (view != null) youtubeCurrentPosition = (int) (view.getCurrentPosition());
            }
        }, 0, 1000);
    }
}
