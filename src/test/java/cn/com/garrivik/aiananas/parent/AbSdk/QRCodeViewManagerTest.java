/*
 * Tests the QRCodeView scanner under Robolectric's ShadowCamera. A back camera is registered, the
 * view is created through Host, and NV21 frames are fed to its preview callback. A blank frame
 * must yield no event, while a frame holding a QR code must send scanResultCallBack with the text
 * to the view's id and make the device vibrate. The private fields camera and discerning are read
 * by reflection to tell when the view is ready. Further tests cover two scanners sharing the
 * lifecycle and a device with no camera.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import cn.com.garrivik.aiananas.parent.R;
import cn.com.garrivik.aiananas.parent.start.Host;

import com.facebook.react.bridge.ReadableMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QRCodeViewManagerTest {
    private static final int W = 640, H = 480; // ShadowCamera's preview size

    /**
     * Polls for up to ten seconds, idling Host between checks so queued work can run, then asserts
     * once more so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Host.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** An NV21 preview frame: white, with a QR code of the text in its middle when text is given. */
    private static byte[] frame(String text) throws Exception {
        // NV21 is a full W by H luma plane followed by a half-size chroma plane: 640 * 480 * 3 / 2
        // = 460800 bytes.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, 0, W * H, (byte) 255);
        // A chroma value of 128 means no colour, so the frame holds grey levels only.
        Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    // Dark modules set luma to 0, offset so the 300 by 300 code is centred: it
                    // starts at row (480 - 300) / 2 = 90 and column (640 - 300) / 2 = 170.
                    if (code.get(x, y)) nv21[(y + (H - 300) / 2) * W + x + (W - 300) / 2] = 0;
                }
            }
        }
        return nv21;
    }

    @Test
    public void codeInPreviewReachesJsAfterBlankFrame() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Host host = new Host();
        View view = host.createView("QRCodeView", 7);
        try {
            // The camera field is set asynchronously, so the test waits for it, then runs one
            // second of main-looper time before touching the camera.
            waitFor(() -> ReflectionHelpers.getField(view, "camera") != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(view, "camera"));

            camera.invokePreviewCallback(frame(null));
            // the blank frame is decoded, gives nothing, and the next frame is awaited
            waitFor(() -> ReflectionHelpers.<Boolean>getField(view, "discerning"));
            assertTrue(host.events.isEmpty());

            camera.invokePreviewCallback(frame("kid:42 join"));
            Host.Event event = host.awaitEvent("scanResultCallBack", 10000);
            assertNotNull(event);
            assertEquals(7, event.viewId);
            assertEquals("kid:42 join", ((ReadableMap) event.payload).getString("result"));
            // A found code gives only the result callback, with no finish callback.
            assertNull(host.awaitEvent("scanResultFinishCallBack", 0));
            // found codes beep and vibrate
            assertEquals(200, shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        } finally {
            // Dropping the view and clearing the camera infos undo the static ShadowCamera state
            // even when an assertion fails.
            host.viewManager("QRCodeView").onDropViewInstance(view);
            ShadowCamera.clearCameraInfo();
        }
    }

    @Test
    public void aNewerScannerKeepsTheLifecycleWhenAnOlderOneIsDropped() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Host host = new Host();
        // Two views with ids 7 and 8; after the older one is dropped, the newer one must still
        // release its camera when the host pauses.
        View older = host.createView("QRCodeView", 7);
        View newer = host.createView("QRCodeView", 8);
        try {
            waitFor(() -> ReflectionHelpers.getField(newer, "camera") != null);
            host.viewManager("QRCodeView").onDropViewInstance(older);
            host.context.onHostPause();
            assertNull(ReflectionHelpers.getField(newer, "camera"));
            // the activity is gone by the time the newer one is dropped
            host.context.onHostDestroy();
        } finally {
            host.viewManager("QRCodeView").onDropViewInstance(newer);
            ShadowCamera.clearCameraInfo();
        }
    }

    @Test
    public void noCameraReachesFinishCallBack() {
        // With no camera info registered, opening fails and the view reports the camera error
        // through the finish callback.
        ShadowCamera.clearCameraInfo();
        Host host = new Host();
        View view = host.createView("QRCodeView", 9);
        try {
            Host.Event event = host.awaitEvent("scanResultFinishCallBack", 10000);
            assertNotNull(event);
            assertEquals(9, event.viewId);
            assertEquals(host.app.getString(R.string.camera_open_error), ((ReadableMap) event.payload).getString("result"));
        } finally {
            host.viewManager("QRCodeView").onDropViewInstance(view);
        }
    }
}
