/* Stand-in for Alipay's payment SDK (a billing service, not served by any registry). It answers
   unpaid: no payment is made, and payV2 returns a result map whose resultStatus says the order
   was not paid. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** resultStatus of an order that was not paid */
    private static final String STATUS_NOT_PAID = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_NOT_PAID);
        result.put("result", "");
        result.put("memo", "Not paid: no payment service is reachable");
        return result;
    }
}
