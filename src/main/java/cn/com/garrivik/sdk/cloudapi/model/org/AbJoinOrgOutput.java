package cn.com.garrivik.sdk.cloudapi.model.org;

/**
 * The organization joinOrg joined.
 */
public class AbJoinOrgOutput {
    public String id;
    public String name;
}
