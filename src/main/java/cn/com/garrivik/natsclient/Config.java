package cn.com.garrivik.natsclient;

/**
 * Where and how a NatsClient connects: the server url, the account and how many reconnects the
 * client makes after a lost connection.
 */
public class Config {
    public String url;
    public String userName;
    public String pwd;
    public int maxRetryTime;

    public Config(String url, String userName, String pwd, int maxRetryTime) {
        this.url = url;
        this.userName = userName;
        this.pwd = pwd;
        this.maxRetryTime = maxRetryTime;
    }
}
