/*
 * Opens an Android system settings screen chosen by a name from JS. The name is uppercased and
 * appended to "android.settings.", and an empty name opens the main settings page. The app-details
 * screen also gets this app's package URI.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Locale;

public class OpenSettingsManager extends ReactContextBaseJavaModule {
    private ReactContext reactContext;

    public OpenSettingsManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void openSettings(String settings) {
        Intent intent = new Intent();
        // Example: "wifi_settings" becomes "android.settings.WIFI_SETTINGS"; null or "" becomes
        // "android.settings.SETTINGS".
        String action = TextUtils.isEmpty(settings) ? "android.settings.SETTINGS" : "android.settings." + settings.toUpperCase(Locale.ROOT);
        Log.i("open", action);
        // That screen needs the package URI to know which app to show; the extra flags keep it out
        // of the back stack and the recents list.
        if (action.equals("android.settings.APPLICATION_DETAILS_SETTINGS")) {
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + reactContext.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        intent.setAction(action);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An unknown action makes startActivity throw; the exception is printed and JS gets no
        // signal, since the method returns nothing.
        try {
            reactContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "OpenSettingsManager";
    }
}
