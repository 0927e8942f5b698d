// Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (Google Cast SDK),
// because Google Play services and a Cast device can't be had here. It records what it was asked
// to load, so a test can check it.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;

/**
 * The media channel of the stand-in cast device.
 */
public class RemoteMediaClient {
    private MediaInfo mediaInfo;
    private MediaLoadOptions loadOptions;

    public RemoteMediaClient() {
    }

    public void load(MediaInfo mediaInfo, MediaLoadOptions loadOptions) {
        this.mediaInfo = mediaInfo;
        this.loadOptions = loadOptions;
    }

    /**
     * The media last loaded, or null.
     */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * The options of the last load, or null.
     */
    public MediaLoadOptions getLoadOptions() {
        return loadOptions;
    }
}
