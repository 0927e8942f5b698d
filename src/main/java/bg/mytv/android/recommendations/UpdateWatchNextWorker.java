/*
 * Hands the continue-watching row captured in its constructor to WatchNextController to sync the
 * Watch Next channel. The row is null only when no home menu has arrived in this process, and then
 * the work fails. A home menu without such a row yields an item built from an empty JsonObject,
 * which is still passed on.
 */
package bg.mytv.android.recommendations;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import bg.mytv.android.models.BgtimeItem;

public class UpdateWatchNextWorker extends Worker {

    private static final String TAG = "UpdateWatchNextWorker";
    Context context;
    private final BgtimeItem continueWatchingItem;

    public UpdateWatchNextWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        continueWatchingItem = RefreshRecommendationsWorker.getContinueWatchingItems();
    }

    @Override
    public Result doWork() {
        Log.e(TAG,"doWork()");
        if (continueWatchingItem == null) {
            return Result.failure();
        }
        WatchNextController.getInstance().syncWatchNextChannel(context,continueWatchingItem.getWatchNextItems());
        return Result.success();
    }
}
