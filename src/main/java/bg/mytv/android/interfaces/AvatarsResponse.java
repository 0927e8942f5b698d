/*
 * Callback receiving the downloaded avatar groups as one list of AvatarsCollection.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.AvatarsCollection;

import java.util.ArrayList;

public interface AvatarsResponse {
    void avatarsDownloaded(ArrayList<AvatarsCollection> avatarsCollectionArrayList);
}
