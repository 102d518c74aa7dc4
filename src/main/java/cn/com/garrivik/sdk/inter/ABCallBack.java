package cn.com.garrivik.sdk.inter;

import org.json.JSONObject;

/**
 * Result of an SDK call. It may be called on a network thread; data is null when the error
 * carries none.
 */
public interface ABCallBack<T> {
    void onSuccess(T obj);

    void onError(int code, String msg, JSONObject data);
}
