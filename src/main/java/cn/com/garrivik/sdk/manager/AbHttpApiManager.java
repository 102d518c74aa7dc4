package cn.com.garrivik.sdk.manager;

import cn.com.garrivik.sdk.cloudapi.api.AbCloudApi;
import cn.com.garrivik.sdk.cloudapi.api.AbNatsApi;
import cn.com.garrivik.sdk.core.exception.AbException;
import cn.com.garrivik.sdk.core.net.ABResult;
import cn.com.garrivik.sdk.core.net.AbRequestCallBack;
import cn.com.garrivik.sdk.core.net.retrofit.AbRetrofitHelper;
import cn.com.garrivik.sdk.inter.ABCallBack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import retrofit2.Call;

/**
 * The account's session on the traffic server: login keeps the token that API requests carry,
 * and postUri4Nats posts NATS request messages over HTTP.
 */
public class AbHttpApiManager {

    private volatile String account;
    private volatile String authToken;

    /**
     * Null until a login succeeded.
     */
    public String getAuthToken() {
        return authToken;
    }

    /**
     * The account given to the last ABManager.init.
     */
    public String getAccount() {
        return account;
    }

    void login(String account, String pwd, String local, String vkey, final ABCallBack<Boolean> callBack) {
        this.account = account;
        HashMap<String, Object> body = new HashMap<>();
        body.put("account", account);
        body.put("password", pwd);
        body.put("local", local);
        body.put("vkey", vkey);
        send(() -> AbRetrofitHelper.getInstance().createApi(AbCloudApi.class).login(body),
                new ABCallBack<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        JsonElement token = data != null ? data.get("token") : null;
                        setAuthToken(token != null && !token.isJsonNull() ? token.getAsString() : null);
                        callBack.onSuccess(true);
                    }

                    @Override
                    public void onError(int code, String msg, org.json.JSONObject data) {
                        callBack.onError(code, msg, data);
                    }
                });
    }

    void setAuthToken(String token) {
        authToken = token;
        AbRetrofitHelper.getInstance().setHeader("Authorization", token != null ? "Bearer " + token : null);
    }

    /**
     * POSTs json (a RequestMessage) to the base URL + uri with the given headers, plus the auth
     * token when withToken is set. The result's body is the raw ResponseMessage text.
     */
    public void postUri4Nats(String uri, HashMap<String, Object> headers, String json, boolean withToken,
                             final ABCallBack<ABResult<String>> callBack) {
        HashMap<String, String> headerMap = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                // Retrofit refuses null header values.
                if (header.getValue() != null) {
                    headerMap.put(header.getKey(), String.valueOf(header.getValue()));
                }
            }
        }
        if (withToken && authToken != null) {
            headerMap.put("Authorization", "Bearer " + authToken);
        }
        AbRetrofitHelper helper = AbRetrofitHelper.getInstance();
        send(() -> helper.createNatsApi(AbNatsApi.class).post(helper.getBaseUrl() + uri, headerMap, json),
                new ABCallBack<String>() {
                    @Override
                    public void onSuccess(String text) {
                        callBack.onSuccess(new ABResult<>(text));
                    }

                    @Override
                    public void onError(int code, String msg, org.json.JSONObject data) {
                        callBack.onError(code, msg, data);
                    }
                });
    }

    /**
     * Sends the call that make builds and hands its result on to callBack; building it fails
     * (AbException) when no base URL is stored, and that reaches callBack too.
     */
    static <T> void send(Supplier<Call<T>> make, final ABCallBack<T> callBack) {
        try {
            AbRetrofitHelper.enqueue(make.get(), requestCallBack(callBack));
        } catch (AbException e) {
            callBack.onError(e.getCode(), e.getMessage(), e.getData());
        }
    }

    /**
     * Hands a request's result on to an SDK callback.
     */
    private static <T> AbRequestCallBack<T> requestCallBack(final ABCallBack<T> callBack) {
        return new AbRequestCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onError(AbException e) {
                callBack.onError(e.getCode(), e.getMessage(), e.getData());
            }
        };
    }
}
