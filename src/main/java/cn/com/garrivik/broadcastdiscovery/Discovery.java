package cn.com.garrivik.broadcastdiscovery;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import cn.com.garrivik.sdk.core.exception.AbException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * UDP broadcast discovery on the current Wi-Fi network.
 * <p>
 * Each round sends the request to the network's broadcast address on the given port and collects
 * the replies for ROUND_TIME ms; replies come back to this socket from the routers that answer.
 * The callbacks run on the main thread.
 */
public class Discovery {

    /**
     * How long each round waits for replies, in ms.
     */
    private static final int ROUND_TIME = 1000;

    private final int port;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DatagramSocket socket;
    private volatile boolean running;

    public Discovery(int port, Context context) {
        this.port = port;
        this.context = context.getApplicationContext();
    }

    /**
     * Opens the socket and starts loopCount rounds on a background thread.
     *
     * @throws IOException when there is no Wi-Fi DHCP info or the socket can't be opened
     */
    public void start(final int loopCount, String json, final DiscoveryCallback callback) throws IOException {
        final InetAddress broadcast = broadcastAddress();
        final byte[] request = json.getBytes(StandardCharsets.UTF_8);
        final DatagramSocket socket = new DatagramSocket();
        socket.setBroadcast(true);
        this.socket = socket;
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[65535];
                try {
                    for (int i = 0; i < loopCount && running; i++) {
                        socket.send(new DatagramPacket(request, request.length, broadcast, port));
                        long end = System.nanoTime() + ROUND_TIME * 1000000L;
                        long left;
                        while (running && (left = (end - System.nanoTime()) / 1000000L) > 0) {
                            socket.setSoTimeout((int) left);
                            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                            try {
                                socket.receive(packet);
                            } catch (SocketTimeoutException e) {
                                break;
                            }
                            final DiscoveryData data = new DiscoveryData(
                                    new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8),
                                    packet.getAddress().getHostAddress());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.discoveryRcvData(data);
                                }
                            });
                        }
                    }
                } catch (final IOException e) {
                    // A socket closed by stop() is not a failure.
                    if (running) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.discoveryFailed(new AbException(AbException.NERWORK_ERROR, e.getMessage()));
                            }
                        });
                    }
                } finally {
                    running = false;
                    socket.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.discoveryDone();
                        }
                    });
                }
            }
        }, "Discovery-" + port);
        thread.start();
    }

    /**
     * Ends the run and closes the socket, so its port is free when this returns.
     */
    public void stop() {
        running = false;
        if (null != socket) {
            socket.close();
        }
    }

    /**
     * The broadcast address of the Wi-Fi network: the DHCP address with every host bit of the
     * netmask set. DhcpInfo holds both with the first byte of the address in the lowest bits.
     */
    private InetAddress broadcastAddress() throws IOException {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = null == wifiManager ? null : wifiManager.getDhcpInfo();
        if (null == dhcpInfo) {
            throw new IOException("No Wi-Fi DHCP info");
        }
        int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
        byte[] address = new byte[4];
        for (int i = 0; i < 4; i++) {
            address[i] = (byte) (broadcast >> (i * 8));
        }
        return InetAddress.getByAddress(address);
    }
}
