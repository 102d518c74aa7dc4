package cn.com.garrivik.sdk.cloudapi.model.org;

/**
 * The organization orgLogin logged in to, with the token for requests made inside it.
 */
public class AbOrgLoginOutput {
    public String id;
    public String name;
    public String token;
}
