/*
 * Runs AbSdkManager, AbSdkOpenApimanager and AbSdkOrgApiManager against a local CloudServer,
 * started fresh for each test with one account whose password is secret. init logs in and keeps
 * the token the server issued; later calls carry it, and orgLogin swaps it for the org's token. A
 * server error rejects with the server's code, both as the Call's code string and inside a JSON
 * message. The server's request log lets a test prove that an offline call sent nothing.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.com.garrivik.aiananas.parent.start.Host;
import cn.com.garrivik.aiananas.parent.start.Host.Call;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ABManager and the cloud API through AbSdkManager, AbSdkOpenApimanager and AbSdkOrgApiManager. */
@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {

    private CloudServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed here, and init reads the URL actually in use from baseUrl().
        server = new CloudServer(0, "parent@example.com", "secret");
        server.start();
        host = new Host();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only the password varies between tests; the call is awaited, so its result fields are set
     * when it returns.
     */
    private Call init(String pwd) {
        return host.call("AbSdkManager", "init", server.baseUrl(), "nats://127.0.0.1:4222", "nats", "nats",
                "parent@example.com", pwd).await();
    }

    /**
     * A server rejection puts the server's error JSON in the Call's message, and that JSON's code
     * field matches the Call's string code.
     */
    private static JSONObject error(Call call) throws Exception {
        return new JSONObject(call.message);
    }

    @Test
    public void initLogsInAndKeepsTheTokenWrongPasswordRejectsWithServerCode() throws Exception {
        // A wrong password must still settle, rejecting with 110212 both as the code and inside
        // the message.
        Call bad = init("wrong");
        assertTrue(bad.toString(), bad.settled);
        assertEquals("110212", bad.code);
        assertEquals(110212, error(bad).getInt("code"));
        assertNull(bad.resolved);

        Call ok = init("secret");
        assertEquals(ok.toString(), true, ok.resolved);
        String token = (String) host.call("AbSdkManager", "getAuthToken").await().resolved;
        // tokenValid asks the server whether it issued this token, which shows the kept token is
        // the one from login.
        assertTrue(token, server.tokenValid(token));
    }

    @Test
    public void countriesResolveTheServersListAndRejectOfflineWithoutRequest() throws Exception {
        assertEquals(true, init("secret").resolved);
        Call countries = host.call("AbSdkOpenApimanager", "countries").await();
        JSONArray list = new JSONArray((String) countries.resolved);
        // The list has six entries, CN first with +86, as this CloudServer serves them.
        assertEquals(6, list.length());
        assertEquals("CN", list.getJSONObject(0).getString("code"));
        assertEquals("+86", list.getJSONObject(0).getString("dial_code"));

        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Call offline = host.call("AbSdkOpenApimanager", "countries").await();
        assertEquals("10000", offline.code);
        // A count of one proves the offline call was refused before sending any request, so only
        // the first request was seen.
        assertEquals(1, Collections.frequency(server.requestsSeen(), "GET /v3/open/countries"));
    }

    @Test
    public void orgsAreCreatedFoundJoinedAndLoggedInUnknownOnesReject() throws Exception {
        assertEquals(true, init("secret").resolved);
        // Org results come back as JSON strings and are parsed here.
        JSONObject created = new JSONObject((String) host.call("AbSdkOrgApiManager", "newOrgWithName", "Family").await().resolved);
        String id = created.getString("id");
        String inviteCode = created.getString("invite_code");
        assertEquals("Family", created.getString("name"));

        JSONObject found = new JSONObject((String) host.call("AbSdkOrgApiManager", "getOrg", id).await().resolved);
        assertEquals(id, found.getString("id"));
        assertEquals("Family", found.getString("name"));
        assertEquals(inviteCode, found.getString("invite_code"));

        JSONObject joined = new JSONObject((String) host.call("AbSdkOrgApiManager", "joinOrg", inviteCode).await().resolved);
        assertEquals(id, joined.getString("id"));
        assertEquals("Family", joined.getString("name"));

        // the org's token replaces the account's for later requests
        String accountToken = (String) host.call("AbSdkManager", "getAuthToken").await().resolved;
        // orgLogin resolves the org together with its token and replaces the stored auth token.
        JSONObject login = new JSONObject((String) host.call("AbSdkOrgApiManager", "orgLogin", id).await().resolved);
        assertEquals(id, login.getString("id"));
        String orgToken = (String) host.call("AbSdkManager", "getAuthToken").await().resolved;
        assertEquals(login.getString("token"), orgToken);
        assertNotEquals(accountToken, orgToken);
        // getOrg must still work when the org's token is sent.
        assertEquals(id, new JSONObject((String) host.call("AbSdkOrgApiManager", "getOrg", id).await().resolved).getString("id"));

        // Unknown org ids reject with 110233 for both getOrg and orgLogin, and an unknown invite
        // code with 110231.
        Call unknown = host.call("AbSdkOrgApiManager", "getOrg", "no-such-org").await();
        assertEquals("110233", unknown.code);
        assertEquals(110233, error(unknown).getInt("code"));
        assertEquals("110233", host.call("AbSdkOrgApiManager", "orgLogin", "no-such-org").await().code);
        assertEquals("110231", host.call("AbSdkOrgApiManager", "joinOrg", "NOCODE").await().code);
    }
}
