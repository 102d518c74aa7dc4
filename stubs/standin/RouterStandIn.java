/* Stand-in for the router that answers discovery (a device, so a plain stand-in): a UDP responder on
 * 127.0.0.1. It decrypts each RequestData with md5(sender IP + inner key), as APDiscoveryManager
 * encrypts it, and answers the sender a ResponseData whose data (encrypted the same way) is the
 * router's identity (DiscoveryResponse) plus the path it was asked for. A body that does not decrypt
 * to a JSON object is answered with ret_code 400. */
package standin;

import cn.com.garrivik.broadcastdiscovery.DiscoveryResponse;
import cn.com.garrivik.broadcastdiscovery.RequestData;
import cn.com.garrivik.broadcastdiscovery.ResponseData;
import cn.com.garrivik.sdk.cloudapi.api.AbCrypto;
import cn.com.garrivik.sdk.core.db.helper.AbConfigurationHelper;
import cn.com.garrivik.sdk.core.utils.GsonUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RouterStandIn {
    private final String routerUuid;
    private final DatagramSocket socket;
    private final Thread thread;
    /** The device id this router gave each sender address. */
    private final Map<String, String> devices = new HashMap<>();
    private volatile int requests;

    /** Listens on 127.0.0.1:port (0 picks a free port) and answers from its own thread. */
    public RouterStandIn(int port, String routerUuid) throws IOException {
        this.routerUuid = routerUuid;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        thread = new Thread(this::serve, "RouterStandIn");
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** How many requests it has received. */
    public int requests() {
        return requests;
    }

    public void stop() throws InterruptedException {
        socket.close();
        thread.join(5000);
    }

    private void serve() {
        byte[] buffer = new byte[65535];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                requests++;
                String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
                byte[] reply = answer(text, packet.getAddress().getHostAddress()).getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private String answer(String text, String senderIp) {
        ResponseData response = new ResponseData();
        try {
            // The sender's address is its Wi-Fi IP, which the key is made from.
            String key = AbCrypto.md5(senderIp + AbConfigurationHelper.getInstance().platfromEncD(null));
            RequestData request = GsonUtil.fromJson(text, RequestData.class);
            JsonElement body = JsonParser.parseString(AbCrypto.aes256CBCPadDecrypt(request.data, key));
            if (!body.isJsonObject()) {
                throw new IllegalArgumentException("body is not a JSON object");
            }
            JsonObject sent = body.getAsJsonObject();
            DiscoveryResponse identity = new DiscoveryResponse();
            identity.router_uuid = routerUuid;
            identity.kid_mac = deviceId(senderIp);
            identity.kid_udid = field(sent, "kid_udid");
            identity.kid_vkey = field(sent, "kid_vkey");
            identity.kid_role_id = field(sent, "kid_role_id");
            JsonObject data = JsonParser.parseString(GsonUtil.toJson(identity)).getAsJsonObject();
            data.addProperty("path", request.path);
            response.ret_code = 200;
            response.ret_msg = "OK";
            response.data = AbCrypto.aes256CBCPadEncrypt(data.toString(), key);
        } catch (Exception e) {
            response.ret_code = 400;
            response.ret_msg = "Bad request: " + e;
            response.data = "";
        }
        return GsonUtil.toJson(response);
    }

    private synchronized String deviceId(String senderIp) {
        String id = devices.get(senderIp);
        if (null == id) {
            int n = devices.size() + 1;
            id = String.format("02:00:00:00:%02x:%02x", (n >> 8) & 0xff, n & 0xff);
            devices.put(senderIp, id);
        }
        return id;
    }

    private static String field(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return null == e || e.isJsonNull() ? null : e.getAsString();
    }
}
