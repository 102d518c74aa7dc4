package cn.com.garrivik.broadcastdiscovery;

/**
 * A router's reply. data is encrypted as sent; routerIp is not sent by the router but filled in
 * from the reply's sender address.
 */
public class ResponseData {
    public int ret_code;
    public String ret_msg;
    public String data;
    public String routerIp;
}
