package cn.com.garrivik.pushlib;

/**
 * What AliPushManager reports to the business layer: the register result, then the messages and
 * notifications that arrive through AbPushMessageReceiver.
 */
public interface AliPushCallback {

    /**
     * Registered and the account bound; deviceId is the push device id.
     */
    void registerSuccess(String deviceId);

    void registerFailed(String errorCode, String errorMessage);

    void didRcvMessage(PushMessage message);

    void didRevNotification(AndroidPushMessage message);

    void didOpenNotification(AndroidPushMessage message);

    void didPushChannelOpen();
}
