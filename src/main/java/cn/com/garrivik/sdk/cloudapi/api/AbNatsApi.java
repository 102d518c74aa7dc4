package cn.com.garrivik.sdk.cloudapi.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * A NATS request message posted over HTTP; the answer is the raw ResponseMessage text.
 */
public interface AbNatsApi {

    @POST
    Call<String> post(@Url String url, @HeaderMap Map<String, String> headers, @Body String json);
}
