package cn.com.garrivik.broadcastdiscovery;

/**
 * A reply received during discovery.
 */
public class DiscoveryData {
    public String data;//收到的内容 (UTF-8 text)
    public String ip;//发送方地址 "a.b.c.d"

    public DiscoveryData(String data, String ip) {
        this.data = data;
        this.ip = ip;
    }
}
