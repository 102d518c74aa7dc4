/*
 * Checks the package's registration and three small modules. The first test fixes the exact names
 * and order of every native module and view manager that Host collects. OpenSettingsManager turns
 * a settings name into an android.settings action, also under a Turkish default locale.
 * AbAppMarketManager opens either the market app or a given URL for the kid app.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import cn.com.garrivik.aiananas.parent.calendar.AbCalendarView;
import cn.com.garrivik.aiananas.parent.start.Host;


import java.util.Arrays;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsAndSmallModulesTest {

    @Test
    public void packageCreatesEveryModuleAndViewUnderItsName() {
        Host host = new Host();
        // The lists are compared in order, so adding, renaming or reordering a module or view
        // means updating this test.
        assertEquals(Arrays.asList("AbSdkOpenApimanager", "AbSdkOrgApiManager", "AbSdkUserApiManager", "AbSdkManager",
                "AbHttpApiManager", "AbHttpApiManagerV2", "AbCryptoManager", "NatsApiManager", "AbPushManager",
                "APDiscoveryManager", "OpenSettingsManager", "AbCacheApiManager", "AbAppUpgradeApiManager",
                "AlipayApiManager", "WXPayManager", "PaypalApiManager", "AbAppMarketManager"),
                new ArrayList<>(host.modules.keySet()));
        assertEquals(Arrays.asList("QRCodeView", "CalendarView"), new ArrayList<>(host.viewManagers.keySet()));
        assertTrue(host.createView("CalendarView", 3) instanceof AbCalendarView);
    }

    @Test
    public void openSettingsStartsTheSettingsAction() {
        Host host = new Host();
        // The expected action is android.settings followed by the name in upper case, started with
        // FLAG_ACTIVITY_NEW_TASK set.
        host.call("OpenSettingsManager", "openSettings", "wifi_settings");
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        assertEquals("android.settings.WIFI_SETTINGS", intent.getAction());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        host.call("OpenSettingsManager", "openSettings", "application_details_settings");
        intent = shadowOf(host.app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        // The application details action carries this app's package URI as its data.
        assertEquals(Uri.parse("package:" + host.app.getPackageName()), intent.getData());

        // on a Turkish device too, where "i" is upper-cased to a dotted capital I
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            host.call("OpenSettingsManager", "openSettings", "wifi_settings");
            assertEquals("android.settings.WIFI_SETTINGS", shadowOf(host.app).getNextStartedActivity().getAction());
        } finally {
            // The default locale is JVM-wide, so it is restored even if the assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void downloadKidsAppOpensMarketOrUrl() {
        Host host = new Host();
        // With an empty URL and no market app installed, the call resolves false and starts
        // nothing.
        assertEquals(false, host.call("AbAppMarketManager", "downloadKidsApp", "").await().resolved);
        assertNull(shadowOf(host.activity).getNextStartedActivity());

        // Without the market app, a given URL is opened with ACTION_VIEW on the host activity.
        assertEquals(true, host.call("AbAppMarketManager", "downloadKidsApp", "https://example.test/kid.apk").await().resolved);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.test/kid.apk"), intent.getData());

        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(host.app.getPackageManager()).installPackage(market);
        // Once com.android.vending is installed, an empty URL still resolves true and opens the
        // market page for the kid app's package.
        assertEquals(true, host.call("AbAppMarketManager", "downloadKidsApp", "").await().resolved);
        intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals(Uri.parse("market://details?id=cn.com.garrivik.aiananas.kid"), intent.getData());
    }
}
