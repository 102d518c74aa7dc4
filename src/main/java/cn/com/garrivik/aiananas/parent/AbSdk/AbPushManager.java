/*
 * Exposes push registration to React Native JavaScript and relays push traffic back to it as
 * events. registerPush gives the native push manager one callback object with two jobs. It settles
 * the JavaScript promise with the registration outcome, and for as long as it lives it forwards
 * incoming messages, notifications, notification taps and channel-open signals through
 * sendMessageToJs as JSON strings. unRegisterPush and ubbind each map a success or error callback
 * onto their own promise.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import cn.com.garrivik.pushlib.AliPushCallback;
import cn.com.garrivik.pushlib.AliPushManager;
import cn.com.garrivik.pushlib.AndroidPushMessage;
import cn.com.garrivik.pushlib.PushMessage;
import cn.com.garrivik.pushlib.UnbindCallback;
import cn.com.garrivik.pushlib.UnregisterPushCallback;
import cn.com.garrivik.sdk.core.utils.GsonUtil;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AbPushManager extends ReactContextBaseJavaModule {

    /**
     * Event names that JavaScript subscribes to on the device event emitter. Each callback below
     * emits under one of them, so renaming one leaves the matching JavaScript listener without
     * events.
     */
    private static String PushDidRevNotification = "PushDidRevNotification";
    private static String PushDidOpenNotification = "PushDidOpenNotification";
    private static String PushDidChannelOpen = "PushDidChannelOpen";
    private static String PushDidRvcMessage = "PushDidRvcMessage";

    public AbPushManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    //注册push Id
    @ReactMethod
    public void registerPush(String uid, final Promise promise) {
        // The uid and a fixed app label go to the push manager. Only registerSuccess or
        // registerFailed settle the promise; the four message callbacks never touch it, because a
        // promise settles once while messages keep arriving.
        AliPushManager.getInstance().registerPush(getReactApplicationContext(), uid, "AiananasParent", new AliPushCallback() {

            @Override
            public void registerSuccess(String deviceId) {
                promise.resolve(deviceId);
            }

            @Override
            public void registerFailed(String errorCode, String errorMessage) {
                promise.reject(errorCode, errorMessage);
            }

            @Override
            public void didRcvMessage(PushMessage message) {
                sendMessageToJs(PushDidRvcMessage, GsonUtil.toJson(message));
            }

            @Override
            public void didRevNotification(AndroidPushMessage message) {
                sendMessageToJs(PushDidRevNotification, GsonUtil.toJson(message));
            }

            @Override
            public void didOpenNotification(AndroidPushMessage message) {
                sendMessageToJs(PushDidOpenNotification, GsonUtil.toJson(message));
            }

            @Override
            public void didPushChannelOpen() {
                // A channel-open signal has no payload, so the fixed string "true" is sent to keep
                // every event's data a string.
                sendMessageToJs(PushDidChannelOpen, "true");
            }
        });

    }

    @ReactMethod
    public void unRegisterPush(final Promise promise) {
        AliPushManager.getInstance().unRegisterPush(new UnregisterPushCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(true);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                promise.reject(errorCode, errorMessage);
            }
        });
    }


    //解除userId绑定
    @ReactMethod
    public void ubbind(final Promise promise) {
        AliPushManager.getInstance().unbind(new UnbindCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(true);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                promise.reject(errorCode, errorMessage);
            }
        });
    }


    /**
     * Emits through the React context's device event emitter, so the data reaches whatever
     * JavaScript listeners are registered under that event name.
     */
    private void sendMessageToJs(String event, String data) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, data);
    }

    @Override
    public String getName() {
        return "AbPushManager";
    }

}
