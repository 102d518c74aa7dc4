/*
 * Process-wide entry point that hands each NATS request to a RequestWorker on its own pool thread.
 * The caller gets the answer only through natsRequest.callback. Once release has shut the pool
 * down, every later call fails at once with the busy error.
 */
package cn.com.garrivik.natsclient.request;

import cn.com.garrivik.natsclient.Config;
import cn.com.garrivik.natsclient.message.NatsRequest;
import cn.com.garrivik.sdk.core.exception.AbException;
import cn.com.garrivik.sdk.core.net.retrofit.AbRetrofitHelper;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Request {
    private static final long timeOut = 60L;
    ThreadPoolExecutor pool;
    private static volatile Request instance;

    public static Request sharedInstance() {
        if (Request.instance == null) {
            // Double-checked locking: the volatile field makes the finished instance visible to
            // other threads, and the lock is taken only while the field is still null.
            synchronized (AbRetrofitHelper.class) {
                if (Request.instance == null) {
                    Request.instance = new Request();
                }
            }
        }

        return Request.instance;
    }

    private Request() {
        // With no core threads and a SynchronousQueue, each task goes to an idle thread or to a
        // new one, with no upper bound. Idle threads end after 60 seconds.
        this.pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, timeOut, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    public void release() {
        if (this.pool != null) {
            this.pool.shutdown();
        }
    }

    /**
     * Returns at once. The result reaches natsRequest.callback from a pool thread, or at once
     * with the busy error after release.
     */
    public void request(Config config, String subject, NatsRequest natsRequest) {
        if (this.pool == null || this.pool.isShutdown()) {
            natsRequest.callback.onError(new AbException(-1, "服务忙, 请稍后再试", null));
        } else {
            pool.execute(new RequestWorker(config, subject, natsRequest));
        }
    }
}
