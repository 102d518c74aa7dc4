/*
 * Supplies, on every call, a new raw-text response converter and a new instance of the shared JSON
 * request converter.
 */
package cn.com.garrivik.sdk.core.net.convert.nats;

import cn.com.garrivik.sdk.core.net.convert.RequestBodyConverter;

public class NatsConverterFactory {

    public NatsResponseBodyConverter getResponseBodyConverter() {
        return new NatsResponseBodyConverter();
    }

    public RequestBodyConverter getRequestBodyConverter() {
        return new RequestBodyConverter();
    }

}
