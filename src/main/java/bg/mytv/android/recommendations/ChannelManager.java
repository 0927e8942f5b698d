/*
 * Wraps the TV provider for one app preview channel. It creates the channel with a name, logo and
 * launch intent, deletes it, and inserts, lists, updates and deletes its clip programs through the
 * ContentResolver. A caller such as UpdateChannelWorker creates the channel once, keeps the
 * returned id, and passes that id to the program methods. The channel opens ActivityLogin, and
 * each card opens ActivityProfiles with the item's key.
 */
package bg.mytv.android.recommendations;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.tv.TvContract;
import android.net.Uri;
import android.util.Log;

import androidx.tvprovider.media.tv.Channel;
import androidx.tvprovider.media.tv.ChannelLogoUtils;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.tvprovider.media.tv.TvContractCompat;

import bg.mytv.android.R;
import bg.mytv.android.activities.ActivityLogin;
import bg.mytv.android.activities.ActivityProfiles;

import java.util.ArrayList;
import java.util.List;

public class ChannelManager {
    /**
     * When true, createChannel also asks the system to make the new channel browsable;
     * UpdateChannelWorker passes true.
     */
    Boolean isDefaultChannel = false;
    private Context context;

    public ChannelManager(Context c, Boolean isDefault) {
        context = c;
        isDefaultChannel = isDefault;
    }

    /**
     * Returns the provider row id of the new channel, or -1 if the insert fails. The id is
     * assigned right after the insert, so if storing the logo or requesting browsability fails,
     * the created id is still returned and the error is only logged.
     */
    public long createChannel() {
        Intent intent = new Intent(context,ActivityLogin.class);
        // NEW_TASK is needed to start an activity from outside an activity context; CLEAR_TASK
        // makes the launch replace any task the app already has.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        Channel.Builder builder = new Channel.Builder();
        builder.setType(TvContractCompat.Channels.TYPE_PREVIEW)
                .setDisplayName(context.getResources().getString(R.string.app_name))
                .setAppLinkIntent(intent);

        long channelId = -1;
        try {
            Uri channelUri = context.getContentResolver().insert(TvContractCompat.Channels.CONTENT_URI, builder.build().toContentValues());
            channelId = ContentUris.parseId(channelUri);
            // The cast requires channel_logo to be a bitmap drawable; otherwise the
            // ClassCastException lands in the catch below after the channel row already exists.
            Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.channel_logo)).getBitmap();
            ChannelLogoUtils.storeChannelLogo(context, channelId, bitmap);
            if (isDefaultChannel) {
                TvContractCompat.requestChannelBrowsable(context, channelId);
            }
        } catch (Exception e) {
            Log.e("Exception",
                    "when creating recommendation channel");
        }
        return channelId;
    }

    public void deleteChannel(long channelId) {
        context.getContentResolver().delete(TvContractCompat.buildChannelUri(channelId), null, null);
    }

    /**
     * Inserts one clip card and returns its program id. Nothing here is caught, so a failed insert
     * or id parse reaches the caller; UpdateChannelWorker wraps its calls in a try.
     */
    public long addProgram(long channelId, String title, String desc, String key, String image) {


        Uri posterUri = Uri.parse(image);

        Intent intent = new Intent(context, ActivityProfiles.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The same extra name carries the key in UpdateRecommendationsWorker's intent to
        // ActivityMain.
        intent.putExtra("keyFromRec", key);
        PreviewProgram.Builder builder = new PreviewProgram.Builder();
        builder.setChannelId(channelId)
                .setType(TvContractCompat.PreviewPrograms.TYPE_CLIP)
                .setTitle(title)
                .setDescription(desc)
                .setPosterArtUri(posterUri)
                .setIntent(intent);

        long id;

        id = ContentUris.parseId(context.getContentResolver().insert(TvContractCompat.PreviewPrograms.CONTENT_URI, builder.build().toContentValues()));
        Log.e("addingProgram",":"+id);
        return id;
    }

    /**
     * Removes one preview program by the id that addProgram returned or PreviewProgram.getId
     * reports.
     */
    public void deleteProgram(long id) {
        Uri programUri = TvContractCompat.buildPreviewProgramUri(id);
        context.getContentResolver().delete(programUri, null, null);
        Log.e("deletingProgram","" + id);
    }

    /**
     * Returns every preview program in the channel. The list is empty when the cursor is null or
     * has no rows; an exception partway through keeps the rows already added. The
     * try-with-resources closes the cursor on every path.
     */
    public List<PreviewProgram> getPrograms(long channelId) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri programsUri = TvContract.buildPreviewProgramsUriForChannel(channelId);
        List<PreviewProgram> programs = new ArrayList<>();

        try (Cursor cursor = contentResolver.query(programsUri, null, null, null, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                return programs;
            }
            while (cursor.moveToNext()) {
                programs.add(PreviewProgram.fromCursor(cursor));
            }
        } catch (Exception e) {
            Log.e("getPrograms", "Unable to get programs for " + channelId, e);
        }
        Log.e("getPrograms", "Size: " + programs.size());
        return programs;
    }

    /**
     * Overwrites row eventId with the same fields addProgram writes. The count returned by update
     * is ignored, so a missing row goes unnoticed.
     */
    public void updateProgram(long channelId, long eventId, String title, String desc, String key, String image) {
        Uri posterUri = Uri.parse(image);


        Intent intent = new Intent(context, ActivityProfiles.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("keyFromRec", key);
        PreviewProgram.Builder builder = new PreviewProgram.Builder();
        builder.setChannelId(channelId)
                .setType(TvContractCompat.PreviewPrograms.TYPE_CLIP)
                .setTitle(title)
                .setDescription(desc)
                .setPosterArtUri(posterUri)
                .setIntent(intent);

        Uri programUri = TvContractCompat.buildPreviewProgramUri(eventId);
        context.getContentResolver().update(programUri, builder.build().toContentValues(), null, null);
        Log.e("updatingProgram",":"+eventId);
    }
}
