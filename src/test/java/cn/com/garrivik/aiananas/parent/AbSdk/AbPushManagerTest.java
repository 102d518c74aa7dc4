/*
 * Drives push end to end: init through AbSdkManager, registerPush for a device id, then broadcasts
 * built like the push service's and sent to the app's package. Each broadcast must reach JS as a
 * named event whose payload is a JSON string. Message, notification and opened-notification
 * broadcasts map to three different event names and field sets. awaitEvent waits up to the given
 * timeout for the named event. Unbinding and unregistering must both resolve true at the end.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import android.content.Intent;

import cn.com.garrivik.aiananas.parent.start.Host;
import cn.com.garrivik.aiananas.parent.start.Host.Call;

import com.alibaba.sdk.android.push.MessageReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** AbPushManager and AbPushMessageReceiver over the push SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AbPushManagerTest {

    @Test
    public void registerGivesDeviceIdPushesBecomeEventsUnbindAndUnregisterResolve() throws Exception {
        Host host = new Host();
        // as JS does: init sets up push and the crash report, then logs in (no traffic server here)
        Call init = host.call("AbSdkManager", "init", "http://127.0.0.1:9", "nats://127.0.0.1:9", "u", "p", "a", "b");
        assertNull(init.thrown);
        // Only the absence of a synchronous throw is asserted; the awaited outcome of init is not
        // checked.
        init.await();

        String deviceId = (String) host.call("AbPushManager", "registerPush", "parent-1").await().resolved;
        // The id must be 32 lowercase hex digits, and a second registration for the same parent
        // returns the same id.
        assertTrue(String.valueOf(deviceId), deviceId.matches("[0-9a-f]{32}"));
        assertEquals(deviceId, host.call("AbPushManager", "registerPush", "parent-1").await().resolved);

        host.app.sendBroadcast(push(MessageReceiver.ACTION_RECEIVE, MessageReceiver.TYPE_MESSAGE)
                .putExtra(MessageReceiver.EXTRA_MESSAGE_ID, "m-1")
                .putExtra(MessageReceiver.EXTRA_TITLE, "Bedtime")
                .putExtra(MessageReceiver.EXTRA_CONTENT, "{\"kid\":7}"));
        // For a message, title and content become title and body, and the message id is carried
        // under messageType.
        JSONObject message = new JSONObject((String) host.awaitEvent("PushDidRvcMessage", 10000).payload);
        assertEquals("Bedtime", message.getString("title"));
        assertEquals("{\"kid\":7}", message.getString("body"));
        assertEquals("m-1", message.getString("messageType"));

        host.app.sendBroadcast(push(MessageReceiver.ACTION_RECEIVE, MessageReceiver.TYPE_NOTIFICATION)
                .putExtra(MessageReceiver.EXTRA_TITLE, "Locked")
                .putExtra(MessageReceiver.EXTRA_SUMMARY, "Tablet locked")
                .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, "{\"kid\":\"7\"}"));
        // A notification keeps title and summary, and its extra map arrives as a JSON string
        // nested inside the payload.
        JSONObject notification = new JSONObject((String) host.awaitEvent("PushDidRevNotification", 10000).payload);
        assertEquals("Locked", notification.getString("title"));
        assertEquals("Tablet locked", notification.getString("summary"));
        assertEquals("7", new JSONObject(notification.getString("extraMap")).getString("kid"));

        // a tapped notification, opened or with no action, reaches JS as opened, not as received
        for (String type : new String[]{null, MessageReceiver.TYPE_NO_ACTION}) {
            // Clearing events first keeps the opened event from the first pass from satisfying the
            // second pass.
            host.events.clear();
            host.app.sendBroadcast(push(MessageReceiver.ACTION_NOTIFICATION_OPENED, type)
                    .putExtra(MessageReceiver.EXTRA_TITLE, "Unlocked")
                    .putExtra(MessageReceiver.EXTRA_SUMMARY, "Tablet unlocked")
                    .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, "{\"kid\":\"8\"}"));
            JSONObject opened = new JSONObject((String) host.awaitEvent("PushDidOpenNotification", 10000).payload);
            assertEquals("Unlocked", opened.getString("title"));
            assertEquals("Tablet unlocked", opened.getString("summary"));
            assertEquals("8", new JSONObject(opened.getString("extraMap")).getString("kid"));
            // A zero timeout checks that no received-notification event was queued for the tap as
            // well.
            assertNull(host.awaitEvent("PushDidRevNotification", 0));
        }

        // Both calls come after registration and must resolve true.
        assertEquals(true, host.call("AbPushManager", "ubbind").await().resolved);
        assertEquals(true, host.call("AbPushManager", "unRegisterPush").await().resolved);
    }

    /** A push broadcast as the push service hands it to the app's receiver (from the manifest). */
    private static Intent push(String action, String type) {
        // setPackage limits the broadcast to this app's receivers; the type extra may be null, as
        // the opened-notification loop passes it.
        return new Intent(action).setPackage("cn.com.garrivik.aiananas.parent")
                .putExtra(MessageReceiver.EXTRA_TYPE, type);
    }
}
