/*
 * Keeps the Android TV Watch Next row in step with a list of WatchNextItem objects through the TV
 * provider's content resolver. syncWatchNextChannel walks each row the query returns and matches
 * it against the list. A matched row is updated, an unmatched row is deleted, and any list items
 * left over are inserted. Insert and update both store the item's video key as the internal
 * provider id, which is what later syncs and the two finder methods match on. Each built program
 * carries an intent that opens ActivityProfiles with the video key as an extra. One shared
 * controller is created lazily by getInstance; it keeps no per-call state.
 */
package bg.mytv.android.recommendations;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.tvprovider.media.tv.TvContractCompat;
import androidx.tvprovider.media.tv.WatchNextProgram;

import bg.mytv.android.activities.ActivityProfiles;
import bg.mytv.android.models.WatchNextItem;

import java.util.ArrayList;

public class WatchNextController {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    static WatchNextController instance = null;

    public static WatchNextController getInstance() {
        if (instance == null) {
            instance = new WatchNextController();
        }

        return instance;
    }

    // project specific consts
    final String TAG = "WatchNextController";

    /**
     * Position of COLUMN_INTERNAL_PROVIDER_ID in WATCH_NEXT_MAP_PROJECTION (its second entry), so
     * it must change if that array is reordered.
     */
    private final int COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX = 1;

    /**
     * Only these columns are fetched by the sync and finder queries, so programs rebuilt from
     * these cursors carry just these fields.
     */
    private static final String[] WATCH_NEXT_MAP_PROJECTION = {
            TvContractCompat.WatchNextPrograms._ID,
            TvContractCompat.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID,
            TvContractCompat.WatchNextPrograms.COLUMN_BROWSABLE,
            TvContractCompat.WatchNextPrograms.COLUMN_TITLE,
            TvContractCompat.WatchNextPrograms.COLUMN_SHORT_DESCRIPTION,
            TvContractCompat.WatchNextPrograms.COLUMN_LONG_DESCRIPTION,
            TvContractCompat.WatchNextPrograms.COLUMN_POSTER_ART_URI,
            TvContractCompat.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE
    };

    /**
     * Mutates newDataList: each matched item is removed, so afterwards the caller's list holds
     * only the items that were inserted. Example: rows with ids "A1" and "B1", items with prevKeys
     * "A" and "C": row A1 is updated, B1 is deleted, and item C is inserted.
     */
    public void syncWatchNextChannel(Context context, ArrayList<WatchNextItem> newDataList) {

        // Reset for every row, so each row is judged only against the items still left in the
        // list.
        boolean found = false;
        // Get the cursor for the existing watch next programs
        try (Cursor cursor = context.getContentResolver().query(
                TvContractCompat.WatchNextPrograms.CONTENT_URI, WATCH_NEXT_MAP_PROJECTION,
                null, null, null)) {


            if (cursor.moveToFirst()) {


                do {

                    // Builds the program from the current row; its row id is needed later to
                    // address the update or delete.
                    WatchNextProgram prevProgram = WatchNextProgram.fromCursor(cursor);
                    found = false;


                    for (int a = 0; a < newDataList.size(); a++) {


                        WatchNextItem newData = newDataList.get(a);

                        // Uses substring containment, not equality, so a row id "xA1" also matches
                        // prevKey "A1". A row takes the first matching item in list order, and
                        // since matched items are removed, each item updates at most one row.
                        if (prevProgram.getInternalProviderId().contains(newData.getPrevKey())) {


                            found = true;

                            // update existing data here
                            updateWatchNextProgram(context, prevProgram, newData);


                            // remove data from list to help with final check
                            newDataList.remove(a);
                            // The break is required because removing at index a shifts later items
                            // down, so continuing the loop would skip an item.
                            break;

                        }

                    }


                    // remove programs that are no longer in the new list
                    if (!found) { // remove from watchnext db

                        // A row with no matching item is removed from the provider.
                        deleteWatchNextProgram(context, prevProgram);

                    }

                } while (cursor.moveToNext());
            }
        }

        // insert the remaining items as new programs
        for (int d = 0; d < newDataList.size(); d++) {

            // Items still in the list matched no existing row, so each becomes a new Watch Next
            // program.
            insertWatchNextProgram(context, newDataList.get(d));
        }


    }

