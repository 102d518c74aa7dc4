package app.nats.request;

import android.os.Build;

import cn.com.garrivik.natsclient.message.NatsRequest;

import io.nats.client.Message;
import io.nats.client.MessageHandler;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Finishes its task when a reply arrives on the subject the task subscribed to.
 */
public class ReplyHandler implements MessageHandler {
    public final NatsRequestTask task;

    public ReplyHandler(NatsRequestTask task) {
        this.task = task;
    }

    @Override
    public void onMessage(Message msg) {

        String resp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            resp = new String(msg.getData(), StandardCharsets.UTF_8);
        }else {
            resp = new String(msg.getData(), Charset.forName("UTF-8"));
        }

        // Empty replies are ignored, so the task keeps waiting until its timeout.
        // Read once: the task clears request when it times out or ends, and a late reply is ignored.
        NatsRequest request = task.request;
        if (resp.length() > 0 && request != null) {
            resp = new String(resp.getBytes());
            if (msg.getSubject().equalsIgnoreCase(request.reply+request.id)) {
                // Unsubscribes before setting done, so no further reply reaches the callback.
                task.dispatcher.unsubscribe(request.reply+request.id);
                task.done = true;
                if (request.callback != null) {
                    request.callback.onSuccess(resp);
                }
            }
        }
    }
}
