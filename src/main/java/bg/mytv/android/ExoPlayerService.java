/*
 * Plays an HLS stream in a started service and shows it in a media notification. onStartCommand
 * reads the stream URI and title from the intent extras. startExoPlayer then builds a fresh
 * ExoPlayer, prepares it and attaches a PlayerNotificationManager, whose listener moves the
 * service into and out of the foreground. Bound clients reach the same player through the binder,
 * so the player field is the state shared by the service, the notification and any client.
 * onDestroy detaches the notification before releasing the player.
 */
package bg.mytv.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.PlayerNotificationManager;

import bg.mytv.android.activities.ActivityVideoPlayer;

public class ExoPlayerService extends Service {

    String TAG = "ExoPlayerService";
    private ExoPlayer exoPlayer;
    PlayerNotificationManager playerNotificationManager;
    private String videoKey, videoTitle;

    private final IBinder binder = new VideoServiceBinder();

    public class VideoServiceBinder extends Binder {
        /**
         * Returns the current player field. It is null before the first start command, and a later
         * start command releases the old instance and puts a new one here.
         */
        public ExoPlayer getExoPlayerInstance() {
            Log.e(TAG, ": "+exoPlayer);
            return exoPlayer;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }//onCreate


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand()");
        videoKey = intent.getStringExtra("videoKey");
        videoTitle = intent.getStringExtra("videoTitle");
        startExoPlayer();

        // If the process is killed, the system restarts the service with the last delivered
        // intent, so the extras are read again and the player is rebuilt.
        return START_REDELIVER_INTENT;
    }//onStartCommand

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind()");
        return binder;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy()");
        // The manager is detached first, so it stops observing the player before the release.
        if (playerNotificationManager != null) playerNotificationManager.setPlayer(null);
        if (exoPlayer != null) exoPlayer.release();
        super.onDestroy();
    }

    private void startExoPlayer() {
        Log.e(TAG, "startExoPlayer()");

        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);

        // Every MediaItem this player gets is built as an HLS source, whatever the URI points to.
        HlsMediaSource.Factory mediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);

        // A further start command replaces the player: the one it had is released first.
        if (playerNotificationManager != null) playerNotificationManager.setPlayer(null);
        if (exoPlayer != null) exoPlayer.release();
        exoPlayer = new ExoPlayer.Builder(ExoPlayerService.this)
                .setMediaSourceFactory(mediaSourceFactory)
                .build();

        // The videoKey extra is used directly as the stream URI.
        MediaItem mediaItem = MediaItem.fromUri(videoKey);

        exoPlayer.setMediaItem(mediaItem);
        // prepare only buffers. Playback begins once play or playWhenReady is set, for example
        // from a bound client or the notification's play action.
        exoPlayer.prepare();

        addPlayerNotification();
    }

    public void addPlayerNotification() {

        // The notification id is fixed, so each rebuilt manager posts into the same notification
        // slot.
        String CHANNEL_ID = getResources().getString(R.string.channel_id);
        int NOTIFICATION_ID = 334411;

        PlayerNotificationManager.MediaDescriptionAdapter mediaDescriptionAdapter = new PlayerNotificationManager.MediaDescriptionAdapter() {
            @Override
            public CharSequence getCurrentContentTitle(Player player) {
                return videoTitle;
            }

            @Nullable
            @Override
            public PendingIntent createCurrentContentIntent(Player player) {

                // Tapping the notification opens ActivityVideoPlayer. CLEAR_TOP with SINGLE_TOP
                // reuses an instance already on top instead of stacking a new one.
                Intent intent = new Intent(getApplicationContext(), ActivityVideoPlayer.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                return PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            }

            @Nullable
            @Override
            public CharSequence getCurrentContentText(Player player) {
                return null;
            }

            @Nullable
            @Override
            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                return null;
            }
        };// mediaDescriptionAdapter


        PlayerNotificationManager.NotificationListener notificationListener = new PlayerNotificationManager.NotificationListener() {

            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    if (ongoing){
                        try {
                            // An ongoing notification promotes the service to the foreground. If
                            // the system refuses, the service leaves the foreground and the
                            // notification is removed.
                            startForeground(notificationId, notification);
                        } catch (Exception e) {
                            stopForeground(true);
                        }
                    } else {
                        // A non-ongoing notification leaves the foreground but keeps the
                        // notification visible.
                        stopForeground(false);
                    }
                }
            }
            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                stopForeground(false);
            }
        };

        PlayerNotificationManager.Builder builder = new PlayerNotificationManager.Builder(this, NOTIFICATION_ID, CHANNEL_ID);
        builder.setMediaDescriptionAdapter(mediaDescriptionAdapter);
        builder.setNotificationListener(notificationListener);
        builder.setChannelNameResourceId(R.string.app_name);
        builder.setChannelImportance(NotificationManager.IMPORTANCE_LOW);
        playerNotificationManager = builder.build();
        playerNotificationManager.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Attaching the player is what starts the posting of the notification, so it must follow
        // the assignment of the new player.
        playerNotificationManager.setPlayer(exoPlayer);
    }
}//class ExoPlayerService
