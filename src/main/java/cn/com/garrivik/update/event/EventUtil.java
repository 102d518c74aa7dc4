/*
 * Static helpers around the default EventBus that wrap a code and payload in an EventBean before
 * posting. Register and unregister ignore null, and unregister skips objects that are not
 * registered. postUnRegister unregisters its given subscriber before posting, so that subscriber
 * does not receive the event.
 */
package cn.com.garrivik.update.event;

import org.greenrobot.eventbus.EventBus;

public class EventUtil {
    public static void post(int eventCode, Object obj) {
        EventBus.getDefault().post(new EventBean(eventCode, obj));
    }

    public static void postUnRegister(int eventCode, Object obj, Object unRegisterObj) {
        if (unRegisterObj != null && EventBus.getDefault().isRegistered(unRegisterObj)) {
            EventBus.getDefault().unregister(unRegisterObj);
        }
        post(eventCode, obj);
    }

    public static void postSticky(int eventCode, Object obj, String receiverClassName) {
        EventBus.getDefault().postSticky(new EventBean(eventCode, obj, receiverClassName));
    }

    public static void register(Object o) {
        if (o != null) {
            EventBus.getDefault().register(o);
        }
    }

    public static void unregister(Object o) {
        if (o != null && EventBus.getDefault().isRegistered(o)) {
            EventBus.getDefault().unregister(o);
        }
    }
}
