/*
 * A mutable holder for one stored configuration: a database id plus four text values, each with
 * its own getter and setter. Every field is a reference type, so any of them can be null.
 */
package cn.com.garrivik.sdk.core.db.entity;

/**
 * 系统配置 (one row of AB_CONFIGURATION; AbConfigurationDao reads and binds the columns in the
 * order id, uuid, local, baseUrl, appua).
 */
public class AbConfiguration {

    /**
     * A boxed Long, so a row that has not been given a key yet can hold null.
     */
    private Long id;
    private String uuid;
    private String local;
    private String baseUrl;
    private String appua;

    /**
     * The arguments follow the column order above; the four String parameters can be swapped
     * without a compile error, which would put values in the wrong fields.
     */
    public AbConfiguration(Long id, String uuid, String local, String baseUrl, String appua) {
        this.id = id;
        this.uuid = uuid;
        this.local = local;
        this.baseUrl = baseUrl;
        this.appua = appua;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public AbConfiguration() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getAppua() {
        return appua;
    }

    public void setAppua(String appua) {
        this.appua = appua;
    }
}
