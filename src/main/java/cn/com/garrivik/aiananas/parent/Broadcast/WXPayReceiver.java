/*
 * Carries a payment result to the payment module through a broadcast limited to this package.
 * sendPaymentNotification packs the outcome, error code, message and a per-process token into an
 * intent; onReceive accepts only intents whose token matches, swaps in localized messages for
 * cancel and common-error codes, and passes the outcome to the registered callback.
 */
package cn.com.garrivik.aiananas.parent.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.garrivik.aiananas.parent.R;
import cn.com.garrivik.sdk.core.utils.StringUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.UUID;

public class WXPayReceiver extends BroadcastReceiver {


    private static String PAYMENT_ERROR_CODE = "WX_PAYMENT_CODE";
    private static String PAYMENT_ERROR_MESSAGE = "WX_PAYMENT_MESSAGE";
    private static String PAYMENT_RESULT = "WX_PAYMENT_RESULT";
    private static final String PAYMENT_TOKEN = "WX_PAYMENT_TOKEN";
    /**
     * Random value made when the class loads; sender and receiver read the same static, so a
     * broadcast carrying any other token fails the check in onReceive.
     */
    private static final String NOTIFICATION_TOKEN = UUID.randomUUID().toString();
    public static String PAYMENT_RESULT_CALLBACK = "WX_PAYMENT_RESULT_CALLBACK";

    public static interface WXPayReceiverCallback{
        public void onResponse(boolean isSuccess, int errorCode, String errorMessage);
    }

    private WXPayReceiverCallback callback;

    public void setCallback(WXPayReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Needs a callback, the result extra and a matching token; anything else, such as a
        // connectivity broadcast, is ignored.
        if(callback != null && intent.hasExtra(PAYMENT_RESULT)
                && NOTIFICATION_TOKEN.equals(intent.getStringExtra(PAYMENT_TOKEN))){
            boolean result = intent.getBooleanExtra(PAYMENT_RESULT, false);
            // A missing code defaults to 0.
            int errorCode = intent.getIntExtra(PAYMENT_ERROR_CODE, 0);
            String errorMessage = intent.getStringExtra(PAYMENT_ERROR_MESSAGE);

            if(result){
                // On success the code and message are dropped and reported as 0 and null.
                callback.onResponse(true, 0, null);
            }else{
                // Cancel and common error get localized messages in place of the sent one; other
                // codes keep the sent message.
                if(errorCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                    errorMessage = context.getString(R.string.payment_canceled);
                }else if(errorCode == BaseResp.ErrCode.ERR_COMM){
                    errorMessage = context.getString(R.string.config_error_and_contact_us);
                }
                callback.onResponse(false, errorCode, errorMessage);
            }
        }
    }

    public static void sendPaymentNotification(Context context, Boolean isSuccess, int errorCode, String errorMessage){
        Intent intent = new Intent();
        intent.setAction(PAYMENT_RESULT_CALLBACK);
        // Restricts delivery to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(PAYMENT_TOKEN, NOTIFICATION_TOKEN);
        intent.putExtra(PAYMENT_RESULT, isSuccess);
        intent.putExtra(PAYMENT_ERROR_CODE, errorCode);
        // A null or empty message is sent as an empty string, so the extra is always present.
        if( !StringUtils.isEmpty(errorMessage)){
            intent.putExtra(PAYMENT_ERROR_MESSAGE, errorMessage);
        }else{
            intent.putExtra(PAYMENT_ERROR_MESSAGE, "");
        }

        context.sendBroadcast(intent);
    }
}
