package cn.com.garrivik.aiananas.parent.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.garrivik.aiananas.parent.Broadcast.WXPayReceiver;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity with a payment's result; the result goes to WXPayManager through
 * WXPayReceiver's broadcast and the activity closes, it has nothing to show.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // handleIntent calls onResp when the intent carries a result from WeChat
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXPayReceiver.sendPaymentNotification(this, resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errCode, resp.errStr);
        }
        finish();
    }
}
