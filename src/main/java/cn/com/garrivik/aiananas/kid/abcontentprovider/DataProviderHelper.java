/*
 * Reads and writes four values in the "AbPreference" file: the kids-role string, the parent-mode
 * flag, the reset flag and a JSON device-lock record. Each value has a remote pair and a local
 * pair. The remote pair goes through RemotePreferences and DataProvider's authority, while the
 * local pair opens the same file name directly with getSharedPreferences in the calling process.
 * Every remote method catches all exceptions, so a failed remote write stores nothing and a failed
 * remote read returns the same default as a missing key. Writes use commit, which finishes the
 * write before returning; its result is not checked.
 */
package cn.com.garrivik.aiananas.kid.abcontentprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.crossbowffs.remotepreferences.RemotePreferences;

public class DataProviderHelper {
    /**
     * These keys are public, non-final statics, so reassigning one changes the key that every
     * method below reads and writes.
     */
    public static String ALL_KIDS_ROLES = "KIDS_CACHE_ALL_KIDS_ROLES";
    public static String PARENT_MODE = "KIDS_CACHE_PARENT_MODE";
    public static String CURRENT_DEVICE_TEMP_LOCKED_WINDOW_RESET_TEMP_UNLOCK_TS = "KIDS_CACHE_CURRENT_DEVICE_TEMP_LOCKED_WINDOW_RESET_TEMP_UNLOCK_TS";

    /**
     * Writes through the provider so that other processes using the file see the value; any
     * exception from the provider call is swallowed and nothing is stored.
     */
    public static void remoteSaveAllKids(Context context, String allKids) {
        try {
            RemotePreferences preferences = new RemotePreferences(context, DataProvider.AUTHORITY, DataProvider.preferenceFile);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(ALL_KIDS_ROLES, allKids);
            editor.commit();
        } catch (Exception ignore) {}
    }

    /**
     * The local variant skips the provider round trip and has no exception handling, so a failure
     * here reaches the caller.
     */
    public static void localSaveAllKids(Context context, String allKids) {
        SharedPreferences sp = context.getSharedPreferences(DataProvider.preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ALL_KIDS_ROLES, allKids);
        editor.commit();
    }

