/*
 * Keeps the environment settings and the device software JSON in one private SharedPreferences
 * file, reached through the application context. The app version and OS are not stored here; each
 * call asks AppUtils or VendorHelper again. setEnv writes both servers and the account in a single
 * edit, so all four change together.
 */
package cn.com.garrivik.sdk.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.garrivik.sdk.core.utils.AppUtils;
import cn.com.garrivik.sdk.core.utils.VendorHelper;

/**
 * Business values kept in SharedPreferences: the servers set at init and the device software JSON.
 */
public class BizCache {
    private static final String PREFERENCE_FILE = "ab_biz_cache";

    private static final String MESSAGE_SERVER = "message_server";
    private static final String TRAFFIC_SERVER = "traffic_server";
    private static final String MESSAGE_USER_NAME = "message_user_name";
    private static final String MESSAGE_PWD = "message_pwd";
    private static final String DEVICE_SOFTWARE = "device_software";

    private BizCache() {
    }

    /**
     * apply() makes the new values visible to reads in this process at once and writes them to
     * disk in the background.
     */
    public static void setEnv(Context context, String messageServer, String trafficServer, String userName, String pwd) {
        preferences(context).edit()
                .putString(MESSAGE_SERVER, messageServer)
                .putString(TRAFFIC_SERVER, trafficServer)
                .putString(MESSAGE_USER_NAME, userName)
                .putString(MESSAGE_PWD, pwd)
                .apply();
    }

    /**
     * The text is stored as given; nothing here checks that it is valid JSON.
     */
    public static void setDeviceSoftware(Context context, String json) {
        preferences(context).edit().putString(DEVICE_SOFTWARE, json).apply();
    }

    /**
     * The JSON stored by setDeviceSoftware; "" before that.
     */
    public static String getDeviceSoftware(Context context) {
        return preferences(context).getString(DEVICE_SOFTWARE, "");
    }

    /**
     * Read fresh on every call, not cached.
     */
    public static String getAppVersion(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static String getOS(Context context) {
        return VendorHelper.getOS(context);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
