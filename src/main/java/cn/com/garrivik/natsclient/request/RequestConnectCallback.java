/*
 * Callback pair that reports an opened NATS connection or the failure.
 */
package cn.com.garrivik.natsclient.request;

import io.nats.client.Connection;

public interface RequestConnectCallback {
    void connected(Connection connection);

    void error(Exception e);
}
