/*
 * Bridges JS to a NATS client. connect creates the client lazily and parks its promise in
 * connectPromise; the listener settles that promise on the first connected or disconnected event
 * and emits each connection event, and each received message that has a payload, to JS. subscribe,
 * unsubscribe, sendMessage and disconnect need an existing client and map its callback onto the
 * promise. get, post, put, delete and patch all go through request, which signs the call with
 * digests of the app info and a per-call reply ID, AES-encrypts the body, sends it, then decrypts
 * the reply and settles the promise by ret_code. sendPing builds the same kind of signed message
 * with an empty body.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import cn.com.garrivik.abudid.ApplicationInfo;
import cn.com.garrivik.abudid.UUIDManager;
import cn.com.garrivik.aiananas.parent.R;
import cn.com.garrivik.natsclient.Config;
import cn.com.garrivik.natsclient.NatsClient;
import cn.com.garrivik.natsclient.NatsClientListener;
import cn.com.garrivik.natsclient.message.NatsMessage;
import cn.com.garrivik.natsclient.message.NatsRequest;
import cn.com.garrivik.natsclient.message.RequestCallback;
import cn.com.garrivik.natsclient.message.RequestMessage;
import cn.com.garrivik.natsclient.message.RequestMessageHeader;
import cn.com.garrivik.natsclient.message.ResponseMessage;
import cn.com.garrivik.sdk.cloudapi.api.AbCrypto;
import cn.com.garrivik.sdk.core.cache.BizCache;
import cn.com.garrivik.sdk.core.db.helper.AbConfigurationHelper;
import cn.com.garrivik.sdk.core.exception.AbException;
import cn.com.garrivik.sdk.core.utils.GsonUtil;
import cn.com.garrivik.sdk.core.utils.NetWorkUtils;
import cn.com.garrivik.sdk.core.utils.VendorHelper;
import cn.com.garrivik.sdk.manager.ABManager;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class NatsApiManager extends ReactContextBaseJavaModule {

    /**
     * Null until connect and set back to null by disconnect; connectionEnable treats null as "not
     * connected".
     */
    private NatsClient client;
    /**
     * Static, so it is shared by every instance of this module; a later connect overwrites it, and
     * the listener settles only the latest promise.
     */
    static Promise connectPromise;
    /**
     * These event names are the strings JS listeners must subscribe to; sendMessageToJs emits them
     * as given.
     */
    private static String NatsDidConnected = "NatsDidConnected";
    private static String NatsDidDisconnected = "NatsDidDisconnected";
    private static String NatsDidReciveWithMessage = "NatsDidReciveWithMessage";

    public NatsApiManager(final ReactApplicationContext reactContext) {
        super(reactContext);
        // The registered listener's callbacks are all empty, so host lifecycle changes leave the
        // client and the promise untouched.
        reactContext.addLifecycleEventListener(lifecycleEventListener);
    }

    /**
     * An existing client is reused, so repeated connect calls share one client until disconnect
     * clears it.
     */
    private void createNatsClient() {
        if (client == null) {
            client = new NatsClient(natsClientListener);
        }
    }

    @ReactMethod
    public void connect(String uri, String userName, String password, Promise promise) {
        createNatsClient();
        Config config = new Config(uri, userName, password, 3);
        // The promise is stored before client.connect so that a listener callback fired during the
        // connect attempt can find it.
        connectPromise = promise;
        client.setListener(natsClientListener);
        client.connect(config);
    }

    @ReactMethod
    public void subscribe(String channel, final Promise promise) {
        // When there is no client, connectionEnable has already rejected the promise, so this call
        // does nothing more.
        if (connectionEnable(promise)) {
            client.subscribe(channel, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case; null or
                    // any other text resolves false.
                    promise.resolve(Boolean.parseBoolean(data));
                }

                @Override
                public void onTimeout() {
                    rejectTimeout(promise);
                }

                @Override
                public void onError(AbException e) {
                    // The rejection code is the exception's hashCode as a string; the details JS
                    // can use are in the AbRNError data.
                    promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
                }
            });
        }
    }

    @ReactMethod
    public void unsubscribe(String channel, final Promise promise) {
        if (connectionEnable(promise)) {
            client.unsubscribe(channel, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    promise.resolve(Boolean.parseBoolean(data));
                }

                @Override
                public void onTimeout() {
                    rejectTimeout(promise);
                }

                @Override
                public void onError(AbException e) {
                    promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
                }
            });
        }
    }

    @ReactMethod
    public void disconnect(final Promise promise) {
        if (connectionEnable(promise)) {
            client.disconnect(new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    promise.resolve(Boolean.parseBoolean(data));
                }

                @Override
                public void onTimeout() {
                    rejectTimeout(promise);
                }

                @Override
                public void onError(AbException e) {
                    promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
                }
            });

            // The client is cleared as soon as the disconnect is issued, without waiting for the
            // callback, so later calls reject through connectionEnable and the next connect builds
            // a new client.
            client = null;
        }
    }

    @ReactMethod
    public void sendMessage(String channel, String message, final Promise promise) {
        if (connectionEnable(promise)) {
            client.sendMessage(channel, message, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    promise.resolve(Boolean.parseBoolean(data));
                }

                @Override
                public void onTimeout() {
                    rejectTimeout(promise);
                }

                @Override
                public void onError(AbException e) {
                    promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
                }
            });
        }
    }


    /**
     * The five verb methods differ only in the method constant; query is a JSON object that
     * request turns into the message headers.
     */
    @ReactMethod
    public void get(String uri, String query, String body, Promise promise) {
        request(uri, RequestMessageHeader.GET, query, body, promise);
    }

    @ReactMethod
    public void post(String uri, String query, String body, Promise promise) {
        request(uri, RequestMessageHeader.POST, query, body, promise);
    }

    @ReactMethod
    public void put(String uri, String query, String body, Promise promise) {
        request(uri, RequestMessageHeader.PUT, query, body, promise);
    }

    @ReactMethod
    public void delete(String uri, String query, String body, Promise promise) {
        request(uri, RequestMessageHeader.DELETE, query, body, promise);
    }

    @ReactMethod
    public void patch(String uri, String query, String body, Promise promise) {
        request(uri, RequestMessageHeader.PATCH, query, body, promise);
    }

    @ReactMethod
    public void sendPing(String url, Promise promise) {
        // Network loss and a missing client both reject with code 10000 and are told apart only by
        // the message text.
        if (!NetWorkUtils.isConnected(getReactApplicationContext())) {
            promise.reject(String.valueOf(10000), new AbRNError(10000, getReactApplicationContext().getString(R.string.connect_error), "").errorData());
            return;
        }
        if (null == client) {
            promise.reject(String.valueOf(10000), new AbRNError(10000, getReactApplicationContext().getString(R.string.load_user_info_error), "").errorData());
            return;
        }
        // The platform key is mixed with the reply ID below to derive the AES key for the body.
        String encriptKey = AbConfigurationHelper.getInstance().platfromEncD(null);
        String replySubject = RequestMessage.PARENT_REPLY;
        // A new reply ID for each call ties the reply to this request and salts both digests, so
        // the same app key and uuid give a different signature every time.
        String replyID = NatsRequest.genMessageId(replySubject);
        ApplicationInfo applicationInfo = UUIDManager.getInstance().getAppInfo(getReactApplicationContext().getApplicationContext(), AbSdkManager.aiananasAppGroup);
        // This rejection uses code "0" and a plain message, unlike request, which uses 10000 and a
        // localized string here.
        if (null == applicationInfo) {
            promise.reject("0", "no cached user");
            return;
        }
        String uuid;
        try {
            // Any failure in the account or uuid lookup is caught here and becomes a rejection.
            uuid = UUIDManager.getInstance().getUUID(getReactApplicationContext(), AbSdkManager.aiananasAppGroup, ABManager.getInstance().getAbHttpApimanager().getAccount()).uuid;
        } catch (Exception e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        }
        String encriptBodyKey;
        String authSign;
        String sha1AppID;
        try {
            // Body key = md5(platform key + replyID), signature = md5(vKey + uuid + replyID), and
            // the app ID is sent only as sha1(vKey).
            encriptBodyKey = AbCrypto.md5(encriptKey + replyID);
            authSign = AbCrypto.md5(applicationInfo.vKey + uuid + replyID);
            sha1AppID = AbCrypto.sha1(applicationInfo.vKey);
        } catch (NoSuchAlgorithmException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        }

        String encriptBody;
        try {
            // An empty body is still encrypted, so the ping carries the same fields as a normal
            // request.
            String body = "";
            encriptBody = AbCrypto.aes256CBCPadEncrypt(body, encriptBodyKey);
        } catch (NoSuchPaddingException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        } catch (NoSuchAlgorithmException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        } catch (InvalidAlgorithmParameterException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        } catch (InvalidKeyException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        } catch (BadPaddingException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        } catch (IllegalBlockSizeException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        }
        RequestMessage message = new RequestMessage(RequestMessageHeader.GET, url, new HashMap<>(), sha1AppID, authSign,
                encriptBody, VendorHelper.getHostNameV2(getReactApplicationContext(), applicationInfo.vKey), VendorHelper.getBrand(),
                BizCache.getAppVersion(getReactApplicationContext()), BizCache.getOS(getReactApplicationContext()), BizCache.getDeviceSoftware(getReactApplicationContext()));
        // The ping callbacks are empty, so the reply, a timeout or an error never reach JS.
        client.ping(replyID, RequestMessage.PARENT_SUBJECT, replySubject, message, new RequestCallback() {

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onError(AbException e) {

            }
        });
        // The promise resolves true as soon as the ping is handed to the client, whatever happens
        // to it afterwards.
        promise.resolve(true);
    }

    /**
     * The steps run in order: network check, app info, uuid, key and signature digests, body
     * encryption, header parsing, send. Each failing step rejects the promise and returns, so
     * nothing is sent after a failure. This path calls the static NatsClient.request and never
     * checks client.
     */
    private void request(String uri, String method, String query, String body, Promise promise) {
        if (!NetWorkUtils.isConnected(getReactApplicationContext())) {
            promise.reject(String.valueOf(10000), new AbRNError(10000, getReactApplicationContext().getString(R.string.connect_error), "").errorData());
            return;
        }
        String encriptKey = AbConfigurationHelper.getInstance().platfromEncD(null);
        String replySubject = RequestMessage.PARENT_REPLY;
        String replyID = NatsRequest.genMessageId(replySubject);
        ApplicationInfo applicationInfo = UUIDManager.getInstance().getAppInfo(getReactApplicationContext().getApplicationContext(), AbSdkManager.aiananasAppGroup);
        if (null == applicationInfo) {
            promise.reject(String.valueOf(10000), new AbRNError(10000, getReactApplicationContext().getString(R.string.load_user_info_error), "").errorData());
            return;
        }
        String uuid;
        try {
            uuid = UUIDManager.getInstance().getUUID(getReactApplicationContext(), AbSdkManager.aiananasAppGroup, ABManager.getInstance().getAbHttpApimanager().getAccount()).uuid;
        } catch (Exception e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        }
        String encriptBodyKey;
        String authSign;
        String sha1AppID;
        try {
            // The derived body key is captured by the callback below, which needs the same key to
            // decrypt the reply.
            encriptBodyKey = AbCrypto.md5(encriptKey + replyID);
            authSign = AbCrypto.md5(applicationInfo.vKey + uuid + replyID);
            sha1AppID = AbCrypto.sha1(applicationInfo.vKey);
        } catch (NoSuchAlgorithmException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        }

        String encriptBody;
        try {
            // The body string from JS is encrypted exactly as passed in.
            encriptBody = AbCrypto.aes256CBCPadEncrypt(body, encriptBodyKey);
        } catch (NoSuchPaddingException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        } catch (NoSuchAlgorithmException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        } catch (InvalidAlgorithmParameterException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        } catch (InvalidKeyException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        } catch (BadPaddingException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        } catch (IllegalBlockSizeException e) {
            promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            return;
        }
        // The query JSON becomes the headers map; when parsing yields null, an empty map is sent
        // instead.
        HashMap headers = GsonUtil.fromJson(query, HashMap.class);
        if (null == headers) {
            headers = new HashMap<>();
        }
        RequestMessage message = new RequestMessage(method, uri, headers, sha1AppID, authSign,
                encriptBody, VendorHelper.getHostNameV2(getReactApplicationContext(), applicationInfo.vKey), VendorHelper.getBrand(),
                BizCache.getAppVersion(getReactApplicationContext()), BizCache.getOS(getReactApplicationContext()), BizCache.getDeviceSoftware(getReactApplicationContext()));
        NatsClient.request(replyID, RequestMessage.PARENT_SUBJECT, replySubject, message, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                ResponseMessage responseMessage = GsonUtil.fromJson(data, ResponseMessage.class);
                if (null == responseMessage) {// a reply that is no ResponseMessage
                    onError(new AbException(AbException.UNKNOWN_ERROR));
                    return;
                }
                // A reply whose data fails to decrypt or is absent gets "{}", so data is never
                // left null before it is passed to JS.
                String enData = responseMessage.data;
                if (null != enData) {
                    try {
                        responseMessage.data = AbCrypto.aes256CBCPadDecrypt(enData, encriptBodyKey);
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                        responseMessage.data = "{}";
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        responseMessage.data = "{}";
                    } catch (InvalidAlgorithmParameterException e) {
                        e.printStackTrace();
                        responseMessage.data = "{}";
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                        responseMessage.data = "{}";
                    } catch (BadPaddingException e) {
                        e.printStackTrace();
                        responseMessage.data = "{}";
                    } catch (IllegalBlockSizeException e) {
                        e.printStackTrace();
                        responseMessage.data = "{}";
                    }
                } else {
                    responseMessage.data = "{}";
                }
                // ret_code 200 resolves with the whole ResponseMessage as JSON; any other code
                // rejects with ret_code as the code string and an AbRNError carrying ret_msg and
                // the decrypted data.
                if (null != responseMessage && responseMessage.ret_code == 200) {
                    promise.resolve(GsonUtil.toJson(responseMessage));
                } else {
                    String error = new AbRNError((int) responseMessage.ret_code, responseMessage.ret_msg, responseMessage.data).errorData();
                    promise.reject(String.valueOf(responseMessage.ret_code), error);
                }
            }

            @Override
            public void onTimeout() {
                rejectTimeout(promise);
            }

            @Override
            public void onError(AbException e) {
                promise.reject(String.valueOf(e.hashCode()), new AbRNError(e).errorData());
            }
        });
    }

    /**
     * Rejects a call that timed out. The rejection code string is 3000001 while the AbRNError code
     * is 300001; JS callers see both values as written.
     */
    private void rejectTimeout(final Promise promise) {
        promise.reject(String.valueOf(3000001), new AbRNError(300001, getReactApplicationContext().getString(R.string.request_timeout), "").errorData());
    }

    /**
     * Returns false after it has already rejected the promise with code 100000, so callers only
     * need to skip their work.
     */
    private boolean connectionEnable(final Promise promise) {
        if (null == client) {
            promise.reject(String.valueOf(100000), new AbRNError(100000, getReactApplicationContext().getString(R.string.connect_error), "").errorData());
            return false;
        }
        return true;
    }


    /**
     * The connection callbacks settle the pending connect promise only once, then clear it. They
     * always emit the event, so JS hears about reconnects and drops even when no connect call is
     * waiting.
     */
    private NatsClientListener natsClientListener = new NatsClientListener() {
        @Override
        public void onConnected() {
            if (null != connectPromise) {
                try {
                    // Settling is wrapped in try/catch so that an exception from the promise
                    // cannot stop connectPromise from being cleared or the event from being
                    // emitted.
                    connectPromise.resolve("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connectPromise = null;
            }
            sendMessageToJs(NatsDidConnected, "");
        }

        @Override
        public void onDisConnected() {
            if (null != connectPromise) {
                try {
                    connectPromise.reject("0", "Nats connect failed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connectPromise = null;
            }
            sendMessageToJs(NatsDidDisconnected, "");
        }

        @Override
        public void onRecive(NatsMessage message) {
            // Messages with a null payload are dropped; all others are sent whole as JSON, not
            // just the payload.
            if (null != message.payload) {
                sendMessageToJs(NatsDidReciveWithMessage, GsonUtil.toJson(message));
            }
        }
    };

    private void sendMessageToJs(String eventName, String message) {
        // Events go out through RCTDeviceEventEmitter with a string payload, which is empty for
        // the connection events.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, message);
    }

    @Override
    public String getName() {
        return "NatsApiManager";
    }

    private LifecycleEventListener lifecycleEventListener = new LifecycleEventListener() {

        @Override
        public void onHostResume() {

        }

        @Override
        public void onHostPause() {

        }

        @Override
        public void onHostDestroy() {

        }

    };
}
