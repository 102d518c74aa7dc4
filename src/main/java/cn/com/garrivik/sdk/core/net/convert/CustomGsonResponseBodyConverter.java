/*
 * Adapts Retrofit's response conversion to ResponseBodyConverter, which does the parsing and error
 * mapping for the stored target Type.
 */
package cn.com.garrivik.sdk.core.net.convert;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;
    private  ResponseBodyConverter responseBodyConverter;

    public CustomGsonResponseBodyConverter(ResponseBodyConverter responseBodyConverter,Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
        this.responseBodyConverter = responseBodyConverter;
    }

    /**
     * Returns null when there is no delegate or when the delegate returns null. AbException and
     * IOException from the delegate propagate to Retrofit, and the cast to T is unchecked.
     */
    @Override public T convert(ResponseBody value) throws IOException {
        if (responseBodyConverter!=null){
            T obj = (T) responseBodyConverter.handBody(value, this.gson, this.type);
            if (obj!=null){
                return obj;
            }
        }
        return null;
    }
}
