/*
 * Drives APDiscoveryManager through Host calls against a local router server and checks the events
 * that Host records. Each test starts discovery with a round count and a request body, then waits
 * for DiscoveryHasDone. It then checks the order and counts of the events and how many requests
 * the router received. tearDown stops discovery and then the router after every test.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.com.garrivik.aiananas.parent.start.Host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.RouterStandIn;

@RunWith(RobolectricTestRunner.class)
public class APDiscoveryManagerTest {
    private static final String BODY = "{\"kid_udid\":\"kid-1\",\"kid_role_id\":\"7\"}";
    private Host host;
    private RouterStandIn router;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // "router-1" is the router_uuid that the first test expects back in the reply data.
        router = new RouterStandIn(0, "router-1");
    }

    @After
    public void tearDown() throws Exception {
        host.call("APDiscoveryManager", "stopDiscovery").await();
        router.stop();
    }

    private int count(String name) {
        int n = 0;
        for (Host.Event e : host.events) {
            if (e.name.equals(name)) n++;
        }
        return n;
    }

    /**
     * Polls every 10 ms and calls host.idle on each pass. After the deadline it idles once more
     * and asserts, so a timeout fails the test instead of returning quietly.
     */
    private void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            host.idle();
            Thread.sleep(10);
        }
        host.idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Gives the first event with that name, or -1. A missing event therefore makes the later
     * ordering checks fail.
     */
    private int indexOf(String name) {
        for (int i = 0; i < host.events.size(); i++) {
            if (host.events.get(i).name.equals(name)) return i;
        }
        return -1;
    }

    /**
     * Passes the router's port, the path, the round count and the body to startDiscovery, and
     * requires the call to resolve to true.
     */
    private void start(int loopCount, String body) {
        assertEquals(true, host.call("APDiscoveryManager", "startDiscovery",
                router.getPort(), "/discovery", loopCount, body).await().resolved);
    }

    @Test
    public void startDiscoveryReportsTheRoutersDecryptedReplyAndStops() throws Exception {
        start(3, BODY);
        waitFor(() -> count("DiscoveryHasDone") == 1, 10000);
        assertTrue(indexOf("DiscoveryStart") >= 0);
        assertTrue(indexOf("DiscoveryDidRcvData") > indexOf("DiscoveryStart"));
        assertTrue(indexOf("DiscoveryHasDone") > indexOf("DiscoveryDidRcvData"));
        assertEquals(1, count("DiscoveryDidRcvData"));
        // The first good reply stops the run: no second round was sent.
        assertEquals(1, router.requests());

        // The event payload is JSON text, and its "data" field is itself JSON text, so it is
        // parsed a second time.
        JsonObject reply = JsonParser.parseString((String) host.events.get(indexOf("DiscoveryDidRcvData")).payload).getAsJsonObject();
        assertEquals(200, reply.get("ret_code").getAsInt());
        assertEquals("127.0.0.1", reply.get("routerIp").getAsString());
        JsonObject data = JsonParser.parseString(reply.get("data").getAsString()).getAsJsonObject();
        assertEquals("router-1", data.get("router_uuid").getAsString());
        assertEquals("kid-1", data.get("kid_udid").getAsString());
        assertEquals("7", data.get("kid_role_id").getAsString());
        assertEquals("/discovery", data.get("path").getAsString());
        // kid_mac is only checked for presence, not for its value.
        assertNotNull(data.get("kid_mac"));
    }

    @Test
    public void aNon200ReplyEmitsDiscoveryErrorEachRound() throws Exception {
        // The router answers 400 to a body that is not a JSON object.
        start(2, "[1]");
        waitFor(() -> count("DiscoveryHasDone") == 1, 10000);
        // With no good reply both rounds run: one request each and one DiscoveryError each.
        assertEquals(2, router.requests());
        assertEquals(2, count("DiscoveryError"));
        assertEquals(0, count("DiscoveryDidRcvData"));
        // Only the first DiscoveryError payload is parsed and checked.
        JsonObject error = JsonParser.parseString((String) host.events.get(indexOf("DiscoveryError")).payload).getAsJsonObject();
        assertEquals(10000, error.get("code").getAsInt());
    }

    @Test
    public void stopDiscoveryEndsTheRunAndAllowsANewStart() throws Exception {
        // Sixty rounds against a body the router rejects keep the run alive long enough to stop it
        // midway.
        start(60, "[1]");
        waitFor(() -> count("DiscoveryError") >= 1, 10000);
        assertEquals(true, host.call("APDiscoveryManager", "stopDiscovery").await().resolved);
        // 60 rounds would take a minute.
        waitFor(() -> count("DiscoveryHasDone") == 1, 5000);
        // The request count must not grow for 1.5 s after DiscoveryHasDone, so no round fires
        // after the stop.
        int sent = router.requests();
        Thread.sleep(1500);
        assertEquals(sent, router.requests());

        // Events build up across both runs, so DiscoveryHasDone must reach 2 here.
        start(1, BODY);
        waitFor(() -> count("DiscoveryDidRcvData") == 1 && count("DiscoveryHasDone") == 2, 10000);
    }
}
