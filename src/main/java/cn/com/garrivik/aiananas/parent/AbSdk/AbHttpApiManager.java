package cn.com.garrivik.aiananas.parent.AbSdk;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered by GarrivikPackage under its class name; it has no methods for JS.
 */
public class AbHttpApiManager extends ReactContextBaseJavaModule {
    public AbHttpApiManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AbHttpApiManager";
    }
}
