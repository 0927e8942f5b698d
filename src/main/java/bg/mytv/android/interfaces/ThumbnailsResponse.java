/*
 * Callback for thumbnail downloads keyed by an index: a list, or a failure.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.Thumbnail;

import java.util.ArrayList;

public interface ThumbnailsResponse {
    void thumbnailsReceived(Integer index, ArrayList<Thumbnail> thumbnail);
    void thumbnailsFailedDownloading(Integer index);
}
