package cn.com.garrivik.sdk.core.net.retrofit;

import cn.com.garrivik.sdk.core.db.helper.AbConfigurationHelper;
import cn.com.garrivik.sdk.core.exception.AbException;
import cn.com.garrivik.sdk.core.log.AbLogger;
import cn.com.garrivik.sdk.core.net.AbRequestCallBack;
import cn.com.garrivik.sdk.core.net.convert.ConverterFactory;
import cn.com.garrivik.sdk.core.net.convert.CustomGsonConverterFactory;
import cn.com.garrivik.sdk.core.net.convert.nats.NatsConverterFactory;
import cn.com.garrivik.sdk.core.net.convert.nats.NatsCustomConverterFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Retrofit on the base URL that AbConfigurationHelper holds. API calls read the
 * {ret_code, ret_msg, data} envelope (ConverterFactory); NATS calls keep the raw answer text
 * (NatsConverterFactory). API requests carry the common headers set here (the auth token once
 * logged in).
 */
public class AbRetrofitHelper {

    private static AbRetrofitHelper instance;

    public static synchronized AbRetrofitHelper getInstance() {
        if (instance == null) {
            instance = new AbRetrofitHelper();
        }
        return instance;
    }

    private final HashMap<String, String> commonHeaders = new HashMap<>();
    private volatile boolean logEnable = false;
    private final OkHttpClient natsClient;
    private final OkHttpClient apiClient;

    // Both are built again when the base URL changes.
    private String baseUrl;
    private Retrofit apiRetrofit;
    private Retrofit natsRetrofit;

    private AbRetrofitHelper() {
        natsClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        if (logEnable) {
                            AbLogger.d(request.method() + " " + request.url() + " -> " + response.code());
                        }
                        return response;
                    }
                })
                .build();
        // Shares the connection pool and the log interceptor with natsClient.
        apiClient = natsClient.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        synchronized (commonHeaders) {
                            for (Map.Entry<String, String> header : commonHeaders.entrySet()) {
                                builder.header(header.getKey(), header.getValue());
                            }
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    /**
     * Sets a header that every API request carries from now on; a null value removes it.
     */
    public void setHeader(String name, String value) {
        synchronized (commonHeaders) {
            if (value == null) {
                commonHeaders.remove(name);
            } else {
                commonHeaders.put(name, value);
            }
        }
    }

    /**
     * The stored base URL (throws AbException 300201 when none is stored), without a trailing "/".
     */
    public String getBaseUrl() throws AbException {
        String url = AbConfigurationHelper.getInstance().getBaseUrl();
        while (url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * An API service on the current base URL; results are the envelope's "data".
     */
    public synchronized <S> S createApi(Class<S> service) throws AbException {
        checkBaseUrl();
        return apiRetrofit.create(service);
    }

    /**
     * A service whose String results are the raw answer text. Its requests carry only the
     * headers given to each call.
     */
    public synchronized <S> S createNatsApi(Class<S> service) throws AbException {
        checkBaseUrl();
        return natsRetrofit.create(service);
    }

    private void checkBaseUrl() throws AbException {
        String url = getBaseUrl();
        if (apiRetrofit == null || !url.equals(baseUrl)) {
            // Retrofit resolves relative paths against a base URL ending in "/".
            apiRetrofit = new Retrofit.Builder()
                    .baseUrl(url + "/")
                    .client(apiClient)
                    .addConverterFactory(CustomGsonConverterFactory.create(new ConverterFactory()))
                    .build();
            natsRetrofit = new Retrofit.Builder()
                    .baseUrl(url + "/")
                    .client(natsClient)
                    .addConverterFactory(NatsCustomConverterFactory.create(new NatsConverterFactory()))
                    .build();
            baseUrl = url;
        }
    }

    /**
     * Runs the call asynchronously. A body that the converter rejected arrives as its
     * AbException; an HTTP error status as AbException(status); a timeout as
     * AbException.TIMEOUT and other I/O failures as AbException.NERWORK_ERROR.
     */
    public static <T> void enqueue(Call<T> call, final AbRequestCallBack<T> callBack) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                if (response.isSuccessful()) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onError(new AbException(response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (t instanceof AbException) {
                    callBack.onError((AbException) t);
                } else if (t instanceof SocketTimeoutException) {
                    callBack.onError(new AbException(AbException.TIMEOUT, t.getMessage()));
                } else if (t instanceof IOException) {
                    callBack.onError(new AbException(AbException.NERWORK_ERROR, t.getMessage()));
                } else {
                    callBack.onError(new AbException(AbException.UNKNOWN_ERROR, t.getMessage()));
                }
            }
        });
    }
}
