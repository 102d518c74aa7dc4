/* Stand-in for Aliyun's push SDK (not served by any registry): the device's side of the push
   service. register gives the device a push id, made once and kept in the app's preferences so
   it stays the same on the device. The push server is not rebuilt: nothing is sent anywhere, and
   pushes reach the app only as the broadcasts MessageReceiver reads. Results come back on the main
   thread, after the call returns, as a service's answers do. */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class CloudPushService {

    public static final String ERROR_NOT_REGISTERED = "NOT_REGISTERED";

    private static final String PREFS = "push_standin";
    private static final String KEY_DEVICE_ID = "device_id";

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int logLevel;

    public CloudPushService(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Gives this device its push id (the one it already has, or a new one kept from now on) and
     * answers with it.
     */
    public void register(Context context, final CommonCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String deviceId = prefs.getString(KEY_DEVICE_ID, "");
                if (deviceId.isEmpty()) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
                }
                log("registered " + deviceId);
                callback.onSuccess(deviceId);
            }
        });
    }

    /**
     * The device's push id, or "" before the first register.
     */
    public String getDeviceId() {
        return prefs.getString(KEY_DEVICE_ID, "");
    }

    public void bindAccount(final String account, final CommonCallback callback) {
        whenRegistered(callback, new Runnable() {
            @Override
            public void run() {
                log("bound " + account);
                callback.onSuccess(account);
            }
        });
    }

    public void unbindAccount(final CommonCallback callback) {
        whenRegistered(callback, new Runnable() {
            @Override
            public void run() {
                log("unbound");
                callback.onSuccess("");
            }
        });
    }

    /**
     * Answers with the daily window (start to end, local time) in which pushes are not shown.
     */
    public void setDoNotDisturb(final int startHour, final int startMinute, final int endHour, final int endMinute,
                                final CommonCallback callback) {
        whenRegistered(callback, new Runnable() {
            @Override
            public void run() {
                String window = String.format("%02d:%02d-%02d:%02d", startHour, startMinute, endHour, endMinute);
                log("do not disturb " + window);
                callback.onSuccess(window);
            }
        });
    }

    /**
     * Account and settings calls need a registered device; without one they fail.
     */
    private void whenRegistered(final CommonCallback callback, final Runnable call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getDeviceId().isEmpty()) {
                    callback.onFailed(ERROR_NOT_REGISTERED, "the device is not registered for push");
                } else {
                    call.run();
                }
            }
        });
    }

    private void log(String text) {
        if (logLevel > 0) {
            Log.d("CloudPushService", text);
        }
    }
}
