/*
 * Callback that receives either an update check result or an error code with a message.
 */
package cn.com.garrivik.update.callback;

import cn.com.garrivik.update.net.AppUpdateOutput;

public interface UpdateCheckCallback {
    void onSuccess(AppUpdateOutput databean);

    void onError(int code, String message);
}
