/*
 * Bridges the SDK's country list to JavaScript. countries checks connectivity first and, when
 * offline, rejects at once with code 10000 and the localized connection error. Otherwise it asks
 * the open API manager and resolves the result as a JSON string.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import cn.com.garrivik.aiananas.parent.R;
import cn.com.garrivik.sdk.cloudapi.model.open.AbCountryOutput;
import cn.com.garrivik.sdk.core.utils.GsonUtil;
import cn.com.garrivik.sdk.core.utils.NetWorkUtils;
import cn.com.garrivik.sdk.inter.ABCallBack;
import cn.com.garrivik.sdk.manager.ABManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;

import org.json.JSONObject;

public class AbSdkOpenApimanager extends ReactContextBaseJavaModule {

    private ReactApplicationContext mContext;

    public AbSdkOpenApimanager(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @ReactMethod
    public void countries(final Promise promise) {
        // The offline check happens before any SDK call, so no request is made without a
        // connection.
        if (!NetWorkUtils.isConnected(this.getReactApplicationContext())) {
            promise.reject(String.valueOf(10000), new AbRNError(10000, getReactApplicationContext().getString(R.string.connect_error), "").errorData());
            return;
        }
        // On success the whole country list is serialized into one JSON array string. On error,
        // the code, the message and the error object's text, or empty text when that object is
        // null, are packed into an AbRNError rejection.
        ABManager.getInstance().getOpenApiManager().countries(new ABCallBack<ArrayList<AbCountryOutput>>() {
            @Override
            public void onSuccess(ArrayList<AbCountryOutput> abCountryOutputs) {
                String json = GsonUtil.toJson(abCountryOutputs);
                promise.resolve(json);
            }

            @Override
            public void onError(int code, String msg, JSONObject object) {
                String userInfo = object != null ? object.toString() : "";
                promise.reject(String.valueOf(code), new AbRNError(code, msg, userInfo).errorData());
            }
        });
    }


    @Override
    public String getName() {
        return "AbSdkOpenApimanager";
    }
}
