/*
 * Registers with Retrofit a converter factory whose responses come back as the raw body text,
 * regardless of the declared Type. Requests take the same Gson-based path as
 * CustomGsonConverterFactory: an adapter is looked up for the parameter type and the body is built
 * by RequestBodyConverter. The Gson instance and the NatsConverterFactory are fixed at
 * construction and shared by every converter created.
 */
package cn.com.garrivik.sdk.core.net.convert.nats;

import cn.com.garrivik.sdk.core.net.convert.CustomGsonRequestBodyConverter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class NatsCustomConverterFactory extends Converter.Factory {


    /**
     * Uses a Gson instance with default settings.
     */
    public static NatsCustomConverterFactory create(NatsConverterFactory iConverterFactory) {
        return create(new Gson(), iConverterFactory);
    }

    public static NatsCustomConverterFactory create(Gson gson, NatsConverterFactory iConverterFactory) {
        return new NatsCustomConverterFactory(gson, iConverterFactory);
    }

    private final Gson gson;
    private NatsConverterFactory iConverterFactory;
    /**
     * Rejects a null gson with NullPointerException and a null factory with
     * IllegalArgumentException, so the converter methods below can use both without checks.
     */
    private NatsCustomConverterFactory(Gson gson, NatsConverterFactory iConverterFactory) {
        if (gson == null) throw new NullPointerException("gson == null");
        if (iConverterFactory == null)  throw new IllegalArgumentException("iConverterFactory is Empty");
        this.gson = gson;
        this.iConverterFactory = iConverterFactory;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The declared Type is not passed on, so the converter yields the body String whatever
        // return type the call declares.
        return new NatsCustomResponseBodyConverter(iConverterFactory.getResponseBodyConverter());
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up once per parameter type when Retrofit builds the converter; a
        // String value still skips it and is sent as-is.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return  new CustomGsonRequestBodyConverter(iConverterFactory.getRequestBodyConverter(), gson, adapter);
    }


}