    /**
     * Returns "" both when the key was never written and when the provider call fails, so callers
     * cannot tell the two cases apart.
     */
    public static String remoteGetAllKids(Context context) {
        try {
            RemotePreferences preferences = new RemotePreferences(context, DataProvider.AUTHORITY, DataProvider.preferenceFile);
            return preferences.getString(ALL_KIDS_ROLES, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String localGetAllKids(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DataProvider.preferenceFile, Context.MODE_PRIVATE);
        return sp.getString(ALL_KIDS_ROLES, "");
    }

    /**
     * Defaults to false when the flag is unset or the provider call throws, so parent mode is off
     * unless it was explicitly stored as true.
     */
    public static boolean remoteIsParentMode(Context context) {
        try {
            RemotePreferences preferences = new RemotePreferences(context, DataProvider.AUTHORITY, DataProvider.preferenceFile);
            return preferences.getBoolean(PARENT_MODE, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean localIsParentMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DataProvider.preferenceFile, Context.MODE_PRIVATE);
        return sp.getBoolean(PARENT_MODE, false);
    }

    public static void remoteSetParentMode(Context context, boolean isParentMode) {
        try {
            RemotePreferences preferences = new RemotePreferences(context, DataProvider.AUTHORITY, DataProvider.preferenceFile);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PARENT_MODE, isParentMode);
            editor.commit();
        } catch (Exception ignore) {}
    }

    public static void localSetParentMode(Context context, boolean isParentMode) {
        SharedPreferences sp = context.getSharedPreferences(DataProvider.preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PARENT_MODE, isParentMode);
        editor.commit();
    }

    /**
     * Follows the same pattern as the parent-mode flag: false when unset or when the provider call
     * fails.
     */
    public static boolean remoteIsResetTempUnlockTs(Context context) {
        try {
            RemotePreferences preferences = new RemotePreferences(context, DataProvider.AUTHORITY, DataProvider.preferenceFile);
            return preferences.getBoolean(CURRENT_DEVICE_TEMP_LOCKED_WINDOW_RESET_TEMP_UNLOCK_TS, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean localIsResetTempUnlockTs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DataProvider.preferenceFile, Context.MODE_PRIVATE);
        return sp.getBoolean(CURRENT_DEVICE_TEMP_LOCKED_WINDOW_RESET_TEMP_UNLOCK_TS, false);
    }

    public static void remoteSetResetTempUnlockTs(Context context, boolean reset) {
        try {
            RemotePreferences preferences = new RemotePreferences(context, DataProvider.AUTHORITY, DataProvider.preferenceFile);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(CURRENT_DEVICE_TEMP_LOCKED_WINDOW_RESET_TEMP_UNLOCK_TS, reset);
            editor.commit();
        } catch (Exception ignore) {}
    }

    public static void localSetResetTempUnlockTs(Context context, boolean reset) {
        SharedPreferences sp = context.getSharedPreferences(DataProvider.preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(CURRENT_DEVICE_TEMP_LOCKED_WINDOW_RESET_TEMP_UNLOCK_TS, reset);
        editor.commit();
    }

    /**
     * The role id and the lock flag are stored together as one JSON string under this key, so a
     * single commit always writes both.
     */
    public static String CURRENT_DEVICE_TEMP_LOCKED = "KIDS_CACHE_CURRENT_DEVICE_TEMP_LOCKED";
    /**
     * A JSONException from toJson or a provider failure is caught, and in that case nothing is
     * written.
     */
    public static void remoteSetCurrentDeviceTempLocked(Context context, String roleId, boolean tempLocked) {
        try {
            RemotePreferences preferences = new RemotePreferences(context, DataProvider.AUTHORITY, DataProvider.preferenceFile);
            SharedPreferences.Editor editor = preferences.edit();
            DeviceLockData data = new DeviceLockData(roleId, tempLocked);
            editor.putString(CURRENT_DEVICE_TEMP_LOCKED, data.toJson());
            editor.commit();
        } catch (Exception ignore) {}
    }

    public static void localSetCurrentDeviceTempLocked(Context context, String roleId, boolean tempLocked) {
        try {
            SharedPreferences sp = context.getSharedPreferences(DataProvider.preferenceFile, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            DeviceLockData data = new DeviceLockData(roleId, tempLocked);
            editor.putString(CURRENT_DEVICE_TEMP_LOCKED, data.toJson());
            editor.commit();
        } catch (Exception ignore) {}
    }

    /**
     * Returns null when nothing is stored (the "" default), when the JSON lacks roleId or locked
     * (fromJson throws), or when the provider fails, so callers must null-check. For example, a
     * stored {"roleId":"r1","locked":true} yields DeviceLockData("r1", true).
     */
    public static DeviceLockData remoteIsCurrentDeviceTempLocked(Context context) {
        try {
            RemotePreferences preferences = new RemotePreferences(context, DataProvider.AUTHORITY, DataProvider.preferenceFile);
            String jsonString = preferences.getString(CURRENT_DEVICE_TEMP_LOCKED, "");
            if (jsonString != null && jsonString.length() > 0) {
               return DeviceLockData.fromJson(jsonString);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the same key from the local copy of the file, with the same null cases as the remote
     * reader.
     */
    public static DeviceLockData localIsCurrentDeviceTempLocked(Context context, String roleId) {
        try {
            SharedPreferences sp = context.getSharedPreferences(DataProvider.preferenceFile, Context.MODE_PRIVATE);
            String jsonString = sp.getString(CURRENT_DEVICE_TEMP_LOCKED, "");
            if (jsonString != null && jsonString.length() > 0) {
                return DeviceLockData.fromJson(jsonString);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
