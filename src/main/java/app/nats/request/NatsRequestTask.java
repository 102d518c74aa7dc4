/*
 * Carries one request over NATS on a pool thread. run connects, subscribes a ReplyHandler to reply
 * plus id, publishes the message as UTF-8 JSON, then polls once a second until the handler sets
 * done or the timeout passes. The handler and this loop share done, dispatcher and request, and
 * clearing request makes later replies ignored. A failed connection, a timeout or an interrupt
 * each end in the callback's onError.
 */
package app.nats.request;

import android.os.Build;

import app.nats.status.BusyMessage;
import cn.com.garrivik.natsclient.Config;
import cn.com.garrivik.natsclient.message.NatsRequest;
import cn.com.garrivik.sdk.core.Localization.AbLocalization;
import cn.com.garrivik.sdk.core.exception.AbException;
import cn.com.garrivik.sdk.core.log.AbLogger;
import cn.com.garrivik.sdk.core.utils.GsonUtil;

import io.nats.client.Connection;
import io.nats.client.Dispatcher;
import io.nats.client.Nats;
import io.nats.client.Options;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class NatsRequestTask implements Runnable {

    public Config config;
    public NatsRequest request;
    public Dispatcher dispatcher;
    public String subject;
    public volatile boolean done;

    public NatsRequestTask(Config config, String subject, NatsRequest request) {
        this.config = config;
        this.request = request;
        this.subject = subject;
        // done starts true and is only cleared in run, just before subscribing.
        this.done = true;
    }

    @Override
    public void run() {


        Connection connection = connectWithRetry(5);


        if (connection == null || connection.getStatus() != Connection.Status.CONNECTED) {
            request.callback.onError(new AbException(100005, AbLocalization.isEn() ? "Connection failed, please check your network" : "连接失败, 请检查您的网络", null));

        } else {

            request.genRequest();

            dispatcher = connection.createDispatcher(new ReplyHandler(this));
            // done is cleared before subscribing so that a reply arriving at once can set it true
            // without being overwritten afterwards.
            done = false;
            dispatcher.subscribe(request.reply+request.id);
            //send msg
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                connection.publish(subject, GsonUtil.toJson(request.message).getBytes(StandardCharsets.UTF_8));
            }else {
                connection.publish(subject, GsonUtil.toJson(request.message).getBytes(Charset.forName("UTF-8")));
            }
            boolean timeout = false;

            while (!done) {
                // Current time in whole seconds is compared with requestTime; with timeout 10 the
                // loop stops once more than 10 seconds have passed, noticed up to about a second
                // late because of the sleep.
                long time = System.currentTimeMillis()/1000;
                if (time - this.request.requestTime > this.request.timeout) {
                    timeout = true;
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is reported as a timeout.
                    timeout = true;
                    break;
                }
            }

            if (timeout && request != null && request.callback != null) {
                request.callback.onError(new AbException(AbException.TIMEOUT, BusyMessage.getBusyMessage(), null));
                // Cleared so that ReplyHandler, which reads task.request, drops a reply that comes
                // after the error was sent.
                request = null;
            }

            try {
                connection.closeDispatcher(dispatcher);
                connection.close();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            request = null;
        }
    }


    // Tries to connect, waiting 100 ms and retrying until retryTime attempts are used up
    public final Connection connectWithRetry(int retryTime) {
        Connection connection = null;
        // Runs once: break leaves on success, and a caught exception falls through to the retry
        // below.
        do {
            try {
                connection = retryTime > 0 ? Nats.connect(new Options.Builder()
                    .server(config.url)
                    .userInfo(config.userName, config.pwd)
                    .maxReconnects(config.maxRetryTime)
                    .build()) : null;
                break;
            } catch (IOException e) {
                AbLogger.d(e.getMessage());
            } catch (InterruptedException e) {
                AbLogger.d(e.getMessage());
            }
        } while(false);
        if (connection == null &&  retryTime > 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                AbLogger.d(e.getMessage());
            }
            // The count goes down on each call: connectWithRetry(5) tries at 5, 4, 3, 2 and 1 with
            // 100 ms pauses, and the call with 0 returns null.
            connection = connectWithRetry(retryTime  - 1);
        }
        return connection;
    }
}
