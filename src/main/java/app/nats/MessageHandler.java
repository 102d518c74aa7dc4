package app.nats;

import cn.com.garrivik.natsclient.NatsClient;
import cn.com.garrivik.natsclient.NatsClientListener;
import cn.com.garrivik.natsclient.message.NatsMessage;

import io.nats.client.Message;

import java.nio.charset.StandardCharsets;

/**
 * The dispatcher handler of a NatsClient: every message on its subscribed subjects goes to the
 * client's listener.
 */
public class MessageHandler implements io.nats.client.MessageHandler {
    public final NatsClient client;

    public MessageHandler(NatsClient client) {
        this.client = client;
    }

    @Override
    public void onMessage(Message msg) {
        NatsClientListener listener = client.listener;
        if (listener == null) {
            return;
        }
        String payload = msg.getData() == null ? null : new String(msg.getData(), StandardCharsets.UTF_8);
        listener.onRecive(new NatsMessage(msg.getSubject(), msg.getReplyTo(), payload));
    }
}
