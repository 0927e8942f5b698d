/*
 * Rebuilds the app preview channel from the editors' choice row held by
 * RefreshRecommendationsWorker. The row is read once in the constructor, so a worker built before
 * any home menu has arrived fails. doWork loads the channel id saved in the default
 * SharedPreferences and creates and saves a channel when none is stored. It then deletes all the
 * channel's programs and adds one card per item, in row order.
 */
package bg.mytv.android.recommendations;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import bg.mytv.android.R;
import bg.mytv.android.models.BgtimeItem;

import java.util.List;

public class UpdateChannelWorker extends Worker {
    private static final String TAG = "UpdateChannelWorker";
    Context context;
    SharedPreferences preferences;
    ChannelManager channelManager;
    private BgtimeItem recommendedItem;
    long channelId;
    private NotificationManager mNotifManager;


    private String channelUniqueId = "";

    public UpdateChannelWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        // Preference key under which the channel id is stored; -1 means there is no channel yet.
        channelUniqueId = context.getResources().getString(R.string.default_channel_id);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        channelManager = new ChannelManager(getApplicationContext(), true);
        recommendedItem = RefreshRecommendationsWorker.getRecommendedItems();
        if (mNotifManager == null) {
            mNotifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    @Override
    public Result doWork() {
        Log.e(TAG, "doWork()");
        if (recommendedItem == null) return Result.failure();
        channelId = preferences.getLong(channelUniqueId,-1);
        if(channelId == -1) {
            createDefaultChannel();
        }
        // Checked again because createChannel leaves channelId at -1 when the insert fails. That
        // -1 is also saved, so the next run tries to create the channel again.
        if (channelId!= -1) {
            deleteExistingPrograms();
            populateDefaultChannel();
        }
        // Success is returned even when the channel could not be created or a card failed to
        // insert.
        return Result.success();
    }

    public void createDefaultChannel() {
        Log.e(TAG,"createDefaultChannel()");
        channelId = channelManager.createChannel();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(channelUniqueId, channelId);
        editor.apply();
        Log.e("channelId",""+channelId);
    }

    /**
     * Deletes the programs one by one, using the ids that getPrograms read from the provider.
     */
    public void deleteExistingPrograms() {
        Log.e(TAG,"deleteExistingPrograms()");
        List<PreviewProgram> programs = channelManager.getPrograms(channelId);
        for (int i = 0; i < programs.size(); i++) {
            channelManager.deleteProgram(programs.get(i).getId());
        }
    }

    /**
     * Adds one card per item with its title, long description, thumbnail and key. An exception
     * stops the loop, and the cards added before it stay in the channel.
     */
    public void populateDefaultChannel() {
        Log.e(TAG,"populateDefaultChannel()");
        try {
            for (int i = 0; i < recommendedItem.getItems().size(); i++) {
                BgtimeItem item = recommendedItem.getItems().get(i);
                Video video = new Video();
                video.setId(i);
                video.setTitle(item.getTitle());
                // An item without meta info has no long description.
                video.setDesc(item.getMetaInfo() != null ? item.getMetaInfo().getDescLong() : "");
                video.setImageUrl(item.getThumb());
                video.setKey(item.getKey());
                channelManager.addProgram(channelId, video.getTitle(), video.getDesc(), video.getKey(), video.getImageUrl());
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem with creating/updating channel.", e);
        }
    }
}
