/*
 * Tests the app upgrade flow against a local CloudServer. checkUpgrade asks the server for the
 * version and shows an UpdateDialog only when a newer versionCode is offered. The dialog's install
 * button starts UpdateService, which downloads the APK into cache/update, checks its MD5 and
 * starts the installer through a FileProvider content URI. Robolectric only records a started
 * service, so the tests take its intent and run the service themselves. Each test gets a fresh
 * Host, its own server and a 300 000-byte random APK, and the helpers run the main looper with
 * Host.idle until a dialog, an activity or a server state appears.
 */
package cn.com.garrivik.update;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.com.garrivik.aiananas.parent.MainActivity;
import cn.com.garrivik.aiananas.parent.start.Host;
import cn.com.garrivik.sdk.core.exception.AbException;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

    private static final String PROVIDER = "cn.com.garrivik.aiananas.parent.fileprovider";
    /**
     * A server version equal to this must show no dialog, and CURRENT + 1 counts as newer.
     */
    private static final int CURRENT = 2378; // the manifest's versionCode

    private final byte[] apk = new byte[300_000];
    private Host host;
    private Application app;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // The fixed seed 7 gives every test the same APK bytes.
        new Random(7).nextBytes(apk);
        // FileProvider keeps each authority's roots in a static cache, but every test has its own cache dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        host = new Host();
        app = host.app;
        // start() also points the SDK's base URL at the new server, so a later start() sends the
        // following calls there instead.
        server = start();
        host.call("AbSdkManager", "setVkey", "vkey-1").await();
        host.call("AbSdkManager", "setRoleId", "1").await();
    }

    @After
    public void tearDown() {
        server.stop();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        Host.idle();
    }

    private CloudServer start() throws Exception {
        CloudServer s = new CloudServer(0, "parent@example.com", "secret");
        s.start();
        host.call("AbSdkManager", "setBaseUrl", s.baseUrl());
        return s;
    }

    private static String md5(byte[] bytes) throws Exception {
        // Gives 32 lowercase hex digits: BigInteger drops leading zero bytes, and %032x pads them
        // back, so a digest that begins with 0x00 still matches.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /**
     * A null from the supplier means "not yet", which is why callers write conditions as cond ?
     * true : null; fails with "timed out" after 20 s.
     */
    private static <T> T await(Supplier<T> what) {
        long deadline = System.currentTimeMillis() + 20000;
        T value;
        while ((value = what.get()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs the main looper's pending work between tries, so posted UI updates and
            // callbacks can happen.
            Host.idle();
        }
        return value;
    }

    private static UpdateDialog lastUpdateDialog() {
        // Keeps the last UpdateDialog in show order, or null when none has been shown.
        UpdateDialog last = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog) last = (UpdateDialog) d;
        }
        return last;
    }

    private UpdateDialog checkUpgrade() {
        UpdateDialog before = lastUpdateDialog();
        host.call("AbAppUpgradeApiManager", "checkUpgrade");
        // Compares by identity with the dialog shown before the call, so only a dialog shown by
        // this check is returned; a check that shows none times out.
        return await(() -> lastUpdateDialog() != before ? lastUpdateDialog() : null);
    }

    private static String text(UpdateDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Clicks "update now" and runs the UpdateService that the click started. */
    private Intent clickInstallAndRunService(UpdateDialog dialog) {
        dialog.findViewById(R.id.tv_install).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // The click only records the service start, so the service is run here by hand.
        runService(service);
        return service;
    }

    private static void runService(Intent intent) {
        // create and then startCommand(0, 1) run onCreate and onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
    }

    private void assertInstallStarted(int versionCode) throws Exception {
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(PROVIDER, install.getData().getAuthority());
        // The expected file name comes from the version code: for 2380 it is
        // cache/update/app_2380.apk.
        File file = new File(new File(app.getCacheDir(), "update"), "app_" + versionCode + ".apk");
        assertTrue(install.getData().getPath().endsWith(file.getName()));
        // Comparing every byte shows that a resumed download joins its parts into the original
        // content.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void checkUpgradeShowsTheDialogOnlyForANewerVersion() throws Exception {
        // the same version code as installed: no dialog
        server.addVersion("parent", CURRENT, "1.2.2378", "current", apk, md5(apk));
        host.call("AbAppUpgradeApiManager", "checkUpgrade");
        // No dialog is expected, so the test waits until the server has seen the version request
        // that carries the current versionCode.
        await(() -> server.requestsSeen().contains(
                "POST /public/v3/app/parent/os/android/version/" + CURRENT) ? true : null);

        // a newer one on another server: its dialog is the only one shown
        CloudServer newer = start();
        try {
            newer.addVersion("parent", CURRENT + 1, "1.2.2379", "Faster reports", apk, md5(apk));
            UpdateDialog dialog = checkUpgrade();
            assertTrue(dialog.isShowing());
            assertTrue(text(dialog, R.id.tv_update_title).endsWith(": 1.2.2379"));
            assertEquals("Faster reports", text(dialog, R.id.tv_content));
            // One more looper pass before counting, so a dialog still queued from the first check
            // would be counted as well.
            Host.idle();
            int shown = 0;
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof UpdateDialog) shown++;
            }
            assertEquals(1, shown);
        } finally {
            newer.stop();
        }
    }

    @Test
    public void installClickDownloadsChecksTheMd5AndStartsTheInstaller() throws Exception {
        // a wrong MD5: the dialog shows the check error and nothing is installed
        server.addVersion("parent", CURRENT + 1, "1.2.2379", "bad", apk, md5("other".getBytes()));
        UpdateDialog bad = checkUpgrade();
        Intent service = clickInstallAndRunService(bad);
        // The download URL is built from the app name and the offered versionCode 2379.
        assertTrue(service.getStringExtra(UpdateService.EXTRA_URL_KEY).endsWith("/apk/parent/2379.apk"));
        String md5Error = app.getString(R.string.apk_md5_check_failed_content);
        await(() -> md5Error.equals(text(bad, R.id.tv_select_area_title)) ? true : null);
        // After the failed check, the install button's text becomes "continue".
        assertEquals(app.getString(R.string.action_continue), text(bad, R.id.tv_install));
        assertNull(shadowOf(app).getNextStartedActivity());
        bad.dismiss();

        // the right MD5: the package is downloaded, checked and handed to the installer
        server.addVersion("parent", CURRENT + 2, "1.2.2380", "good", apk, md5(apk));
        UpdateDialog good = checkUpgrade();
        // shown again after a dismiss, the dialog still hears the download's progress
        good.dismiss();
        good.show();
        clickInstallAndRunService(good);
        assertInstallStarted(CURRENT + 2);
        await(() -> app.getString(R.string.download_success).equals(text(good, R.id.tv_select_area_title)) ? true : null);
        assertEquals("100%", text(good, R.id.tv_progress_text));
        // No Range header reached the server, so this download was fetched whole.
        assertEquals(null, server.lastRange());
    }

    @Test
    public void aDownloadCutShortResumesFromTheSavedPositionOnlyWhenItCan() throws Exception {
        server.addVersion("parent", CURRENT + 1, "1.2.2379", "resume", apk, md5(apk));
        // 150 000 of the 300 000 bytes.
        int half = apk.length / 2;
        // A front for the APK route that cuts its next answer after half of the bytes when told,
        // and can drop the Range header or the length
        AtomicBoolean cut = new AtomicBoolean(false);
        AtomicBoolean forwardRange = new AtomicBoolean(true);
        AtomicBoolean chunked = new AtomicBoolean(false);
        HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", ex -> {
            // The front forwards each request to CloudServer and passes Range on only while
            // forwardRange is set.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + ex.getRequestURI()).openConnection();
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && forwardRange.get()) c.setRequestProperty("Range", range);
            int status = c.getResponseCode();
            byte[] body = c.getInputStream().readAllBytes();
            // A length of 0 makes the JDK server use chunked encoding with no Content-Length.
            // Otherwise it announces the full length even when the body is cut, so the client gets
            // fewer bytes than announced.
            ex.sendResponseHeaders(status, chunked.get() ? 0 : body.length);
            OutputStream out = ex.getResponseBody();
            // getAndSet(false) makes each cut apply to one answer only, which is then 150 000
            // bytes.
            out.write(body, 0, cut.getAndSet(false) ? half : body.length);
            out.flush();
            ex.close();
        });
        front.start();
        try {
            // what UpdateHelper.handleUpdate sets before the dialog starts the service
            UpdateService.setLaunchClass(MainActivity.class);
            UpdateService.setLauncherIconResId(R.mipmap.ic_launcher);
            // The URL goes through the front, and the version extra sets the saved file name to
            // app_2379.apk.
            Intent intent = new Intent(app, UpdateService.class)
                    .putExtra(UpdateService.EXTRA_URL_KEY,
                            "http://127.0.0.1:" + front.getAddress().getPort() + "/apk/parent/2379.apk")
                    .putExtra(UpdateService.EXTRA_UPDATE_VERSION, CURRENT + 1)
                    .putExtra(UpdateService.APK_FILE_MD5, md5(apk));
            Runnable cutShort = () -> {
                cut.set(true);
                runService(intent);
                // A cut download ends with an error, so the test waits until UpdateService clears
                // isDownLoading.
                await(() -> UpdateService.isDownLoading ? null : true);
            };
            cutShort.run();
            // No part was saved before the first attempt, so it asked without a Range.
            assertNull(server.lastRange());
            assertNull(shadowOf(app).getNextStartedActivity());

            runService(intent);
            assertInstallStarted(CURRENT + 1);
            // The second run resumes at the 150 000 bytes saved: the test expects exactly
            // "bytes=150000-300000".
            assertEquals("bytes=" + half + "-" + apk.length, server.lastRange());

            // the same URL again after a finished download: fetched whole
            runService(intent);
            assertInstallStarted(CURRENT + 1);
            // The saved file is complete at this point, so the same URL is fetched from the start
            // rather than resumed.
            assertNull(server.lastRange());

            // the part saved so far is gone: started again, not resumed into an empty file
            cutShort.run();
            // Deletes the partial file before the retry, which must then request without a Range.
            assertTrue(new File(new File(app.getCacheDir(), "update"), "app_" + (CURRENT + 1) + ".apk").delete());
            runService(intent);
            assertInstallStarted(CURRENT + 1);
            assertNull(server.lastRange());

            // a server that ignores Range sends the whole file, which is written from the start
            cutShort.run();
            forwardRange.set(false);
            // The server gets no Range and sends all 300 000 bytes; the byte check in
            // assertInstallStarted shows they were written from offset 0.
            runService(intent);
            assertInstallStarted(CURRENT + 1);

            // an answer without a length
            chunked.set(true);
            // With chunked set, the answer has no Content-Length, and the download must still
            // finish and install.
            runService(intent);
            assertInstallStarted(CURRENT + 1);
        } finally {
            front.stop(0);
        }
    }

    @Test
    public void getCachepathAndInstallApp() throws Exception {
        Host.Call path = host.call("AbAppUpgradeApiManager", "getCachepath").await();
        // getCachepath resolves with the path of an existing directory; the URI below shows it is
        // the one the FileProvider serves as "update".
        File dir = new File((String) path.resolved);
        assertTrue(dir.isDirectory());

        File file = new File(dir, "app.apk");
        Files.write(file.toPath(), apk);
        Host.Call installed = host.call("AbAppUpgradeApiManager", "installApp", file.getPath()).await();
        assertEquals(true, installed.resolved);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content://" + PROVIDER + "/update/app.apk", install.getData().toString());

        Host.Call missing = host.call("AbAppUpgradeApiManager", "installApp",
                new File(dir, "missing.apk").getPath()).await();
        assertTrue(missing.settled);
        // A missing file rejects with an AbException whose code is 100001, and no installer is
        // started.
        assertEquals(100001, ((AbException) missing.error).getCode());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
