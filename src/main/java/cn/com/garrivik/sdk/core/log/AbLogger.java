/*
 * Writes debug lines under one tag: a Throwable is logged with its stack trace, anything else
 * through String.valueOf, so null prints "null".
 */
package cn.com.garrivik.sdk.core.log;

import android.util.Log;

/**
 * Debug log of the SDK.
 */
public class AbLogger {
    private static final String TAG = "AbSdk";

    private AbLogger() {
    }

    public static void d(Object message) {
        if (message instanceof Throwable) {
            Log.d(TAG, message.toString(), (Throwable) message);
        } else {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
