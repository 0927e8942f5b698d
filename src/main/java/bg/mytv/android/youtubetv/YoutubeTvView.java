package bg.mytv.android.youtubetv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import bg.mytv.android.youtubetv.listener.IPlayerListener;
import bg.mytv.android.youtubetv.model.VideoInfo;
import bg.mytv.android.youtubetv.model.VideoState;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The TV YouTube player: a WebView running the IFrame player page from the asset youtubetv.html.
 * The page calls the bridge object "YoutubeTvBridge"; its calls arrive on a WebView thread and are
 * posted to the main thread before any listener is told. Commands must be given on the main
 * thread; getCurrentPosition() may be read from any thread.
 */
public class YoutubeTvView extends WebView {
    private static final String TAG = "YoutubeTvView";
    /**
     * The page needs a web origin for the IFrame API to accept it.
     */
    private static final String BASE_URL = "https://www.youtube.com";

    private final List<IPlayerListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile float currentTime;
    private VideoInfo videoInfo;

    public YoutubeTvView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public YoutubeTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new WebChromeClient());
        addJavascriptInterface(new Bridge(), "YoutubeTvBridge");
    }

    public void addPlayerListener(IPlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerListener(IPlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Loads the player page for the video, which starts playing when ready.
     */
    public void playVideo(String videoId) {
        videoInfo = new VideoInfo(videoId);
        currentTime = 0;
        String page;
        try (InputStream in = getContext().getAssets().open("youtubetv.html")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            page = out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            Log.e(TAG, "youtubetv.html can't be read: " + e);
            return;
        }
        loadDataWithBaseURL(BASE_URL, page.replace("youtubeVideoId", JSONObject.quote(videoId)),
                "text/html", "UTF-8", null);
    }

    /**
     * Pauses while playing, otherwise plays.
     */
    public void playPause() {
        evaluateJavascript("playPause()", null);
    }

    public void stopVideo() {
        evaluateJavascript("stopVideo()", null);
    }

    public void seekTo(int second) {
        evaluateJavascript("seekTo(" + second + ")", null);
    }

    /**
     * The last reported position in seconds.
     */
    public float getCurrentPosition() {
        return currentTime;
    }

    /**
     * The page's calls. States are the IFrame API's numbers; times are in seconds.
     */
    private class Bridge {
        @JavascriptInterface
        public void sendReady() {
            mainHandler.post(() -> {
                for (IPlayerListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerReady(videoInfo);
                }
            });
        }

        @JavascriptInterface
        public void sendStateChange(String state, String time, String duration) {
            final VideoState videoState;
            switch (state) {
                case "-1":
                    videoState = VideoState.UNSTARTED;
                    break;
                case "0":
                    videoState = VideoState.ENDED;
                    break;
                case "1":
                    videoState = VideoState.PLAYING;
                    break;
                case "2":
                    videoState = VideoState.PAUSED;
                    break;
                case "3":
                    videoState = VideoState.BUFFERING;
                    break;
                case "5":
                    videoState = VideoState.VIDEO_CUED;
                    break;
                default:
                    videoState = VideoState.UNKNOWN;
                    break;
            }
            final float now = parse(time);
            final float length = parse(duration);
            currentTime = now;
            mainHandler.post(() -> {
                for (IPlayerListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerStateChange(videoState, (long) (now * 1000), now, length, videoInfo);
                }
            });
        }

        @JavascriptInterface
        public void sendCurrentTime(String time) {
            currentTime = parse(time);
        }

        private float parse(String seconds) {
            try {
                return Float.parseFloat(seconds);
            } catch (NumberFormatException | NullPointerException e) {
                return 0;
            }
        }
    }
}
