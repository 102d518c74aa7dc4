package cn.com.garrivik.sdk.cloudapi.model.open;

/**
 * One country of the open API's list. Field names match the answer's keys.
 */
public class AbCountryOutput {
    public String code;
    public String name;
    public String en_name;
    public String dial_code;
}
