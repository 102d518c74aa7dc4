/*
 * Fetches the traffic server's country list. The service is created inside send's supplier, so a
 * missing base URL reaches the callback as an error.
 */
package cn.com.garrivik.sdk.manager;

import cn.com.garrivik.sdk.cloudapi.api.AbCloudApi;
import cn.com.garrivik.sdk.cloudapi.model.open.AbCountryOutput;
import cn.com.garrivik.sdk.core.net.retrofit.AbRetrofitHelper;
import cn.com.garrivik.sdk.inter.ABCallBack;

import java.util.ArrayList;

/**
 * The traffic server's open data.
 */
public class AbOpenApiManager {

    public void countries(ABCallBack<ArrayList<AbCountryOutput>> callBack) {
        AbHttpApiManager.send(() -> AbRetrofitHelper.getInstance().createApi(AbCloudApi.class).countries(), callBack);
    }
}
