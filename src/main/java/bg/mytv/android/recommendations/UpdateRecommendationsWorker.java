/*
 * Posts the first three editors' choice items as recommendation notifications, the path
 * RefreshRecommendationsWorker uses below API 26. The row is read once in the constructor, and
 * without it the work fails. Each card's image is loaded with Glide, blocking this background
 * worker thread. The notification id is the item's index, so each run replaces notifications 0 to
 * 2 from the previous run.
 */
package bg.mytv.android.recommendations;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recommendation.app.ContentRecommendation;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import bg.mytv.android.R;
import bg.mytv.android.activities.ActivityMain;
import bg.mytv.android.models.BgtimeItem;

import com.bumptech.glide.Glide;

public class UpdateRecommendationsWorker extends Worker {
    private static final String TAG = "UpdateRecWorker";
    /**
     * Number of notifications per run; indexes 0 to MAX_RECOMMENDATIONS - 1 are read, so the row
     * needs at least this many items.
     */
    private static final int MAX_RECOMMENDATIONS = 3;
    private BgtimeItem recommendedItem;
    private NotificationManager mNotifManager;
    Context context;

    public UpdateRecommendationsWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        recommendedItem = RefreshRecommendationsWorker.getRecommendedItems();
        if (mNotifManager == null) {
            mNotifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    @Override
    public Result doWork() {
        Log.e(TAG,"doWork()");
        if (recommendedItem == null) {
            return Result.failure();
        }
        // One builder is reused for every card; each pass overwrites every field it sets,
        // including the image.
        ContentRecommendation.Builder builder = new ContentRecommendation.Builder()
                .setBadgeIcon(R.drawable.logo_icon);
        Bitmap bitmap;
        // Walks from index 2 down to 0, so item 0 is posted last. RefreshRecommendationsWorker
        // only enqueues this worker when the row has at least 5 items. Any exception ends the
        // loop: if the image for index 1 fails, only index 2 has been posted and index 0 is
        // skipped.
        for (int i = MAX_RECOMMENDATIONS - 1; i >= 0; i--) {
            try {
                BgtimeItem item = recommendedItem.getItems().get(i);
                Video video = new Video();
                video.setId(i);
                video.setTitle(item.getTitle());
                video.setDesc(item.getDesc());
                video.setImageUrl(item.getThumb());
                video.setKey(item.getKey());
                builder.setIdTag("Video" + video.getId())
                        .setTitle(video.getTitle())
                        .setText(video.getDesc())
                        .setColor(context.getResources().getColor(R.color.focusColor))
                        .setBackgroundImageUri(video.getBackImageUrl())
                        .setContentIntentData(
                                ContentRecommendation.INTENT_TYPE_ACTIVITY,
                                buildIntent(video, video.getId() ),
                                0,
                                null);
                // submit(640, 360).get() waits for the download and decode; a failed load throws
                // and ends the loop.
                bitmap = Glide.with(context.getApplicationContext()).asBitmap()
                        .load(video.getImageUrl())
                        .submit(640, 360).get();
                builder.setContentImage(bitmap);
                Notification notification = builder.build().getNotificationObject(getApplicationContext());
                Log.e(TAG,"Recommending video: " + video.getTitle());
                // Notifying with an id already on screen replaces that notification.
                mNotifManager.notify(video.getId(), notification);
            } catch (Exception e) {
                Log.e(TAG, "Could not create recommendation.", e);
                break;
            }
        }
        // Success is returned even when no notification was posted.
        return Result.success();
    }

    private Intent buildIntent(Video video, int recordId) {
        Intent detailsIntent = new Intent(context, ActivityMain.class);
        detailsIntent.putExtra("keyFromRec",video.getKey());
        // The action is the index, so the three intents differ under Intent.filterEquals, which
        // ignores extras. With request code 0 they would otherwise share one PendingIntent and
        // open the same key.
        detailsIntent.setAction(Integer.toString(video.getId()));
        return detailsIntent;
    }

}
