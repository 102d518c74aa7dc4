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
        try {
            AbRetrofitHelper.enqueue(AbRetrofitHelper.getInstance().createApi(AbCloudApi.class).login(body),
                    requestCallBack(new ABCallBack<JsonObject>() {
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
                    }));
        } catch (AbException e) {
            callBack.onError(e.getCode(), e.getMessage(), e.getData());
        }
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
        try {
            AbRetrofitHelper helper = AbRetrofitHelper.getInstance();
            AbRetrofitHelper.enqueue(helper.createNatsApi(AbNatsApi.class).post(helper.getBaseUrl() + uri, headerMap, json),
                    requestCallBack(new ABCallBack<String>() {
                        @Override
                        public void onSuccess(String text) {
                            callBack.onSuccess(new ABResult<>(text));
                        }

                        @Override
                        public void onError(int code, String msg, org.json.JSONObject data) {
                            callBack.onError(code, msg, data);
                        }
                    }));
        } catch (AbException e) {
            callBack.onError(e.getCode(), e.getMessage(), e.getData());
        }
    }

    /**
     * Hands a request's result on to an SDK callback.
     */
    static <T> AbRequestCallBack<T> requestCallBack(final ABCallBack<T> callBack) {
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
