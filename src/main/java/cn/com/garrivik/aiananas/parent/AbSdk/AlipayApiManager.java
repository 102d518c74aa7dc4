/*
 * Runs an Alipay payment for React Native and returns the result to JS as a JSON string. pay keeps
 * at most one payment in flight: the pending promise sits in currentPromise, and any call made
 * while it is set is rejected with code 3000003. The blocking PayTask call runs on a new thread,
 * which posts the result map in a message tagged ALI_PAY_FLAG to a lazily created Handler. That
 * handler serialises the map with GsonUtil, resolves the stored promise and clears currentPromise,
 * which lets the next pay call start.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import android.os.Handler;
import android.os.Message;

import cn.com.garrivik.aiananas.parent.R;
import cn.com.garrivik.sdk.core.utils.GsonUtil;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Map;

public class AlipayApiManager extends ReactContextBaseJavaModule {
    /**
     * Tag the payment thread puts on its message; the handler's switch matches it.
     */
    private static final int ALI_PAY_FLAG = 25668;

    /**
     * Non-null means a payment is in flight; only the handler's ALI_PAY_FLAG case sets it back to
     * null.
     */
    private Promise currentPromise = null;
    private Handler mHandler = null;

    public AlipayApiManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void pay(String orderInfo, Promise promise) {
        // The handler must exist before the thread starts, because the runnable posts to mHandler
        // when payV2 returns.
        createHandler();
        if (currentPromise != null) {
            promise.reject("3000003", getReactApplicationContext().getString(R.string.waiting_for_payment_result));
        } else {
            currentPromise = promise;
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow ends, so it runs on this worker thread
                    // and not on the thread that called pay.
                    PayTask alipay = new PayTask(getCurrentActivity());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = ALI_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    private void createHandler() {
        if (mHandler == null) {
            // The no-argument Handler binds to the looper of the thread that first calls pay, so
            // handleMessage and the promise resolution run there.
            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case ALI_PAY_FLAG:
                            if (currentPromise != null) {
                                currentPromise.resolve(GsonUtil.toJson(msg.obj));
                            }
                            currentPromise = null;
                            break;
                    }
                }
            };
        }
    }

    @Override
    public String getName() {
        return "AlipayApiManager";
    }
}
