/*
 * Plays one item at a time: handleNewVideoRequest reports "stop" for the old item, destroys the
 * old player and thumbnail handler, and only then takes the new item. VideoPlayer calls back into
 * onPlayerStateChanged, which posts each state to the main-thread handler. That one handler also
 * carries three timers: hiding the controls, a progress tick every second, and the delayed seek.
 * showUI and hideUI restart or cancel the first two, and onDestroy clears all of them.
 * onCreateView must run before handleNewVideoRequest, because it finds the views and adds the
 * suggestions child that the request uses.
 */
package bg.mytv.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bg.mytv.android.PlayerState;
import bg.mytv.android.R;
import bg.mytv.android.ThumbHandlerHybryd;
import bg.mytv.android.VideoPlayer;
import bg.mytv.android.interfaces.ActivityMainBridge;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.requests.ReportPlayerStateToServer;

/**
 * The TV player, kept by ActivityMain for the life of the activity. It builds a VideoPlayer for
 * each item it is handed, and shows its controls (title, play state, seek bar with thumbnails, the
 * item's suggestion rows) on any key, hiding them after a few seconds. Keys reach it through
 * ActivityMain while it is on top; the seek bar moves itself with left/right and the seek is made
 * once the keys rest.
 */
public class FragmentPlayer extends Fragment {

    private static final String TAG = "FragmentPlayer";
    /**
     * Milliseconds. Each key move restarts the seek timer, so three presses 300 ms apart seek
     * once, 800 ms after the third press.
     */
    private static final long HIDE_UI_AFTER = 5000, SEEK_AFTER = 800;

    public VideoPlayer videoPlayer;
    public View uiContainer;
    /** Black layer over the video: opaque until it plays, half transparent behind the menus. */
    public View shutter;
    /** The key of the item clicked last, kept while its video data loads. */
    public String lastKeyBeforeVideoUrl = "";

    private RelativeLayout playerContainer;
    private LinearLayout thumbnailBar;
    private TextView title, timeText;
    private ImageView playPauseIcon;
    private SeekBar seekBar;
    private FragmentSuggestions fragmentSuggestions;
    private ThumbHandlerHybryd thumbHandler;
    private MediaSessionCompat mediaSession;
    private BgtimeItem videoItem;
    /**
     * Epoch seconds, taken once when this fragment instance is created, so every item it plays
     * reports the same value.
     */
    private final long streamStarted = System.currentTimeMillis() / 1000;
    /**
     * Bound to the main looper so that each posted runnable can touch views. stopTimers clears
     * everything queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        playerContainer = view.findViewById(R.id.playerContainer);
        shutter = view.findViewById(R.id.shutter);
        uiContainer = view.findViewById(R.id.uiContainer);
        thumbnailBar = view.findViewById(R.id.thumbnailBar);
        title = view.findViewById(R.id.playerTitle);
        timeText = view.findViewById(R.id.timeText);
        playPauseIcon = view.findViewById(R.id.playPauseIcon);
        seekBar = view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        mediaSession = new MediaSessionCompat(inflater.getContext(), TAG);

        fragmentSuggestions = new FragmentSuggestions();
        // The suggestions child is added here, and handleNewVideoRequest later calls loadRows on
        // it.
        getChildFragmentManager().beginTransaction().add(R.id.suggestionsContainer, fragmentSuggestions).commit();
        return view;
    }

    @Override
    public void onDestroy() {
        // Timers are cleared first so that a pending hide, tick or seek cannot run after the views
        // are gone.
        stopTimers();
        if (videoPlayer != null) {
            // The report runs before destroyPlayer because it reads the current position from
            // videoPlayer.
            report("stop");
            videoPlayer.destroyPlayer();
        }
        if (thumbHandler != null) thumbHandler.destroy();
        if (mediaSession != null) mediaSession.release();
        super.onDestroy();
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * Plays the given item (source "video" or "youtube") in place of the one playing.
     */
    public void handleNewVideoRequest(BgtimeItem item) {
        Log.e(TAG, "handleNewVideoRequest: " + item.getKey());
        if (videoPlayer != null) {
            // videoItem still refers to the previous item at this point, so the stop report
            // carries that item's tracking key.
            report("stop");
            videoPlayer.destroyPlayer();
        }
        if (thumbHandler != null) thumbHandler.destroy();
        videoItem = item;
        // The shutter stays opaque until the PLAYING state lowers it.
        shutter.setAlpha(1f);
        title.setText(item.getTitle());
        seekBar.setProgress(0);

        videoPlayer = new VideoPlayer(this, playerContainer, item);
        videoPlayer.init();

        thumbnailBar.removeAllViews();
        thumbHandler = new ThumbHandlerHybryd(getActivity(), item, thumbnailBar);
        thumbHandler.init();

        // When there are no quick lists, loadRows is not called and fragmentSuggestions is left as
        // it was.
        if (item.getQuickLists() != null && !item.getQuickLists().isEmpty()) {
            fragmentSuggestions.loadRows(item);
        }
        requestSeekbarFocus();
    }

