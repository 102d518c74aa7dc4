/*
 * Fills the base class's Chinese and English tables with messages for the SDK error codes. Both
 * methods put the same five codes, so each code has a message in either language.
 */
package cn.com.garrivik.sdk.core.exception;

/**
 * Messages for the SDK's own error codes (AbException.fallbackMessages); put each code in both
 * languages.
 */
public class SdkExceptionData extends AbExceptionData {

    @Override
    protected void initCnErrors() {
        cnErrors.put(AbException.UNKNOWN_ERROR, "未知错误");
        cnErrors.put(AbException.NERWORK_ERROR, "网络错误");
        // 300099 uses the same text as the general unknown error.
        cnErrors.put(300099, "未知错误");
        cnErrors.put(300201, "配置不存在");
        cnErrors.put(300202, "配置信息在数据库中存在重复，系统配置错误");
    }

    @Override
    protected void initEnErrors() {
        enErrors.put(AbException.UNKNOWN_ERROR, "Unknown error");
        enErrors.put(AbException.NERWORK_ERROR, "Network error");
        enErrors.put(300099, "Unknown error");
        enErrors.put(300201, "The configuration does not exist");
        enErrors.put(300202, "The configuration is duplicated in the database, system configuration error");
    }
}
