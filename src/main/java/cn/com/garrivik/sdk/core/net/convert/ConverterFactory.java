/*
 * Supplies a new request converter and a new response converter on every call.
 */
package cn.com.garrivik.sdk.core.net.convert;

public class ConverterFactory {
    public ResponseBodyConverter getResponseBodyConverter() {
        return new ResponseBodyConverter();
    }

    public RequestBodyConverter getRequestBodyConverter() {
        return new RequestBodyConverter();
    }
}
