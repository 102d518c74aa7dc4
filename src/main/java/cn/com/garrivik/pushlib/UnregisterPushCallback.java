/*
 * Reports how unregistering push ended: success, or an error code and message.
 */
package cn.com.garrivik.pushlib;

/**
 * Result of AliPushManager.unRegisterPush.
 */
public interface UnregisterPushCallback {

    void onSuccess();

    void onError(String errorCode, String errorMessage);
}
