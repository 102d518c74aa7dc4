package cn.com.garrivik.sdk.cloudapi.model.org;

/**
 * The organization newOrg created, with the invite code others join it by.
 */
public class AbNewOrgOutput {
    public String id;
    public String name;
    public String invite_code;
}
