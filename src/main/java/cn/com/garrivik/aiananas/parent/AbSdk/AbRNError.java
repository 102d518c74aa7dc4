/*
 * Bundles an error code, message and extra detail into one JSON string via errorData, which the
 * bridge methods use as the message when they reject a promise.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import cn.com.garrivik.sdk.core.utils.GsonUtil;

public class AbRNError {

    private int code;
    private String message;
    private String userInfo;

    public AbRNError(int code, String message, String userInfo) {
        this.code = code;
        this.message = message;
        if (userInfo != null) {
            this.userInfo = userInfo;
        } else {
            this.userInfo = "";
        }
    }

    /**
     * The code is the exception's hashCode, which identifies the object rather than the kind of
     * failure.
     */
    public AbRNError(Exception e) {
        code = e.hashCode();
        message = e.getMessage();
        userInfo = e.toString();
    }

    public String errorData() {
        return GsonUtil.toJson(this);
    }

}
