/*
 * Runs one request-reply exchange over a fresh NATS connection. It connects with retries,
 * subscribes to the reply subject, publishes, then polls until the dispatcher's handler flags a
 * reply or the request's timeout passes. requestDone is shared between the polling pool thread and
 * the dispatcher thread. request is set to null once an outcome is delivered, so a reply that
 * arrives later is dropped. A connection whose status is CONNECTED is closed when the exchange
 * ends.
 */
package cn.com.garrivik.natsclient.request;

import cn.com.garrivik.natsclient.Config;
import cn.com.garrivik.natsclient.message.NatsRequest;
import cn.com.garrivik.sdk.core.exception.AbException;
import cn.com.garrivik.sdk.core.log.AbLogger;
import cn.com.garrivik.sdk.core.utils.GsonUtil;

import io.nats.client.Connection;
import io.nats.client.Dispatcher;
import io.nats.client.Message;
import io.nats.client.MessageHandler;
import io.nats.client.Nats;
import io.nats.client.Options;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class RequestWorker implements Runnable {
    private Config config;
    private NatsRequest request;
    private String subject;
    private Dispatcher dispatcher;
    /**
     * True when no reply is awaited. doRequest clears it and the message handler sets it again.
     */
    private volatile boolean requestDone;

    public RequestWorker(Config config, String subject, NatsRequest request) {
        this.config = config;
        this.request = request;
        this.subject = subject;
        this.requestDone = true;
    }

    @Override
    public void run() {
        // Makes up to five attempts, pausing 100 ms after each failure; null means every attempt
        // failed.
        Connection connection = this.connect(5);
        if (connection == null || connection.getStatus() != Connection.Status.CONNECTED) {
            this.request.callback.onError(new AbException(100005, "连接失败, 请检查您的网络", null));
        } else {
            request.genRequest();

            // The dispatcher must exist before doRequest, because doRequest subscribes through it.
            this.initDispatcher(connection);

            boolean timeOut = this.doRequest(connection);

            if (timeOut) {
                if (this.request != null && this.request.callback != null) {
                    request.callback.onError(new AbException(AbException.TIMEOUT, "服务忙, 请检查您的网络", null));
                    // Set to null so that a reply arriving after the timeout finds no request and
                    // fires no second callback.
                    request = null;
                }
            }

            release(connection);
        }
    }

    private boolean doRequest(Connection connection) {
        //等待函数
        this.requestDone = false;
        // Subscribing before publishing keeps a fast reply from being missed.
        this.dispatcher.subscribe(this.request.reply + this.request.id);

        connection.publish(subject, GsonUtil.toJson(this.request.message).getBytes(StandardCharsets.UTF_8));

        while (!this.requestDone) {
            // Compared in whole seconds and checked once per second. With a timeout of 10, the
            // loop ends at the first check after more than 10 seconds have passed, roughly 11
            // seconds after requestTime.
            if (System.currentTimeMillis() / 1000 - request.requestTime > request.timeout) {
                return true;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt is reported the same way as a timeout.
                return true;
            }
        }

        return false;
    }

    private void release(Connection connection) {

        if (connection != null) {
            try {
                // Closes the dispatcher before its connection.
                connection.closeDispatcher(this.dispatcher);
                connection.close();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        request = null;
    }

    private Connection connect(int retryCount) {
        Connection connection = null;

        // With no attempts left, the recursion ends and returns null.
        if (retryCount > 0) {
            Options options = new Options.Builder().server(config.url).userInfo(config.userName, config.pwd).maxReconnects(config.maxRetryTime).build();

            try {
                connection = Nats.connect(options);
            } catch (IOException e) {
                AbLogger.d(e.getMessage());
            } catch (InterruptedException e) {
                AbLogger.d(e.getMessage());
            }
        }

        if (connection == null && retryCount > 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                AbLogger.d(e.getMessage());
            }

            // Recursion depth equals the attempt count, so it stays small.
            connection = connect(retryCount - 1);
        }

        return connection;
    }

    private void initDispatcher(Connection connection) {
        dispatcher = connection.createDispatcher(new MessageHandler() {
            @Override
            public void onMessage(Message msg) {
                String msgStr = new String(msg.getData(), StandardCharsets.UTF_8);
                // Read once: the worker clears request when it times out or releases.
                final NatsRequest request = RequestWorker.this.request;

                // Empty messages are ignored.
                if (msgStr.length() > 0) {
                    String theJson = new String(msgStr.getBytes());

                    // Only a message on this request's reply subject, matched ignoring case,
                    // completes the request.
                    if (request != null && msg.getSubject().equalsIgnoreCase(request.reply + request.id)) {
                        // Drops the reply subscription, then sets the flag that ends the polling
                        // loop in doRequest.
                        dispatcher.unsubscribe(request.reply + request.id);
                        requestDone = true;

                        if (request != null && request.callback != null) {
                            request.callback.onSuccess(theJson);
                        }
                    }
                }
            }
        });
    }
}
