/*
 * Runs the IFrame player page in a WebView and turns the page's bridge calls into listener events.
 * initialize must come first: it enables JavaScript, registers Bridge, fills the page's
 * playerVarsJson placeholder and loads the page; loadVideo and pause then call page functions
 * through evaluateJavascript. Each Bridge method maps the page's string codes to PlayerConstants
 * values and hands post an Event, which runs on the main thread against a copy of the listener
 * list. destroy empties that list before destroying the WebView.
 */
package bg.mytv.android.youtubePlayer.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import bg.mytv.android.R;
import bg.mytv.android.Util;
import bg.mytv.android.youtubePlayer.player.listeners.YouTubePlayerListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The WebView that runs the IFrame player page (R.raw.youtube_player). The page calls the bridge
 * object "YouTubePlayerBridge"; its calls arrive on a WebView thread and are posted to the main
 * thread before any listener is told.
 */
class WebViewYouTubePlayer extends WebView implements YouTubePlayer {
    /**
     * The page needs a web origin for the IFrame API to accept it.
     */
    private static final String BASE_URL = "https://www.youtube.com";

    /**
     * Kept free of duplicates by addListener and read by post on the main thread, where it is
     * copied before delivery.
     */
    private final List<YouTubePlayerListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so posted events run on the main thread whichever WebView thread
     * the bridge call came from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    WebViewYouTubePlayer(Context context) {
        super(context);
    }

    /**
     * Loads the player page with the given playerVars (a JSON object).
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    void initialize(String playerVars) {
        getSettings().setJavaScriptEnabled(true);
        // Lets the page start playback with no tap, so loadVideo can play at once.
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new WebChromeClient());
        // The page's script calls this name, and only methods marked @JavascriptInterface are
        // reachable from it.
        addJavascriptInterface(new Bridge(), "YouTubePlayerBridge");
        // The literal text playerVarsJson in the page is replaced by the JSON; YouTubePlayerView
        // passes, for example, {"playsinline": 1, "fs": 1, "modestbranding": 0}.
        String page = Util.convertHTMLToString(getContext(), R.raw.youtube_player)
                .replace("playerVarsJson", playerVars);
        loadDataWithBaseURL(BASE_URL, page, "text/html", "UTF-8", null);
    }

    @Override
    public void loadVideo(String videoId, float startSeconds) {
        // JSONObject.quote turns the id into a quoted, escaped JavaScript string, and the float is
        // appended as Java prints it: loadVideo("abc", 30f) runs loadVideo("abc", 30.0).
        evaluateJavascript("loadVideo(" + JSONObject.quote(videoId) + ", " + startSeconds + ")", null);
    }

    void pause() {
        evaluateJavascript("pauseVideo()", null);
    }

    @Override
    public boolean addListener(YouTubePlayerListener listener) {
        // A second add is refused with false, so a listener added twice still gets each event
        // once.
        if (listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    @Override
    public void destroy() {
        // Clearing first means any event still queued on mainHandler finds no listener when it
        // runs.
        listeners.clear();
        super.destroy();
    }

    /**
     * Lets post take each bridge call's listener method as a lambda.
     */
    private interface Event {
        void deliver(YouTubePlayerListener listener);
    }

    /**
     * Tells every listener on the main thread. Listeners added while delivering get later events
     * only.
     */
    private void post(final Event event) {
        mainHandler.post(() -> {
            // Delivering over a copy lets a listener add another during delivery without a
            // ConcurrentModificationException; the new one gets later events only.
            for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
                event.deliver(listener);
            }
        });
    }

    /**
     * The page's calls. States and errors are the IFrame API's numbers.
     */
    private class Bridge {
        @JavascriptInterface
        public void sendReady() {
            post(YouTubePlayerListener::onReady);
        }

        @JavascriptInterface
        public void sendStateChange(String state) {
            final PlayerConstants.PlayerState playerState;
            // The page sends the IFrame API's state number as text, so "1" becomes PLAYING and any
            // code not listed, such as "4", becomes UNKNOWN.
            switch (state) {
                case "-1":
                    playerState = PlayerConstants.PlayerState.UNSTARTED;
                    break;
                case "0":
                    playerState = PlayerConstants.PlayerState.ENDED;
                    break;
                case "1":
                    playerState = PlayerConstants.PlayerState.PLAYING;
                    break;
                case "2":
                    playerState = PlayerConstants.PlayerState.PAUSED;
                    break;
                case "3":
                    playerState = PlayerConstants.PlayerState.BUFFERING;
                    break;
                case "5":
                    playerState = PlayerConstants.PlayerState.VIDEO_CUED;
                    break;
                default:
                    playerState = PlayerConstants.PlayerState.UNKNOWN;
                    break;
            }
            post(listener -> listener.onStateChange(playerState));
        }

        @JavascriptInterface
        public void sendCurrentSecond(String seconds) {
            try {
                // Parsed on the bridge thread, so "12.5" reaches listeners as 12.5f.
                final float second = Float.parseFloat(seconds);
                post(listener -> listener.onCurrentSecond(second));
            } catch (NumberFormatException e) {
                // A malformed time is dropped.
            }
        }

        @JavascriptInterface
        public void sendError(String error) {
            final PlayerConstants.PlayerError playerError;
            switch (error) {
                case "2":
                    playerError = PlayerConstants.PlayerError.INVALID_PARAMETER_IN_REQUEST;
                    break;
                case "5":
                    playerError = PlayerConstants.PlayerError.HTML_5_PLAYER;
                    break;
                case "100":
                    playerError = PlayerConstants.PlayerError.VIDEO_NOT_FOUND;
                    break;
                case "101":
                // Both codes mean the owner forbids embedded playback, so they share one value.
                case "150":
                    playerError = PlayerConstants.PlayerError.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER;
                    break;
                default:
                    playerError = PlayerConstants.PlayerError.UNKNOWN;
                    break;
            }
            post(listener -> listener.onError(playerError));
        }
    }
}
