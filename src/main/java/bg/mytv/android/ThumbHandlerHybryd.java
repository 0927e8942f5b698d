/*
 * Shows five thumbnails around a playback time from one of two sources: byte blobs decoded
 * locally, or images loaded with Picasso from thumbnail lists that are fetched and cached per
 * 600-second segment. init builds the five image views in the bar and starts one blob request per
 * blob. loadThumbsForTime uses the blob path when any blob has arrived and the item has position
 * entries; otherwise it uses the image path. A slot on the blob path falls back to the image path
 * when no entry matches. Every load call first writes fixedHoverTime, which checkCache and
 * downloadThumbnail then read, so those two must run right after it is set. When a segment
 * download finishes, the last requested time is painted again.
 */
package bg.mytv.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bg.mytv.android.interfaces.BlobReceivedDelegate;
import bg.mytv.android.interfaces.ThumbnailsResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.Blob;
import bg.mytv.android.models.BlobInfo;
import bg.mytv.android.models.Thumbnail;
import bg.mytv.android.requests.RequestBlob;
import bg.mytv.android.requests.RequestThumbnails;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ThumbHandlerHybryd implements ThumbnailsResponse, BlobReceivedDelegate {

    Activity context;
    BgtimeItem videoItem;
    LinearLayout thumbnailBar;
    private String TAG = "ThumbHandler";
    ArrayList<ImageView> imageViews = new ArrayList<>();

    /**
     * The last time passed to loadThumbsForTime, reused by thumbnailsReceived to repaint once a
     * segment arrives.
     */
    private int positionInSec = 0;

    /**
     * Shared scratch value: each load call overwrites it before checkCache or downloadThumbnail
     * reads it.
     */
    int fixedHoverTime = 0;

    /**
     * One pending time per slot, where 0 means nothing is pending. A wanted time of 0 therefore
     * cannot be queued.
     */
    private ArrayList<Integer> lastWantedTimes = new ArrayList<>();

    /**
     * Keyed by segment start, which is a multiple of 600. A failed download stores an empty list
     * here.
     */
    private Map<Integer, ArrayList<Thumbnail>> thumbnailsCache = new TreeMap<>();
    /**
     * Allows only one segment download at a time. A miss for another segment while one is running
     * is dropped, not queued.
     */
    private Boolean thumbnailsAreBeingDownloaded = false;

    /**
     * Written by checkCache and read straight after it returns true. Null means the segment has no
     * usable entry.
     */
    private Thumbnail thumbnailFoundInCache;

    Map<Integer, byte[]> blobsMap = new TreeMap<>();

    public ThumbHandlerHybryd(Activity context, BgtimeItem videoItem, LinearLayout thumbnailBar) {
        this.context = context;
        this.videoItem = videoItem;
        this.thumbnailBar = thumbnailBar;
    }

    public void init(){

        if(videoItem.getBlobs() != null) {
            for (Map.Entry<Integer, Blob> entry : videoItem.getBlobs().entrySet()) {
                RequestBlob request = new RequestBlob(entry.getValue().getUrlLow(), entry.getKey(), context);
                request.delegate = this;
                request.execute();
            }
        }
        thumbnailsCache.clear();
        // One zero per slot. The set calls on this list depend on these five entries existing.
        lastWantedTimes.add(0);
        lastWantedTimes.add(0);
        lastWantedTimes.add(0);
        lastWantedTimes.add(0);
        lastWantedTimes.add(0);

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // For a 1080-pixel-wide screen: width 1080 / 4.1 = 263 and height 263 / 1.77 = 148.
        int imageViewWidth = (int)(metrics.widthPixels / 4.1);
        int imageViewHeight = (int)(imageViewWidth / 1.77);

        for(int x = 0;x<5;x++){
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundColor(Color.BLACK);
            // The tag "0" means the view is idle and "1" means a Picasso load is in flight.
            // loadThumbFromImage uses it to avoid overlapping loads.
            imageView.setTag("0");

            if(x == 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewWidth, imageViewHeight);
                // The negative start margin pushes the first view half off the left edge.
                params.setMarginStart(-imageViewWidth/2);
                imageView.setLayoutParams(params);
            }else if(x == 2) {
                // The centre view is 10% larger, for example 289 by 162 from 263 by 148, with
                // 5-pixel padding inside a white border.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewWidth*110/100, imageViewHeight*110/100);
                imageView.setLayoutParams(params);
                imageView.setPadding(5,5,5,5);
                imageView.setBackground(context.getResources().getDrawable(R.drawable.border_white));
            }else{
                imageView.setLayoutParams(new LinearLayout.LayoutParams(imageViewWidth, imageViewHeight));
            }
            thumbnailBar.addView(imageView);
            imageViews.add(imageView);
        }
    }

    public void loadThumbsForTime(int time){
        Log.e("loadThumbnailsForTime", "mainLoad: " + time);

        // Blob slots are 10 seconds apart and image slots 2 seconds apart. For time 100, the blob
        // path uses 90 to 130 and the image path uses 106, 108, 110, 112 and 114.
        int toLoadThumb = time+10;

        positionInSec = time;

        // A single arrived blob is enough to choose the blob path for all five slots.
        if(blobsMap.size() > 0 && videoItem.getScreenDT() != null) {
            loadThumbFromBlob(toLoadThumb - (10 * 2), 0);
            loadThumbFromBlob(toLoadThumb - (10), 1);
            loadThumbFromBlob(toLoadThumb + (10 * 0), 2);
            loadThumbFromBlob(toLoadThumb + (10), 3);
            loadThumbFromBlob(toLoadThumb + (10 * 2), 4);
        }else{
            loadThumbFromImage(toLoadThumb -(2*2), 0);
            loadThumbFromImage(toLoadThumb - (2), 1);
            loadThumbFromImage(toLoadThumb + (2 * 0), 2);
            loadThumbFromImage(toLoadThumb + (2), 3);
            loadThumbFromImage(toLoadThumb + (2 * 2), 4);
        }
    }

    public void loadThumbFromImage(int time, int position){
        Log.e("loadThumbFromImage()", ": " + time);


        fixedHoverTime = videoItem.getTimeFrom() + time - videoItem.getTimeOffsetFix();

        int gotDrift = videoItem.getDrift(fixedHoverTime);

        fixedHoverTime = fixedHoverTime - gotDrift;

        Log.e("fixedHoverTime", ":  " + fixedHoverTime);

        // True means the segment is settled, either found or given up on. False starts a download
        // and leaves the slot as it is until thumbnailsReceived repaints.
        if(checkCache()){

            if(thumbnailFoundInCache == null){
                imageViews.get(position).setImageDrawable(null);
                return;
            }
            String loadedThumbnails;
            CropTransformation transformation;
            if(!thumbnailFoundInCache.getThumbnailsURL().equals("")){
                loadedThumbnails = thumbnailFoundInCache.getThumbnailsURL();

                int tileIndex;
                // Two seconds per tile, capped at 14, giving 15 tiles in a 5-wide grid of 200 by
                // 112 cells. For example, hover 1047 and start 1020 give 27 / 2, floored to 13;
                // that is row 2, column 3, so the crop starts at (600, 224).
                tileIndex = (int) Math.floor((double) (fixedHoverTime - thumbnailFoundInCache.getDtStart()) / 2);

                if(tileIndex > 14){
                    tileIndex = 14;
                }

                int ytransform = (int) Math.floor((double) tileIndex / 5);
                int xTransform = tileIndex %5;
                transformation = new CropTransformation(xTransform*200, ytransform*112, 200, 112, tileIndex);

            }else{
                Log.e("noMultipleThumbs", "try load main thumb");

                if(thumbnailFoundInCache.getFirstScreenshotURL().equals("")){
                    Log.e("noMainThumb", "No single thumb found. Return.");
                    return;
                }

                loadedThumbnails = thumbnailFoundInCache.getFirstScreenshotURL();
                Log.e("wantedThumbs", ": " + loadedThumbnails);
                // With no tile sheet, the single screenshot is centre-cropped instead.
                transformation = new CropTransformation(0, CropTransformation.GravityHorizontal.CENTER, CropTransformation.GravityVertical.CENTER);
            }

            // If a load is already running in this slot, only the newest wanted time is kept.
            // onSuccess replays it.
            if(imageViews.get(position).getTag().equals("0")) {
                imageViews.get(position).setTag("1");

                if(context == null || context.getApplicationContext() == null){
                    return;
                }

                Picasso.get()
                        .load(loadedThumbnails)
                        .placeholder(imageViews.get(position).getDrawable())
                        .transform(transformation)
                        .into(imageViews.get(position), new Callback() {
                            @Override
                            public void onSuccess() {
                                imageViews.get(position).setTag("0");

                                if (lastWantedTimes.get(position) != 0) {
                                    int wantedTime = lastWantedTimes.get(position);
                                    lastWantedTimes.set(position, 0);
                                    // The replay recomputes fixedHoverTime from the stored
                                    // relative time.
                                    loadThumbFromImage(wantedTime, position);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // A failure frees the slot but does not replay the pending time;
                                // that time waits for a later success.
                                imageViews.get(position).setTag("0");
                            }
                        });
            }else{
                lastWantedTimes.set(position, time);
            }
        }else{
            downloadThumbnail();
        }
    }

    private Boolean checkCache(){
        Log.e("checkCache", "checkCache()");
        // Segment start is the time rounded down to a multiple of 600, for example 1250 - 50 =
        // 1200.
        int startPoint = fixedHoverTime - fixedHoverTime % 600;
        ArrayList<Thumbnail> startThumbnails = thumbnailsCache.get(startPoint);
        if(startThumbnails != null) {
            thumbnailFoundInCache = null;
            for (int x = startThumbnails.size() - 1; x >= 0; x--) {
                // A match covers dtStart to dtStart + 60 inclusive. Scanning from the end lets
                // later entries win where ranges overlap.
                if (startThumbnails.get(x).getDtStart() <= fixedHoverTime && fixedHoverTime <= startThumbnails.get(x).getDtStart() + 60) {
                    thumbnailFoundInCache = startThumbnails.get(x);
                    Log.e(TAG, "foundInCache(): " + thumbnailFoundInCache.getThumbnailsURL());
                    return true;
                }
            }

            // With no match, a time within 10 minutes of now (Unix seconds) drops the segment so
            // it is fetched again. Older times return true with a null result, which clears the
            // slot. The same applies to the empty list stored after a failed download.
            long nowTime = System.currentTimeMillis() / 1000L;
            if(fixedHoverTime > (nowTime - 10*60)){
                Log.e(TAG, "Тoo close to live point. Our cache segment is not full, we download it again");
                thumbnailsCache.remove(startPoint);
                return false;
            }else{
                Log.e(TAG, "No thumbnails found. Invalid data received from server.");
                return true;
            }
        }
        return false;
    }

    private void downloadThumbnail(){
        if(!thumbnailsAreBeingDownloaded) {
            if(context != null) {
                // The flag is cleared again in both thumbnailsReceived and
                // thumbnailsFailedDownloading.
                thumbnailsAreBeingDownloaded = true;

                int startPosition = fixedHoverTime - fixedHoverTime % 600;
                Log.e("RequestThumbnail", ": " + startPosition);

                RequestThumbnails requestThumbnails = new RequestThumbnails(videoItem.getScreenshotURL(), startPosition, context);
                requestThumbnails.delegate = ThumbHandlerHybryd.this;
                requestThumbnails.execute();
            }
        }
    }

    @Override
    public void thumbnailsReceived(Integer startPoint, ArrayList<Thumbnail> thumbnails) {
        Log.e(TAG, "thumbnailsReceived() " + thumbnails.size() + " thumbnailsCache: " + thumbnailsCache.size());
        // Repainting all five slots may trigger the download of a neighbouring segment.
        thumbnailsCache.put(startPoint, thumbnails);
        thumbnailsAreBeingDownloaded = false;
        loadThumbsForTime(positionInSec);
    }

    @Override
    public void thumbnailsFailedDownloading(Integer startPoint) {
        // Storing an empty list stops checkCache from requesting this segment again unless it is
        // near the live time. Nothing is repainted here.
        ArrayList<Thumbnail> thumbnails = new ArrayList<>();
        thumbnailsCache.put(startPoint, thumbnails);
        thumbnailsAreBeingDownloaded = false;
    }

    public void loadThumbFromBlob(int time, int position) {
        Log.e("loadThumbFromBlob()", ": " + time);

        fixedHoverTime = videoItem.getTimeFrom() + time - videoItem.getTimeOffsetFix();

        int gotDrift = videoItem.getDrift(fixedHoverTime);

        fixedHoverTime = fixedHoverTime - gotDrift;

        // Same 600-second bucket as thumbnailsCache, but keyed by the bucket number: 1250 maps to
        // 2 here and to 1200 there.
        int startPoint = (int) Math.floor(fixedHoverTime / 10 / 60);

        ArrayList<BlobInfo> startBlobs = videoItem.getScreenDT().get(startPoint);
        if(startBlobs != null){
            for (int x = startBlobs.size() - 1; x >= 0; x--) {

                // Matches an entry whose time lies within dt to dt + 10 inclusive.
                if(fixedHoverTime >= startBlobs.get(x).getDt() && fixedHoverTime <= startBlobs.get(x).getDt()+10){
                    if(blobsMap.get(startBlobs.get(x).getbID()) != null){

                        try{
                            int positionInFile = startBlobs.get(x).getPosLow();
                            // The last entry has no successor, so it runs to the end of its blob.
                            int lengthOfBlob = blobsMap.get(startBlobs.get(x).getbID()).length - positionInFile;
                            if(x != startBlobs.size()-1){
                                lengthOfBlob = startBlobs.get(x+1).getPosLow() - startBlobs.get(x).getPosLow();
                            }

                            Bitmap bitmap = BitmapFactory.decodeByteArray(blobsMap.get(startBlobs.get(x).getbID()), positionInFile, lengthOfBlob);
                            imageViews.get(position).setImageBitmap(bitmap);
                            // Returns only on a successful decode. An exception is logged and the
                            // scan moves on to earlier entries.
                            return;
                        }catch (Exception e){
                            Log.e("Exception", "When loading thumb: " + e);
                        }
                    }
                }
            }
            Log.e("Fallback", ": needed time not found in times list. Fallback to old method.");
        }
        // Reached when there is no bucket, no matching entry, or no usable blob. The slot then
        // loads from the image path at the same time rather than the 2-second spacing.
        loadThumbFromImage(time, position);
    }


    @Override
    public void blobReceived(Integer bID, byte[] bytes) {
        Log.e("blobReceived", ": " + bID);
        // A later arrival for the same id replaces the earlier bytes.
        blobsMap.put(bID, bytes);
    }

    public void destroy(){
        // Only the blob bytes are released. The views, thumbnail cache and pending times stay.
        blobsMap.clear();
    }
}