    /**
     * Returns the Uri the content resolver gives for the new row.
     */
    public Uri insertWatchNextProgram(Context context, WatchNextItem newItem) {


        Log.e(TAG, "insertWatchNextProgram: " + newItem.getTitle() + "," + newItem.getDesc() + ", lastWatchedTime: " + newItem.getLastWatchedTimeMillis() + ", videoKey: " + newItem.getVideoKey());


        Intent intent = new Intent(context, ActivityProfiles.class);
        // NEW_TASK lets the launcher start the activity outside the app's own task, and CLEAR_TASK
        // makes ActivityProfiles the root of that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The extra name "keyFromRec" must match the name the receiving activity reads.
        intent.putExtra("keyFromRec", newItem.getVideoKey());

        WatchNextProgram.Builder builder = new WatchNextProgram.Builder();
        // The item's description fills both the short and long description; the video key set as
        // internal provider id is what sync and the finders compare against.
        builder.setType(newItem.getProgramType())
                // statics
                .setWatchNextType(newItem.getWatchNextType())
                // video player details
                .setLastEngagementTimeUtcMillis(newItem.getLastWatchedTimeMillis())
                .setLastPlaybackPositionMillis(newItem.getVideoProgressMillis())
                .setDurationMillis(newItem.getVideoDurationMillis())
                // content
                .setTitle(newItem.getTitle())
                .setDescription(newItem.getDesc())
                .setLongDescription(newItem.getDesc())
                .setPosterArtUri(Uri.parse(newItem.getThumb()))
                // db links
                .setIntent(intent)
                .setInternalProviderId(newItem.getVideoKey());


        WatchNextProgram program = builder.build();

        // Insert into database.
        return context.getContentResolver()
                .insert(TvContractCompat.WatchNextPrograms.CONTENT_URI, program.toContentValues());
    }


    /**
     * The builder starts from prevProgram, so the row id is carried over and program.getId()
     * addresses the same row. The internal provider id is replaced by the new video key, so the
     * next sync matches this row on that key.
     */
    public void updateWatchNextProgram(Context context, WatchNextProgram prevProgram, WatchNextItem newItem) {

        Log.e(TAG, "updateWatchNextProgram: " + prevProgram.getTitle() + ", lastWatched: " + newItem.getLastWatchedTimeMillis() + ", videoKey: " + prevProgram.getInternalProviderId());

        Intent intent = new Intent(context, ActivityProfiles.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("keyFromRec", newItem.getVideoKey());


        WatchNextProgram program = new WatchNextProgram.Builder(prevProgram)
                // details
                .setWatchNextType(newItem.getWatchNextType())
                .setLastEngagementTimeUtcMillis(newItem.getLastWatchedTimeMillis())
                .setLastPlaybackPositionMillis(newItem.getVideoProgressMillis())
                .setDurationMillis(newItem.getVideoDurationMillis())
                // content
                .setTitle(newItem.getTitle())
                .setDescription(newItem.getDesc())
                .setLongDescription(newItem.getDesc())
                .setPosterArtUri(Uri.parse(newItem.getThumb()))
                // links back
                .setIntent(intent)
                .setInternalProviderId(newItem.getVideoKey())
                .build();


        // Update in database.
        context.getContentResolver().update(
                TvContractCompat.buildWatchNextProgramUri(program.getId()),
                program.toContentValues(), null, null);


    }


    /**
     * Deletes by row id, so only this one program's row is removed.
     */
    public void deleteWatchNextProgram(Context context, WatchNextProgram prevProgram) {

        Log.e(TAG, "deleteWatchNextProgram: " + prevProgram.getTitle() + ", " + prevProgram.getInternalProviderId());

        context.getContentResolver().delete(
                TvContractCompat.buildWatchNextProgramUri(prevProgram.getId()), null, null);
    }

    /**
     * Returns the first row whose internal provider id equals videoKey exactly, or null when no
     * row matches or the query returns no rows.
     */
    public WatchNextProgram findWatchNextProgramById(Context context, String videoKey) {
        WatchNextProgram program = null;

        // Get the cursor
        try (Cursor cursor = context.getContentResolver().query(
                TvContractCompat.WatchNextPrograms.CONTENT_URI, WATCH_NEXT_MAP_PROJECTION,
                null, null, null)) {


            if (cursor.moveToFirst()) {
                do {
                    // Reads the id by its projection index rather than by column name.
                    if (cursor
                            .getString(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX)
                            .equals(videoKey)) {

                        program = WatchNextProgram.fromCursor(cursor);
                        break;
                    }
                } while (cursor.moveToNext());
            }
        }

        return program;
    }


    /**
     * Like findWatchNextProgramById but matches by containment: key "abc" matches a row id
     * "xabcy". The first such row wins, or null if none matches.
     */
    public WatchNextProgram findSameShowProgramById(Context context, String videoKey) {

        WatchNextProgram program = null;

        // Get the cursor
        try (Cursor cursor = context.getContentResolver().query(
                TvContractCompat.WatchNextPrograms.CONTENT_URI, WATCH_NEXT_MAP_PROJECTION,
                null, null, null)) {


            if (cursor.moveToFirst()) {
                do {
                    if (cursor
                            .getString(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX)
                            .contains(videoKey)) {

                        program = WatchNextProgram.fromCursor(cursor);
                        break;
                    }
                } while (cursor.moveToNext());
            }
        }

        return program;
    }

}
