/* Stand-in for Aliyun's push SDK (not served by any registry): the Xiaomi vendor channel. A plain
   stand-in: that channel is a service of the phone maker, and none is on this device, so no
   channel is opened and pushes come only through the push service itself. */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class MiPushRegister {

    public static boolean register(Context context, String appId, String appKey) {
        Log.d("MiPushRegister", "no vendor push channel on this device");
        return false;
    }
}
