/*
 * Drives the app's playback screens under Robolectric against a local stub server and checks what
 * that server records. Each test starts from a reset store and a signed-in session, then opens
 * screens by building activities from the intents the app itself starts. serviceForThePlayer wires
 * ExoPlayerService in by hand, and it must run before a video player screen is built. The YouTube
 * and Facebook tests call the pages' JavaScript bridges by reflection on a separate thread, the
 * way a WebView would. Results are read back from the store's playback reports, filtered by
 * action.
 */
package bg.mytv.android.activities;

import static bg.mytv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.ExoPlayerService;
import bg.mytv.android.R;
import bg.mytv.android.TestSupport;
import bg.mytv.android.URLS;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.requests.ReportPlayerStateToServer;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.TimerTask;
import java.util.stream.Collectors;

import stubserver.ApiServer;
import stubserver.Store;

/**
 * The playback jobs from where the app starts them, against the stub server: the local HLS
 * player and its service, casting, the YouTube and Facebook players and their reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Episode key used by most tests; the server serves an HLS playlist and a title for it.
     */
    private static final String EPISODE = "shows/news-daily/5";
    private final Application app = RuntimeEnvironment.getApplication();
    private Store store;
    private String base;

    @Before
    public void setUp() {
        // Reset returns a fresh stub server whose store starts empty, so report counts below start
        // from zero in every test.
        store = ApiServer.reset().store;
        base = "http://127.0.0.1:" + ApiServer.start().port;
        // Sends YouTube deleted-video reports to the stub server, where store.youtubeReports() can
        // see them.
        URLS.youtubeDeletedReportApi = base + "/youtube_report";
        TestSupport.signIn("ivan@example.com");
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    @After
    public void tearDown() {
        // Clears any cast device a test connected, so a later test does not cast a clicked video
        // instead of playing it here.
        CastContext.disconnectTestDevice();
    }

    // ---- the local player and its service ----

    @Test
    public void aVideoPlaysItsHlsStreamFromTheServerAtTheResumePosition() {
        // The first cell of the show list opens this episode, so the click below must lead to it.
        String latest = "shows/news-daily/119";
        // The resume position comes from the server, so it is saved there before the player asks
        // for it.
        savePosition(latest, 7);
        // The service is wired before the player screen is built, because the screen binds to it
        // while it is being set up.
        serviceForThePlayer();
        ActivityDefault show = Robolectric.buildActivity(ActivityDefault.class, new Intent(app, ActivityDefault.class).putExtra("key", "shows/news-daily")).setup().get();
        waitFor(() -> show.adapter != null);
        // Position 0 is the first cell, which is the latest episode.
        show.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = nextActivity();
        assertEquals(latest, open.getStringExtra("key"));
        ActivityVideoPlayer player = Robolectric.buildActivity(ActivityVideoPlayer.class, open).setup().get();

        // 3 segments of 4 s: the player read the playlist the server serves for the item and
        // prepared its media
        waitFor(() -> player.exoPlayer != null && player.exoPlayer.getPlaybackState() == Player.STATE_READY);
        assertEquals(12_000, player.exoPlayer.getDuration());
        assertEquals(base + "/hls/" + latest + "/index.m3u8", player.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        // Play-when-ready is set with no user action, so playback starts by itself.
        assertTrue(player.exoPlayer.getPlayWhenReady());
        long ready = player.exoPlayer.getCurrentPosition();
        // The position moving more than 1 000 ms past where it stood when the player became ready
        // shows that media is actually playing.
        waitFor(() -> player.exoPlayer.getCurrentPosition() > ready + 1_000);
        // The view shows the same player instance, not a second one.
        assertSame(player.exoPlayer, player.playerView.getPlayer());

        waitFor(() -> reports("start").size() == 1);
        assertEquals(latest, reports("start").get(0).get("key").getAsString());
        // The start report carries the 7 s saved on the server, which is the resume position.
        assertEquals(7, reports("start").get(0).get("position").getAsInt());
        // Moving the main looper's clock 90 s ahead runs the delayed progress report at least
        // once; exactly one must arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        waitFor(() -> reports("progress").size() == 1);
    }

    @Test
    public void playbackGoesOnInTheServiceWhoseNotificationLeadsBackToThePlayer() {
        // Must come before openPlayer so that the screen's bindService reaches this service.
        ExoPlayerService service = serviceForThePlayer();
        ActivityController<ActivityVideoPlayer> screen = openPlayer(EPISODE);
        ActivityVideoPlayer player = screen.get();
        waitFor(() -> player.exoPlayer != null);
        // The activity holds the service's own player, so playback outlives the screen.
        assertSame(((ExoPlayerService.VideoServiceBinder) service.onBind(null)).getExoPlayerInstance(), player.exoPlayer);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Exactly one notification is posted while the video plays.
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(player.videoItem.getTitle(), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityVideoPlayer.class.getName(), tap.getComponent().getClassName());
        // With these flags, a tap brings the existing player screen back instead of stacking a new
        // one on top of it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());

        // in the background it keeps playing; closing the player reports the stop and ends the service
        screen.pause().stop();
        // Play-when-ready is still true after the screen is stopped, so sound continues in the
        // background.
        assertTrue(player.exoPlayer.getPlayWhenReady());
        screen.destroy();
        waitFor(() -> reports("stop").size() == 1);
        // getNextStoppedService returns the stopService request, which proves the screen's
        // destruction ended the service.
        assertEquals(ExoPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aSecondVideoReplacesTheServicesPlayerAndTheEndedServiceReleasesIt() {
        ExoPlayerService service = serviceForThePlayer();
        ActivityVideoPlayer first = openPlayer(EPISODE).get();
        // The first player is captured only once it is ready, so its later move to IDLE can only
        // come from a release.
        waitFor(() -> first.exoPlayer != null && first.exoPlayer.getPlaybackState() == Player.STATE_READY);
        ExoPlayer old = first.exoPlayer;

        // another video is opened while the first plays on: the service's first player is released
        ActivityVideoPlayer second = openPlayer("shows/news-daily/6").get();
        waitFor(() -> second.exoPlayer != null && second.exoPlayer.getPlaybackState() == Player.STATE_READY);
        // The second screen gets a new player; the service does not reuse the first one.
        assertNotSame(old, second.exoPlayer);
        // A released ExoPlayer goes back to STATE_IDLE, so IDLE here means the first player was
        // released.
        assertEquals(Player.STATE_IDLE, old.getPlaybackState());

        // the system ends the service (as after stopService): its player goes with it
        service.onDestroy();
        // onDestroy releases the player the service currently holds, which is the second one.
        assertEquals(Player.STATE_IDLE, second.exoPlayer.getPlaybackState());
    }

    @Test
    public void thePlayerKeepsTheMessageAndLoginGates() {
        // the server's message is shown, and OK closes the player
        ActivityVideoPlayer missing = openPlayer("shows/news-daily/999").get();
        // The server answers this unknown key with a message, which the screen shows in a dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No such episode", shadowOf(dialog).getMessage().toString());
        // BUTTON_POSITIVE is the OK button that closes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click handler queued on the main looper before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(missing.isFinishing());

        // a session the server does not know: to the login
        ApplicationClass.setToken("expired");
        // The token set just before is not one the server knows, so opening the player sends the
        // user to the login.
        openPlayer(EPISODE);
        assertEquals(ActivityLogin.class.getName(), nextActivity().getComponent().getClassName());
        // No service start was requested, which shows the login gate acts before the player
        // service starts.
        assertNull(shadowOf(app).getNextStartedService());
    }

    // ---- cast ----

    @Test
    public void aClickedVideoIsCastWhileADeviceIsConnectedAndPlaysHereOtherwise() {
        ActivityDefault grid = Robolectric.buildActivity(ActivityDefault.class, new Intent(app, ActivityDefault.class).putExtra("key", "shows/news-daily")).setup().get();
        waitFor(() -> grid.adapter != null);
        // Idling lets the list lay out its cells, so the view holder at position 0 exists.
        shadowOf(Looper.getMainLooper()).idle();
        View episode = grid.recyclerView.findViewHolderForAdapterPosition(0).itemView;

        // While a test device is connected, the same click goes to the cast screen instead of the
        // local player.
        CastSession session = CastContext.connectTestDevice();
        episode.performClick();
        Intent cast = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityChromecast.class.getName(), cast.getComponent().getClassName());
        Robolectric.buildActivity(ActivityChromecast.class, cast).setup();
        waitFor(() -> session.getRemoteMediaClient().getMediaInfo() != null);
        // The item key reaches the device in the media's custom data under video_key.
        assertEquals(cast.getStringExtra("key"), session.getRemoteMediaClient().getMediaInfo().getCustomData().optString("video_key"));

        // After disconnecting, clicking the same cell opens the local player.
        CastContext.disconnectTestDevice();
        episode.performClick();
        assertEquals(ActivityVideoPlayer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCastScreenLoadsTheItemIntoTheDevice() {
        // The saved 7 s must show up as the load position on the device: 7 × 1 000 = 7 000 ms.
        savePosition(EPISODE, 7);
        CastSession session = CastContext.connectTestDevice();
        Robolectric.buildActivity(ActivityChromecast.class, new Intent(app, ActivityChromecast.class).putExtra("key", EPISODE)).setup();
        waitFor(() -> session.getRemoteMediaClient().getMediaInfo() != null);

        MediaInfo info = session.getRemoteMediaClient().getMediaInfo();
        // The device loads the same HLS address the local player uses.
        assertEquals(base + "/hls/" + EPISODE + "/index.m3u8", info.getContentId());
        // Only the first 10 characters are compared, so the title may have more text after "News
        // Daily".
        assertEquals("News Daily", info.getMetadata().getString(MediaMetadata.KEY_TITLE).substring(0, 10));
        assertTrue(info.getMetadata().getImages().get(0).getUrl().toString().startsWith(base + "/img/"));
        assertEquals(EPISODE, info.getCustomData().optString("video_key"));
        // Expected time_from is 1 700 000 000 plus five days of seconds (5 × 86 400 = 432 000),
        // that is 1 700 432 000.
        assertEquals(1_700_000_000L + 5 * 86_400L, info.getCustomData().optLong("time_from"));
        // The default of -1 makes this fail if the key is missing, so the key must be present with
        // the value 0.
        assertEquals(0, info.getCustomData().optInt("time_offset_fix", -1));
        assertEquals(7_000, session.getRemoteMediaClient().getLoadOptions().getPlayPosition());
        // Autoplay is set, so the device starts playing without further input.
        assertTrue(session.getRemoteMediaClient().getLoadOptions().getAutoplay());

        // the device went away: an error, and the screen closes
        CastContext.disconnectTestDevice();
        // The same screen with no device connected: it shows the generic error and closes.
        ActivityChromecast none = Robolectric.buildActivity(ActivityChromecast.class, new Intent(app, ActivityChromecast.class).putExtra("key", EPISODE)).setup().get();
        waitFor(none::isFinishing);
        assertEquals(app.getString(R.string.generic_error), ShadowToast.getTextOfLatestToast());
    }

    // ---- YouTube ----

    @Test
    public void youtubeGetsTheVideoIdAndResumeTimeAndReportsStartAndStop() throws Exception {
        // The saved 12 s comes back as the start time passed to loadVideo.
        savePosition("youtube/clip-1", 12);
        ActivityController<ActivityYoutube> screen = openYoutube("youtube/clip-1");
        // The YouTube view's first child is the WebView whose JavaScript bridge the tests call.
        WebView web = (WebView) screen.get().youtubePlayerView.getChildAt(0);
        // The page's bridge object is registered under this name, and the tests call it as the
        // page would.
        Object bridge = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        send(bridge, "sendReady");
        // loadVideo receives the video id that the server maps to this key, plus the resume time
        // as a double.
        waitFor(() -> "loadVideo(\"yt-clip-1\", 12.0)".equals(shadowOf(web).getLastEvaluatedJavascript()));
        waitFor(() -> reports("start").size() == 1);
        assertEquals("youtube/clip-1", reports("start").get(0).get("key").getAsString());

        // State 1 is playing in YouTube's player states; the current second is then reported as a
        // string.
        send(bridge, "sendStateChange", "1");
        send(bridge, "sendCurrentSecond", "31.5");
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop();
        // The first stop report came from savePosition, so two means exactly one new stop was
        // sent; index 1 is the new one.
        waitFor(() -> reports("stop").size() == 2);
        // 31.5 s is sent and 31 is stored, so the fraction is dropped.
        assertEquals(31, reports("stop").get(1).get("position").getAsInt());
    }

    @Test
    public void aPauseWithoutAStopLeavesOneReportTaskRunning() {
        ActivityController<ActivityYoutube> screen = openYoutube("youtube/clip-1");
        // The task the first resume scheduled is held so it can be tested after the pause and
        // resume.
        TimerTask first = screen.get().timerTask;
        screen.pause().resume(); // e.g. a dialog came and went
        // TimerTask.cancel returns true only if the task was still scheduled, so false means the
        // pause already cancelled it and only the task from the second resume is left.
        assertFalse("the first report task still runs", first.cancel());
        screen.pause().stop().destroy();
    }

    @Test
    public void aVideoYoutubeCannotPlayIsReportedAsDeletedAndOtherErrorsAreNot() throws Exception {
        // Two errors follow one ready event; exactly one report must reach the store.
        WebView web = (WebView) openYoutube("youtube/clip-1").get().youtubePlayerView.getChildAt(0);
        Object bridge = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        send(bridge, "sendReady");
        send(bridge, "sendError", "2");
        send(bridge, "sendError", "100");
        waitFor(() -> !store.youtubeReports().isEmpty());
        // One more simulated second gives a late second report time to arrive before the list is
        // compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A single entry shows that only one of the two errors was reported, for the item's key.
        assertEquals(List.of("youtube/clip-1"), store.youtubeReports());
    }

    @Test
    public void atTheEndTheNextItemOfTheListFollows() throws Exception {
        // The item list after clip-1 holds clip-2, and then a Facebook video.
        ActivityYoutube first = openYoutube("youtube/clip-1").get();
        WebView web = (WebView) first.youtubePlayerView.getChildAt(0);
        Object bridge = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        send(bridge, "sendReady");
        // State 0 is the end of the video, which moves playback to the next entry.
        send(bridge, "sendStateChange", "0");
        // The next YouTube entry loads in the same page at 0.0 s rather than opening a new screen.
        waitFor(() -> "loadVideo(\"yt-clip-2\", 0.0)".equals(shadowOf(web).getLastEvaluatedJavascript()));
        // the entry after that is a Facebook video: its player takes over
        send(bridge, "sendStateChange", "0");
        // An entry of another kind starts its own player screen, and this one finishes.
        Intent facebook = nextActivity();
        assertEquals(ActivityFacebookPlayer.class.getName(), facebook.getComponent().getClassName());
        // The next item travels as a serialized BgtimeItem extra and carries the Facebook video
        // id.
        assertEquals("fb-video-1", ((BgtimeItem) facebook.getSerializableExtra("BgtimeItem")).getVideoId());
        assertTrue(first.isFinishing());

        // opened at the second entry, its end goes on with the third
        WebView second = (WebView) openYoutube("youtube/clip-2").get().youtubePlayerView.getChildAt(0);
        // A screen opened at the second entry must also find the third, so the next entry is not
        // tied to where the list was entered.
        Object secondBridge = shadowOf(second).getJavascriptInterface("YouTubePlayerBridge");
        send(secondBridge, "sendReady");
        send(secondBridge, "sendStateChange", "0");
        assertEquals(ActivityFacebookPlayer.class.getName(), nextActivity().getComponent().getClassName());
    }

    // ---- Facebook ----

    @Test
    public void facebookGetsTheVideoUrlAndReportsFromTheBridgeThread() throws Exception {
        // The saved 30 s comes back as the seek the page receives.
        savePosition("youtube/fb-1", 30);
        // The player screen hands this key to the Facebook player instead of playing it itself.
        Intent toFacebook = handedOver("youtube/fb-1");
        assertEquals(ActivityFacebookPlayer.class.getName(), toFacebook.getComponent().getClassName());
        ActivityFacebookPlayer screen = Robolectric.buildActivity(ActivityFacebookPlayer.class, toFacebook).setup().get();
        WebView web = screen.findViewById(R.id.facebookWebview);
        // The watch URL is written into the HTML handed to loadDataWithBaseURL, in quotes.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("\"https://www.facebook.com/watch/?v=fb-video-1\""));

        // The activity itself is the JavaScript interface named Android.
        ActivityFacebookPlayer bridge = (ActivityFacebookPlayer) shadowOf(web).getJavascriptInterface("Android");
        // Bridge calls arrive on a thread other than the main thread, as they would from a
        // WebView.
        onBridgeThread(() -> bridge.xfbmlReady(""));
        // Once the player is ready, the screen seeks to the resume position.
        waitFor(() -> "videoPlayer.seek(30);".equals(shadowOf(web).getLastEvaluatedJavascript()));
        View progress = screen.findViewById(R.id.progressBar);
        onBridgeThread(() -> bridge.startedPlaying(""));
        // the bridge thread leaves the views to the main thread
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The screen asks the page for the current position through evaluateJavascript.
        waitFor(() -> "videoPlayer.getCurrentPosition();".equals(shadowOf(web).getLastEvaluatedJavascript()));
        // The callback receives the position as the string "42.7", which becomes the reported
        // position.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("42.7");
        waitFor(() -> reports("start").size() == 1);
        assertEquals("youtube/fb-1", reports("start").get(0).get("key").getAsString());
        // 42.7 becomes 42, so the fraction is dropped.
        assertEquals(42, reports("start").get(0).get("position").getAsInt());
        // The progress bar is hidden once the main thread has run the posted update.
        assertEquals(View.INVISIBLE, progress.getVisibility());

        onBridgeThread(() -> bridge.finishedPlaying(""));
        // Count 2 includes the stop from savePosition; index 1 is the one sent when playback
        // finished.
        waitFor(() -> reports("stop").size() == 2);
        assertEquals(42, reports("stop").get(1).get("position").getAsInt());
    }

    // ---- helpers ----

    /** A position saved on the server, as an earlier playback left it. */
    private void savePosition(String key, int seconds) {
        // A stop report with a position is how the server learns where playback stopped; it also
        // leaves one stop report in the store, which later counts include.
        new ReportPlayerStateToServer(key, "stop", seconds, 0, app).execute();
        // The report is sent asynchronously, so the test waits for it to land before going on.
        waitFor(() -> !store.playbackReports().isEmpty());
    }

    private List<JsonObject> reports(String action) {
        // Each call reads the store again, so calls placed inside waitFor see reports as they
        // arrive.
        return store.playbackReports().stream().filter(r -> r.get("action").getAsString().equals(action)).collect(Collectors.toList());
    }

    private ActivityController<ActivityVideoPlayer> openPlayer(String key) {
        // setup runs create, start and resume, so the screen starts loading its item at once.
        return Robolectric.buildActivity(ActivityVideoPlayer.class, new Intent(app, ActivityVideoPlayer.class).putExtra("key", key)).setup();
    }

    private Intent nextActivity() {
        // A one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes each intent it returns, so calling it again would lose this one.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The player screen hands YouTube and Facebook items to their own players. */
    private Intent handedOver(String key) {
        // The opened player screen itself is dropped; only the intent it starts is needed.
        openPlayer(key);
        return nextActivity();
    }

    private ActivityController<ActivityYoutube> openYoutube(String key) {
        Intent toYoutube = handedOver(key);
        // Fails fast if the key is handed to a different player.
        assertEquals(ActivityYoutube.class.getName(), toYoutube.getComponent().getClassName());
        // The YouTube screen runs with exactly the intent the app built.
        return Robolectric.buildActivity(ActivityYoutube.class, toYoutube).setup();
    }

    /**
     * ExoPlayerService as the system runs it for the player's startService + bindService: by the
     * time the connection asks the binder for the player, the service has had its start intent.
     */
    static ExoPlayerService serviceForThePlayer() {
        // Static, so the screenshot test can wire the service the same way.
        Application app = RuntimeEnvironment.getApplication();
        ExoPlayerService service = Robolectric.buildService(ExoPlayerService.class).create().get();
        // Robolectric only records startService calls, so this binder delivers the pending start
        // intent to onStartCommand before handing out the player; the service has therefore seen
        // its start intent by then.
        IBinder binder = service.new VideoServiceBinder() {
            @Override
            public ExoPlayer getExoPlayerInstance() {
                Intent start = shadowOf(app).getNextStartedService();
                // The next started service may be null if no start was requested; the player is
                // then returned as it stands.
                if (start != null) {
                    service.onStartCommand(start, 0, 1);
                }
                return super.getExoPlayerInstance();
            }
        };
        // Any bindService call for ExoPlayerService now connects to this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ExoPlayerService.class), binder);
        return service;
    }

    /** Calls a page's bridge as the WebView does, on another thread; what it throws fails the test. */
    private static void onBridgeThread(Runnable call) throws InterruptedException {
        // The lambda cannot assign a local variable, so the array carries any exception out of the
        // thread.
        Throwable[] thrown = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        thread.start();
        // join makes the call complete before the caller asserts anything.
        thread.join();
        if (thrown[0] != null) {
            // An exception on the other thread would not fail the test by itself, so it is
            // rethrown here with its cause.
            throw new AssertionError("the bridge call failed", thrown[0]);
        }
    }

    private static void send(Object bridge, String name, String... args) throws Exception {
        // Bridge methods take either no arguments or a single String, so the parameter types
        // follow from the number of args.
        Method method = bridge.getClass().getDeclaredMethod(name, args.length == 0 ? new Class<?>[0] : new Class<?>[]{String.class});
        // Lets the test call the method even when it or its class cannot be reached from this
        // package.
        method.setAccessible(true);
        onBridgeThread(() -> {
            try {
                // The cast passes args as the argument array, not as one argument.
                method.invoke(bridge, (Object[]) args);
            } catch (ReflectiveOperationException e) {
                // Wrapped because Runnable cannot throw checked exceptions; onBridgeThread turns
                // it into an AssertionError.
                throw new RuntimeException(e);
            }
        });
    }
}
