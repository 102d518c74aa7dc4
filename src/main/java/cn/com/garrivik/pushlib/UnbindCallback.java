/*
 * Reports how an unbind ended: success, or an error code and message.
 */
package cn.com.garrivik.pushlib;

/**
 * Result of AliPushManager.unbind.
 */
public interface UnbindCallback {

    void onSuccess();

    void onError(String errorCode, String errorMessage);
}
