/*
 * Hands a PayPal order ID from JS to a PaypalClient created once in the constructor, then maps the
 * client's callbacks onto the promise. Success resolves with the order ID. An error rejects with
 * the client's description, and a cancel rejects with "Canceled"; both use code 3000003, so JS can
 * tell them apart only by the message. onStart does nothing.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import cn.com.garrivik.aiananas.parent.Paypal.PaypalClient;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class PaypalApiManager extends ReactContextBaseJavaModule {

    PaypalClient paypalClient;

    public PaypalApiManager(ReactApplicationContext reactContext) {
        super(reactContext);

        paypalClient = new PaypalClient(reactContext.getApplicationContext(), "");
    }

    @ReactMethod
    public void pay(final String paypalOrderID, final Promise promise) {

        // The field is set in the constructor, so this branch runs unless it has been set to null
        // later.
        if (paypalClient != null) {
            paypalClient.pay(paypalOrderID, new PaypalClient.PaypalClientListener() {

                @Override
                public void onStart(String orderID) {
                }

                @Override
                public void onSuccess(String orderID) {
                    promise.resolve(orderID);
                }

                @Override
                public void onError(String orderID, String desc) {
                    promise.reject("3000003", desc);
                }

                @Override
                public void onCancel(String orderID) {
                    promise.reject("3000003", "Canceled");
                }
            });
        } else {
            promise.reject("3000003", "Internal error, please restart APP!");
        }
    }

    @Override
    public String getName() {
        return "PaypalApiManager";
    }
}
