package cn.com.garrivik.pushlib;

/**
 * A pushed (silent) message; sent to JS as JSON, so the field names are the keys JS reads.
 */
public class PushMessage {

    public String messageType;
    public String body;
    public String title;
}
