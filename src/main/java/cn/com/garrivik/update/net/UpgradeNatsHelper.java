/*
 * Base class whose subclasses supply the request transport. getAppVersion builds a subject from
 * the app name and this install's version code, then sends a GET with empty headers and payload.
 * For example, app demo with version code 42 gives /v3/app/demo/os/android/version/42.
 */
package cn.com.garrivik.update.net;

import android.content.Context;

import cn.com.garrivik.natsclient.message.RequestMessageHeader;
import cn.com.garrivik.sdk.core.utils.AppUtils;

public abstract class UpgradeNatsHelper {

    protected Context context;

    public UpgradeNatsHelper(Context context) {
        this.context = context;
    }

    public abstract void request(String subject, String method, String headers, String payload, final UpgradeNatsHelperCallback callback);

    public void getAppVersion(String app, final UpgradeNatsHelperCallback callback) {
        String subject = "/v3/app/" + app + "/os/android/version/" + AppUtils.getVersionCode(context.getApplicationContext());

        request(subject, RequestMessageHeader.GET, "", "", callback);
    }
}
