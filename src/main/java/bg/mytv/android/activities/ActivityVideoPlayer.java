package bg.mytv.android.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import bg.mytv.android.ExoPlayerService;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.interfaces.VideoDataResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.requests.ReportPlayerStateToServer;
import bg.mytv.android.requests.RequestVideoData;

import com.google.gson.JsonObject;

import java.util.Date;

/**
 * Plays the item of the "key" extra. The reply passes the login, subscription and message checks
 * of ActivityBasic first. "video" items play in ExoPlayerService's player, shown here and kept
 * playing in the background with its notification; "youtube" and "facebook" items go to their
 * own players. Playback state is reported on start, every 90 s and on stop.
 */
public class ActivityVideoPlayer extends ActivityBasic implements VideoDataResponse {
    private static final String TAG = "ActivityVideoPlayer";
    PlayerView playerView;
    ExoPlayer exoPlayer;
    BgtimeItem videoItem;
    boolean serviceBound = false;
    boolean firstTimeStatus = true;
    long streamStarted = 0;
    Handler reportHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        playerView = findViewById(R.id.playerView);
        loadingIndicator = findViewById(R.id.loadingIndicator);

        keyClicked = getIntent().getStringExtra("key");
        // Without a key (e.g. the notification after this screen was closed) there is nothing to
        // play.
        if (keyClicked == null) {
            finish();
            return;
        }
        loadingIndicator.setVisibility(View.VISIBLE);
        RequestVideoData requestVideoData = new RequestVideoData(URLS.apiMainURL, keyClicked, this);
        requestVideoData.delegate = this;
        requestVideoData.execute();
    }

    @Override
    public void videoDataReceived(JsonObject resultObject) {
        // ActivityBasic applies the login, subscription and message gates, then calls
        // loadCurrentScreen.
        serverDataDownloaded(resultObject);
    }

    @Override
    public void loadCurrentScreen() {
        videoItem = currentBgtimeItem;
        Intent intent;
        switch (videoItem.getSource()) {
            case "youtube":
                intent = new Intent(this, ActivityYoutube.class);
                intent.putExtra("BgtimeItem", videoItem);
                startActivity(intent);
                finish();
                break;
            case "facebook":
                intent = new Intent(this, ActivityFacebookPlayer.class);
                intent.putExtra("BgtimeItem", videoItem);
                startActivity(intent);
                finish();
                break;
            case "video":
                startPlayback();
                break;
            default:
                showErrorMsg(getString(R.string.generic_error), true);
                break;
        }
    }

    /**
     * The service builds the player for the HLS address in "videoKey"; it is taken over through
     * the binder once bound.
     */
    private void startPlayback() {
        streamStarted = new Date().getTime() / 1000;
        Intent service = new Intent(this, ExoPlayerService.class);
        service.putExtra("videoKey", videoItem.getKey());
        service.putExtra("videoTitle", videoItem.getTitle());
        startService(service);
        serviceBound = bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            exoPlayer = ((ExoPlayerService.VideoServiceBinder) binder).getExoPlayerInstance();
            if (exoPlayer == null) {
                return;
            }
            playerView.setPlayer(exoPlayer);
            // Starts at the saved resume position; 1000L keeps the milliseconds in long.
            exoPlayer.seekTo(videoItem.getResumeTimeSec() * 1000L);
            exoPlayer.setPlayWhenReady(true);
            reportHandler.post(reportRunnable);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            exoPlayer = null;
        }
    };

    // "start" once, then "progress" every 90,000 ms while this screen lives
    Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            reportState(firstTimeStatus ? "start" : "progress");
            firstTimeStatus = false;
            reportHandler.postDelayed(this, 90_000);
        }
    };

    private void reportState(String status) {
        int currentSec = exoPlayer == null ? 0 : (int) (exoPlayer.getCurrentPosition() / 1000);
        new ReportPlayerStateToServer(videoItem.getTrackingKey(), status, currentSec, streamStarted, this).execute();
    }

    /**
     * Playback goes on in the background until this screen is closed; then the player is
     * released and the service stopped.
     */
    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy()");
        reportHandler.removeCallbacks(reportRunnable);
        if (exoPlayer != null) {
            reportState("stop");
            playerView.setPlayer(null);
            exoPlayer.release();
            exoPlayer = null;
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        stopService(new Intent(this, ExoPlayerService.class));
        super.onDestroy();
    }
}
