/*
 * Hands each NATS request to a thread from one shared pool, reached through a lazily built
 * singleton. submit wraps the config, subject and request in a NatsRequestTask. If pool is null,
 * the request's callback gets an error with the localized busy text instead.
 */
package app.nats.request;

import app.nats.status.BusyMessage;
import cn.com.garrivik.natsclient.Config;
import cn.com.garrivik.natsclient.message.NatsRequest;
import cn.com.garrivik.sdk.core.exception.AbException;
import cn.com.garrivik.sdk.core.net.retrofit.AbRetrofitHelper;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NatsExecutor {

    /**
     * volatile lets the double-checked null test in getInstance see a fully built executor.
     */
    public static volatile NatsExecutor instance = null;

    /**
     * The lock is taken on another class; instance is checked again inside it, so only one
     * executor is built.
     */
    public static NatsExecutor getInstance() {
        if (instance == null) {
            synchronized (AbRetrofitHelper.class) {
                if (instance == null) {
                    instance = new NatsExecutor();
                }
            }
        }
        return instance;
    }

    public ThreadPoolExecutor pool;

    public NatsExecutor() {
        // With zero core threads, no practical maximum and a SynchronousQueue, each task goes
        // straight to an idle or new thread, and idle threads end after 60 seconds.
        pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<>());
    }


    public void submit(Config config, String subject, NatsRequest request) {
        if (pool != null) {
            pool.execute(new NatsRequestTask(config, subject, request));
        }else {
            request.callback.onError(new AbException(-1, BusyMessage.getBusyMessage(), null));
        }
    }
}
