/*
 * Event object carried through the default EventBus by EventUtil. It holds an integer code, an
 * optional payload and, for sticky posts, a receiver class name. Fields are public and mutable,
 * and constructor arguments that are not given stay null.
 */
package cn.com.garrivik.update.event;

public class EventBean {
    public int eventCode;
    public Object obj;
    public String receiverClassName;

    public EventBean(int eventCode) {
        this.eventCode = eventCode;
    }

    public EventBean(int eventCode, Object obj) {
        this.eventCode = eventCode;
        this.obj = obj;
    }

    public EventBean(int eventCode, Object obj, String receiverClassName) {
        this.eventCode = eventCode;
        this.obj = obj;
        this.receiverClassName = receiverClassName;
    }


    @Override
    public String toString() {
        return "EventBean{" +
                "eventCode=" + eventCode +
                ", obj=" + obj +
                ", receiverClassName='" + receiverClassName + '\'' +
                '}';
    }
}
