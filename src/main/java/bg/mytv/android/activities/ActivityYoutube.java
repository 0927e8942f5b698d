/*
 * Plays a YouTube video from a BgtimeItem passed in the intent, reports playback to the server,
 * and moves on to the item's next list entry when a video ends. onCreate reads the item and sets
 * up the player view. Once the player is ready, the tracker and the listener below are attached
 * and the video loads at the item's resume second. Between onResume and onStop a repeating timer
 * reports start and progress, and onStop sends a stop report. When a video ends, loadNewVideo
 * requests the next entry, and serverDataDownloaded either loads it in the same player or hands it
 * to the Facebook player.
 */
package bg.mytv.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.interfaces.ServerDataResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.requests.ReportPlayerStateToServer;
import bg.mytv.android.requests.ReportYoutubeVideoDeleted;
import bg.mytv.android.requests.RequestInnerMenuData;
import bg.mytv.android.youtubePlayer.player.PlayerConstants;
import bg.mytv.android.youtubePlayer.player.YouTubePlayer;
import bg.mytv.android.youtubePlayer.player.YouTubePlayerView;
import bg.mytv.android.youtubePlayer.player.listeners.AbstractYouTubePlayerListener;
import bg.mytv.android.youtubePlayer.player.listeners.YouTubePlayerInitListener;
import bg.mytv.android.youtubePlayer.player.listeners.YouTubePlayerListener;
import bg.mytv.android.youtubePlayer.ui.PlayerUIController;
import bg.mytv.android.youtubePlayer.utils.YouTubePlayerTracker;

import com.google.gson.JsonObject;

