package cn.com.garrivik.natsclient.message;

import java.util.UUID;

/**
 * One request in flight: its id, the message sent, the reply subject prefix and the callback.
 */
public class NatsRequest {
    public String id;
    public RequestMessage message;
    public String reply;
    public RequestCallback callback;
    public long requestTime;//s
    public long timeout;//s

    public NatsRequest(String id, RequestMessage message, String reply, RequestCallback callback) {
        this.id = id;
        this.message = message;
        this.reply = reply;
        this.callback = callback;
    }

    /**
     * Starts the clock (10 s) and tells the other side where to answer (reply + id) and which id
     * its body key is made from.
     */
    public void genRequest() {
        requestTime = System.currentTimeMillis() / 1000;
        timeout = 10;
        if (message != null) {
            message.reply = reply + id;
            message.message_id = id;
        }
    }

    /**
     * A new unique id starting with prefix; only letters and digits follow it, so prefix + id stays
     * a valid subject.
     */
    public static String genMessageId(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }
}
