package cn.com.garrivik.sdk.manager;

import android.content.Context;

import cn.com.garrivik.sdk.core.db.helper.AbConfigurationHelper;
import cn.com.garrivik.sdk.core.exception.AbException;
import cn.com.garrivik.sdk.core.net.retrofit.AbRetrofitHelper;
import cn.com.garrivik.sdk.inter.ABCallBack;

/**
 * Entry of the cloud SDK: init logs the account in to the traffic server, and the managers make
 * the API calls with its token.
 */
public class ABManager {

    private static ABManager instance;

    public static synchronized ABManager getInstance() {
        if (instance == null) {
            instance = new ABManager();
        }
        return instance;
    }

    private final AbHttpApiManager abHttpApiManager = new AbHttpApiManager();
    private final AbOpenApiManager openApiManager = new AbOpenApiManager();
    private final AbOrgManager orgManager = new AbOrgManager(abHttpApiManager);

    public void setLogEnable(boolean enable) {
        AbRetrofitHelper.getInstance().setLogEnable(enable);
    }

    /**
     * Stores trafficServer as the base URL, then logs in with account and pwd (and the locale and
     * the device's vkey, null when none). The callback gets true once the token is kept, or the
     * server's error code.
     */
    public void init(Context context, String trafficServer, String account, String pwd, String local, String vkey,
                     ABCallBack<Boolean> callBack) {
        try {
            AbConfigurationHelper.getInstance().setBaseUrl(trafficServer);
        } catch (AbException e) {
            callBack.onError(e.getCode(), e.getMessage(), e.getData());
            return;
        }
        abHttpApiManager.login(account, pwd, local, vkey, callBack);
    }

    public AbHttpApiManager getAbHttpApimanager() {
        return abHttpApiManager;
    }

    public AbOpenApiManager getOpenApiManager() {
        return openApiManager;
    }

    public AbOrgManager getOrgManager() {
        return orgManager;
    }
}
