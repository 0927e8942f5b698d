// Stand-in for androidx.tvprovider.media.tv.PreviewProgram (androidx tvprovider), because no
// registry serves that library. A small working replacement with only the members the app calls;
// column names and URIs are those of android.media.tv.TvContract.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract;

/**
 * A program of a preview channel.
 */
public final class PreviewProgram extends BaseProgram {
    private PreviewProgram(ContentValues values) {
        super(values);
    }

    public static PreviewProgram fromCursor(Cursor cursor) {
        return new PreviewProgram(readCursor(cursor));
    }

    public static final class Builder extends BaseProgram.Builder<Builder> {
        public Builder() {
        }

        public Builder setChannelId(long channelId) {
            values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(new ContentValues(values));
        }
    }
}
