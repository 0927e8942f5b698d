// Stand-in for com.google.android.gms.cast.MediaLoadOptions (Google Cast SDK), because Google
// Play services and a Cast device can't be had here. Only the members the app calls, plus getters
// a test can read.
package com.google.android.gms.cast;

/**
 * How a receiver should start the loaded media: autoplay and start position in milliseconds.
 */
public class MediaLoadOptions {
    private boolean autoplay = true;
    private long playPosition;

    public boolean getAutoplay() {
        return autoplay;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public static class Builder {
        private final MediaLoadOptions options = new MediaLoadOptions();

        public Builder setAutoplay(boolean autoplay) {
            options.autoplay = autoplay;
            return this;
        }

        public Builder setPlayPosition(long playPositionMillis) {
            options.playPosition = playPositionMillis;
            return this;
        }

        public MediaLoadOptions build() {
            return options;
        }
    }
}
