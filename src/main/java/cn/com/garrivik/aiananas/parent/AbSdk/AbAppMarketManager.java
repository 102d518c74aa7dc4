package cn.com.garrivik.aiananas.parent.AbSdk;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.com.garrivik.sdk.core.utils.StringUtils;
import cn.com.garrivik.sdk.core.utils.VendorHelper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class AbAppMarketManager extends ReactContextBaseJavaModule {
    public AbAppMarketManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    @ReactMethod
    public void downloadKidsApp(String downloadUrl, final Promise promise) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        String marketPackageName = marketPackageName();
        // When a store is found, downloadUrl is ignored entirely and the store's own details page
        // is opened.
        if (!StringUtils.isEmpty(marketPackageName)) {
            intent.setPackage(marketPackageName);
            intent.setData(Uri.parse("market://details?id=cn.com.garrivik.aiananas.kid"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }else {
            // With no store and no URL there is nothing to open, so the promise resolves false
            // without trying to start anything.
            if (StringUtils.isEmpty(downloadUrl)) {
                promise.resolve(false);
                return;
            }
            intent.setData(Uri.parse(downloadUrl));
        }
        try {
            // If there is no current activity or nothing can handle the intent, the exception is
            // caught and the promise resolves false.
            getCurrentActivity().startActivity(intent);
            promise.resolve(true);
            return;
        } catch (Exception e) {
            promise.resolve(false);
            return;
        }
    }
    /**
     * Only the matching vendor's stores are checked. For example, a Xiaomi device without
     * com.xiaomi.market returns null even if another store is installed. OPPO tries
     * com.oppo.market before com.heytap.market, and unrecognised vendors try com.android.vending
     * first.
     */
    private String marketPackageName() {
        if (VendorHelper.isHuawei()) {
            if (isMarketInstalled("com.huawei.appmarket")) return "com.huawei.appmarket";
        } else if (VendorHelper.isVIVO()) {
            if (isMarketInstalled("com.bbk.appstore")) return "com.bbk.appstore";
        } else if (VendorHelper.isXiaomi()) {
            if (isMarketInstalled("com.xiaomi.market")) return "com.xiaomi.market";
        } else if (VendorHelper.isOPPO()) {
            if (isMarketInstalled("com.oppo.market")) return "com.oppo.market";
            if (isMarketInstalled("com.heytap.market")) return "com.heytap.market";
        }else if (VendorHelper.isSamsung()) {
            if (isMarketInstalled("com.sec.android.app.samsungapps")) return "com.sec.android.app.samsungapps";
        } else {
            if (isMarketInstalled("com.android.vending")) return "com.android.vending";
            if (isMarketInstalled("de.androidpit.app")) return "de.androidpit.app";
        }
        return null;
    }
    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so reaching the return
     * true line means the package is installed.
     */
    private boolean isMarketInstalled(String packageName) {
        PackageManager pm = getReactApplicationContext().getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) { }
        return false;
    }
    @Override
    public String getName() {
        return "AbAppMarketManager";
    }
}
