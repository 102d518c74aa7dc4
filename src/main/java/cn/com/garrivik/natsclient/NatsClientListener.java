package cn.com.garrivik.natsclient;

import cn.com.garrivik.natsclient.message.NatsMessage;

/**
 * Told by NatsClient when its connection opens or closes and when a message arrives on a
 * subscribed subject.
 */
public interface NatsClientListener {
    void onConnected();

    void onDisConnected();

    void onRecive(NatsMessage message);
}
