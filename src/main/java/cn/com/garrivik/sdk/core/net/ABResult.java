package cn.com.garrivik.sdk.core.net;

/**
 * Wraps the body of an answer, e.g. the raw text of a postUri4Nats answer.
 */
public class ABResult<T> {
    public T body;

    public ABResult(T body) {
        this.body = body;
    }
}
