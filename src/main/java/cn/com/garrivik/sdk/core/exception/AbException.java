/*
 * Unchecked SDK error carrying an integer code and optional JSON data. Built from a code alone,
 * its message comes from two static message tables tried in order, with code 300099 as the last
 * resort. An explicit message gets a localized error prefix instead.
 */
package cn.com.garrivik.sdk.core.exception;

import cn.com.garrivik.sdk.core.Localization.AbLocalization;

import org.json.JSONObject;

/**
 * SDK 异常
 */
public class AbException extends RuntimeException {
    public static final int NERWORK_ERROR = -2;
    public static final int UNKNOWN_ERROR = -1;
    public static final int TIMEOUT = 100005;

    public static ApiExceptionData primaryMessages = new ApiExceptionData();
    public static SdkExceptionData fallbackMessages = new SdkExceptionData();

    /**
     * Stays UNKNOWN_ERROR (-1) when the no-argument constructor is used.
     */
    public int code = UNKNOWN_ERROR;
    public JSONObject data;

    public AbException() {
    }

    public AbException(int code, String message) {
        super(prefixErrorMessage(message));
        this.code = code;
    }

    public AbException(int code, String message, JSONObject data) {
        super(prefixErrorMessage(message));
        this.code = code;
        this.data = data;
    }


    /**
     * The message is looked up from the code and is not prefixed.
     */
    public AbException(int code) {
        super(errorMessageWithCode(code));
        this.code = code;
    }


    public static String errorMessageWithCode(int code) {
        String result;
        // For code 300201, a null from primaryMessages leads to fallbackMessages; if that is also
        // null, the text for 300099 is used, which may itself be null.
        if (null == (result = primaryMessages.messageFor(code))) {
            result = fallbackMessages.messageFor(code);
        }
        if (null == result) {
            result = fallbackMessages.messageFor(300099);
        }
        return result;
    }


    public static String prefixErrorMessage(String message) {
        if (AbLocalization.isEn()) {
            return "Error:" + message;
        }else{
            return "错误:" + message;
        }
    }

    public int getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }
}
