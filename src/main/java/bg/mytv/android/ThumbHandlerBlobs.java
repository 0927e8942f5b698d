/*
 * Fetches every blob of the item when started, keeps the bytes by blob id, and fills five
 * thumbnail slots around a playback time by decoding a byte range of a stored blob. Each blob
 * request reports back through blobReceived, so a slot can only show an image once its blob has
 * arrived. loadThumbnailsForTime maps the time to a 600-second bucket of position entries from the
 * item and paints each slot from there.
 */
package bg.mytv.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.LinearLayout;

import bg.mytv.android.interfaces.BlobReceivedDelegate;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.Blob;
import bg.mytv.android.models.BlobInfo;
import bg.mytv.android.requests.RequestBlob;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ThumbHandlerBlobs extends ThumbHandler implements BlobReceivedDelegate{

    private String TAG = "ThumbHandlerBlobs";
    /**
     * Filled only by blobReceived and emptied in destroy. Slots are not repainted when a blob
     * arrives; the next loadThumbnailsForTime call picks it up.
     */
    Map<Integer, byte[]> blobsMap = new TreeMap<>();

    public ThumbHandlerBlobs(Activity context, BgtimeItem videoItem, LinearLayout thumbnailBar) {
        super(context, videoItem, thumbnailBar);
    }

    @Override
    public void init() {
        super.init();
        // One request per blob entry. Because the delegate is this handler, each response lands in
        // blobReceived under the same key.
        for (Map.Entry<Integer, Blob> entry : videoItem.getBlobs().entrySet()) {
            RequestBlob request = new RequestBlob(entry.getValue().getUrlLow(), entry.getKey(), context);
            request.delegate = this;
            request.execute();
        }
    }

    @Override
    public void loadThumbnailsForTime(int time) {
        Log.e("loadThumbnailsForTime", "mainLoad: " + time);

        // The five slots are spaced 10 seconds apart and shifted 10 seconds ahead. For time 100
        // they get 90, 100, 110, 120 and 130, and the middle slot 2 gets 110.
        int toLoadThumb = time+10;
        loadThumb(toLoadThumb -(10*2), 0);
        loadThumb(toLoadThumb - (10), 1);
        loadThumb(toLoadThumb + (10 * 0), 2);
        loadThumb(toLoadThumb + (10), 3);
        loadThumb(toLoadThumb + (10 * 2), 4);
    }

    public void loadThumb(int time, int imageViewPosition) {
        // Converts the relative time into the item's absolute time line. For example, timeFrom
        // 1000, time 50, offset fix 5 and drift 3 give 1000 + 50 - 5 = 1045, then 1045 - 3 = 1042.
        fixedHoverTime = videoItem.getTimeFrom() + time - videoItem.getTimeOffsetFix();

        int gotDrift = videoItem.getDrift(fixedHoverTime);

        fixedHoverTime = fixedHoverTime - gotDrift;

        // Integer division buckets the time into 600-second blocks. For example, 1250 / 10 = 125
        // and 125 / 60 = 2, so bucket 2 is looked up.
        int startPoint = (int) Math.floor(fixedHoverTime / 10 / 60);

        ArrayList<BlobInfo> startBlobs = videoItem.getScreenDT().get(startPoint);
        if(startBlobs != null) {
            // Scans from the newest entry down and stops at the first one earlier than the hover
            // time whose blob has arrived. Entries whose blob is still missing paint the slot
            // black, and the scan goes on; a time before every entry leaves it black too.
            imageViews.get(imageViewPosition).setImageResource(android.R.color.black);
            for (int x = startBlobs.size() - 1; x >= 0; x--) {

                // The comparison is strict, so an entry whose time equals the hover time is passed
                // over for the one before it.
                if (fixedHoverTime > startBlobs.get(x).getDt()) {
                    if (blobsMap.get(startBlobs.get(x).getbID()) != null) {
                        try {
                            int positionInFile = startBlobs.get(x).getPosLow();
                            // The last entry has no successor to measure against, so it runs to
                            // the end of its blob.
                            int lengthOfBlob = blobsMap.get(startBlobs.get(x).getbID()).length - positionInFile;
                            if(x != startBlobs.size()-1){
                                // For a middle entry, the length is the gap to the next entry's
                                // offset. Offsets 4000 and 6500 give 2500 bytes.
                                lengthOfBlob = startBlobs.get(x+1).getPosLow() - startBlobs.get(x).getPosLow();
                            }

                            Bitmap bitmap = BitmapFactory.decodeByteArray(blobsMap.get(startBlobs.get(x).getbID()), positionInFile, lengthOfBlob);
                            imageViews.get(imageViewPosition).setImageBitmap(bitmap);
                        } catch (Exception e) {
                            Log.e("Exception", "When loading thumb: " + e);
                        }

                        // Stops at the first earlier entry whose blob is present, whether or not
                        // the decode succeeded.
                        break;
                    }else{
                        imageViews.get(imageViewPosition).setImageResource(android.R.color.black);
                    }
                }
            }
        }else{
            // No entries for this bucket, so the slot is blanked.
            imageViews.get(imageViewPosition).setImageResource(android.R.color.black);
        }
    }

    @Override
    public void blobReceived(Integer bID, byte[] bytes) {
        Log.e("blobReceived", ": " + bID);
        // A later arrival for the same id replaces the earlier bytes.
        blobsMap.put(bID, bytes);
    }

    public void destroy(){
        super.destroy();
        blobsMap.clear();
    }
}
