package cn.com.garrivik.natsclient.message;

import cn.com.garrivik.sdk.core.exception.AbException;

/**
 * Result of a NATS call: the reply (or "true") on success, or the error.
 */
public interface RequestCallback {
    void onSuccess(String data);

    void onTimeout();

    void onError(AbException e);
}
