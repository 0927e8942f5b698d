/*
 * Runs the recommendations refresh end to end under Robolectric. setUp points URLS at a fresh
 * ApiServer, registers TvProviderStandIn under the android.media.tv authority, stores a signed-in
 * token and installs an in-memory WorkManagerImpl as the delegate. runQueuedRefresh then calls
 * app.onCreate again, waits for the queued periodic work, zeroes the worker's static timestamps
 * and starts the work by hand. The tests read the provider tables back through rows, send playback
 * reports through the real ReportPlayerStateToServer, and follow each row's intent through
 * ActivityProfiles. tearDown clears the delegate again.
 */
package bg.mytv.android.recommendations;

import static bg.mytv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.URLS;
import bg.mytv.android.activities.ActivityDefault;
import bg.mytv.android.activities.ActivityMain;
import bg.mytv.android.activities.ActivityProfiles;
import bg.mytv.android.activities.ActivityVideoPlayer;
import bg.mytv.android.models.APIURLs;
import bg.mytv.android.requests.ReportPlayerStateToServer;

import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import stubhost.TvProviderStandIn;
import stubserver.ApiServer;

/**
 * The home-screen recommendations: the periodic refresh that the app's start and the boot
 * receiver queue, run against the stub server, fills the preview channel, Watch Next and (below
 * API 26) the recommendation notifications of the stand-in TV provider and the device.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {

    /**
     * Cast to ApplicationClass so runQueuedRefresh can call onCreate again, which queues the
     * refresh the way the app's start does.
     */
    private ApplicationClass app;
    /**
     * The per-test WorkManager; queuedRefreshes and runQueuedRefresh look up and start work
     * through this instance directly.
     */
    private WorkManagerImpl workManager;

    @Before
    public void setUp() {
        // Called before any ApiServer.start() in the test, so each test begins from the server's
        // reset state.
        ApiServer.reset();
        // Registers the provider under the TvContract authority, so the worker's inserts go into
        // it and rows() can read back the Channels, PreviewPrograms and WatchNextPrograms tables.
        Robolectric.buildContentProvider(TvProviderStandIn.class).create("android.media.tv");
        app = (ApplicationClass) RuntimeEnvironment.getApplication();
        // All three API roots share one base on the server's port, and URLS.setApis stores them
        // for the app's request classes.
        String api = "http://127.0.0.1:" + ApiServer.start().port + "/api/";
        JsonObject apis = new JsonObject();
        apis.addProperty("api_url", api + "main/");
        apis.addProperty("user_url", api + "user/");
        apis.addProperty("report_url", api + "report/");
        URLS.setApis(new APIURLs(apis));
        // Signed in, as the app's start finds it.
        ApplicationClass.setToken(ApiServer.start().store.issueToken("ivan@example.com"));
        // Also written to default shared preferences under tokenFromLogin; commit() rather than
        // apply() finishes the write before the test goes on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tokenFromLogin", ApplicationClass.getToken()).commit();
        // This process is the app's main one, where WorkManager runs work at once.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // A fresh WorkManager per test (in memory); the one the app started keeps its first context.
        workManager = new WorkManagerImpl(app, new Configuration.Builder().build(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true);
        // setDelegate makes WorkManagerImpl.getInstance return this instance, so the work the app
        // enqueues is queued here.
        WorkManagerImpl.setDelegate(workManager);
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void refreshQueuedAtStartAndBootFillsThePreviewChannelWithEditorsChoice() throws Exception {
        // The boot broadcast targets only the app's own package. Idling the main looper lets the
        // receiver run before the queue is checked.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The app's start and the boot receiver both queue the refresh, yet only one entry remains
        // under the unique name.
        assertEquals(1, queuedRefreshes().size());

        runQueuedRefresh();
        // waitFor polls because the worker runs on the WorkManager executor thread, not on the
        // test thread.
        waitFor(() -> rows(TvContract.PreviewPrograms.CONTENT_URI).size() == 6);
        List<ContentValues> programs = rows(TvContract.PreviewPrograms.CONTENT_URI);
        assertEquals("News Daily", programs.get(0).getAsString(TvContract.PreviewPrograms.COLUMN_TITLE));
        // The programme's launcher intent carries the show's key under keyFromRec.
        assertEquals("shows/news-daily", launcherIntent(programs.get(0)).getStringExtra("keyFromRec"));

        // The next refresh replaces the programmes in the same channel.
        long firstProgram = programs.get(0).getAsLong(TvContract.PreviewPrograms._ID);
        runQueuedRefresh();
        // A new _ID on the first row shows the programmes were inserted again rather than left in
        // place. The channel count after the wait shows the channel itself was reused.
        waitFor(() -> {
            List<ContentValues> now = rows(TvContract.PreviewPrograms.CONTENT_URI);
            return now.size() == 6 && now.get(0).getAsLong(TvContract.PreviewPrograms._ID) != firstProgram;
        });
        assertEquals(1, rows(TvContract.Channels.CONTENT_URI).size());
        // Starting the work by hand does not add a second unique entry.
        assertEquals(1, queuedRefreshes().size());
    }

    @Test
    public void continueWatchingRowFillsWatchNextThenUpdatesAndRemovesRowsAsTheListChanges() throws Exception {
        // Positions are reported in seconds, so 900 s shows up in the Watch Next row as 900000 ms.
        report("shows/news-daily/2", "progress", 900);
        report("shows/mountain-doctor/1", "progress", 300);
        runQueuedRefresh();
        waitFor(() -> rows(TvContract.WatchNextPrograms.CONTENT_URI).size() == 2);
        ContentValues news = watchNextRow("shows/news-daily/2");
        assertEquals(900_000L, (long) news.getAsLong(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS));

        // Episode 2 and the doctor's episode are watched to the end, episode 3 is begun.
        report("shows/news-daily/2", "end", 1800);
        report("shows/mountain-doctor/1", "end", 2700);
        report("shows/news-daily/3", "progress", 180);
        runQueuedRefresh();
        // The wait needs both conditions: a row count of one on its own could still be the old
        // episode-2 row.
        waitFor(() -> rows(TvContract.WatchNextPrograms.CONTENT_URI).size() == 1 && watchNextRow("shows/news-daily/3") != null);
        ContentValues next = watchNextRow("shows/news-daily/3");
        // With the count at one and the _ID unchanged, the news show's row was updated in place to
        // episode 3, and the doctor's row was removed.
        assertEquals(news.getAsLong(TvContract.WatchNextPrograms._ID), next.getAsLong(TvContract.WatchNextPrograms._ID));
        assertEquals(180_000L, (long) next.getAsLong(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS));
    }

    @Test
    public void aPreviewProgrammeOpensItsShowAndAWatchNextRowPlaysItsEpisodeAfterTheProfileIsChosen() throws Exception {
        // Progress on a single episode gives exactly one Watch Next row next to the six preview
        // programmes.
        report("shows/news-daily/2", "progress", 600);
        runQueuedRefresh();
        waitFor(() -> rows(TvContract.PreviewPrograms.CONTENT_URI).size() == 6 && rows(TvContract.WatchNextPrograms.CONTENT_URI).size() == 1);
        // Registers PicassoProvider, which Picasso uses to get its context, before the screens
        // below are set up.
        Robolectric.setupContentProvider(PicassoProvider.class);

        // The first preview programme leads, once a profile is picked, to ActivityDefault, whose
        // episode list must fill from the server.
        Intent started = openAfterTheProfileIsChosen(rows(TvContract.PreviewPrograms.CONTENT_URI).get(0));
        assertEquals(ActivityDefault.class.getName(), started.getComponent().getClassName());
        ActivityDefault show = Robolectric.buildActivity(ActivityDefault.class, started).setup().get();
        RecyclerView episodes = show.findViewById(R.id.recyclerView);
        waitFor(() -> episodes.getAdapter() != null);
        assertEquals("News Daily", ((TextView) show.findViewById(R.id.categoryTitleDefaultActivity)).getText().toString());
        assertTrue(episodes.getAdapter().getItemCount() > 0);

        // A Watch Next row instead goes straight to the player with the episode key.
        started = openAfterTheProfileIsChosen(rows(TvContract.WatchNextPrograms.CONTENT_URI).get(0));
        assertEquals(ActivityVideoPlayer.class.getName(), started.getComponent().getClassName());
        assertEquals("shows/news-daily/2", started.getStringExtra("key"));
    }

    /** Follows a home-screen row's intent: the profile list, the first profile picked; returns what it starts. */
    private Intent openAfterTheProfileIsChosen(ContentValues row) throws Exception {
        ActivityProfiles profiles = Robolectric.buildActivity(ActivityProfiles.class, launcherIntent(row)).setup().get();
        RecyclerView list = profiles.findViewById(R.id.profilesRecycler);
        // The profile list fills asynchronously, so the click waits for a first child. Picking a
        // profile finishes ActivityProfiles, and only then is the next started activity read from
        // its shadow.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        waitFor(profiles::isFinishing);
        return shadowOf(profiles).getNextStartedActivity();
    }

    @Test
    public void belowApi26TheRefreshPostsThreeRecommendationNotifications() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 25 sends the worker down its notification path. The finally block
        // restores the real value even if the wait times out, so later code sees the true SDK.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            runQueuedRefresh();
            waitFor(() -> shadowOf(notifications).size() == 3);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Notification first = shadowOf(notifications).getNotification(0);
        assertEquals("News Daily", first.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), opens.getComponent().getClassName());
        assertEquals("shows/news-daily", opens.getStringExtra("keyFromRec"));
        // This path writes no preview programmes.
        assertEquals(0, rows(TvContract.PreviewPrograms.CONTENT_URI).size());
    }

    private List<WorkInfo> queuedRefreshes() throws Exception {
        // Lists the WorkInfos under the unique name; get() blocks on the returned
        // ListenableFuture.
        return workManager.getWorkInfosForUniqueWork("RefreshRecWorker").get();
    }

    /** Runs the refresh that the app's start queues, as when its period comes round 8 hours on. */
    private void runQueuedRefresh() throws Exception {
        app.onCreate();
        String id = queuedRefreshes().get(0).getId().toString();
        // Waits until the Processor is no longer running this work, so that startWork below begins
        // a new run.
        waitFor(() -> !workManager.getProcessor().isEnqueued(id));
        // Zeroing the worker's static timestamps and the spec's period start makes the run look
        // due, so the worker does a full refresh.
        RefreshRecommendationsWorker.lastFiredAt = 0;
        RefreshRecommendationsWorker.channelUpdatedAt = 0;
        workManager.getWorkDatabase().workSpecDao().setPeriodStartTime(id, 0);
        // Starts the work by id instead of waiting for the scheduler to pick it up.
        workManager.startWork(id);
    }

    /** A playback report of the app's player, recorded by the server. */
    private void report(String key, String action, int position) {
        // The count is taken first so the wait ends when this report arrives, not when an earlier
        // one does.
        int before = ApiServer.start().store.playbackReports().size();
        new ReportPlayerStateToServer(key, action, position, 0, app).execute();
        waitFor(() -> ApiServer.start().store.playbackReports().size() == before + 1);
    }

    /**
     * Copies every row of a provider table, with all columns, into ContentValues in the order the
     * provider returns them. The try-with-resources closes the cursor.
     */
    private List<ContentValues> rows(Uri table) {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(table, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Returns the Watch Next row whose internal provider id equals the video key, or null when
     * there is none; tests wait for null to turn into a row.
     */
    private ContentValues watchNextRow(String videoKey) {
        for (ContentValues row : rows(TvContract.WatchNextPrograms.CONTENT_URI)) {
            if (videoKey.equals(row.getAsString(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Rebuilds the Intent stored as an intent: URI. Both program tables name their column
     * intent_uri, so Watch Next rows can be read through the PreviewPrograms constant.
     */
    private static Intent launcherIntent(ContentValues program) throws Exception {
        return Intent.parseUri(program.getAsString(TvContract.PreviewPrograms.COLUMN_INTENT_URI), Intent.URI_INTENT_SCHEME);
    }
}
