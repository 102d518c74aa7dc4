package cn.com.garrivik.broadcastdiscovery;

import cn.com.garrivik.sdk.core.exception.AbException;

/**
 * Progress of a discovery run. Called on the main thread, in the order the events happened.
 */
public interface DiscoveryCallback {

    /**
     * The socket failed while sending or receiving; the run ends (discoveryDone follows).
     */
    void discoveryFailed(AbException e);

    /**
     * One reply, as it was received, with the address of its sender.
     */
    void discoveryRcvData(DiscoveryData data);

    /**
     * The rounds have ended, or the run was stopped.
     */
    void discoveryDone();
}
