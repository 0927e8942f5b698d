/*
 * Shows a strip of five thumbnails around a seek time for a BgtimeItem video. init builds the five
 * ImageViews, and loadThumbnailsForTime maps a time to five slots two seconds apart. loadThumb
 * finds each slot's thumbnail in a cache of ten-minute blocks, downloading a missing block through
 * RequestThumbnails. The download callbacks fill the cache and redraw all five slots for the last
 * requested time. Each ImageView's tag marks a Picasso load in flight, and lastWantedTimes holds
 * the newest time asked of a busy slot so it can be replayed.
 */
package bg.mytv.android;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bg.mytv.android.interfaces.ThumbnailsResponse;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.Thumbnail;
import bg.mytv.android.requests.RequestThumbnails;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ThumbHandler implements ThumbnailsResponse {

    private String TAG = "ThumbHandler";
    BgtimeItem videoItem;
    LinearLayout thumbnailBar;
    Activity context;
    ArrayList<ImageView> imageViews = new ArrayList<>();
    /**
     * The last time passed to loadThumbnailsForTime; the download callback redraws from it.
     */
    private int positionInSec = 0;
    int fixedHoverTime = 0;
    private ArrayList<Integer> lastWantedTimes = new ArrayList<>();
    private Thumbnail thumbnailFoundInCache;
    /**
     * Keyed by block start, a multiple of 600 seconds. An empty list marks a block whose download
     * failed, so that block is not fetched again.
     */
    private Map<Integer, ArrayList<Thumbnail>> thumbnailsCache = new TreeMap<Integer, ArrayList<Thumbnail>>();
    /**
     * Allows one block download at a time; cache misses during a download start nothing.
     */
    private Boolean thumbnailsAreBeingDownloaded = false;

    public ThumbHandler(Activity c, BgtimeItem item, LinearLayout bar) {
        context = c;
        videoItem = item;
        thumbnailBar = bar;
    }//ThumbHandler constructor

    public void init() {
        // clear old thumb cache
        thumbnailsCache.clear();
        lastWantedTimes.add(-1); // to save the time after the image is already loading and exists in the cache to not load it again; -1 = none, as 0 is a time
        lastWantedTimes.add(-1);
        lastWantedTimes.add(-1);
        lastWantedTimes.add(-1);
        lastWantedTimes.add(-1);

        // setup thumbnail bar
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels; // in pixels
        double smallImages = 4.1;
        // Example: a 1080-pixel screen gives 263 x 148 images (1080 / 4.1, then / 1.77).
        int baseImageWidth = (int) (width / smallImages); // 4.1 small images
        int baseImageHeight = (int) ((float) baseImageWidth / 1.77); // 16:9 -> 5 images

        for (int i = 0; i < 5; i++) {
            ImageView image = new ImageView(context);
            image.setBackgroundColor(Color.BLACK);
            // Tag "0" means the slot is free for a new load, and "1" means a load is running.
            image.setTag("0");
            if (i == 0) {
                LinearLayout.LayoutParams layoutParamsSmall = new LinearLayout.LayoutParams(baseImageWidth, baseImageHeight);
                // The first image is pulled half its width past the left edge.
                layoutParamsSmall.setMarginStart(-baseImageWidth / 2);
                image.setLayoutParams(layoutParamsSmall);
            } else if (i == 2) {
                // The middle slot is 10% larger and bordered, so 263 x 148 becomes 289 x 162.
                int extra = baseImageWidth * 10 / 100; // 10% resize for center element
                int extraHeight = baseImageHeight * 10 / 100; // 10% resize for center element
                LinearLayout.LayoutParams layoutParamsBig = new LinearLayout.LayoutParams(baseImageWidth + extra, baseImageHeight + extraHeight);
                image.setLayoutParams(layoutParamsBig);
                image.setPadding(5, 5, 5, 5);
                image.setBackground(context.getResources().getDrawable(R.drawable.border_white));
            } else {
                LinearLayout.LayoutParams layoutParamsSmall = new LinearLayout.LayoutParams(baseImageWidth, baseImageHeight);
                image.setLayoutParams(layoutParamsSmall);
            }
            thumbnailBar.addView(image);

            imageViews.add(image);
        }
    }//init

    public void loadThumbnailsForTime(int timeFromSeconds) {
        Log.e("loadThumbnailsForTime", "mainLoad: " + timeFromSeconds);
        // just in case we had been rewinded beyond beginning
        int positionInSec = timeFromSeconds + 2;

        // Example: time 10 gives slots 8, 10, 12, 14 and 16. Any time up to 2 gives 0, 2, 4, 6 and
        // 8, so no slot is negative.
        if (positionInSec < 4) positionInSec = 4;
        // the time asked for, so that a finished block download redraws the same five thumbnails
        this.positionInSec = timeFromSeconds;

        loadThumb(positionInSec - 4, 0);
        loadThumb(positionInSec - 2, 1);
        loadThumb(positionInSec + 0, 2);
        loadThumb(positionInSec + 2, 3);
        loadThumb(positionInSec + 4, 4);
    }//loadThumbnailsForTime

    public void loadThumb(int timeFromSeconds, int wichThumb) {
        Log.e("loadThumb()", ": " + timeFromSeconds);

        // Maps the strip time into the thumbnail data's time: the item start plus the offset,
        // minus the fix and minus the drift at that point. checkCache and the crop below both read
        // this field.
        fixedHoverTime = (videoItem.getTimeFrom() + timeFromSeconds) - videoItem.getTimeOffsetFix();
        int drift = videoItem.getDrift(fixedHoverTime); // get the drift for the current hover time
        fixedHoverTime -= drift;

        // A cached block returns true even without a matching thumbnail; the slot is then cleared
        // instead of downloading.
        if (checkCache()) {
            /**
             * cached
             */
            if (thumbnailFoundInCache == null) {
                // seek to position without thumbnail
                imageViews.get(wichThumb).setImageDrawable(null);
            } else {
                String internal_url;

                CropTransformation transform;
                if (!thumbnailFoundInCache.getThumbnailsURL().equals("")) {
                    internal_url = thumbnailFoundInCache.getThumbnailsURL();
                    // thumbnail sheets hold up to 15 images of 200x112, 5 per row, one every 2 seconds
                    double position = (fixedHoverTime - thumbnailFoundInCache.getDtStart()) / 2.0;
                    position = Math.floor(position);
                    if (position > 14) position = 14;
                    // Example: 17 seconds into a sheet gives position 8, column 3 and row 1, so
                    // the crop starts at (600, 112). Positions past 14 reuse the last cell.
                    int vertical = (int) position % 5;
                    int horizontal = (int) Math.floor(position / 5);

                    transform = new CropTransformation(vertical * 200, horizontal * 112, 200, 112, (int) position);
                } else {
                    // Without a sheet URL, the first screenshot is center-cropped. With neither
                    // URL, the slot is left as it is.
                    if (thumbnailFoundInCache.getFirstScreenshotURL().equals("")) return;
                    // old cropping for only screenshot
                    internal_url = thumbnailFoundInCache.getFirstScreenshotURL();
                    transform = new CropTransformation(0.0F, CropTransformation.GravityHorizontal.CENTER, CropTransformation.GravityVertical.CENTER);
                }

                // Only one Picasso load runs per slot. A request for a busy slot is parked in
                // lastWantedTimes and replayed when that load succeeds.
                if (imageViews.get(wichThumb).getTag().equals("0")) {
                    imageViews.get(wichThumb).setTag("1");

                    // After destroy the context is null, so no load is started.
                    if (context == null || context.getApplicationContext() == null) return;

                    Picasso.get().load(internal_url)
                            .placeholder(imageViews.get(wichThumb).getDrawable()) // this keeps last thumbnail until next loads
                            .transform(transform)
                            .into(imageViews.get(wichThumb), new Callback() {
                                @Override
                                public void onSuccess() {
                                    imageViews.get(wichThumb).setTag("0"); // image loaded -> ready for new load
                                    // Replays only the newest parked time, so requests made and
                                    // replaced during the load are skipped.
                                    if (lastWantedTimes.get(wichThumb) != -1) {
                                        int lastTime = lastWantedTimes.get(wichThumb);
                                        lastWantedTimes.set(wichThumb, -1);
                                        loadThumb(lastTime, wichThumb);
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    // A parked time stays parked until a later load of this slot
                                    // succeeds.
                                    imageViews.get(wichThumb).setTag("0"); // image could not be loaded -> ready for new load
                                }
                            });
                } else {
                    lastWantedTimes.set(wichThumb, timeFromSeconds);
                }
            }
        } else {
            /**
             * not cached
             */
            downloadThumbnail();
        }
    }//loadThumb

    private Boolean checkCache() {
        // Rounds down to the 600-second block: 1234 becomes 1200.
        int timeFrom = fixedHoverTime - (fixedHoverTime % 600);
        ArrayList<Thumbnail> cache = thumbnailsCache.get(timeFrom);
        if (cache != null) {
            /**
             * we have a cache on that block
             * maybe found a matching thumbnail
             */
            thumbnailFoundInCache = null;

            // find current thumbnail
            for (int i = cache.size() - 1; i >= 0; i--) {
                // A thumbnail covers dtStart to dtStart + 30 inclusive. The loop runs from the end
                // but keeps overwriting, so the match with the lowest index wins.
                if (cache.get(i).getDtStart() <= fixedHoverTime
                        && fixedHoverTime <= cache.get(i).getDtStart() + 30
                ) {
                    thumbnailFoundInCache = cache.get(i);
                    Log.e(TAG, "foundInCache(): " + thumbnailFoundInCache.getThumbnailsURL());
                }
            }

            return true;
        }

        return false;
    }//checkCache

    private void downloadThumbnail() {
        if (thumbnailsAreBeingDownloaded) return;

        Log.e(TAG, "downloadThumbnail()");

        thumbnailsAreBeingDownloaded = true;
        int timeFrom = fixedHoverTime - (fixedHoverTime % 600); // full 10 mins for calculation simplifying
        RequestThumbnails req = new RequestThumbnails(videoItem.getScreenshotURL(), timeFrom, context);
        req.delegate = this;
        req.execute();
    }//downloadThumbnail

    @Override
    public void thumbnailsReceived(Integer timeFrom, ArrayList<Thumbnail> thumbnails) {
        Log.e(TAG, "thumbnailsReceived() " + thumbnails.size() + " thumbnailsCache: " + thumbnailsCache.size());
        thumbnailsCache.put(timeFrom, thumbnails); // cache thumbnails

        // start the process of thumb loading over
        thumbnailsAreBeingDownloaded = false;
        // Redraws all five slots, because every miss during the download was dropped.
        loadThumbnailsForTime(positionInSec);
    }//thumbnailsReceived

    @Override
    public void thumbnailsFailedDownloading(Integer timeFrom) {
        // Caching an empty list stops repeated requests for this block; no redraw follows.
        thumbnailsCache.put(timeFrom, new ArrayList<>()); // cache thumbnails
        thumbnailsAreBeingDownloaded = false;
    }//thumbnailsFailedDownloading

    public void destroy() {
        context = null;
    }
}//class ThumbHandler
