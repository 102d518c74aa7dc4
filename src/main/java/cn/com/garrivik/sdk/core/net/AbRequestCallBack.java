package cn.com.garrivik.sdk.core.net;

import cn.com.garrivik.sdk.core.exception.AbException;

/**
 * Result of one HTTP request: the converted body, or the failure as an AbException.
 */
public interface AbRequestCallBack<T> {
    void onSuccess(T result);

    void onError(AbException e);
}
