/*
 * Lets JS start a WeChat Pay request and get its outcome as a promise. pay validates the JSON
 * order, stores the promise in currentPayPromise and sends a PayReq through the opensdk. The
 * outcome comes back later as a broadcast that WXPayReceiver turns into a callback, which resolves
 * or rejects the stored promise and clears it, so only one payment can be pending at a time. The
 * receiver is registered on the application context at construction, unregistered on host destroy
 * and registered again on the next host resume.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.com.garrivik.aiananas.parent.Broadcast.WXPayReceiver;
import cn.com.garrivik.aiananas.parent.R;
import cn.com.garrivik.sdk.core.utils.GsonUtil;
import cn.com.garrivik.sdk.core.utils.StringUtils;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayManager extends ReactContextBaseJavaModule {

    /**
     * Shape of the JSON order string given to pay; field names must match the JSON keys, and every
     * field must be non-empty.
     */
    public static class WXPayOrder{
        public String appid;
        public String partnerId;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timeStamp;
        public String sign;
    }

    /**
     * Promise of the pending payment, or null when none is pending. Set in pay; cleared when a
     * result arrives or sendReq fails.
     */
    Promise currentPayPromise = null;

    /**
     * Null while unregistered; onHostResume takes null as the sign to register again.
     */
    WXPayReceiver wxPayReceiver;
    public WXPayManager(ReactApplicationContext reactContext) {
        super(reactContext);
        wxPayReceiver = new WXPayReceiver();
        wxPayReceiver.setCallback(new WXPayReceiver.WXPayReceiverCallback() {
            @Override
            public void onResponse(boolean isSuccess, int errorCode, String errorMessage) {
                // A result with no pending promise is dropped. Failure rejects with the reported
                // code, and a null message becomes an empty string.
                if(currentPayPromise != null){
                    if(isSuccess){
                        currentPayPromise.resolve(true);
                    }else{
                        currentPayPromise.reject(new AbRNError(errorCode, errorMessage == null ? "" : errorMessage, null).errorData());
                    }
                    currentPayPromise = null;
                }
            }
        });
        // Held in a final local so onHostResume can register the same receiver object again after
        // the field was set to null.
        final WXPayReceiver receiver = wxPayReceiver;
        // Matches connectivity changes as well as the payment action; onReceive ignores intents
        // without the payment extras.
        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WXPayReceiver.PAYMENT_RESULT_CALLBACK);
        reactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                // The module outlives the activity: when one comes back after onHostDestroy
                // unregistered the receiver, it is registered again.
                if(wxPayReceiver == null){
                    wxPayReceiver = receiver;
                    getReactApplicationContext().getApplicationContext().registerReceiver(wxPayReceiver, intentFilter);
                }
            }

            @Override
            public void onHostPause() {

            }

            @Override
            public void onHostDestroy() {
                if(wxPayReceiver != null){
                    try {
                        getReactApplicationContext().unregisterReceiver(wxPayReceiver);
                        // The field is cleared only if unregistering succeeds; on an exception it
                        // keeps its value.
                        wxPayReceiver = null;
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        // First registration, in place before any host lifecycle event.
        reactContext.getApplicationContext().registerReceiver(wxPayReceiver, intentFilter);
    }

    @Override
    public String getName() {
        return "WXPayManager";
    }

    @ReactMethod
    public void pay(final String orderInfo, final Promise promise) {
        // A second call while one payment awaits its result is rejected without touching the
        // pending promise.
        if(currentPayPromise != null){
            promise.reject(new AbRNError(3000003, getReactApplicationContext().getString(R.string.waiting_for_payment_result), null).errorData());
            return;
        }

        WXPayOrder wxPayOrder = GsonUtil.fromJson(orderInfo, WXPayOrder.class);
        // A null parse result is rejected with the params-error code.
        if(wxPayOrder == null){
            promise.reject(new AbRNError(3000003, getReactApplicationContext().getString(R.string.payment_params_error), null).errorData());
            return;
        }
        // Fields are checked in order; the first empty one rejects and stops, so the promise is
        // settled at most once.
        if(!checkPaymentParams(promise, wxPayOrder.appid, "appid")){
            return;
        }
        if(!checkPaymentParams(promise, wxPayOrder.partnerId, "partnerId")){
            return;
        }
        if(!checkPaymentParams(promise, wxPayOrder.prepayId, "prepayId")){
            return;
        }
        if(!checkPaymentParams(promise, wxPayOrder.packageValue, "packageValue")){
            return;
        }
        if(!checkPaymentParams(promise, wxPayOrder.nonceStr, "nonceStr")){
            return;
        }
        if(!checkPaymentParams(promise, wxPayOrder.timeStamp, "timeStamp")){
            return;
        }
        if(!checkPaymentParams(promise, wxPayOrder.sign, "sign")){
            return;
        }

        // Stored before sending so the result broadcast can find it.
        currentPayPromise = promise;

        IWXAPI api = WXAPIFactory.createWXAPI(getReactApplicationContext(), null);
        api.registerApp(wxPayOrder.appid);

        PayReq req = new PayReq();
        req.appId = wxPayOrder.appid;
        req.partnerId = wxPayOrder.partnerId;
        req.prepayId = wxPayOrder.prepayId;
        req.packageValue = wxPayOrder.packageValue;
        req.nonceStr = wxPayOrder.nonceStr;
        req.timeStamp = wxPayOrder.timeStamp;
        req.sign = wxPayOrder.sign;

        // sendReq fails when WeChat is not available
        boolean result = api.sendReq(req);
        // Clears the pending promise again so a later pay call is accepted.
        if(!result){
            promise.reject(new AbRNError(3000003, getReactApplicationContext().getString(R.string.please_install_wechat), null).errorData());
            currentPayPromise = null;
        }
    }

    /**
     * Returns false after rejecting with code 3000003 and the generic params-error message;
     * callers must stop on false because the promise is already settled.
     */
    private boolean checkPaymentParams(final Promise promise, String params, String paramsName){
        if(StringUtils.isEmpty(params)){
            promise.reject(new AbRNError(3000003, getReactApplicationContext().getString(R.string.payment_params_error), null).errorData());
            return false;
        }
        return true;
    }

}
