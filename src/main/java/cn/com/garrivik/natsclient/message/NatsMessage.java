package cn.com.garrivik.natsclient.message;

/**
 * A message received on a subscribed subject, as it is handed on to the listener (and to JS as
 * JSON).
 */
public class NatsMessage {
    public String subject;
    public String reply;
    public String payload;

    public NatsMessage(String subject, String reply, String payload) {
        this.subject = subject;
        this.reply = reply;
        this.payload = payload;
    }
}
