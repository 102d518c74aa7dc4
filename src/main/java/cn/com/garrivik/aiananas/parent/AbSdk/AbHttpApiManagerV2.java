package cn.com.garrivik.aiananas.parent.AbSdk;

import android.content.Context;

import cn.com.garrivik.abudid.ApplicationInfo;
import cn.com.garrivik.natsclient.message.RequestMessage;
import cn.com.garrivik.sdk.cloudapi.api.AbCrypto;
import cn.com.garrivik.sdk.core.cache.BizCache;
import cn.com.garrivik.sdk.core.utils.GsonUtil;
import cn.com.garrivik.sdk.core.utils.VendorHelper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Builds the NATS envelope (RequestMessage) of a request that is carried over HTTP
 * (postUri4Nats) under PUBLIC_PATH, and the HTTP headers that go with it.
 */
public class AbHttpApiManagerV2 extends ReactContextBaseJavaModule {

    // Prefix of the public routes the server answers over HTTP
    public static String PUBLIC_PATH = "/public";

    public AbHttpApiManagerV2(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AbHttpApiManagerV2";
    }

    /**
     * HTTP headers of the request: the given ones (may be null) plus the envelope's method, app id
     * (SHA-1 of vKey), sign (MD5 of vKey + uuid + messageId), message id and uuid.
     */
    public static HashMap<String, Object> headers(HashMap<String, Object> extraHeaders, String method,
                                                  ApplicationInfo appInfo, String messageId, String uuid)
            throws NoSuchAlgorithmException {
        HashMap<String, Object> headers = new HashMap<>();
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }
        headers.put("X-Method", method);
        headers.put("X-App-Id", AbCrypto.sha1(appInfo.vKey));
        headers.put("X-Sign", AbCrypto.md5(appInfo.vKey + uuid + messageId));
        headers.put("X-Message-Id", messageId);
        headers.put("X-Uuid", uuid);
        return headers;
    }

    /**
     * The request envelope: body encrypted with mdKey (the per-message key), signed like a NATS
     * request, query (JSON) as its headers, subject as its uri, and messageId as its message_id.
     */
    public static RequestMessage body(Context context, String subject, String method, String query, String body,
                                      String messageId, String uuid, String mdKey, ApplicationInfo appInfo)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        String authSign = AbCrypto.md5(appInfo.vKey + uuid + messageId);
        String sha1AppID = AbCrypto.sha1(appInfo.vKey);
        String encryptBody = AbCrypto.aes256CBCPadEncrypt(body, mdKey);
        // Unparsable or empty query gives no headers
        HashMap queryHeaders = GsonUtil.fromJson(query, HashMap.class);
        if (queryHeaders == null) {
            queryHeaders = new HashMap<>();
        }
        RequestMessage message = new RequestMessage(method, subject, queryHeaders, sha1AppID, authSign, encryptBody,
                VendorHelper.getHostNameV2(context, appInfo.vKey), VendorHelper.getBrand(),
                BizCache.getAppVersion(context), BizCache.getOS(context), BizCache.getDeviceSoftware(context));
        message.message_id = messageId;
        return message;
    }
}
