/*
 * Collects a request's URL, typed body, headers and result callback on one mutable instance. Each
 * setter stores its value and returns the same object so calls can be chained, and build hands
 * back that object unchanged. Nothing is copied, so later setter calls change the state seen by
 * earlier references.
 */
package cn.com.garrivik.sdk.core.net;

import java.util.HashMap;

public class NetWorkManager<Tb, Tr> {
    private String url;
    private Tb body;
    private HashMap<String, String> headers;
    private AbRequestCallBack<Tr> callBack;
    /**
     * Starts false and is switched only by openCertificate and closeCertificate; the file name
     * passed to openCertificate is not kept.
     */
    private boolean certificate = false;

    public void openCertificate(String fileName){
        certificate = true;
    }

    public void closeCertificate(){
        certificate = false;
    }

    public enum Method{

    }
    public NetWorkManager() {

    }

    public String getUrl() {
        return url;
    }

    public NetWorkManager setUrl(String url) {
        this.url = url;
        return this;
    }

    public Tb getBody() {
        return body;
    }

    public NetWorkManager setBody(Tb body) {
        this.body = body;
        return this;
    }

    /**
     * Creates the header map on the first call, then merges in the given entries. Repeated calls
     * accumulate headers, and a key that is already present takes the newer value. A null argument
     * makes putAll throw NullPointerException.
     */
    public NetWorkManager addGeader(HashMap<String, String> headers) {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        this.headers.putAll(headers);
        return this;
    }

    public NetWorkManager setCallBack(AbRequestCallBack<Tr> callBack) {
        this.callBack = callBack;
        return this;
    }

    public NetWorkManager build() {
        return this;
    }

    public void exec() {
    }


    //GET请求
    public void getUri(String url, HashMap<String, String> headers, AbRequestCallBack<String> abRequestCallBack) {
    }

    //DELETE请求
    public void deleteUri(String url, HashMap<String, String> headers, String json, AbRequestCallBack<String> abRequestCallBack) {
    }

    //Patch请求
    public void patchUri(String url, HashMap<String, String> headers, String json, AbRequestCallBack<String> abRequestCallBack) {
    }

    //POST请求
    public void postUri(String url, HashMap<String, String> headers, String json, AbRequestCallBack<String> abRequestCallBack) {
    }

    //PUT请求
    public void putUri(String url, HashMap<String, String> headers, String json, AbRequestCallBack<String> abRequestCallBack) {
    }

}