    /**
     * Called by VideoPlayer on the main thread for ExoPlayer and on the page's thread for YouTube.
     */
    public void onPlayerStateChanged(final PlayerState state) {
        // Posted because YouTube state arrives off the main thread, and the views below may only
        // change on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "onPlayerStateChanged: " + state);
                // This is checked when the runnable runs, since the player or the activity may
                // have gone after the post.
                if (videoPlayer == null || getActivity() == null) return;
                switch (state) {
                    case ISLOADED:
                        videoPlayer.play();
                        mediaSession.setActive(true);
                        report("start");
                        ((ActivityMainBridge) getActivity()).newMainMenuIsNeeded(true);
                        break;
                    case PLAYING:
                        // The shutter is fully clear while the player is on top and half dark
                        // while menus cover it.
                        shutter.setAlpha(((ActivityMainBridge) getActivity()).getPlayerFragmentIsOnTop() ? 0f : 0.5f);
                        playPauseIcon.setImageResource(R.drawable.ic_pause_36dp);
                        break;
                    case PAUSED:
                        report("pause");
                        playPauseIcon.setImageResource(R.drawable.ic_play_36dp);
                        break;
                    case ENDED:
                    case STOPPED:
                        playPauseIcon.setImageResource(R.drawable.ic_play_36dp);
                        break;
                    default:
                        break;
                }
                updateProgress();
            }
        });
    }

    public boolean onKeyDownInPlayerFragment(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ((ActivityMainBridge) getActivity()).handleBackKey();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Enter toggles playback only when the controls are visible and the seek bar has
                // focus. Otherwise the first press just reveals the controls.
                if (uiContainer.getVisibility() != View.VISIBLE || !seekBar.hasFocus()) break;
                // fall through: enter on the seek bar plays or pauses
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Any state other than PLAYING leads to play(), including paused, ended and
                // stopped.
                if (videoPlayer.getPlayerState() == PlayerState.PLAYING) videoPlayer.pause();
                else videoPlayer.play();
                break;
            default:
                break;
        }
        // Back returned above. Every other key either reveals the controls with the seek bar
        // focused or restarts the hide timer, and the key is always consumed.
        if (uiContainer.getVisibility() != View.VISIBLE) requestSeekbarFocus();
        else showUI();
        return true;
    }

    public boolean onKeyUpInPlayerFragment(int keyCode, KeyEvent event) {
        return true;
    }

    public void requestSeekbarFocus() {
        showUI();
        seekBar.requestFocus();
    }

    /** Shows the controls and (re)starts the timer that hides them. */
    public void showUI() {
        uiContainer.setVisibility(View.VISIBLE);
        updateProgress();
        // Pending callbacks are removed before posting, so repeated calls keep only one hide timer
        // and one tick.
        handler.removeCallbacks(hideUIRunnable);
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(hideUIRunnable, HIDE_UI_AFTER);
        handler.postDelayed(progressRunnable, 1000);
    }

    public void hideUI() {
        handler.removeCallbacks(hideUIRunnable);
        handler.removeCallbacks(progressRunnable);
        uiContainer.setVisibility(View.GONE);
        // The thumbnail bar is hidden as well, so updateProgress, which skips while the bar is
        // visible, can run again.
        thumbnailBar.setVisibility(View.INVISIBLE);
    }

    public void stopTimers() {
        handler.removeCallbacksAndMessages(null);
    }

    private void updateProgress() {
        // The tick is skipped while thumbnails show, so it does not move the bar back while the
        // user positions it.
        if (videoPlayer == null || thumbnailBar.getVisibility() == View.VISIBLE) return;
        // Negative values are clamped to 0. formatElapsedTime takes seconds, for example 3725
        // gives "1:02:05".
        int duration = Math.max(0, videoPlayer.getDuration());
        int position = Math.max(0, videoPlayer.getCurrentPosition());
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        timeText.setText(DateUtils.formatElapsedTime(position) + " / " + DateUtils.formatElapsedTime(duration));
    }

    private void report(String action) {
        // Nothing is sent without an item, while detached, or when the tracking key is empty.
        if (videoItem == null || getActivity() == null || videoItem.getTrackingKey().equals("")) return;
        new ReportPlayerStateToServer(videoItem.getTrackingKey(), action, Math.max(0, videoPlayer.getCurrentPosition()), streamStarted, getActivity()).execute();
    }

    private final Runnable hideUIRunnable = new Runnable() {
        @Override
        public void run() {
            hideUI();
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The tick reposts itself every second until showUI, hideUI or stopTimers removes it.
            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            // The thumbnails are hidden first so that the progress ticks resume, and the seek
            // target is the bar's current progress.
            thumbnailBar.setVisibility(View.INVISIBLE);
            if (videoPlayer != null) videoPlayer.seekTo(seekBar.getProgress());
            showUI();
        }
    };

    /** Moving the bar by key shows the thumbnails around the new time; the seek follows once it rests. */
    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Calls to setProgress from code arrive with fromUser false, so they neither show
            // thumbnails nor seek.
            if (!fromUser) return;
            thumbnailBar.setVisibility(View.VISIBLE);
            thumbHandler.loadThumbsForTime(progress);
            timeText.setText(DateUtils.formatElapsedTime(progress) + " / " + DateUtils.formatElapsedTime(bar.getMax()));
            handler.removeCallbacks(seekRunnable);
            handler.postDelayed(seekRunnable, SEEK_AFTER);
            // Each move also pushes the hide timer back, so the controls stay up while the user
            // seeks.
            handler.removeCallbacks(hideUIRunnable);
            handler.postDelayed(hideUIRunnable, HIDE_UI_AFTER);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
        }
    };
}
