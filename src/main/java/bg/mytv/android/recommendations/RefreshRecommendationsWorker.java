package bg.mytv.android.recommendations;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import bg.mytv.android.URLS;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.WatchNextItem;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

/**
 * Polls the home menu, then enqueues one-time workers that rebuild the channel, Watch Next or
 * legacy recommendations. homeMenuItem is static so those workers can read it in their
 * constructors.
 */
public class RefreshRecommendationsWorker extends Worker implements RecommendationsAsyncResponse {
    private static final String TAG = "RefreshRecWorker";
    /**
     * Static, so it starts at 0 in each new process and the first run is never throttled.
     */
    static long lastFiredAt;
    /**
     * When the channel (or, below API 26, the recommendations) was last refreshed; the 8 hours
     * are measured from here. Static and 0 in a new process, like lastFiredAt.
     */
    static long channelUpdatedAt;
    /**
     * 1000*60 = 60,000 ms, so at most one poll per minute.
     */
    int watchNextUpdateThreshold = 1000*60;
    /**
     * 1000*60*60*8 = 28,800,000 ms, which still fits in an int.
     */
    int channelUpdateThreshold = 1000 * 60 * 60 * 8; //8h
    Context context;
    private static BgtimeItem homeMenuItem;

    public RefreshRecommendationsWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Starts the periodic refresh as unique work, every 15 minutes (the shortest period allowed).
     * Work already queued under the name is kept, so the app's start and the boot receiver may
     * both call this.
     */
    public static void schedule(Context context) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(RefreshRecommendationsWorker.class,
                PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS).build();
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    @Override
    public Result doWork() {
        // A success result only means the request was queued. The response arrives later through
        // serverDataReceived.
        if (System.currentTimeMillis() - lastFiredAt> watchNextUpdateThreshold){
            Log.e(TAG, "doWork(): success lastFired: " + lastFiredAt + " currentTime: " + System.currentTimeMillis());
            Log.e(TAG, "Starting update recommendations services");
            RequestRecommendations request = new RequestRecommendations(URLS.apiMainURL,"menu/home", context);
            request.delegate = this;
            request.execute();
            return Result.success();
        }
        else
        {
            Log.e(TAG, "doWork(): aborted");
            return Result.failure();
        }
    }

    // Generic method from AsyncResponse Interface
    @Override
    public void serverDataReceived(JsonObject obj, Boolean reqdiff, Boolean requestIsFromSugestions) {
        Log.e(TAG,"serverDataReceived(): " + obj);
        try {
            // homeMenuItem must be set before any update worker is enqueued, because each worker
            // reads it when it is constructed.
            homeMenuItem = new WatchNextItem(obj);
        }
        catch (NullPointerException npx){
            // Returning here leaves lastFiredAt unchanged, so the next poll is not throttled.
            Log.e(TAG,"Couldn't download recommendations - probably defect json received from our server.");
            //if there is null pointer exception clearly problem is with receiving the needed json - downloading errors
            return;
        }

        // API 26 and above use preview channels and Watch Next. Older devices get notification
        // recommendations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //start first the faster updates
            if (getContinueWatchingItems() != null)
                updateWatchNext();
            //we choose 8 hours interval
            if (System.currentTimeMillis() - channelUpdatedAt > channelUpdateThreshold) {
                //prevent from updating whole channel when there is not enough fresh recommendations //5 is a minimum threshold
                if (getRecommendedItems() != null && getRecommendedItems().getItems().size() >= 5) {
                    channelUpdatedAt = System.currentTimeMillis();
                    updateChannel();
                }
            }
        } else {
            //this will be executed for devices lower than API version 26
            //5 is a minimum threshold
            if (System.currentTimeMillis() - channelUpdatedAt > channelUpdateThreshold) {
                if (getRecommendedItems() != null && getRecommendedItems().getItems().size() >= 5) {
                    channelUpdatedAt = System.currentTimeMillis();
                    updateRecommendations();
                }
            }
        }
        lastFiredAt = System.currentTimeMillis();
    }

    //This method will start the worker in charge of updating whole Bgtime channel with new recommendations
    public void updateChannel(){
        // making one time request: Updating channel
        WorkRequest updateChannelRequest = new OneTimeWorkRequest.Builder(UpdateChannelWorker.class).build();
        WorkManager
                .getInstance(context)
                .enqueue(updateChannelRequest);
    }

    public void updateRecommendations() {
        // making one time request: Updating recommendations
        WorkRequest updateWorkerRequest = new OneTimeWorkRequest.Builder(UpdateRecommendationsWorker.class).build();
        WorkManager
                .getInstance(context)
                .enqueue(updateWorkerRequest);
    }

    public void updateWatchNext() {
        // making one time request: Updating watch next
        WorkRequest updateWatchNextRequest =
                new OneTimeWorkRequest.Builder(UpdateWatchNextWorker.class).build();
        WorkManager
                .getInstance(context)
                .enqueue(updateWatchNextRequest);
    }

    /**
     * Returns the first "editorschoice" row of the homeMenuItem set by serverDataReceived, or null
     * if there is none (or none was received in this process).
     */
    public static BgtimeItem getRecommendedItems() {
        if (homeMenuItem == null) return null;
        for (int i = 0; i < homeMenuItem.getItems().size(); i++) {
            if (homeMenuItem.getItems().get(i).getTemplate().equals("editorschoice")) {
                return homeMenuItem.getItems().get(i);
            }
        }
        return null;
    }
    /**
     * Null only when no homeMenuItem was received in this process. With no matching title it
     * returns an item built from an empty JsonObject.
     */
    public static BgtimeItem getContinueWatchingItems(){
        if (homeMenuItem == null) return null;
        for (int i =0; i < homeMenuItem.getItems().size();i++){
            if(homeMenuItem.getItems().get(i).getTitle().contains("Продължи"))
                return homeMenuItem.getItems().get(i);
        }
        //no continue-watching row found: return an item built from an empty JsonObject
        return new BgtimeItem(new JsonObject());
    }
}
