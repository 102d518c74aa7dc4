/*
 * Returns the busy text in English when AbLocalization.isEn is true, otherwise in Chinese.
 */
package app.nats.status;

import cn.com.garrivik.sdk.core.Localization.AbLocalization;

public class BusyMessage<T> {

    public static String getBusyMessage() {
        if (AbLocalization.isEn()) {
            return "Service is busy, please try again later";
        } else {
            return "服务忙, 请稍后再试";
        }
    }
}
