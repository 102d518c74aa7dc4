/*
 * Receives Aliyun push SDK callbacks and forwards each one to the AliPushManager singleton, which
 * passes it on to the business callback. Notification callbacks become AndroidPushMessage objects,
 * and in-band messages become PushMessage objects. Extras that arrive as a map are turned into a
 * JSON string, so every AndroidPushMessage carries its extras in the same form.
 */
package cn.com.garrivik.pushlib;

import android.content.Context;

import cn.com.garrivik.sdk.core.utils.GsonUtil;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public class AbPushMessageReceiver extends MessageReceiver {


    @Override
    protected void onNotification(Context context, String title, String summary, final Map<String, String> extraMap) {
        // The map is serialized to JSON to match the String extras that the opened callbacks
        // receive.
        AliPushManager.getInstance().onNotification(new AndroidPushMessage(title, summary, GsonUtil.toJson(extraMap)));
    }

    /**
     * 收到推送消息回调
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        // 将消息传递给业务组件
        PushMessage pushMessage = new PushMessage();
        // The SDK message id is stored in the messageType field.
        pushMessage.messageType = cPushMessage.getMessageId();
        pushMessage.body = cPushMessage.getContent();
        pushMessage.title = cPushMessage.getTitle();
        AliPushManager.getInstance().onMessage(pushMessage);
    }

    /**
     * 从通知栏打开通知的扩展处理
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        AliPushManager.getInstance().onNotificationOpened(new AndroidPushMessage(title, summary, extraMap));
    }

    /**
     * 无动作通知点击回调。当在后台或阿里云控制台指定的通知动作为无逻辑跳转时,通知点击回调为onNotificationClickedWithNoAction而不是onNotificationOpened
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        // A click with no action is reported through the same path as an opened notification, so
        // the business layer cannot tell the two apart.
        AliPushManager.getInstance().onNotificationOpened(new AndroidPushMessage(title, summary, extraMap));
    }

    /**
     * 应用处于前台时通知到达回调。注意:该方法仅对自定义样式通知有效。
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // An arrival while in the foreground is reported like any other notification; openType,
        // openActivity and openUrl are dropped.
        AliPushManager.getInstance().onNotification(new AndroidPushMessage(title, summary, GsonUtil.toJson(extraMap)));
    }

    /**
     * 通知删除回调
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
