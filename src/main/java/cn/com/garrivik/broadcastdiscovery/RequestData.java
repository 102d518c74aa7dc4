package cn.com.garrivik.broadcastdiscovery;

/**
 * The broadcast request: the path asked for and its body, encrypted by the caller.
 */
public class RequestData {
    public String path;
    public String data;

    public RequestData(String path, String data) {
        this.path = path;
        this.data = data;
    }
}
