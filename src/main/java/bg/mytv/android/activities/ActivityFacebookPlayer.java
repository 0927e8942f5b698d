/*
 * Plays one video from the BgtimeItem passed in the intent inside a WebView. It loads a bundled
 * HTML page with the video's watch URL substituted in, and registers this activity as the page's
 * "Android" JavaScript bridge. When the page reports the player ready, the activity seeks to the
 * resume time and taps the centre of the WebView every 500 ms until playback starts. While the
 * video plays, a 90-second timer reads the position through JavaScript and reports "start" once,
 * then "progress". onStop and the finished callback send "stop" and reset, so a later start
 * reports "start" again.
 */
package bg.mytv.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import bg.mytv.android.R;
import bg.mytv.android.Util;
import bg.mytv.android.interfaces.JSInterfaceFacebook;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.requests.ReportPlayerStateToServer;

import io.intercom.android.sdk.Intercom;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityFacebookPlayer extends AppCompatActivity implements JSInterfaceFacebook {
    String TAG = "ActivityFacebookPlayer";
    WebView webView;
    ProgressBar progressBar;
    private BgtimeItem videoItem;
    /**
     * The video id is appended to this watch-page prefix in onCreate.
     */
    private String facebookBaseUrl = "https://www.facebook.com/watch/?v=";
    private String urlToVideo = "";
    String facebookPlayerHTMLString = "";
    /**
     * Written by the bridge callback on a WebView thread and read by the autoplay timer on the
     * main thread.
     */
    Boolean startedPlaying = false;
    Timer startAutoplayTimer;
    /**
     * Counts synthetic taps; it is incremented only and never reset, so the 30-tap limit covers
     * the whole activity lifetime.
     */
    int triesCounter = 0;
    TimerTask timerTask;
    String action;
    /**
     * Decides whether the next report is "start" (true) or "progress"; stopPlayerReportTimer sets
     * it back to true.
     */
    Boolean firstTimeStatus = true;
    Timer playerReportTimer;
    /**
     * Last position read from the player, truncated to an int; it is also sent with the "stop"
     * report.
     */
    int currentPosition;
    /**
     * Creation time in whole seconds since the epoch, sent unchanged with every report.
     */
    long streamStarted = 0;
    Timer hideSoftwareButtonsTimer;

    /**
     * Immersive mode lets a swipe bring the bars back, so onTouchListener re-applies these flags
     * after each touch.
     */
    final int flagsForHiddenNavigation = View.SYSTEM_UI_FLAG_LOW_PROFILE
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            | View.SYSTEM_UI_FLAG_IMMERSIVE;

    final int flagsForShownNavigation = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_player);
        Log.e(TAG, "onCreate()");
        // May be null when the intent lacks the extra, which the check below handles.
        videoItem = (BgtimeItem) getIntent().getSerializableExtra("BgtimeItem");
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        getWindow().getDecorView().setSystemUiVisibility(flagsForHiddenNavigation);

        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);

        // Go back immediately if video item is null!
        if (videoItem == null) {
            // Returning here skips all WebView setup, so none of the callbacks below can run with
            // a null item.
            finish();
            return;
        }

        urlToVideo = facebookBaseUrl + videoItem.getVideoId();

        // Milliseconds divided by 1000 give seconds, e.g. 1700000000123 gives 1700000000.
        streamStarted = new Date().getTime() / 1000;


        webView = findViewById(R.id.facebookWebview);

        // The player page needs JavaScript for its script and for calling back through the
        // "Android" bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Set custom chrome client so it would play on webview
        webView.setWebChromeClient(new WebChromeClient());

        // Add javascript interface
        webView.addJavascriptInterface(this, "Android");

        // Hide soft buttons on tap
        webView.setOnTouchListener(onTouchListener);

        // Reads the raw HTML resource into a string; "facebookVideoUrl" in it is the placeholder
        // replaced next.
        facebookPlayerHTMLString = Util.convertHTMLToString(this, R.raw.facebook_player);

        // Substitute string with actual facebook url
        facebookPlayerHTMLString = facebookPlayerHTMLString.replace("facebookVideoUrl", urlToVideo);

        // The base URL from resources gives the inline page an origin instead of loading it as
        // plain data.
        webView.loadDataWithBaseURL(getResources().getString(R.string.facebook_url), facebookPlayerHTMLString, "text/html", "UTF-8", null);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // While reports run, sends a "stop" report and cancels the pending task. The timer thread
        // itself lives on until onDestroy cancels it.
        stopPlayerReportTimer();
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy()");
        // Ends the timer thread that onStop leaves running.
        if (playerReportTimer != null) {
            playerReportTimer.cancel();
        }
        super.onDestroy();
    }

    // Callbacks from the JavaScript player
    @JavascriptInterface
    public void xfbmlReady(String value) {
        Log.e(TAG, "xfbmlReady(): " + value);


        // A resume time of 0 or less plays from the start; evaluateJavascript must run on the main
        // thread, so the seek is posted to the WebView.
        if(videoItem.getResumeTimeSec() > 0) {
            final String seekToScript = "videoPlayer.seek(" + videoItem.getResumeTimeSec() + ");";

            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(seekToScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            });        }

        // Cancelling first keeps a repeated ready callback from running two tap loops at once.
        if (startAutoplayTimer != null) {
            startAutoplayTimer.cancel();
        }
        startAutoplayTimer = new Timer();
        startAutoplayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Taps while tries 0 to 30 remain, so at most 31 taps, about 15 seconds;
                        // the loop stops early once startedPlaying is set.
                        if (!startedPlaying && triesCounter <= 30) {
                            simulateTouchInCenterOfWebview();
                            triesCounter++;
                        } else {
                            startAutoplayTimer.cancel();
                        }
                    }
                });
            }
        }, 0, 500);
    }

    @JavascriptInterface
    public void startedPlaying(String value) {
        Log.e(TAG, "startedPlaying()");
        // Set before the report timer starts, so the autoplay loop stops at its next tick.
        startedPlaying = true;
        startPlayerReportTimer();
        hideProgressBar();
    }

    @JavascriptInterface
    public void paused(String value) {
        Log.e(TAG, "paused()");
        hideProgressBar();
    }

    @JavascriptInterface
    public void finishedPlaying(String value) {
        Log.e(TAG, "finishedPlaying()");
        // Finishing sends the "stop" report just as leaving the screen does.
        stopPlayerReportTimer();
        hideProgressBar();
    }

    // The bridge calls arrive on a WebView thread; views are touched on the main thread only.
    private void hideProgressBar() {
        runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
    }

    /**
     * Buffering, error and position callbacks from the page are only logged.
     */
    @JavascriptInterface
    public void startedBuffering(String value) {
        Log.e(TAG, "startedBuffering()");
    }

    @JavascriptInterface
    public void finishedBuffering(String value) {
        Log.e(TAG, "finishedBuffering()");
    }

    @JavascriptInterface
    public void error(String value) {
        Log.e(TAG, "error()");
    }

    @JavascriptInterface
    public void currentPosition(int value) {
        Log.e(TAG, "currentPosition() " + value);
    }


    /**
     * Sends an ACTION_DOWN and then an ACTION_UP at the same point, which the page receives as a
     * tap that can start playback.
     */
    public void simulateTouchInCenterOfWebview() {
        Log.e(TAG, "simulateTouchInCenterOfWebview()");
        // Integer division happens before the float conversion, so a width of 1081 gives 540.0.
        float x = webView.getWidth() / 2;
        float y = webView.getHeight() / 2;
        MotionEvent motionEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 20,
                MotionEvent.ACTION_DOWN, x, y, 0
        );
        webView.dispatchTouchEvent(motionEvent);

        motionEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 20,
                MotionEvent.ACTION_UP, x, y, 0
        );
        webView.dispatchTouchEvent(motionEvent);
    }

    /**
     * Each touch restarts a 2-second timer that re-applies the hidden-bar flags. Returning false
     * lets the WebView still handle the touch.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (hideSoftwareButtonsTimer != null) {
                hideSoftwareButtonsTimer.cancel();
            }

            hideSoftwareButtonsTimer = new Timer();
            hideSoftwareButtonsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hide nav bar
                            getWindow().getDecorView().setSystemUiVisibility(flagsForHiddenNavigation);
                        }
                    });
                }
            }, 2000);

            return false;
        }
    };


    /**
     * Any previous timer is cancelled first; the task runs at once and then every 90000 ms (90 s).
     */
    private void startPlayerReportTimer() {
        if (playerReportTimer != null) {
            playerReportTimer.cancel();
        }

        playerReportTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {

                // Timer tasks run on a background thread, so the JavaScript call is posted to the
                // WebView.
                webView.post(new Runnable() {
                    @Override
                    public void run() {

                        webView.evaluateJavascript("videoPlayer.getCurrentPosition();", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                Log.e("currentPosition: ", s);
                                // The result string is parsed as a double and truncated, e.g.
                                // "12.7" becomes 12.
                                currentPosition = (int) Double.parseDouble(s);

                                // The first reply after a start reports "start" and every later
                                // one reports "progress".
                                if (firstTimeStatus) {
                                    action = "start";
                                    firstTimeStatus = false;
                                } else {
                                    action = "progress";
                                }

                                new ReportPlayerStateToServer(videoItem.getTrackingKey(), action, currentPosition, streamStarted, ActivityFacebookPlayer.this).execute();
                            }
                        });

                    }
                });
            }
        };
        playerReportTimer.schedule(timerTask, 0, 90000);
    }

    private void stopPlayerReportTimer() {
        // Only a running report timer is stopped and reported: none runs before playback started
        // or after it finished.
        if (timerTask == null) {
            return;
        }
        // Reports the last position read by the timer, which can be up to 90 seconds old.
        new ReportPlayerStateToServer(videoItem.getTrackingKey(), "stop", currentPosition, streamStarted, this).execute();

        // The next startPlayerReportTimer then reports "start" again.
        firstTimeStatus = true;

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (playerReportTimer != null) {
            // Purge only drops cancelled tasks; the timer thread stays alive for a later start.
            playerReportTimer.purge();
        }
    }
}
