/*
 * Tests drive NatsApiManager by name through a Host and run against one real nats-server process
 * that the whole class shares. Each test first connects a host, and connectedHost also waits for
 * the NatsDidConnected event. The tests then check the Call that each manager method settles: its
 * resolved value, its rejection code or message, and the events the host emits. They cover
 * subscribe and publish in both directions, request and reply through a NatsResponder, a reply
 * that cannot be parsed, a server that goes away, and a request that nobody answers. Request calls
 * run on NatsExecutor's pool, so the @After step waits for that pool to go idle.
 */
package cn.com.garrivik.natsclient;

import static cn.com.garrivik.natsclient.NatsServerProcess.PASS;
import static cn.com.garrivik.natsclient.NatsServerProcess.USER;
import static org.junit.Assert.*;

import app.nats.request.NatsExecutor;
import app.nats.status.BusyMessage;
import cn.com.garrivik.aiananas.parent.start.Host;
import cn.com.garrivik.aiananas.parent.start.Host.Call;
import cn.com.garrivik.natsclient.message.NatsMessage;
import cn.com.garrivik.natsclient.message.RequestMessage;
import cn.com.garrivik.natsclient.message.ResponseMessage;
import cn.com.garrivik.sdk.core.utils.GsonUtil;

import io.nats.client.Connection;
import io.nats.client.Message;
import io.nats.client.Nats;
import io.nats.client.Options;
import io.nats.client.Subscription;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.NatsResponder;

@RunWith(RobolectricTestRunner.class)
public class NatsApiManagerTest {
    /**
     * Shared by every test; the lost-server test starts its own process so that stopping it leaves
     * this one running.
     */
    static NatsServerProcess server;

    @BeforeClass public static void startServer() throws Exception {
        server = new NatsServerProcess();
    }

    @AfterClass public static void stopServer() throws Exception {
        server.stop();
    }

    /** Request tasks notice their reply up to 1 s late: let them close their connections. */
    @After public void awaitRequestTasks() throws InterruptedException {
        // Polls at most 100 × 50 ms = 5 s while any pool thread is active, then returns without
        // failing the test.
        for (int i = 0; i < 100 && NatsExecutor.getInstance().pool.getActiveCount() > 0; i++) {
            Thread.sleep(50);
        }
    }

    private static Call nats(Host host, String method, Object... args) {
        // Every manager call waits up to 20 s to settle, which covers the 10 s or more that an
        // unanswered request takes to reject.
        return host.call("NatsApiManager", method, args).await(20000);
    }

    private static Host connectedHost() {
        Host host = new Host();
        Call connect = nats(host, "connect", server.url, USER, PASS);
        // A successful connect resolves with an empty string; the Call's toString is the assertion
        // message, so a failed connect shows its reason.
        assertEquals(connect.toString(), "", connect.resolved);
        // Resolving connect is not taken as enough: the test waits up to 10 s for the event before
        // it uses the link.
        assertNotNull(host.awaitEvent("NatsDidConnected", 10000));
        return host;
    }

    private static void setAppInfo(Host host) {
        // A later get rejects with code "10000" until both the vkey and the role id are set, so
        // request tests call this first.
        assertTrue(host.call("AbSdkManager", "setVkey", "vkey-of-test").await().settled);
        assertTrue(host.call("AbSdkManager", "setRoleId", "role-of-test").await().settled);
    }

    @Test public void linkCarriesMessagesBothWaysAndReportsItsState() throws Exception {
        Call early = nats(new Host(), "subscribe", "kids.status");
        // A host that never connected rejects subscribe with code "100000" instead of subscribing.
        assertEquals("100000", early.code);

        Host host = connectedHost();
        assertEquals(true, nats(host, "subscribe", "kids.status").resolved);
        // A second, plain NATS client is the other end of the link: it publishes to the subject
        // the host subscribed to and listens on the subject the host sends to.
        try (Connection other = Nats.connect(new Options.Builder().server(server.url).userInfo(USER, PASS).build())) {
            Subscription sub = other.subscribe("parent.out");
            // flush returns once the server has confirmed the parent.out subscription, so the
            // host's sendMessage below cannot reach the server before it.
            other.flush(Duration.ofSeconds(5));
            // the subscription reaches the server a moment after subscribe resolves: publish until it arrives
            Host.Event got = null;
            // At most 50 tries with a 200 ms wait each, about 10 s in all; copies published after
            // the first arrives are left as unread events.
            for (int i = 0; i < 50 && got == null; i++) {
                other.publish("kids.status", "hello kid".getBytes(StandardCharsets.UTF_8));
                got = host.awaitEvent("NatsDidReciveWithMessage", 200);
            }
            assertNotNull(got);
            // The event payload is the JSON of a NatsMessage, and its payload field holds the
            // published bytes as text.
            NatsMessage m = GsonUtil.fromJson((String) got.payload, NatsMessage.class);
            assertEquals("kids.status", m.subject);
            assertEquals("hello kid", m.payload);

            assertEquals(true, nats(host, "sendMessage", "parent.out", "to the kid").resolved);
            Message sent = sub.nextMessage(Duration.ofSeconds(5));
            assertNotNull(sent);
            assertEquals("to the kid", new String(sent.getData(), StandardCharsets.UTF_8));
        }
        // A zero wait checks that no disconnect event was emitted while the link was in use.
        assertNull(host.awaitEvent("NatsDidDisconnected", 0));
        assertEquals(true, nats(host, "disconnect").resolved);
        assertNotNull(host.awaitEvent("NatsDidDisconnected", 10000));
    }

