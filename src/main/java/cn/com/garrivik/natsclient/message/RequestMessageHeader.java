/*
 * String constants for the HTTP method names a RequestMessage's method field takes, all in upper
 * case.
 */
package cn.com.garrivik.natsclient.message;

/**
 * The methods a RequestMessage can carry.
 */
public class RequestMessageHeader {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    public static final String PATCH = "PATCH";
}
