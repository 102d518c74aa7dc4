/* Stand-in for the product's NATS responder (the server that answers requests on
 * RequestMessage.PARENT_SUBJECT; no registry serves it). It decrypts each request's body with
 * md5(inner key + message_id), does the method on the uri over an in-memory store (PUT/POST store
 * the JSON, GET returns it, PATCH merges, DELETE removes; a uri with nothing stored answers 404)
 * and answers on the request's reply subject with a ResponseMessage whose data is encrypted with
 * the same key. */
package standin;

import cn.com.garrivik.natsclient.message.RequestMessage;
import cn.com.garrivik.natsclient.message.RequestMessageHeader;
import cn.com.garrivik.natsclient.message.ResponseMessage;
import cn.com.garrivik.sdk.cloudapi.api.AbCrypto;
import cn.com.garrivik.sdk.core.db.helper.AbConfigurationHelper;
import cn.com.garrivik.sdk.core.utils.GsonUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.nats.client.Connection;
import io.nats.client.Message;
import io.nats.client.Nats;
import io.nats.client.Options;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class NatsResponder {
    private final String url;
    private final String userName;
    private final String password;
    private final Map<String, String> store = new HashMap<>();
    private Connection connection;

    public NatsResponder(String url, String userName, String password) {
        this.url = url;
        this.userName = userName;
        this.password = password;
    }

    /** Connects and listens on PARENT_SUBJECT; returns once the server has the subscription. */
    public void start() throws IOException, InterruptedException, TimeoutException {
        connection = Nats.connect(new Options.Builder().server(url).userInfo(userName, password).build());
        connection.createDispatcher(this::onRequest).subscribe(RequestMessage.PARENT_SUBJECT);
        connection.flush(Duration.ofSeconds(5));
    }

    public void stop() throws InterruptedException {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    private void onRequest(Message msg) {
        RequestMessage request = GsonUtil.fromJson(new String(msg.getData(), StandardCharsets.UTF_8), RequestMessage.class);
        if (request == null || request.reply == null || request.reply.isEmpty() || request.message_id == null) {
            return;
        }
        ResponseMessage response = new ResponseMessage();
        try {
            String key = AbCrypto.md5(AbConfigurationHelper.getInstance().platfromEncD(null) + request.message_id);
            String body = null;
            try {
                body = AbCrypto.aes256CBCPadDecrypt(request.body, key);
            } catch (Exception e) {
                // left null: answered 400 below
            }
            String data = body == null ? fail(response, 400, "body can not be decrypted")
                    : handle(request.method, request.uri, body, response);
            response.data = AbCrypto.aes256CBCPadEncrypt(data == null ? "{}" : data, key);
        } catch (Exception e) {
            response.ret_code = 500;
            response.ret_msg = String.valueOf(e);
            response.data = null;
        }
        connection.publish(request.reply, GsonUtil.toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    /** Does method on uri, sets the code and message of response and returns its plain data. */
    private String handle(String method, String uri, String body, ResponseMessage response) {
        synchronized (store) {
            String stored = uri == null ? null : store.get(uri);
            response.ret_code = 200;
            response.ret_msg = "ok";
            if (RequestMessageHeader.PUT.equals(method) || RequestMessageHeader.POST.equals(method)) {
                if (uri == null || !isJson(body)) {
                    return fail(response, 400, "body is not JSON");
                }
                store.put(uri, body);
                return body;
            }
            if (!RequestMessageHeader.GET.equals(method) && !RequestMessageHeader.PATCH.equals(method)
                    && !RequestMessageHeader.DELETE.equals(method)) {
                return fail(response, 405, "method not allowed");
            }
            if (stored == null) {
                return fail(response, 404, "not found: " + uri);
            }
            if (RequestMessageHeader.GET.equals(method)) {
                return stored;
            }
            if (RequestMessageHeader.DELETE.equals(method)) {
                store.remove(uri);
                return "{}";
            }
            JsonElement old = JsonParser.parseString(stored);
            JsonElement patch = isJson(body) ? JsonParser.parseString(body) : null;
            if (!old.isJsonObject() || patch == null || !patch.isJsonObject()) {
                return fail(response, 400, "only objects can be merged");
            }
            JsonObject merged = old.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : patch.getAsJsonObject().entrySet()) {
                merged.add(e.getKey(), e.getValue());
            }
            store.put(uri, merged.toString());
            return merged.toString();
        }
    }

    private static String fail(ResponseMessage response, long code, String msg) {
        response.ret_code = code;
        response.ret_msg = msg;
        return null;
    }

    private static boolean isJson(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() || e.isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
