/*
 * Plugs into Retrofit as a converter factory that passes every request and response body to
 * converters supplied by a ConverterFactory, sharing one Gson instance between them. Responses get
 * the target Type passed straight through. Requests first look up a Gson TypeAdapter for the
 * parameter type. Both the Gson instance and the factory are fixed at construction.
 */
package cn.com.garrivik.sdk.core.net.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CustomGsonConverterFactory extends Converter.Factory {


    /**
     * Uses a Gson instance with default settings.
     */
    public static CustomGsonConverterFactory create(ConverterFactory iConverterFactory) {
        return create(new Gson(), iConverterFactory);
    }

    public static CustomGsonConverterFactory create(Gson gson, ConverterFactory iConverterFactory) {
        return new CustomGsonConverterFactory(gson, iConverterFactory);
    }

    private final Gson gson;
    private ConverterFactory iConverterFactory;
    /**
     * Rejects a null gson with NullPointerException and a null factory with
     * IllegalArgumentException, so the converter methods below can use both without checks.
     */
    private CustomGsonConverterFactory(Gson gson, ConverterFactory iConverterFactory) {
        if (gson == null) throw new NullPointerException("gson == null");
        if (iConverterFactory == null)  throw new IllegalArgumentException("iConverterFactory is Empty");
        this.gson = gson;
        this.iConverterFactory = iConverterFactory;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A fresh response converter is taken from the factory each time Retrofit asks for one;
        // the annotations are not consulted.
        return new CustomGsonResponseBodyConverter(iConverterFactory.getResponseBodyConverter(),gson,type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter lookup happens once per parameter type when Retrofit builds the converter,
        // not once per request.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return  new CustomGsonRequestBodyConverter(iConverterFactory.getRequestBodyConverter(), gson, adapter);
    }


}
