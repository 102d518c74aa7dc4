/* Stand-in for remotepreferences (com.crossbowffs.remotepreferences, not served by any registry): reads and
   writes another app's SharedPreferences file through its RemotePreferenceProvider, by a ContentResolver.
   Only the members the app calls. */
package com.crossbowffs.remotepreferences;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This stub has only getString, getBoolean and edit, unlike remotepreferences, whose
 * RemotePreferences implements SharedPreferences with all its getters.
 */
public class RemotePreferences {
    private final ContentResolver resolver;
    private final Uri fileUri;

    public RemotePreferences(Context context, String authority, String prefFileName) {
        this.resolver = context.getContentResolver();
        this.fileUri = Uri.parse("content://" + authority).buildUpon().appendPath(prefFileName).build();
    }

    public String getString(String key, String defValue) {
        String value = query(key, RemotePreferenceProvider.TYPE_STRING);
        return value != null ? value : defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = query(key, RemotePreferenceProvider.TYPE_BOOLEAN);
        return value != null ? Boolean.parseBoolean(value) : defValue;
    }

    public SharedPreferences.Editor edit() {
        return new Editor();
    }

    /** The stored value as text, or null when the key is not stored. */
    private String query(String key, int type) {
        Uri uri = fileUri.buildUpon().appendPath(key).build();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor == null) {
            throw new IllegalStateException("no provider answers " + uri);
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            int storedType = cursor.getInt(cursor.getColumnIndexOrThrow(RemotePreferenceProvider.COLUMN_TYPE));
            if (storedType != type) {
                throw new ClassCastException(key + " is not stored as the type asked for");
            }
            return cursor.getString(cursor.getColumnIndexOrThrow(RemotePreferenceProvider.COLUMN_VALUE));
        } finally {
            cursor.close();
        }
    }

    /** Collects the puts and sends them to the provider in one bulkInsert on commit. */
    private class Editor implements SharedPreferences.Editor {
        private final List<ContentValues> values = new ArrayList<>();

        private Editor put(String key, int type, String value) {
            ContentValues row = new ContentValues();
            row.put(RemotePreferenceProvider.COLUMN_KEY, key);
            row.put(RemotePreferenceProvider.COLUMN_TYPE, type);
            row.put(RemotePreferenceProvider.COLUMN_VALUE, value);
            values.add(row);
            return this;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            return put(key, RemotePreferenceProvider.TYPE_STRING, value);
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            return put(key, RemotePreferenceProvider.TYPE_BOOLEAN, String.valueOf(value));
        }

        @Override
        public boolean commit() {
            ContentValues[] rows = values.toArray(new ContentValues[0]);
            values.clear();
            return resolver.bulkInsert(fileUri, rows) == rows.length;
        }

        // The app calls none of these; this stand-in does not carry them.
        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            // In remotepreferences each of these puts, removals and apply goes to the provider; in
            // this stub every one throws UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor clear() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void apply() {
            throw new UnsupportedOperationException();
        }
    }
}