    @Test public void requestsAreAnsweredDecryptedOrRejectedWithTheServersCode() throws Exception {
        NatsResponder responder = new NatsResponder(server.url, USER, PASS);
        responder.start();
        Host host = connectedHost();
        try {
            // A responder is already running, yet get rejects with "10000" because setAppInfo has
            // not yet been called.
            assertEquals("10000", nats(host, "get", "/v1/kids/1", "", "").code);
            setAppInfo(host);

            String kid = "{\"name\":\"Ann\",\"age\":9}";
            Call put = nats(host, "put", "/v1/kids/1", "{}", kid);
            // put resolves with the JSON of a ResponseMessage, and ret_code 200 shows the
            // responder accepted the record.
            assertEquals(put.toString(), 200, GsonUtil.fromJson((String) put.resolved, ResponseMessage.class).ret_code);
            Call get = nats(host, "get", "/v1/kids/1", "", "");
            assertNotNull(get.toString(), get.resolved);
            ResponseMessage answer = GsonUtil.fromJson((String) get.resolved, ResponseMessage.class);
            assertEquals(200, answer.ret_code);
            // The data field equals the exact JSON text that put sent.
            assertEquals(kid, answer.data);

            Call unknown = nats(host, "get", "/v1/kids/2", "", "");
            // A ret_code other than 200 (here for an id nothing was stored under) rejects the call
            // with that code as a string.
            assertEquals(unknown.toString(), "404", unknown.code);
            assertEquals(true, nats(host, "sendPing", "/v1/ping").resolved);

            // a reply that is no ResponseMessage rejects
            responder.stop();
            try (Connection raw = Nats.connect(new Options.Builder().server(server.url).userInfo(USER, PASS).build())) {
                // The answer goes to the reply subject carried inside the RequestMessage JSON,
                // which is where the host waits, and the bytes sent are not JSON.
                raw.createDispatcher(m -> raw.publish(GsonUtil.fromJson(new String(m.getData(), StandardCharsets.UTF_8),
                        RequestMessage.class).reply, "not json".getBytes(StandardCharsets.UTF_8))).subscribe(RequestMessage.PARENT_SUBJECT);
                raw.flush(Duration.ofSeconds(5));
                Call garbled = nats(host, "get", "/v1/kids/1", "", "");
                // Settled with no resolved value means the call was rejected rather than left
                // pending.
                assertTrue(garbled.toString(), garbled.settled && garbled.resolved == null);
            }
        } finally {
            // Runs even when an assertion fails, so the link is closed and the responder stopped;
            // on the normal path this is the responder's second stop.
            nats(host, "disconnect");
            responder.stop();
        }
    }

    @Test public void aLostServerIsReportedAndDisconnectStillSettles() throws Exception {
        NatsServerProcess own = new NatsServerProcess();
        Host host = new Host();
        assertEquals("", nats(host, "connect", own.url, USER, PASS).resolved);
        assertNotNull(host.awaitEvent("NatsDidConnected", 10000));
        own.stop();
        // Once its server is gone, the host emits NatsDidDisconnected without any call, within 20
        // s.
        assertNotNull(host.awaitEvent("NatsDidDisconnected", 20000));
        Call bye = nats(host, "disconnect");
        // disconnect on a link that is already lost still settles, as a rejection.
        assertTrue(bye.toString(), bye.settled && bye.resolved == null);
    }

    @Test public void requestWithoutResponderRejectsAfterItsTimeout() {
        Host host = connectedHost();
        setAppInfo(host);
        long start = System.currentTimeMillis();
        // No responder runs, so nothing answers this request.
        Call get = nats(host, "get", "/v1/kids/1", "", "");
        long took = System.currentTimeMillis() - start;
        nats(host, "disconnect");
        assertTrue(get.toString(), get.settled && get.resolved == null);
        // The rejection message contains BusyMessage's text.
        assertTrue(get.message, get.message.contains(BusyMessage.getBusyMessage()));
        // The request waits at least 10 s before it gives up; the 20 s await in nats lets the test
        // see that rejection.
        assertTrue("rejected after " + took + " ms", took >= 10000);
    }
}
