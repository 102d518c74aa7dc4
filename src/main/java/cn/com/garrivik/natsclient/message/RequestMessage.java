package cn.com.garrivik.natsclient.message;

import java.util.HashMap;

/**
 * The envelope of a request to the server, sent as JSON on PARENT_SUBJECT. body is encrypted with
 * md5(inner key + message_id); the answer comes back on reply.
 */
public class RequestMessage {
    // Subject the server listens on for requests.
    public static final String PARENT_SUBJECT = "parent.request";
    // Prefix of reply subjects: a request is answered on PARENT_REPLY + its message id.
    public static final String PARENT_REPLY = "parent.reply.";

    public String method;
    public String uri;
    public HashMap headers;
    public String app_id;
    public String sign;
    public String body;
    public String host_name;
    public String vendor;
    public String app_version;
    public String os;
    public String device_software;
    public String reply;
    public String message_id;
    public long ts;//时间戳, s

    public RequestMessage(String method, String uri, HashMap headers, String app_id, String sign, String body,
                          String host_name, String vendor, String app_version, String os, String device_software) {
        this.method = method;
        this.uri = uri;
        this.headers = headers;
        this.app_id = app_id;
        this.sign = sign;
        this.body = body;
        this.host_name = host_name;
        this.vendor = vendor;
        this.app_version = app_version;
        this.os = os;
        this.device_software = device_software;
        this.ts = System.currentTimeMillis() / 1000;
    }
}
