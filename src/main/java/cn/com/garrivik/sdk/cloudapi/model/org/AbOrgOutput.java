package cn.com.garrivik.sdk.cloudapi.model.org;

/**
 * An organization as getOrg answers it. Field names match the answer's keys.
 */
public class AbOrgOutput {
    public String id;
    public String name;
    public String invite_code;
}
