/*
 * Exposes LAN discovery to React Native JavaScript. startDiscovery replaces any running Discovery,
 * encrypts the request body into a RequestData, and passes it with a loop count to
 * Discovery.start. Results come back through callbacks and are forwarded to JavaScript as device
 * events, not through the promise, which only reports the start. onRcvData derives its AES key the
 * same way requestData does: the MD5 of this device's Wi-Fi IP address joined with a configuration
 * value. The discovery field is the only shared state; the receive callback and stopDiscovery both
 * stop it.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import cn.com.garrivik.broadcastdiscovery.Discovery;
import cn.com.garrivik.broadcastdiscovery.DiscoveryCallback;
import cn.com.garrivik.broadcastdiscovery.DiscoveryData;
import cn.com.garrivik.broadcastdiscovery.RequestData;
import cn.com.garrivik.broadcastdiscovery.ResponseData;
import cn.com.garrivik.sdk.cloudapi.api.AbCrypto;
import cn.com.garrivik.sdk.core.db.helper.AbConfigurationHelper;
import cn.com.garrivik.sdk.core.exception.AbException;
import cn.com.garrivik.sdk.core.log.AbLogger;
import cn.com.garrivik.sdk.core.utils.GsonUtil;
import cn.com.garrivik.sdk.core.utils.NetWorkUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class APDiscoveryManager extends ReactContextBaseJavaModule {

    /**
     * JavaScript subscribes to these event names on the device event emitter, so renaming one
     * silently breaks the matching listener.
     */
    private static String DiscoveryStart = "DiscoveryStart";
    private static String DiscoveryDidRcvData = "DiscoveryDidRcvData";
    private static String DiscoveryHasDone = "DiscoveryHasDone";
    private static String DiscoveryError = "DiscoveryError";

    /**
     * Holds the current session: null until the first start, then replaced on each start;
     * stopDiscovery stops it but keeps the reference.
     */
    private Discovery discovery;

    public APDiscoveryManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void startDiscovery(int port, String api, int loopCount, String body, final Promise promise) {
        try {
            // Stops the previous session before building a new one, so only one session created by
            // this module runs at a time.
            if (null != discovery) {
                discovery.stop();
                discovery = null;
            }
            discovery = new Discovery(port, getReactApplicationContext());
            // requestData encrypts the body before start is called, so an exception from it or
            // from the Discovery constructor lands in the catch blocks below.
            discovery.start(loopCount, GsonUtil.toJson(requestData(api, body)), new DiscoveryCallback() {
                @Override
                public void discoveryFailed(AbException e) {
                    sendMessageToJs(DiscoveryError, (new AbRNError(e)).errorData());
                }

                @Override
                public void discoveryRcvData(DiscoveryData data) {
                    try {
                        String rcvData = onRcvData(data.data, data.ip);
                        if (null != rcvData) {
                            sendMessageToJs(DiscoveryDidRcvData, rcvData);
                            if (null != discovery) {
                                discovery.stop();
                            }
                            AbLogger.d("discoveryRcvData: " + rcvData);
                        } else {
                            sendMessageToJs(DiscoveryError, (new AbRNError(10000, "Data error", "")).errorData());
                        }
                    } catch (NoSuchAlgorithmException e) {
                        sendMessageToJs(DiscoveryError, (new AbRNError(e)).errorData());
                    } catch (IllegalBlockSizeException e) {
                        sendMessageToJs(DiscoveryError, (new AbRNError(e)).errorData());
                    } catch (InvalidKeyException e) {
                        sendMessageToJs(DiscoveryError, (new AbRNError(e)).errorData());
                    } catch (BadPaddingException e) {
                        sendMessageToJs(DiscoveryError, (new AbRNError(e)).errorData());
                    } catch (InvalidAlgorithmParameterException e) {
                        sendMessageToJs(DiscoveryError, (new AbRNError(e)).errorData());
                    } catch (NoSuchPaddingException e) {
                        sendMessageToJs(DiscoveryError, (new AbRNError(e)).errorData());
                    }
                }

                @Override
                public void discoveryDone() {
                    sendMessageToJs(DiscoveryHasDone, "");
                }
            });
        } catch (IOException e) {
            // The rejection code is the exception's hash code as a string, so it differs per
            // exception instance and cannot be matched as a fixed error code.
            promise.reject(String.valueOf(e.hashCode()), (new AbRNError(e)).errorData());
            return;
        } catch (NoSuchAlgorithmException e) {
            promise.reject(String.valueOf(e.hashCode()), (new AbRNError(e)).errorData());
            return;
        } catch (NoSuchPaddingException e) {
            promise.reject(String.valueOf(e.hashCode()), (new AbRNError(e)).errorData());
            return;
         } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        // Reached after a successful start or a logged crypto failure; the IO, algorithm and
        // padding failures above return before this point.
        promise.resolve(true);
        sendMessageToJs(DiscoveryStart, "");
    }

    @ReactMethod
    public void stopDiscovery(final Promise promise) {
        // Resolves true even when no session exists, so calling it repeatedly is harmless.
        if (null != this.discovery) {
            this.discovery.stop();
        }
        promise.resolve(true);
    }

    /**
     * Emits through RCTDeviceEventEmitter with a string payload; nothing comes back from
     * JavaScript.
     */
    private void sendMessageToJs(String eventName, String message) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, message);
    }

    private String onRcvData(String rcvData, String ip) throws NoSuchAlgorithmException, IllegalBlockSizeException, InvalidKeyException, BadPaddingException, InvalidAlgorithmParameterException, NoSuchPaddingException {
        if (null == rcvData) return null;
        ResponseData response = GsonUtil.fromJson(rcvData, ResponseData.class);
        if (null == response.ret_msg || response.ret_code != 200 || null == response.data || response.data.length() <= 0) return null;
        // This key derivation must stay identical to the one in requestData; if the two differ,
        // replies fail to decrypt and surface as crypto exceptions.
        String key = AbCrypto.md5(NetWorkUtils.getWifiIpAddress(getReactApplicationContext()) + AbConfigurationHelper.getInstance().platfromEncD(null));
        response.data = AbCrypto.aes256CBCPadDecrypt(response.data, key);
        response.routerIp = ip;
        return GsonUtil.toJson(response);
    }

    /**
     * Encrypts the caller's JSON body with AbCrypto.aes256CBCPadEncrypt under the derived key and
     * wraps it with the API path as the broadcast payload.
     */
    private RequestData requestData(String path, String jsonString) throws IOException, NoSuchAlgorithmException, IllegalBlockSizeException, InvalidKeyException, BadPaddingException, InvalidAlgorithmParameterException, NoSuchPaddingException {
        String key = AbCrypto.md5(NetWorkUtils.getWifiIpAddress(getReactApplicationContext()) + AbConfigurationHelper.getInstance().platfromEncD(null));
        String data = AbCrypto.aes256CBCPadEncrypt(jsonString, key);
        return new RequestData(path, data);
    }

    @Override
    public String getName() {
        return "APDiscoveryManager";
    }
}
