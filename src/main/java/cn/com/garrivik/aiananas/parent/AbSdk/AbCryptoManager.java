/*
 * React Native module exposing AbCrypto's AES-256-CBC with padding, SHA-1 and MD5 to JavaScript,
 * plus the platform key and a parent-reply message id. Each crypto call resolves with AbCrypto's
 * result. Each checked exception it catches becomes a rejection whose code is the exception's
 * hashCode as a string, with AbRNError's error data. With getInnerKey, randomMessageId and md5,
 * JavaScript can derive the same per-message key, md5(key + messageId), that the upgrade module
 * computes natively.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import cn.com.garrivik.natsclient.message.NatsRequest;
import cn.com.garrivik.natsclient.message.RequestMessage;
import cn.com.garrivik.sdk.cloudapi.api.AbCrypto;
import cn.com.garrivik.sdk.core.db.helper.AbConfigurationHelper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 原生加密工具，使用的AbCrypto静态类进行加密解密
 */
public class AbCryptoManager extends ReactContextBaseJavaModule {

    public AbCryptoManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AbCryptoManager";
    }

    /**
     * Input is Base64 text. Unlike encrypt, this also turns IllegalArgumentException into a
     * rejection.
     */
    @ReactMethod
    public void aes256CBCPadDecrypt(String base64InputString, String key, final Promise promise) {
        try {
            String value = AbCrypto.aes256CBCPadDecrypt(base64InputString, key);
            promise.resolve(value);
        } catch (NoSuchAlgorithmException e) {
            // Throwable does not override hashCode, so the code differs for each exception
            // instance. Callers should read the error data rather than match on the code.
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        } catch (NoSuchPaddingException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        } catch (InvalidAlgorithmParameterException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        } catch (InvalidKeyException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        } catch (BadPaddingException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        } catch (IllegalBlockSizeException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        } catch (IllegalArgumentException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        }
    }

    @ReactMethod
    public void aes256CBCPadEncrypt(String inputString, String key, final Promise promise) {
        try {
            String value = AbCrypto.aes256CBCPadEncrypt(inputString, key);
            promise.resolve(value);
        } catch (NoSuchAlgorithmException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        } catch (NoSuchPaddingException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        } catch (InvalidAlgorithmParameterException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        } catch (InvalidKeyException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        } catch (BadPaddingException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        } catch (IllegalBlockSizeException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        }
    }

    @ReactMethod
    public void sha1(String inputString, final Promise promise) {
        try {
            promise.resolve(AbCrypto.sha1(inputString));
        } catch (NoSuchAlgorithmException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        }
    }

    @ReactMethod
    public void md5(String inputString, final Promise promise) {
        try {
            promise.resolve(AbCrypto.md5(inputString));
        } catch (NoSuchAlgorithmException e) {
            promise.reject(String.valueOf(e.hashCode()),new AbRNError(e).errorData());
        }
    }

    /**
     * Returns the same platform key the upgrade requests use for key derivation.
     */
    @ReactMethod
    public void getInnerKey(final Promise promise) {
        promise.resolve(AbConfigurationHelper.getInstance().platfromEncD(null));
    }

    @ReactMethod
    public void randomMessageId(final Promise promise) {
        // Uses the same generator and reply type as the native upgrade requests.
        String messageId = NatsRequest.genMessageId(RequestMessage.PARENT_REPLY);
        promise.resolve(messageId);
    }
}
