/*
 * Calls the organization endpoints of AbCloudApi and sets the organization headers. Every request
 * goes through AbHttpApiManager.send, and the service is built inside its supplier, so an
 * AbException for a missing base URL reaches the callback instead of being thrown. orgLogin works
 * on the account session: a returned token goes to the AbHttpApiManager given at construction, and
 * that replaces the Authorization header for later API requests. setLoginOrg and setSwitchOrg
 * write into the shared AbRetrofitHelper headers, so they apply to all later API requests, and a
 * null id removes the header.
 */
package cn.com.garrivik.sdk.manager;

import cn.com.garrivik.sdk.cloudapi.api.AbCloudApi;
import cn.com.garrivik.sdk.cloudapi.model.org.AbJoinOrgOutput;
import cn.com.garrivik.sdk.cloudapi.model.org.AbNewOrgOutput;
import cn.com.garrivik.sdk.cloudapi.model.org.AbOrgLoginOutput;
import cn.com.garrivik.sdk.cloudapi.model.org.AbOrgOutput;
import cn.com.garrivik.sdk.core.exception.AbException;
import cn.com.garrivik.sdk.core.net.retrofit.AbRetrofitHelper;
import cn.com.garrivik.sdk.inter.ABCallBack;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Organizations of the logged-in account.
 */
public class AbOrgManager {

    /**
     * The session whose token orgLogin replaces. ABManager passes the same instance it uses for
     * login.
     */
    private final AbHttpApiManager httpApiManager;

    AbOrgManager(AbHttpApiManager httpApiManager) {
        this.httpApiManager = httpApiManager;
    }

    public void getOrg(String orgId, ABCallBack<AbOrgOutput> callBack) {
        AbHttpApiManager.send(() -> api().getOrg(orgId), callBack);
    }

    /**
     * Logs in to the organization; its token replaces the account's token for later requests.
     */
    public void orgLogin(String orgId, final ABCallBack<AbOrgLoginOutput> callBack) {
        AbHttpApiManager.send(() -> api().orgLogin(orgId), new ABCallBack<AbOrgLoginOutput>() {
            @Override
            public void onSuccess(AbOrgLoginOutput output) {
                // A null output or token keeps the current token, and the caller still gets the
                // output.
                if (output != null && output.token != null) {
                    httpApiManager.setAuthToken(output.token);
                }
                callBack.onSuccess(output);
            }

            @Override
            public void onError(int code, String msg, JSONObject data) {
                callBack.onError(code, msg, data);
            }
        });
    }

    public void joinOrg(String inviteCode, ABCallBack<AbJoinOrgOutput> callBack) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("invite_code", inviteCode);
        AbHttpApiManager.send(() -> api().joinOrg(body), callBack);
    }

    public void newOrg(String name, ABCallBack<AbNewOrgOutput> callBack) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", name);
        AbHttpApiManager.send(() -> api().newOrg(body), callBack);
    }

    /**
     * The organization the account works in; API requests carry it as the "Login-Org" header.
     */
    public void setLoginOrg(String orgId) {
        AbRetrofitHelper.getInstance().setHeader("Login-Org", orgId);
    }

    /**
     * The organization switched to; API requests carry it as the "Switch-Org" header.
     */
    public void setSwitchOrg(String orgId) {
        AbRetrofitHelper.getInstance().setHeader("Switch-Org", orgId);
    }

    /**
     * Throws AbException when no base URL is stored, which is why every caller invokes it inside a
     * send supplier.
     */
    private AbCloudApi api() throws AbException {
        return AbRetrofitHelper.getInstance().createApi(AbCloudApi.class);
    }
}
