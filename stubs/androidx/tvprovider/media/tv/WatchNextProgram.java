// Stand-in for androidx.tvprovider.media.tv.WatchNextProgram (androidx tvprovider), because no
// registry serves that library. A small working replacement with only the members the app calls;
// column names and URIs are those of android.media.tv.TvContract.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract;

/**
 * A program of the system Watch Next row.
 */
public final class WatchNextProgram extends BaseProgram {
    private WatchNextProgram(ContentValues values) {
        super(values);
    }

    public static WatchNextProgram fromCursor(Cursor cursor) {
        return new WatchNextProgram(readCursor(cursor));
    }

    public static final class Builder extends BaseProgram.Builder<Builder> {
        public Builder() {
        }

        /**
         * Starts from all the values of another program, its row id included.
         */
        public Builder(WatchNextProgram other) {
            super(other);
        }

        public Builder setWatchNextType(int watchNextType) {
            values.put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, watchNextType);
            return this;
        }

        public Builder setLastEngagementTimeUtcMillis(long lastEngagementTimeUtcMillis) {
            values.put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, lastEngagementTimeUtcMillis);
            return this;
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(new ContentValues(values));
        }
    }
}
