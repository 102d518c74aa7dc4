/*
 * Plain field holder for a discovery reply: a router id plus the device's identifiers and key.
 */
package cn.com.garrivik.broadcastdiscovery;

public class DiscoveryResponse {
    public String router_uuid;//路由设备uuid
    public String kid_mac;//路由分配的deviceID
    public String kid_udid;//设备唯一ID
    public String kid_vkey;//通讯秘钥
    public String kid_role_id;
}
