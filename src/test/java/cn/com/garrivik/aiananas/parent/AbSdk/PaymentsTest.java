/*
 * Tests the three payment modules. WXPayManager checks the order JSON before it needs the WeChat
 * app, and a result handed to WXPayEntryActivity settles the single pending pay. AlipayApiManager
 * allows one pay at a time, and PaypalApiManager rejects with 3000003. The WeChat SDK's log hook
 * lets the second test act while a pay is pending, because sendReq fails at once without the app.
 * Rejections carry an AbRNError JSON in the message, which assertError parses.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import cn.com.garrivik.aiananas.parent.R;
import cn.com.garrivik.aiananas.parent.start.Host;
import cn.com.garrivik.aiananas.parent.start.Host.Call;
import cn.com.garrivik.aiananas.parent.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.utils.ILog;
import com.tencent.mm.opensdk.utils.Log;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** WXPayManager with WXPayEntryActivity, AlipayApiManager and PaypalApiManager. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * A complete order; replacing s1 with an empty string empties only the sign value and makes
     * the order invalid.
     */
    private static final String ORDER = "{\"appid\":\"wx1\",\"partnerId\":\"p1\",\"prepayId\":\"pp1\","
            + "\"packageValue\":\"Sign=WXPay\",\"nonceStr\":\"n1\",\"timeStamp\":\"1700000000\",\"sign\":\"s1\"}";

    @Test
    public void wechatPayChecksTheOrderThenNeedsWeChat() throws Exception {
        Host host = new Host();
        // Unparseable JSON, an empty sign, and a valid order with no WeChat app all reject with
        // 3000003 and differ only in their message.
        assertError(host.call("WXPayManager", "pay", "not json"), 3000003, host.app.getString(R.string.payment_params_error));
        assertError(host.call("WXPayManager", "pay", ORDER.replace("s1", "")), 3000003, host.app.getString(R.string.payment_params_error));
        assertError(host.call("WXPayManager", "pay", ORDER), 3000003, host.app.getString(R.string.please_install_wechat));
    }

    /**
     * sendReq fails here (no WeChat app), so a pay is pending only while WeChat's SDK handles the
     * request. The SDK's public log hook runs the test in that window: a second pay, then the
     * result handed to WXPayEntryActivity, which is how a result arriving early reaches the promise.
     */
    @Test
    public void aResultReachesThePendingPayAndASecondPayIsRefused() throws Exception {
        Host host = new Host();
        WXPayManager manager = (WXPayManager) host.module("WXPayManager");
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            // A bare Call is given to pay directly, so the hook can read its result while the pay
            // is still running.
            Call pay = new Call();
            // seen[0] holds the refused second pay, and seen[1] a copy of the first pay's result
            // taken inside the hook.
            Call[] seen = new Call[2];
            Log.setLogImpl(new SdkLog() {
                @Override
                void log(String text) {
                    // Acts once, on the first log line starting with sendReq, so further SDK
                    // logging cannot re-enter.
                    if (seen[0] != null || !text.startsWith("sendReq")) return;
                    seen[0] = host.call("WXPayManager", "pay", ORDER);
                    PayResp resp = new PayResp();
                    resp.errCode = errCode;
                    // onResp settles the pending pay, and Host.idle runs the queued work before
                    // the result is copied.
                    Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
                    Host.idle();
                    // The copy is taken inside the pending window, before pay returns, which shows
                    // that an early result reaches the promise.
                    seen[1] = new Call();
                    seen[1].resolved = pay.resolved;
                    seen[1].message = pay.message;
                }
            });
            try {
                manager.pay(ORDER, pay);
            } finally {
                // The hook is removed even if pay throws, so it cannot fire in later tests.
                Log.setLogImpl(null);
            }
            // While a pay is pending, a second pay rejects with the waiting-for-result message.
            assertError(seen[0], 3000003, host.app.getString(R.string.waiting_for_payment_result));
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                assertEquals(true, seen[1].resolved);
                assertNull(seen[1].message);
            } else {
                // A cancel rejects with the SDK's own cancel error code, not 3000003.
                assertError(seen[1], BaseResp.ErrCode.ERR_USER_CANCEL, host.app.getString(R.string.payment_canceled));
            }
            // the activity is destroyed and made again while the module lives on
            host.context.onHostDestroy();
            host.context.onHostResume(host.activity);
        }
    }

    @Test
    public void alipayAnswersUnpaidOneAtATimeAndPaypalRejects() throws Exception {
        Host host = new Host();
        // first is not awaited yet, so it is still pending when the second pay is asked for.
        Call first = host.call("AlipayApiManager", "pay", "biz_content=1");
        Call busy = host.call("AlipayApiManager", "pay", "biz_content=2");
        assertEquals("3000003", busy.code);
        assertEquals(host.app.getString(R.string.waiting_for_payment_result), busy.message);
        // The pending pay resolves a JSON with resultStatus 4000, and once it has, the next pay is
        // accepted.
        assertEquals("4000", new JSONObject((String) first.await().resolved).getString("resultStatus"));
        Call next = host.call("AlipayApiManager", "pay", "biz_content=3").await();
        assertEquals("4000", new JSONObject((String) next.resolved).getString("resultStatus"));

        // PayPal rejects with 3000003 and resolves nothing.
        Call paypal = host.call("PaypalApiManager", "pay", "ORDER-1").await();
        assertEquals("3000003", paypal.code);
        assertNull(paypal.resolved);
    }

    /** WXPayManager rejects with an AbRNError JSON as the message. */
    private static void assertError(Call call, int code, String message) throws Exception {
        JSONObject error = new JSONObject(call.message);
        assertEquals(code, error.getInt("code"));
        assertEquals(message, error.getString("message"));
    }

    /**
     * Routes every ILog level to one log method, so the hook sees each line whatever its level.
     */
    private abstract static class SdkLog implements ILog {
        abstract void log(String text);

        @Override public void v(String tag, String text) { log(text); }
        @Override public void d(String tag, String text) { log(text); }
        @Override public void i(String tag, String text) { log(text); }
        @Override public void w(String tag, String text) { log(text); }
        @Override public void e(String tag, String text) { log(text); }
    }
}