import io.intercom.android.sdk.Intercom;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityYoutube extends AppCompatActivity implements ServerDataResponse {
    private static final String TAG = "ActivityYoutube";
    private Context context = this;
    YouTubePlayer youtubePlayer;
    YouTubePlayerTracker tracker;
    PlayerUIController uiController;
    YouTubePlayerView youtubePlayerView;
    private BgtimeItem videoItem;
    /**
     * Start of the current stream in Unix seconds, e.g. 1,700,000,000,000 ms / 1000 =
     * 1,700,000,000. Every report sends it, and it is reset when a new item arrives.
     */
    long streamStarted = 0;
    int resumeTimeSec = 0;
    /**
     * Position of the playing entry in videoItem.getItems(); onStateChange uses it to pick the
     * entry that follows.
     */
    int indexOfNowPlayingItem = 0;

    Timer playerReportTimer = new Timer();
    TimerTask timerTask;
    /**
     * A field that is never reset, so it lasts for the whole life of the activity, not for one
     * resume.
     */
    Boolean firstTimeStatus = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        // The Intercom launcher stays hidden while playing; onDestroy shows it again if the
        // preference allows.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
        videoItem = (BgtimeItem) getIntent().getSerializableExtra("BgtimeItem");
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);  //Hide the Soft Nav bar(only if available)

        // Without an item there is nothing to play, so the activity closes.
        if (videoItem == null) {
            finish();
        } else {
            resumeTimeSec = videoItem.getResumeTimeSec();
            // The opened item's list position decides which entry plays after it ends.
            determineInitialPlayingItemIndex();
            streamStarted = new Date().getTime() / 1000;

            youtubePlayerView = findViewById(R.id.youtubePlayerView);
            // Registering the view as a lifecycle observer lets it receive this activity's
            // lifecycle events.
            getLifecycle().addObserver(youtubePlayerView);

            uiController = youtubePlayerView.getPlayerUIController();
            uiController.showFullscreenButton(false);
            uiController.showYouTubeButton(false);

            YouTubePlayerInitListener initListener = new YouTubePlayerInitListener() {
                @Override
                public void onInitSuccess(final YouTubePlayer initializedYouTubePlayer) {
                    initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady() {
                            // youtubePlayer and tracker are assigned only once the player is
                            // ready. Until then both stay null, and the reports check before
                            // reading the tracker.
                            youtubePlayer = initializedYouTubePlayer;
                            tracker = new YouTubePlayerTracker();
                            youtubePlayer.addListener(tracker);
                            youtubePlayer.addListener(youTubePlayerListener);
                            // Loading at the resume second lets a partly watched item continue
                            // where it stopped.
                            youtubePlayer.loadVideo(videoItem.getVideoId(), resumeTimeSec);
                        }
                    });
                }
            };

            youtubePlayerView.initialize(initListener, true);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ActivityYouTube", "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A resume without a stop in between (e.g. after a dialog) still has its task: it is
        // cancelled, so only the new one reports.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                int currentSec = 0;
                String status = "";
                // The tracker is checked, not the player: onReady assigns the player first.
                if (tracker != null) {
                    currentSec = (int) tracker.getCurrentSecond();
                }
                // Only the very first report of this activity's life says start; reports after any
                // later resume say progress.
                if (firstTimeStatus) {
                    firstTimeStatus = false;
                    status = "start";
                } else {
                    status = "progress";
                }
                ReportPlayerStateToServer reportPlayerStateToServer = new ReportPlayerStateToServer(videoItem.getTrackingKey(), status, currentSec, streamStarted, context);
                reportPlayerStateToServer.execute();
            }
        };
        // First report goes out at once, then every 90,000 ms (90 s). A new task is scheduled on
        // each resume, and onStop or the next resume cancels it, so only one task is active at a
        // time.
        playerReportTimer.schedule(timerTask, 0, 90_000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        int currentSec = 0;
        // onReady sets tracker right after youtubePlayer, so a non-null player means the tracker
        // exists; before the player is ready the stop report carries second 0.
        if (youtubePlayer != null) {
            currentSec = (int) tracker.getCurrentSecond();
        }
        ReportPlayerStateToServer reportPlayerStateToServer = new ReportPlayerStateToServer(videoItem.getTrackingKey(), "stop", currentSec, streamStarted, this);
        reportPlayerStateToServer.execute();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // purge drops cancelled tasks from the timer's queue; the timer itself stays usable for
        // the next onResume.
        playerReportTimer.purge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ActivityYouTube", "onDestroy()");

        playerReportTimer.purge();
        // After cancel the timer accepts no new tasks, which is why this happens only in
        // onDestroy.
        playerReportTimer.cancel();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The default is true, so the launcher reappears unless the preference was stored as
        // false.
        Boolean intercomIsEnabled = prefs.getBoolean("intercomIsEnabled", true);

        if (intercomIsEnabled) {
            Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE);
        }
        if(youtubePlayerView != null){
            youtubePlayerView.release();
        }
    }

    @Override
    public void serverDataDownloaded(JsonObject jsonResponse) {

        Log.e("ActivityYoutube", "serverDataDownloaded()");

        // A failed or empty reply leaves the current video as it is.
        if (jsonResponse == null) {
            return;
        }

        // The reply replaces the whole item, including the list of entries used to pick the next
        // video.
        videoItem = new BgtimeItem(jsonResponse);
        // Facebook entries go to ActivityFacebookPlayer with the new item, and this activity
        // closes.
        if (videoItem.getSource().equals("facebook")){
            Intent i = new Intent(ActivityYoutube.this, ActivityFacebookPlayer.class);
            i.putExtra("BgtimeItem", videoItem);
            startActivity(i);
            finish();
        } else {
            resumeTimeSec = videoItem.getResumeTimeSec();
            streamStarted = new Date().getTime() / 1000;

            // The next entry starts at second 0 in the player that is already ready.
            youtubePlayer.loadVideo(videoItem.getVideoId(), 0);

            // Recomputed because the new item's timeFrom marks where it sits in its own list.
            determineInitialPlayingItemIndex();
            Log.e("ActivityYoutube", "currentPlayingIndex: " + indexOfNowPlayingItem + "/" + videoItem.getItems().size());
        }
    }

    /**
     * Sets indexOfNowPlayingItem to the position whose timeFrom equals the item's own. The loop
     * does not stop at a match, so the last match wins: timeFrom values [100, 200, 200] with item
     * timeFrom 200 give index 2. With no match the index keeps its previous value, which is 0 at
     * first.
     */
    public void determineInitialPlayingItemIndex(){
        for (int i=0; i<videoItem.getItems().size(); i++){
            if (videoItem.getItems().get(i).getTimeFrom() == videoItem.getTimeFrom()){
                indexOfNowPlayingItem = i;
            }
        }
    }


    /**
     * Attached in onReady next to the tracker. Only state changes and errors are handled; the
     * other callbacks do nothing.
     */
    YouTubePlayerListener youTubePlayerListener = new YouTubePlayerListener() {
        @Override
        public void onReady() {
        }

        @Override
        public void onStateChange(PlayerConstants.PlayerState state) {
            Log.e("onStateChange", ":" + state);
            if (state == PlayerConstants.PlayerState.ENDED) {
                Log.e(TAG, "endedItemIndex: "+ indexOfNowPlayingItem +"/"+ videoItem.getItems().size());
                // check for next video here
                if (indexOfNowPlayingItem < videoItem.getItems().size()-1) {
                    loadNewVideo(videoItem.getItems().get(indexOfNowPlayingItem+1).getKey());
                }
            }
        }

        @Override
        public void onPlaybackQualityChange(PlayerConstants.PlaybackQuality playbackQuality) {

        }

        @Override
        public void onPlaybackRateChange(PlayerConstants.PlaybackRate playbackRate) {

        }

        @Override
        public void onError(PlayerConstants.PlayerError playerError) {
            Log.e(TAG, "youtubePlayer onError(): " + playerError);
            // Only these two errors report the video as deleted on the server, keyed by the
            // tracking key; other errors are just logged.
            if (playerError == PlayerConstants.PlayerError.VIDEO_NOT_FOUND || playerError == PlayerConstants.PlayerError.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER) {
                ReportYoutubeVideoDeleted reportYoutubeVideoDeleted = new ReportYoutubeVideoDeleted(URLS.youtubeDeletedReportApi, videoItem.getTrackingKey(), ActivityYoutube.this);
                reportYoutubeVideoDeleted.execute();
            }
        }

        @Override
        public void onCurrentSecond(float second) {
        }

        @Override
        public void onVideoDuration(float duration) {

        }

        @Override
        public void onVideoLoadedFraction(float loadedFraction) {

        }

        @Override
        public void onVideoId(String videoId) {

        }

        @Override
        public void onApiChange() {

        }
    };


    /**
     * Requests the menu data for an entry key. This activity, a ServerDataResponse, is set as the
     * delegate, and serverDataDownloaded handles the reply.
     */
    public void loadNewVideo(String key){
        RequestInnerMenuData rqMenuData = new RequestInnerMenuData(URLS.apiMainURL, key, false, false, context);
        rqMenuData.delegate = context;
        rqMenuData.execute();
    }
}
