/*
 * Eager singleton that wraps the Aliyun CloudPushService and relays push events to one
 * AliPushCallback. init must run first, because it sets pushService, which every other call uses.
 * registerPush stores the callback, creates the notification channel, registers with the SDK and
 * binds the account, either at once or after registering. The receiver's callbacks arrive through
 * the onMessage, onNotification and onNotificationOpened methods and are forwarded only if a
 * callback is set.
 */
package cn.com.garrivik.pushlib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class AliPushManager {
    private static AliPushManager instance = new AliPushManager();;
    public final String parant_app_channel = "AiananasParent";
    public final String parant_app_kids = "AiananasKids";

    /**
     * Set only by registerPush, and replaced on each call. Events that arrive before the first
     * registerPush are dropped by the forwarding methods.
     */
    private AliPushCallback callback;

    /**
     * Null until init runs.
     */
    private CloudPushService pushService;

    /**
     * 获取AliPushManager实例
     * @return
     */
    public static AliPushManager getInstance(){
        return instance;
    }

    private AliPushManager (){};

    /**
     * 初始化 SDK
     * @param application
     */
    public void init(Context application){
        // The factory must be initialized before getCloudPushService is asked for the service.
        PushServiceFactory.init(application);
        pushService = PushServiceFactory.getCloudPushService();
    }

    /**
     * SDK提供的注册方法，客户端初始化。
     * @param application
     */
    public void registerPush(final Context application, final String account, String channelId, final AliPushCallback callback){
        this.callback = callback;
        // The channel is created before registering, so notifications that arrive right after
        // registering already have a channel to post to.
        createNotifiChannel(application,channelId);
        // A device id held from before is bound below at once, so registering does not bind it
        // again.
        final boolean hasDeviceId = !StringUtil.isEmpty(pushService.getDeviceId());
        pushService.register(application, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                if (!hasDeviceId) {
                    bindAccount(account);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                callback.registerFailed(errorCode, errorMessage);
            }
        });

        // If a device id is already held, the account is bound now, without waiting for register.
        if(hasDeviceId){
            bindAccount(account);
        }
    }

    private void bindAccount(String account){
        // Both outcomes go to the callback field, not to a parameter, so a later registerPush call
        // redirects them. The device id is read again when binding succeeds.
        pushService.bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                callback.registerSuccess(pushService.getDeviceId());

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                callback.registerFailed(errorCode, errorMessage);
            }
        });
    }


    /**
     * 解绑定
     * @param cb
     */
    public void unbind(final UnbindCallback cb){
        pushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // cb is called directly in both outcomes, so it must not be null.
                cb.onSuccess();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                cb.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * 注销推送
     */
    public void unRegisterPush(final UnregisterPushCallback cb){
        // Push is muted by a do-not-disturb window from 00:00 to 23:59.
        pushService.setDoNotDisturb(0, 0, 23, 59, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                cb.onSuccess();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                cb.onError(errorCode, errorMessage);
            }
        });
    }

    public String deviceId(){
        // Read from the SDK on every call; nothing is cached here.
        return pushService.getDeviceId();
    }

    /**
     * 初始化完成后，收到服务端下发的消息
     * @param message
     */
    public void onMessage(PushMessage message) {
        if (this.callback != null) {
            this.callback.didRcvMessage(message);
        }
    }

    /**
     * 收到通知时回调给业务层
     * @param message
     */
    public void onNotification(AndroidPushMessage message) {
        if (this.callback != null) {
            this.callback.didRevNotification(message);
        }
    }

    public void onNotificationOpened(AndroidPushMessage message) {
        if (this.callback != null) {
            this.callback.didOpenNotification(message);
        }
    }

    /**
     * The overload with no arguments signals that the push channel opened, not that a notification
     * was opened.
     */
    public void onNotificationOpened() {
        if (this.callback != null) {
            this.callback.didPushChannelOpen();
        }
    }

    private void createNotifiChannel(Context context, String channelId){
        // NotificationChannel exists only from API 26 (O); on older versions nothing is created.
        // Calling this again with the same id leaves the existing channel in place and updates
        // only its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 通知渠道的id，随便定义
            String id = channelId;
            // 用户可以看到的通知渠道的名字。
            CharSequence name = "Garrivik";
            // 用户可以看到的通知渠道的描述
            String description = "Aiananas";
            // High importance allows heads-up display on devices that support it.
            int importance = NotificationManager.IMPORTANCE_HIGH; //重要性设置高一些
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setShowBadge(false);
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            //设置消息通知灯光颜色
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            // The first value is the delay before vibrating, then off and on times alternate, in
            // milliseconds. For example, wait 100, vibrate 200, pause 300, and so on, for 2800 ms
            // in total.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationmanager中创建该通知渠道
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

}
