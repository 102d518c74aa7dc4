/*
 * Result callback for UpgradeNatsHelper.request: it receives an exception on failure or the
 * response message on success.
 */
package cn.com.garrivik.update.net;

import cn.com.garrivik.natsclient.message.ResponseMessage;
import cn.com.garrivik.sdk.core.exception.AbException;

public interface UpgradeNatsHelperCallback {
    void onError(AbException err);

    void onSuccess(ResponseMessage result);


}
