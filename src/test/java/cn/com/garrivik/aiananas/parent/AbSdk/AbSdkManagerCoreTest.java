/*
 * Tests AbSdkManager's configuration store, identity calls and device info under Robolectric.
 * Configuration setters write a single row through AbConfigurationHelper into SQLite; getters
 * throw AbException 300201 when the table is empty and 300202 when it holds two rows. The identity
 * test checks that getUUID is stable whatever email is passed, and that getApplicationInfo rejects
 * with code 10000 until a role id is set. The device test sets the build brand and installs a
 * package on the shadow package manager.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import android.content.pm.PackageInfo;

import cn.com.garrivik.aiananas.parent.start.Host;
import cn.com.garrivik.aiananas.parent.start.Host.Call;
import cn.com.garrivik.sdk.core.db.dao.AbConfigurationDao;
import cn.com.garrivik.sdk.core.db.entity.AbConfiguration;
import cn.com.garrivik.sdk.core.db.helper.AbConfigurationHelper;
import cn.com.garrivik.sdk.core.db.manager.AbDBManager;
import cn.com.garrivik.sdk.core.exception.AbException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AbSdkManager's config, identity and device info calls. */
@RunWith(RobolectricTestRunner.class)
public class AbSdkManagerCoreTest {

    @Test
    public void configRoundTripsThroughSqliteAndEmptyTableThrows300201() throws Exception {
        Host host = new Host();
        // the helper singleton outlives a test: start from an empty table
        AbConfigurationHelper.getInstance().deleteAll();
        // This Call is not awaited: the failure is read from thrown as an AbException, not from a
        // rejection code.
        Call empty = host.call("AbSdkManager", "getBaseUrl");
        assertTrue(String.valueOf(empty.thrown), empty.thrown instanceof AbException);
        assertEquals(300201, ((AbException) empty.thrown).getCode());
        assertEquals("The configuration does not exist", empty.thrown.getMessage());

        // The setters are not awaited; the getters that follow must read back what they wrote.
        host.call("AbSdkManager", "setBaseUrl", "http://127.0.0.1:1/api");
        host.call("AbSdkManager", "setLocal", "en_US");
        host.call("AbSdkManager", "setUUID", "u-1");
        host.call("AbSdkManager", "setAppUA", "parent/1.0");
        assertEquals("http://127.0.0.1:1/api", host.call("AbSdkManager", "getBaseUrl").await().resolved);
        assertEquals("en_US", host.call("AbSdkManager", "getLocal").await().resolved);
        assertEquals("parent/1.0", host.call("AbSdkManager", "getAppUA").await().resolved);

        // one row, read back from SQLite by a helper with no cached entities
        AbConfigurationDao dao = AbDBManager.getInstance().getDaoSession().getAbConfigurationDao();
        // detachAll drops the DAO's cached entities, so the new helper's reads come from the
        // database rather than from objects the setters left in memory.
        dao.detachAll();
        AbConfigurationHelper fresh = new AbConfigurationHelper(dao);
        // Four setters must update one row rather than insert one each.
        assertEquals(1, fresh.count());
        AbConfiguration row = fresh.getConfiguration();
        assertEquals("u-1", row.getUuid());
        assertEquals("en_US", row.getLocal());
        assertEquals("http://127.0.0.1:1/api", row.getBaseUrl());
        assertEquals("parent/1.0", row.getAppua());

        // a second row is a configuration error
        fresh.insert(new AbConfiguration());
        Call duplicated = host.call("AbSdkManager", "getLocal");
        assertEquals(300202, ((AbException) duplicated.thrown).getCode());
        // The table is emptied again for whichever test runs next.
        AbConfigurationHelper.getInstance().deleteAll();
    }

    @Test
    public void identityKeepsUuidAndAppInfoOnlyAfterRoleIdOrVkey() throws Exception {
        Host host = new Host();
        // The same id comes back for two different emails, so the argument does not choose the id.
        Object uuid = host.call("AbSdkManager", "getUUID", "a@example.com").await().resolved;
        assertNotNull(uuid);
        assertEquals(uuid, host.call("AbSdkManager", "getUUID", "a@example.com").await().resolved);
        assertEquals(uuid, host.call("AbSdkManager", "getUUID", "b@example.com").await().resolved);

        // With neither a role id nor a vkey set, the call rejects with code 10000 and resolves
        // nothing.
        Call none = host.call("AbSdkManager", "getApplicationInfo").await();
        assertEquals("10000", none.code);
        assertNull(none.resolved);

        assertEquals(true, host.call("AbSdkManager", "setRoleId", "2").await().resolved);
        JSONObject info = new JSONObject((String) host.call("AbSdkManager", "getApplicationInfo").await().resolved);
        assertEquals("2", info.getString("roleId"));
        // vKey is absent from the JSON, not present as null, until setVkey is called.
        assertFalse(info.has("vKey"));

        assertEquals(true, host.call("AbSdkManager", "setVkey", "vk-1").await().resolved);
        info = new JSONObject((String) host.call("AbSdkManager", "getApplicationInfo").await().resolved);
        assertEquals("2", info.getString("roleId"));
        assertEquals("vk-1", info.getString("vKey"));
        // The uuid in the info is the one getUUID returned earlier in this test.
        assertEquals(uuid, info.getString("uuid"));

        Object hostName = host.call("AbSdkManager", "getHostName").await().resolved;
        assertTrue(hostName instanceof String && !((String) hostName).isEmpty());
    }

    @Test
    public void deviceVendorAndKidsAppInstalled() {
        // The brand is set before Host is built and must come back entirely in lower case.
        ShadowBuild.setBrand("XiaoMi");
        Host host = new Host();
        assertEquals("xiaomi", host.call("AbSdkManager", "getDeviceVendor").await().resolved);

        // The answer is false until a package with the kid app's name, and an applicationInfo of
        // the same name, is installed on the shadow package manager.
        assertEquals(false, host.call("AbSdkManager", "isKidsAppInstalled").await().resolved);
        PackageInfo kid = new PackageInfo();
        kid.packageName = "cn.com.garrivik.aiananas.kid";
        kid.applicationInfo = new android.content.pm.ApplicationInfo();
        kid.applicationInfo.packageName = kid.packageName;
        shadowOf(host.app.getPackageManager()).installPackage(kid);
        assertEquals(true, host.call("AbSdkManager", "isKidsAppInstalled").await().resolved);
    }
}
