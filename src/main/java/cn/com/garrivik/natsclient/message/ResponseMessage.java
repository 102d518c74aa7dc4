package cn.com.garrivik.natsclient.message;

/**
 * The server's answer: ret_code 200 on success; data is encrypted with the key of the request.
 */
public class ResponseMessage {
    public long ret_code;
    public String ret_msg;
    public String data;
}
