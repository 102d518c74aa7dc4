package cn.com.garrivik.abudid;

/**
 * What UUIDManager keeps for one app group: the device uuid, the account's role id and vKey.
 */
public class ApplicationInfo {
    public String uuid;
    public String roleId;
    public String vKey;
}
