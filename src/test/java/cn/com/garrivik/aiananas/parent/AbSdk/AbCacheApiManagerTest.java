/*
 * Checks AbCacheApiManager through Host calls against the DataProviderHelper accessors, reading
 * and writing the data locally or through DataProvider. The first test covers the temp-lock answer
 * for each kid and the reset flag. The second shows that remote reads return "" until DataProvider
 * is registered with Robolectric, and afterwards see what AbCacheApiManager saved.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.garrivik.aiananas.kid.abcontentprovider.DataProvider;
import cn.com.garrivik.aiananas.kid.abcontentprovider.DataProviderHelper;
import cn.com.garrivik.aiananas.parent.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbCacheApiManagerTest {

    /**
     * Returns whatever isCurrentDeviceTempLocked resolved to; the tests compare it with 0, 1 and
     * 2.
     */
    private static Object locked(Host host, String kid) {
        return host.call("AbCacheApiManager", "isCurrentDeviceTempLocked", kid).await().resolved;
    }

    @Test
    public void tempLockAnswersForThisKidOnly() {
        Host host = new Host();
        // Before any write the answer is 0. Writing false gives 1 and writing true gives 2.
        // "KID-1" matches the "kid-1" record, while "kid-2" still gets 0.
        assertEquals(0, locked(host, "kid-1"));
        DataProviderHelper.localSetCurrentDeviceTempLocked(host.context, "kid-1", false);
        assertEquals(1, locked(host, "kid-1"));
        DataProviderHelper.localSetCurrentDeviceTempLocked(host.context, "kid-1", true);
        assertEquals(2, locked(host, "KID-1"));
        assertEquals(0, locked(host, "kid-2"));

        // the reset is written only for the kid of the record
        host.call("AbCacheApiManager", "setResetTempUnlockTs", "kid-2", true).await();
        assertFalse(DataProviderHelper.localIsResetTempUnlockTs(host.context));
        host.call("AbCacheApiManager", "setResetTempUnlockTs", "kid-1", true).await();
        assertTrue(DataProviderHelper.localIsResetTempUnlockTs(host.context));
    }

    @Test
    public void kidsAndModeReachTheKidAppThroughItsProvider() {
        Host host = new Host();
        String kids = "[{\"roleId\":\"kid-1\"}]";
        // saveAllKids resolves true even though no provider is registered yet.
        assertEquals(true, host.call("AbCacheApiManager", "saveAllKids", kids).await().resolved);
        // no provider: the remote read gives ""
        assertEquals("", DataProviderHelper.remoteGetAllKids(host.context));

        // Once DataProvider is registered under its authority, the remote read returns exactly the
        // saved JSON.
        Robolectric.setupContentProvider(DataProvider.class, DataProvider.AUTHORITY);
        assertEquals(kids, DataProviderHelper.remoteGetAllKids(host.context));
        assertEquals(true, host.call("AbCacheApiManager", "isKidsAppRunningAtKidMode").await().resolved);
        assertFalse(DataProviderHelper.remoteIsParentMode(host.context));

        // Switching to parent mode flips both the kid-mode answer and the remote parent flag.
        assertEquals(true, host.call("AbCacheApiManager", "setKidsAppRunningAtParentMode").await().resolved);
        assertEquals(false, host.call("AbCacheApiManager", "isKidsAppRunningAtKidMode").await().resolved);
        assertTrue(DataProviderHelper.remoteIsParentMode(host.context));

        // writes through the provider land in the same file
        DataProviderHelper.remoteSetCurrentDeviceTempLocked(host.context, "kid-1", true);
        // A remote write of true gives 2, the same value the local write gave in the first test.
        assertEquals(2, locked(host, "kid-1"));
    }
}
