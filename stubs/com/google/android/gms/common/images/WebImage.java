// Stand-in for com.google.android.gms.common.images.WebImage (Google Play services), because a
// genuine Play services app can't be had here. Only the member the app calls, plus the getter a
// test can read.
package com.google.android.gms.common.images;

import android.net.Uri;

/**
 * An image on the web, given by its URL, that the cast receiver can show.
 */
public final class WebImage {
    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
