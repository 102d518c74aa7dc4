/* Stand-in for Aliyun's push SDK (not served by any registry): the result callback of the push
   service's calls. */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
