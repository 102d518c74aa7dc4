package cn.com.garrivik.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values of the update module (e.g. the saved download position) in the app's
 * SharedPreferences. init must be called once at app start.
 */
public class SPHelper {

    private static Context context;

    public static void init(Context context) {
        SPHelper.context = context.getApplicationContext();
    }

    private static SharedPreferences getPreferences() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getStringData(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public static void saveStringData(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
