/* Stand-in for the PayPal checkout client (a billing service, not served by any registry). It
   answers unpaid: pay reports the start, then an error when the client has no client id, or else
   a cancel, as no checkout is shown here for a buyer to approve. The answers come on the main
   thread after pay returns. */
package cn.com.garrivik.aiananas.parent.Paypal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PaypalClient {

    public interface PaypalClientListener {
        void onStart(String orderID);

        void onSuccess(String orderID);

        void onError(String orderID, String desc);

        void onCancel(String orderID);
    }

    private final String clientId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PaypalClient(Context context, String clientId) {
        this.clientId = clientId;
    }

    public void pay(final String orderID, final PaypalClientListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(orderID);
                if (clientId == null || clientId.isEmpty()) {
                    listener.onError(orderID, "Payment is not configured: the client id is empty");
                } else {
                    listener.onCancel(orderID);
                }
            }
        });
    }
}
