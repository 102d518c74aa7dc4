/*
 * Adapts Retrofit's request conversion to RequestBodyConverter, passing along the Gson instance
 * and the adapter chosen for the parameter type.
 */
package cn.com.garrivik.sdk.core.net.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.RequestBody;

import retrofit2.Converter;

public class CustomGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final RequestBodyConverter requestBodyConverter;

    public CustomGsonRequestBodyConverter(RequestBodyConverter requestBodyConverter,Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
        this.requestBodyConverter = requestBodyConverter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // With no delegate, the method yields null instead of a body.
        if (this.requestBodyConverter != null) {
            // The adapter is cast to the Object form the delegate expects. The cast is unchecked,
            // so a type mismatch shows up only when the value is written.
            return this.requestBodyConverter.convert(value, this.gson, (TypeAdapter<Object>) this.adapter);
        }else {
            return null;
        }
    }
}
