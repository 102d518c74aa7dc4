/*
 * Forwards Retrofit response conversion to NatsResponseBodyConverter and returns its text as T.
 */
package cn.com.garrivik.sdk.core.net.convert.nats;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class NatsCustomResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private NatsResponseBodyConverter responseBodyConverter;

    public NatsCustomResponseBodyConverter(NatsResponseBodyConverter responseBodyConverter) {
        this.responseBodyConverter = responseBodyConverter;
    }

    /**
     * A null delegate or null text yields null. Because the cast is unchecked, T must in practice
     * be String.
     */
    @Override public T convert(ResponseBody value) throws IOException {
        if (responseBodyConverter!=null){
            T obj = (T) responseBodyConverter.handBody(value);
            if (obj!=null){
                return obj;
            }
        }
        return null;
    }
}
