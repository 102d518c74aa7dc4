/*
 * Bridges organization operations from JavaScript to the SDK's org manager. getOrg, orgLogin,
 * joinOrg and newOrgWithName share one shape: when offline they reject with code 10000 and the
 * localized connection error. Otherwise they call the org manager and either resolve its output as
 * a JSON string or reject with an AbRNError built from the error callback. setLoginOrg and
 * setSwitchOrg pass an org id straight through with no network check and no promise, so JavaScript
 * gets no result from them.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import cn.com.garrivik.aiananas.parent.R;
import cn.com.garrivik.sdk.cloudapi.model.org.AbJoinOrgOutput;
import cn.com.garrivik.sdk.cloudapi.model.org.AbNewOrgOutput;
import cn.com.garrivik.sdk.cloudapi.model.org.AbOrgLoginOutput;
import cn.com.garrivik.sdk.cloudapi.model.org.AbOrgOutput;
import cn.com.garrivik.sdk.core.utils.GsonUtil;
import cn.com.garrivik.sdk.core.utils.NetWorkUtils;
import cn.com.garrivik.sdk.inter.ABCallBack;
import cn.com.garrivik.sdk.manager.ABManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONObject;

public class AbSdkOrgApiManager extends ReactContextBaseJavaModule {

    private ReactApplicationContext mContext;

    public AbSdkOrgApiManager(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @ReactMethod
    public void getOrg(String orgId, final Promise promise) {
        // Returning right after the rejection means no SDK call is made, so nothing else can try
        // to settle the promise.
        if (!NetWorkUtils.isConnected(this.getReactApplicationContext())) {
            promise.reject(String.valueOf(10000), new AbRNError(10000, getReactApplicationContext().getString(R.string.connect_error), "").errorData());
            return;
        }

        // Gson serializes the whole org output object, so JavaScript receives its fields as JSON
        // keys named the way Gson names them.
        ABManager.getInstance().getOrgManager().getOrg(orgId, new ABCallBack<AbOrgOutput>() {
            @Override
            public void onSuccess(AbOrgOutput abOrgOutput) {
                String json = GsonUtil.toJson(abOrgOutput);
                promise.resolve(json);


            }

            @Override
            public void onError(int code, String msg, JSONObject object) {
                // A null error object becomes empty userInfo text. For example, code 5 with
                // message "x" rejects with code "5" and a JSON string holding code 5, message "x"
                // and userInfo "".
                String userInfo = object != null ? object.toString() : "";
                promise.reject(String.valueOf(code), new AbRNError(code, msg, userInfo).errorData());
            }
        });
    }

    @ReactMethod
    public void orgLogin(String orgId, final Promise promise) {
        if (!NetWorkUtils.isConnected(this.getReactApplicationContext())) {
            promise.reject(String.valueOf(10000), new AbRNError(10000, getReactApplicationContext().getString(R.string.connect_error), "").errorData());
            return;
        }
        // Logs into the org by id; the login output is passed back to JavaScript as JSON
        // unchanged.
        ABManager.getInstance().getOrgManager().orgLogin(orgId, new ABCallBack<AbOrgLoginOutput>() {
            @Override
            public void onSuccess(AbOrgLoginOutput abOrgLoginOutput) {
                String json = GsonUtil.toJson(abOrgLoginOutput);
                promise.resolve(json);
            }

            @Override
            public void onError(int code, String msg, JSONObject object) {
                String userInfo = object != null ? object.toString() : "";
                promise.reject(String.valueOf(code), new AbRNError(code, msg, userInfo).errorData());
            }
        });
    }

    @ReactMethod
    public void joinOrg(String inviteCode, final Promise promise) {
        if (!NetWorkUtils.isConnected(this.getReactApplicationContext())) {
            promise.reject(String.valueOf(10000), new AbRNError(10000, getReactApplicationContext().getString(R.string.connect_error), "").errorData());
            return;
        }

        // Joins by invite code rather than by org id, with the same offline rejection and JSON
        // result as getOrg.
        ABManager.getInstance().getOrgManager().joinOrg(inviteCode, new ABCallBack<AbJoinOrgOutput>() {
            @Override
            public void onSuccess(AbJoinOrgOutput abJoinOrgOutput) {
                String json = GsonUtil.toJson(abJoinOrgOutput);
                promise.resolve(json);
            }

            @Override
            public void onError(int code, String msg, JSONObject object) {
                String userInfo = object != null ? object.toString() : "";
                promise.reject(String.valueOf(code), new AbRNError(code, msg, userInfo).errorData());
            }
        });
    }

    /**
     * Exposed to JavaScript as newOrgWithName, but calls the org manager's newOrg with the given
     * name.
     */
    @ReactMethod
    public void newOrgWithName(String name, final Promise promise) {
        if (!NetWorkUtils.isConnected(this.getReactApplicationContext())) {
            promise.reject(String.valueOf(10000), new AbRNError(10000, getReactApplicationContext().getString(R.string.connect_error), "").errorData());
            return;
        }

        ABManager.getInstance().getOrgManager().newOrg(name, new ABCallBack<AbNewOrgOutput>() {
            @Override
            public void onSuccess(AbNewOrgOutput abNewOrgOutput) {
                String json = GsonUtil.toJson(abNewOrgOutput);
                promise.resolve(json);
            }

            @Override
            public void onError(int code, String msg, JSONObject object) {
                String userInfo = object != null ? object.toString() : "";
                promise.reject(String.valueOf(code), new AbRNError(code, msg, userInfo).errorData());
            }
        });
    }

    //设置当前的组织
    @ReactMethod
    public void setLoginOrg(String orgId){
        // There is no promise, so JavaScript cannot wait for this call or learn its outcome.
        ABManager.getInstance().getOrgManager().setLoginOrg(orgId);
    }

    @ReactMethod
    public void setSwitchOrg(String orgId){
        // Like setLoginOrg, passes the id straight through with no promise to settle.
        ABManager.getInstance().getOrgManager().setSwitchOrg(orgId);
    }

    @Override
    public String getName() {
        return "AbSdkOrgApiManager";
    }
}
