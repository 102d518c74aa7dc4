/* Stand-in for remotepreferences (com.crossbowffs.remotepreferences, not served by any registry): a
   ContentProvider that serves the app's own SharedPreferences files to RemotePreferences in other apps.
   content://<authority>/<file>/<key> is queried (rows key, type, value); content://<authority>/<file> takes
   inserts of such rows. Only what the app's subclass and RemotePreferences need. */
package com.crossbowffs.remotepreferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RemotePreferenceProvider extends ContentProvider {
    static final String COLUMN_KEY = "key";
    static final String COLUMN_TYPE = "type";
    static final String COLUMN_VALUE = "value";
    /**
     * Only string and boolean values are typed in this stub; remotepreferences also carries int,
     * long, float and string set values.
     */
    static final int TYPE_STRING = 1;
    static final int TYPE_BOOLEAN = 2;

    private final String authority;
    private final List<String> prefFileNames;

    public RemotePreferenceProvider(String authority, String[] prefFileNames) {
        this.authority = authority;
        this.prefFileNames = Arrays.asList(prefFileNames);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The served file the uri names; anything else is refused. */
    private SharedPreferences preferences(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!authority.equals(uri.getAuthority()) || segments.isEmpty() || !prefFileNames.contains(segments.get(0))) {
            throw new IllegalArgumentException("not served: " + uri);
        }
        return getContext().getSharedPreferences(segments.get(0), Context.MODE_PRIVATE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SharedPreferences preferences = preferences(uri);
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 2) {
            throw new IllegalArgumentException("no key in " + uri);
        }
        String key = segments.get(1);
        MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_KEY, COLUMN_TYPE, COLUMN_VALUE});
        Map<String, ?> all = preferences.getAll();
        if (all.containsKey(key)) {
            Object value = all.get(key);
            int type = value instanceof Boolean ? TYPE_BOOLEAN : TYPE_STRING;
            cursor.addRow(new Object[] {key, type, value == null ? null : String.valueOf(value)});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return bulkInsert(uri, new ContentValues[] {values}) == 1 ? uri : null;
    }

    /** Writes all rows in one commit; answers how many were written. */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SharedPreferences.Editor editor = preferences(uri).edit();
        for (ContentValues row : values) {
            String key = row.getAsString(COLUMN_KEY);
            if (row.getAsInteger(COLUMN_TYPE) == TYPE_BOOLEAN) {
                editor.putBoolean(key, Boolean.parseBoolean(row.getAsString(COLUMN_VALUE)));
            } else {
                editor.putString(key, row.getAsString(COLUMN_VALUE));
            }
        }
        return editor.commit() ? values.length : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This stub refuses deletes; remotepreferences serves them, so that remove and clear on a
        // RemotePreferences editor reach the file.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
