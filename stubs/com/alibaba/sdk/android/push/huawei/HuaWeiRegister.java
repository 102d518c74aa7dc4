/* Stand-in for Aliyun's push SDK (not served by any registry): the Huawei vendor channel. A plain
   stand-in: that channel is a service of the phone maker, and none is on this device, so no
   channel is opened and pushes come only through the push service itself. */
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {

    public static boolean register(Application application) {
        Log.d("HuaWeiRegister", "no vendor push channel on this device");
        return false;
    }
}
