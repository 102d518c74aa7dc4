/*
 * Error envelope that carries a timestamp in seconds and fixed object and method tags, and wraps
 * any payload one level deep under data.data.
 */
package cn.com.garrivik.natsclient.message;

public class NatsErrorData<T> {
    public static String NatsErrorDataKey = "Rrror";
    public static String PayloadErrorMethod = "PayloadError";

    public long ts;//时间戳
    public String object = NatsErrorDataKey;
    public String method = PayloadErrorMethod;
    public NatsErrorDataPayload<T> data;
    public String title = "";//error title

    public NatsErrorData(T payload) {
        // Seconds since the epoch, not milliseconds.
        this.ts = System.currentTimeMillis() / 1000;
        this.data = new NatsErrorDataPayload<>(payload);
    }

    /**
     * Non-static inner class whose own T shadows the outer T.
     */
    public class NatsErrorDataPayload<T> {
        public NatsErrorDataPayload(T data) {
            this.data = data;
        }

        public T data;
    }
}
