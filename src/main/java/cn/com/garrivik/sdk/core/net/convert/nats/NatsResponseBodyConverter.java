/*
 * Returns the full decoded text of a response body, consuming the body to do so.
 */
package cn.com.garrivik.sdk.core.net.convert.nats;

import java.io.IOException;

import okhttp3.ResponseBody;

public class NatsResponseBodyConverter {

    public String handBody(ResponseBody value) throws IOException {
        return value.string();
    }
}
