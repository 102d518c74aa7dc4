/*
 * Exposes a camera QR scanner to React Native as the native component QRCodeView.
 * createViewInstance builds a ZxingView and wires its camera-open and decode callbacks to send
 * scanResultCallBack or scanResultFinishCallBack events to JS, then starts preview with decoding
 * deferred; onDropViewInstance tears the view down. The manager keeps the most recently created
 * view in zxingView, and one shared lifecycle listener forwards host resume, pause and destroy to
 * whichever view that field holds when the event arrives. The window's soft input mode is switched
 * to pan on creation and back to resize when a view is dropped.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.com.garrivik.aiananas.parent.R;
import cn.com.garrivik.sdk.core.utils.ToastUtil;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.yw.zxinglib.ZxingView;
import com.yw.zxinglib.decode.DecodeType;
import com.yw.zxinglib.inter.CameraOpenCallBack;
import com.yw.zxinglib.inter.OnDiscernListener;
import com.yw.zxinglib.result.ErrorResult;
import com.yw.zxinglib.result.SuccessResult;

import java.util.Map;

import javax.annotation.Nullable;

public class QRCodeViewManager extends SimpleViewManager<View> {

    /**
     * Target of host lifecycle forwarding, or null when no view is current; each new creation
     * replaces it, so only the newest view gets lifecycle calls.
     */
    private ZxingView zxingView = null;

    /**
     * Recreated on every createViewInstance; the decode listener uses it to beep and vibrate after
     * a read.
     */
    private BeepSoundManager soundManager;

    /**
     * Context of the latest created view, used later to reach the current activity and to remove
     * the lifecycle listener.
     */
    private ReactContext context;

    /**
     * One listener object for the manager, so repeated adds from several creations and the removal
     * in onDropViewInstance all refer to the same instance; each event does nothing when zxingView
     * is null.
     */
    private LifecycleEventListener lifecycleEventListener = new LifecycleEventListener() {
        @Override
        public void onHostResume() {
            Log.e("scanner", "onHostResume");
            if(zxingView != null) {
                Log.e("scanner", "onResume");
                zxingView.onResume();
            }
        }

        @Override
        public void onHostPause() {
            Log.e("scanner", "onHostPause");
            if(zxingView != null) {
                Log.e("scanner", "zxingView");
                zxingView.onPause();
            }
        }

        @Override
        public void onHostDestroy() {
            Log.e("scanner", "onHostDestroy");
            if(zxingView != null) {
                Log.e("scanner", "onDestroy");
                zxingView.onDestroy();
            }
        }
    };

    @Override
    public String getName() {
        // Must match the name the JS side uses to look up the native component.
        return "QRCodeView";
    }


    @Override
    protected View createViewInstance(final ThemedReactContext reactContext) {
        this.context = reactContext;
        // Precondition: an activity must be current, since getCurrentActivity() is dereferenced
        // here and below.
        this.soundManager = new BeepSoundManager(reactContext.getCurrentActivity());

        Log.e("scanner", "createViewInstance");
        // Pan instead of resizing while the scanner is shown
        reactContext.getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        this.context = reactContext;

        final ZxingView myZxingView = new ZxingView(reactContext.getCurrentActivity());
        // On by default; the playSound prop can change it after creation.
        myZxingView.playSound = true;
        myZxingView.setCropStyle(ZxingView.CROP_STYLE_QR_CODE);
        myZxingView.setDebug(false);
        myZxingView.setDecodeType(DecodeType.SINGLE_ALL);
        myZxingView.setNeedCrop(true);
        // A null camera handed to onSuccess is treated as a failure: JS gets
        // scanResultFinishCallBack with a localized error string and a toast is shown. Only a
        // non-null camera starts the animation and decoding.
        myZxingView.setCameraOpenCallBack(new CameraOpenCallBack() {
            @Override
            public void onSuccess(Camera camera) {
                if(camera == null){
                    String errorMessage = reactContext.getResources().getString(R.string.camera_open_error);
                    WritableMap map = Arguments.createMap();
                    map.putString("result", errorMessage);
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(myZxingView.getId(), "scanResultFinishCallBack", map);
                    ToastUtil.showToast(reactContext, errorMessage);
                }else{
                    myZxingView.startRepeatAnimation();
                    myZxingView.startDiscern();
                }
            }

            @Override
            public void onException(Exception exception) {
                // Same event name and payload key as the null-camera case, with the exception's
                // localized message as the text.
                String errorMessage = exception.getLocalizedMessage();
                WritableMap map = Arguments.createMap();
                map.putString("result", errorMessage);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(myZxingView.getId(), "scanResultFinishCallBack", map);
                ToastUtil.showToast(reactContext, errorMessage);
            }
        });

        // Every attempt that yields no usable text calls startDiscern again, so scanning continues
        // until a non-blank result is found.
        myZxingView.setOnDiscernListener(new OnDiscernListener(){

            @Override
            public void onSuccess(SuccessResult result) {
                if (result.rawResult != null) {
                    // The beep plays for any raw result, including one whose text later turns out
                    // blank and is discarded.
                    if (myZxingView.playSound) {
                        // The beep resource is set on each read, using whichever activity is
                        // current at that moment.
                        soundManager.setBeepResId(R.raw.beep, context.getCurrentActivity());
                        soundManager.playBeepSoundAndVibrate();
                    }
                    String text = result.rawResult.getText();
                    if(TextUtils.isEmpty(text)){
                        myZxingView.startDiscern();
                    }else{
                        // A text of only whitespace, e.g. "  ", passes the first isEmpty check but
                        // becomes empty after trimming and is skipped.
                        text = text.trim();
                        if(TextUtils.isEmpty(text)){
                            myZxingView.startDiscern();
                            return;
                        }

                        WritableMap map = Arguments.createMap();
                        map.putString("result", text);
                        // Sends the trimmed text as a direct event, received in JS as
                        // onScanResultCallBack.
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(myZxingView.getId(), "scanResultCallBack", map);


                        // Restarts preview and resumes decoding only after 1000 ms, spacing out
                        // repeated reports of a code that stays in view.
                        restartPreviewAfterDelay(myZxingView, 1000);
                    }
                }else{
                    myZxingView.startDiscern();
                }
            }

            @Override
            public void onError(ErrorResult error) {
                // Decode errors are not reported to JS; the view simply tries again.
                myZxingView.startDiscern();
            }
        });
        reactContext.addLifecycleEventListener(lifecycleEventListener);
        // Starts the view's lifecycle directly instead of waiting for a host event, then begins
        // preview with decoding deferred by 1000 ms.
        myZxingView.onCreate();
        myZxingView.onResume();
        restartPreviewAfterDelay(myZxingView, 1000);


        // The new view becomes the lifecycle target, replacing any earlier one.
        zxingView = myZxingView;
        return myZxingView;
    }

    /**
     * Order: scan animation, then preview, then one decode scheduled delayMS milliseconds later.
     * Used both at creation and after each successful read.
     */
    public void restartPreviewAfterDelay(ZxingView zxingView, long delayMS) {
        zxingView.startRepeatAnimation();
        zxingView.startPreview();
        zxingView.startDiscernDelayed(delayMS);

    }

    @ReactProp(name = "pause")
    public void setPause(ZxingView zxingView, @Nullable boolean pause) {
    }

    /**
     * Applied by React on prop updates; the flag is read at each successful decode, so a change
     * affects the next read.
     */
    @ReactProp(name = "playSound")
    public void setPlaySound(ZxingView zxingView, @Nullable boolean playSound) {
        zxingView.playSound = playSound;
    }



    /**
     * Restores resize mode for the keyboard, which was switched to pan while the scanner was
     * shown. When the dropped view is the current scanner, zxingView is cleared before the view is
     * paused and destroyed, so lifecycle events cannot reach a view that is being torn down; a
     * newer scanner keeps them.
     */
    @Override
    public void onDropViewInstance(View view) {
        if(context != null && context.getCurrentActivity() != null) {
            context.getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        super.onDropViewInstance(view);
        if (zxingView == view) {
            zxingView = null;
        }
        // With a newer scanner still held in zxingView, the listener stays registered for it; it
        // is removed only once no current view remains.
        if(context != null && lifecycleEventListener != null && zxingView == null) {
            context.removeLifecycleEventListener(lifecycleEventListener);
        }
        // The cast relies on createViewInstance only ever returning a ZxingView.
        ZxingView myView = (ZxingView)view;
        myView.onPause();
        myView.onDestroy();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps native event names to JS prop names. scanResultCallBack carries decoded text and
        // scanResultFinishCallBack an error message, both under the key result.
        return MapBuilder.<String, Object>builder()
                .put("scanResultCallBack", MapBuilder.of("registrationName", "onScanResultCallBack"))
                .put("scanResultFinishCallBack", MapBuilder.of("registrationName", "onScanResultFinishCallBack"))
                .build();
    }

}
