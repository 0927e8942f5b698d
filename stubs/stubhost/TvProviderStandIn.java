// Stand-in for the Android TV provider (authority "android.media.tv"), which is a host of the TV
// system and can't be had here. A plain ContentProvider that keeps the channel, preview_program
// and watch_next_program tables in memory. Tests (and a start without the TV system) register it,
// e.g. with Robolectric: Robolectric.buildContentProvider(TvProviderStandIn.class).create("android.media.tv").
package stubhost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Supports insert into a table URI, and query, update and delete by table URI (all rows, or the
 * rows of one channel with the "channel" parameter of TvContract.buildPreviewProgramsUriForChannel)
 * or by row URI (table/id). Selections and sort orders are not supported and are refused. Channel
 * logos (channel/id/logo) are stored as files in the cache directory.
 */
public class TvProviderStandIn extends ContentProvider {
    private static final String[] TABLES = {"channel", "preview_program", "watch_next_program"};

    private final Map<String, TreeMap<Long, ContentValues>> tables = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        for (String table : TABLES) {
            tables.put(table, new TreeMap<>());
        }
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<String> segments = uri.getPathSegments();
        TreeMap<Long, ContentValues> table = table(uri);
        if (segments.size() != 1) {
            throw new IllegalArgumentException("Insert needs a table URI: " + uri);
        }
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        row.put(TvContract.BaseTvColumns._ID, id);
        table.put(id, row);
        Uri rowUri = ContentUris.withAppendedId(
                new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).appendPath(segments.get(0)).build(), id);
        notifyChange(rowUri);
        return rowUri;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        refuse(selection, sortOrder);
        TreeMap<Long, ContentValues> table = table(uri);
        List<Long> ids = matchingIds(uri);
        String[] columns = projection;
        if (columns == null) {
            Set<String> all = new LinkedHashSet<>();
            all.add(TvContract.BaseTvColumns._ID);
            for (long id : ids) {
                all.addAll(table.get(id).keySet());
            }
            columns = all.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (long id : ids) {
            ContentValues row = table.get(id);
            Object[] cells = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                Object value = row.get(columns[i]);
                cells[i] = value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value;
            }
            cursor.addRow(cells);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        refuse(selection, null);
        TreeMap<Long, ContentValues> table = table(uri);
        ContentValues changes = new ContentValues(values);
        changes.remove(TvContract.BaseTvColumns._ID);
        List<Long> ids = matchingIds(uri);
        for (long id : ids) {
            table.get(id).putAll(changes);
        }
        if (!ids.isEmpty()) {
            notifyChange(uri);
        }
        return ids.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        refuse(selection, null);
        TreeMap<Long, ContentValues> table = table(uri);
        List<Long> ids = matchingIds(uri);
        for (long id : ids) {
            table.remove(id);
        }
        if (!ids.isEmpty()) {
            notifyChange(uri);
        }
        return ids.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Opens the file of a channel logo (channel/id/logo) for reading or writing.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 3 || !"channel".equals(segments.get(0)) || !"logo".equals(segments.get(2))) {
            throw new FileNotFoundException("No file at " + uri);
        }
        File logo = new File(getContext().getCacheDir(), "tv_channel_logo_" + Long.parseLong(segments.get(1)) + ".png");
        return ParcelFileDescriptor.open(logo, ParcelFileDescriptor.parseMode(mode));
    }

    private TreeMap<Long, ContentValues> table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        TreeMap<Long, ContentValues> table = segments.isEmpty() ? null : tables.get(segments.get(0));
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    /**
     * The row of a row URI, else every row of the table or of the "channel" parameter's channel.
     */
    private List<Long> matchingIds(Uri uri) {
        TreeMap<Long, ContentValues> table = table(uri);
        List<String> segments = uri.getPathSegments();
        List<Long> ids = new ArrayList<>();
        if (segments.size() >= 2) {
            long id = Long.parseLong(segments.get(1));
            if (table.containsKey(id)) {
                ids.add(id);
            }
            return ids;
        }
        String channel = uri.getQueryParameter(TvContract.PARAM_CHANNEL);
        for (Map.Entry<Long, ContentValues> row : table.entrySet()) {
            if (channel == null || channel.equals(row.getValue().getAsString(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID))) {
                ids.add(row.getKey());
            }
        }
        return ids;
    }

    private static void refuse(String selection, String sortOrder) {
        if (selection != null || sortOrder != null) {
            throw new UnsupportedOperationException("The TV provider stand-in supports no selection or sort order");
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
