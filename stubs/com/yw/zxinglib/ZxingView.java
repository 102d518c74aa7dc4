/* Stand-in for the zxing scanner view library (com.yw.zxinglib, not served by any registry): a camera
   preview (android.hardware.Camera) whose frames are decoded with zxing core while it is discerning.
   Only the members the app calls. */
package com.yw.zxinglib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.yw.zxinglib.decode.DecodeType;
import com.yw.zxinglib.inter.CameraOpenCallBack;
import com.yw.zxinglib.inter.OnDiscernListener;
import com.yw.zxinglib.result.ErrorResult;
import com.yw.zxinglib.result.SuccessResult;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ZxingView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "ZxingView";
    /** A centred square crop, the shape of a QR code. */
    public static final int CROP_STYLE_QR_CODE = 1;
    /** Side of the crop square, as a part of the shorter side of the frame (and of the view). */
    private static final float CROP_PART = 0.7f;
    private static final long SCAN_LINE_PERIOD_MS = 2000;

    /** Read by the app after a code is found: whether to beep. */
    public boolean playSound;

    private CameraOpenCallBack cameraOpenCallBack;
    private OnDiscernListener onDiscernListener;

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private boolean previewing;
    private boolean discerning;
    private boolean animating;
    private boolean destroyed;
    private final Paint paint = new Paint();

    private final Runnable openRunnable = new Runnable() {
        @Override
        public void run() {
            openCamera();
        }
    };

    private final Runnable discernRunnable = new Runnable() {
        @Override
        public void run() {
            startDiscern();
        }
    };

    /** Takes one frame while discerning and hands it to the decode thread. */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera frameCamera) {
            if (!discerning || data == null || decodeHandler == null) {
                return;
            }
            discerning = false;
            Camera.Size size = frameCamera.getParameters().getPreviewSize();
            final int width = size.width;
            final int height = size.height;
            decodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    decode(data, width, height);
                }
            });
        }
    };

    public ZxingView(Context context) {
        super(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setStrokeWidth(4);
    }

    /** The QR code square (CROP_STYLE_QR_CODE) is the only style. */
    public void setCropStyle(int cropStyle) {
    }

    public void setDebug(boolean debug) {
    }

    /** SINGLE_ALL, the only type: no POSSIBLE_FORMATS, so zxing core tries every format it reads. */
    public void setDecodeType(DecodeType decodeType) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /** Frames are always cropped to the square drawn on the view. */
    public void setNeedCrop(boolean needCrop) {
    }

    public void setCameraOpenCallBack(CameraOpenCallBack cameraOpenCallBack) {
        this.cameraOpenCallBack = cameraOpenCallBack;
    }

    public void setOnDiscernListener(OnDiscernListener onDiscernListener) {
        this.onDiscernListener = onDiscernListener;
    }

    public void onCreate() {
        if (decodeThread == null && !destroyed) {
            decodeThread = new HandlerThread("zxing-decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
    }

    /**
     * Opens the camera and starts its preview soon after (not inside this call); the
     * CameraOpenCallBack is told the outcome.
     */
    public void onResume() {
        mainHandler.removeCallbacks(openRunnable);
        mainHandler.post(openRunnable);
    }

    private void openCamera() {
        if (destroyed || camera != null) {
            return;
        }
        try {
            int cameraId = backCameraId();
            // like Camera.open(): no back-facing camera gives null
            camera = cameraId < 0 ? null : Camera.open(cameraId);
            if (camera != null) {
                setUpCamera(cameraId);
                startPreview();
            }
        } catch (Exception e) {
            releaseCamera();
            if (cameraOpenCallBack != null) {
                cameraOpenCallBack.onException(e);
            }
            return;
        }
        if (cameraOpenCallBack != null) {
            cameraOpenCallBack.onSuccess(camera);
        }
    }

    /** Stops discerning and the preview and releases the camera for other apps. */
    public void onPause() {
        mainHandler.removeCallbacks(openRunnable);
        mainHandler.removeCallbacks(discernRunnable);
        discerning = false;
        animating = false;
        releaseCamera();
    }

    public void onDestroy() {
        onPause();
        destroyed = true;
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    /** Moves a scan line over the crop area, again and again, while the view is drawn. */
    public void startRepeatAnimation() {
        animating = true;
        invalidate();
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /** The next preview frame is decoded. */
    public void startDiscern() {
        mainHandler.removeCallbacks(discernRunnable);
        discerning = true;
        if (camera != null) {
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** No frame is decoded until delayMS milliseconds have passed. */
    public void startDiscernDelayed(long delayMS) {
        discerning = false;
        mainHandler.removeCallbacks(discernRunnable);
        mainHandler.postDelayed(discernRunnable, delayMS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.w(TAG, "preview display", e);
            }
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Rect crop = cropRect(getWidth(), getHeight());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(crop, paint);
        if (animating) {
            float part = (SystemClock.uptimeMillis() % SCAN_LINE_PERIOD_MS) / (float) SCAN_LINE_PERIOD_MS;
            float y = crop.top + part * crop.height();
            paint.setColor(Color.GREEN);
            canvas.drawLine(crop.left, y, crop.right, y, paint);
            postInvalidateOnAnimation();
        }
    }

    /** On the decode thread: one frame (NV21, its luminance first) through zxing core. */
    private void decode(byte[] data, int width, int height) {
        Rect crop = cropRect(width, height);
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        final Result found = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || onDiscernListener == null) {
                    return;
                }
                if (found != null) {
                    onDiscernListener.onSuccess(new SuccessResult(found));
                } else {
                    onDiscernListener.onError(new ErrorResult());
                }
            }
        });
    }

    private Rect cropRect(int width, int height) {
        int side = (int) (Math.min(width, height) * CROP_PART);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    private static int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    private void setUpCamera(int cameraId) throws IOException {
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // turn the preview to the screen's rotation
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
        if (surfaceHolder != null) {
            camera.setPreviewDisplay(surfaceHolder);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        previewing = false;
    }
}
