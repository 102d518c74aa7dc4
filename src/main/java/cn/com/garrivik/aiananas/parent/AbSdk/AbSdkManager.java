/*
 * Serves as the main React Native bridge to the native SDK. init sets up push, crash reporting,
 * the environment, a device description and account login in one call. The remaining methods read
 * or write settings held by the configuration helper or by UUIDManager under the shared app group.
 * Most getters resolve their promise straight away, while init resolves only when ABManager's
 * initialization callback fires. Private helpers give each WebView process its own data directory
 * and supply the child app's package name.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import cn.com.garrivik.abudid.ApplicationInfo;
import cn.com.garrivik.abudid.UUIDManager;
import cn.com.garrivik.aiananas.parent.GuidHelper;
import cn.com.garrivik.aiananas.parent.R;
import cn.com.garrivik.aiananas.parent.crashreport.AliCrashReportHelper;
import cn.com.garrivik.pushlib.AliPushManager;
import cn.com.garrivik.sdk.core.cache.BizCache;
import cn.com.garrivik.sdk.core.cache.DeviceSoftware;
import cn.com.garrivik.sdk.core.db.helper.AbConfigurationHelper;
import cn.com.garrivik.sdk.core.utils.GsonUtil;
import cn.com.garrivik.sdk.core.utils.VendorHelper;
import cn.com.garrivik.sdk.inter.ABCallBack;
import cn.com.garrivik.sdk.manager.ABManager;
import cn.com.garrivik.sdk.manager.AbSdkVerify;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public class AbSdkManager extends ReactContextBaseJavaModule {

    private ReactApplicationContext mContext;

    public AbSdkManager(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    /**
     * App-group key passed to every UUIDManager call here, so stored app info, UUID, role and vkey
     * are all read and written under the same group.
     */
    public static final String aiananasAppGroup = "aiananasParentAppGroup";

    @ReactMethod
    public void setNetMonitorEnable(boolean enable) {
    }

    /**
     * The steps run in this order: vendor push registration, environment caching, push manager and
     * crash report setup, cloud push registration, base URL, device description, then ABManager
     * login. Only ABManager's callback settles the promise. initWebView runs synchronously at the
     * end, without waiting for that callback.
     */
    @ReactMethod
    public void init(String trafficServer, String messageServer,
                     String messageServerUserName,
                     String messageServerPwd,
                     String uaAccount,
                     String uaPwd,
                     final Promise promise) {

        //华为 推送环境配置
        HuaWeiRegister.register(this.getReactApplicationContext().getCurrentActivity().getApplication());
        //小米 推送环境配置
        MiPushRegister.register(this.getReactApplicationContext(), "MI_PUSH_APP_ID", "MI_PUSH_APP_KEY");

        //环境配置
        BizCache.setEnv(this.getReactApplicationContext(), messageServer, trafficServer, messageServerUserName, messageServerPwd);
        AliPushManager.getInstance().init(this.getReactApplicationContext().getApplicationContext());

        //bug 报告
        AliCrashReportHelper.initAliCrashReport(this.getReactApplicationContext().getCurrentActivity().getApplication());

        // The outcome of cloud push registration is only logged; a failure here does not reject
        // init.
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.setLogLevel(1);
        pushService.register(this.getReactApplicationContext().getApplicationContext(), new CommonCallback() {
            @Override
            public void onSuccess(String msg) {
                Log.d("Garrivik", msg);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.d("Garrivik", errorCode + " | \\n" + errorMsg);
            }
        });


        AbConfigurationHelper.getInstance().setBaseUrl(trafficServer);
        ABManager.getInstance().setLogEnable(false);
        AbSdkVerify.setAsMock();

        // Describes the device's OS build for the SDK. API level, tablet flag and os are always
        // set; the vendor fields are set only by one of the branches below.
        DeviceSoftware deviceInfo = new DeviceSoftware();
        deviceInfo.api_level = android.os.Build.VERSION.SDK_INT;
        deviceInfo.is_pad = GuidHelper.isPad(this.getReactApplicationContext());
        deviceInfo.os = "android";

        // The vendor checks are tried in order and the first match wins. A device that matches
        // none keeps dvm, dvm_version, ui and version at whatever DeviceSoftware initializes them
        // to.
        if (VendorHelper.isHuawei()) {
            deviceInfo.dvm = GuidHelper.getHuaweiSystemManagerName(this.getReactApplicationContext());
            deviceInfo.dvm_version = "";
            deviceInfo.ui =  "huawei";
            deviceInfo.version = "";
        } else if (VendorHelper.isXiaomi()) {
            deviceInfo.dvm = "";
            deviceInfo.dvm_version = "";
            deviceInfo.ui = "miui";
            deviceInfo.version = VendorHelper.getMIUIVersionName();
        } else if (VendorHelper.isOPPO()) {
            deviceInfo.dvm = "";
            deviceInfo.dvm_version = "";
            deviceInfo.ui = "coloros";
            deviceInfo.version = VendorHelper.getColorUIVersionName();
        } else if (VendorHelper.isVIVO()) {
            String vivoUIFullVersion = VendorHelper.getVivoUIFullVersion();
            deviceInfo.dvm = "";
            deviceInfo.dvm_version = "";
            // A full version that starts with "origin" in any letter case picks the first ui tag;
            // anything else picks the second.
            if (vivoUIFullVersion.toLowerCase().startsWith("origin")) {
                deviceInfo.ui = "originos";
            } else {
                deviceInfo.ui = "funtouchos";
            }
            // keep only digits and dots of the version
            deviceInfo.version = vivoUIFullVersion.toLowerCase().replaceAll("[^0-9\\.]+","");
        }
        // The description is stored as JSON in BizCache before ABManager.init runs below.
        BizCache.setDeviceSoftware(this.getReactApplicationContext(), GsonUtil.toJson(deviceInfo));

        // The vkey comes from the stored app info when there is one; with none stored, null is
        // passed to ABManager.init.
        ApplicationInfo applicationInfo = UUIDManager.getInstance().getAppInfo(this.getReactApplicationContext().getApplicationContext(), aiananasAppGroup);
        String vkey = null;
        if (applicationInfo != null) {
            vkey = applicationInfo.vKey;
        }

        // A fixed "zh_CN" locale is passed at login. Success resolves with the SDK's Boolean. An
        // error rejects with the numeric code as a string and an AbRNError JSON holding the
        // message and the error object's text, or empty text when that object is null.
        ABManager.getInstance().init(this.getReactApplicationContext(), trafficServer, uaAccount, uaPwd, "zh_CN", vkey, new ABCallBack<Boolean>() {

            @Override
            public void onSuccess(Boolean obj) {
                promise.resolve(obj);
            }

            @Override
            public void onError(int code, String msg, JSONObject object) {
                String userInfo = object != null ? object.toString() : "";
                promise.reject(String.valueOf(code), new AbRNError(code, msg, userInfo).errorData());
            }
        });

        //重置 webview dataDir
        initWebView(this.getReactApplicationContext());
    }

    //修改请求地址
    @ReactMethod
    public void setBaseUrl(String baseUrl) {
        // Overrides the base URL that init set from trafficServer.
        AbConfigurationHelper.getInstance().setBaseUrl(baseUrl);
    }

    //获取当前的请求地址
    @ReactMethod
    public void getBaseUrl(final Promise promise) {
        String baseUrl = AbConfigurationHelper.getInstance().getBaseUrl();
        promise.resolve(baseUrl);
    }

    //设置当前国情
    @ReactMethod
    public void setLocal(String local) {
        AbConfigurationHelper.getInstance().setLocal(local);
    }

    //获取当前国情
    @ReactMethod
    public void getLocal(final Promise promise) {
        String local = AbConfigurationHelper.getInstance().getLocal();
        promise.resolve(local);
    }

    //设置当前用户的guid
    @ReactMethod
    public void setUUID(String uuid) {
        AbConfigurationHelper.getInstance().setUUID(uuid);
    }

    @ReactMethod
    public void getUUID(String ua, final Promise promise) {
        // Resolves only the uuid field of the record that UUIDManager returns for the app group
        // and the given ua.
        promise.resolve(UUIDManager.getInstance().getUUID(this.getReactApplicationContext(), aiananasAppGroup, ua).uuid);
    }


    //设置 ua字段
    @ReactMethod
    public void setAppUA(String appUa) {
        AbConfigurationHelper.getInstance().setAppUa(appUa);
    }

    //获取当前设置的ua字段
    @ReactMethod
    public void getAppUA(final Promise promise) {
        String appUa = AbConfigurationHelper.getInstance().getAppUa();
        promise.resolve(appUa);
    }

    @ReactMethod
    public void getApplicationInfo(final Promise promise){
        // With no stored app info, rejects with code 10000 and the localized user-not-found text;
        // otherwise resolves the info as JSON.
        ApplicationInfo applicationInfo = UUIDManager.getInstance().getAppInfo(this.getReactApplicationContext().getApplicationContext(), aiananasAppGroup);
        if (applicationInfo != null) {
            promise.resolve(GsonUtil.toJson(applicationInfo));
        } else {
            promise.reject(String.valueOf(10000), new AbRNError(10000, getReactApplicationContext().getString(R.string.user_not_found),""). errorData());
        }
    }

    //设置当前账号类型
    @ReactMethod
    public void setRoleId(String roleId, final Promise promise) {
        // Resolves true as soon as setRoleId returns; the promise carries no result from that
        // call.
        UUIDManager.getInstance().setRoleId(this.getReactApplicationContext().getApplicationContext(), aiananasAppGroup, roleId);
        promise.resolve(true);
    }

    @ReactMethod
    public void setVkey(String vKey, final Promise promise) {
        UUIDManager.getInstance().setVkey(this.getReactApplicationContext().getApplicationContext(), aiananasAppGroup, vKey);
        promise.resolve(true);
    }

    @ReactMethod
    public void getInnerKey(final Promise promise) {
        String key = AbConfigurationHelper.getInstance().platfromEncD(null);
        promise.resolve(key);
    }

    @ReactMethod
    public void getOS(final Promise promise) {
        String osName = VendorHelper.getOS(this.getCurrentActivity());
        promise.resolve(osName);
    }

    @ReactMethod
    public void getAppVersion(final Promise promise) {
        // The version is a fixed literal and is not read from the installed package.
        promise.resolve("1.2.2378");
    }

    @ReactMethod
    public void getAuthToken(final Promise promise) {
        // A NullPointerException anywhere in the getAbHttpApimanager().getAuthToken() chain
        // becomes a rejection whose code is the exception's hashCode. Other exceptions are not
        // caught here.
        try {
            String authToken = ABManager.getInstance().getAbHttpApimanager().getAuthToken();
            promise.resolve(authToken);
        } catch (NullPointerException nullE) {
            promise.reject(String.valueOf(nullE.hashCode()), new AbRNError(nullE.hashCode(), nullE.getMessage(), null).errorData());
        }
    }

    @ReactMethod
    public void crashTest() {
        AliCrashReportHelper.unitTest();
    }

    @ReactMethod
    public void getDeviceVendor(final Promise promise) {
        String vendor = VendorHelper.getBrand();
        promise.resolve(vendor.toLowerCase());
    }

    @ReactMethod
    public void getHostName(final Promise promise) {
        // getHostNameV2 receives the stored vkey, or null when no app info exists. A null host
        // name is resolved as an empty string, so a missing name still resolves.
        ApplicationInfo applicationInfo = UUIDManager.getInstance().getAppInfo(this.getReactApplicationContext().getApplicationContext(), aiananasAppGroup);
        String hostname = null;
        if (applicationInfo == null) {
            hostname = VendorHelper.getHostNameV2(this.getReactApplicationContext(), null);
        } else {
            hostname = VendorHelper.getHostNameV2(this.getReactApplicationContext(), applicationInfo.vKey);
        }
        if (hostname != null) {
            promise.resolve(hostname);
        } else {
            promise.resolve("");
        }
    }


    @ReactMethod
    public void exitApp(){
        this.getReactApplicationContext().getCurrentActivity().finish();
    }

    @ReactMethod
    public void isProduction(final Promise promise) {
        promise.resolve(true);
    }

    //查询是否安装了 孩子端
    @ReactMethod
    public void isKidsAppInstalled(final Promise promise){
        // Lists installed applications with no extra flags. Resolves true on the first package
        // whose name equals kidAppPackageName, and false if none match.
        PackageManager pm = this.getReactApplicationContext().getPackageManager();
        List<android.content.pm.ApplicationInfo> packages = pm.getInstalledApplications(0);
        boolean installed = false;
        for (android.content.pm.ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(kidAppPackageName())) {
                installed = true;
                break;
            }
        }
        promise.resolve(installed);
    }

    //私有
    private void initWebView(Context context) {
        // From Android P on, several processes of one app may not share a WebView data directory.
        // Any process whose name differs from the package name, which is the default main process
        // name, therefore gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            if (!context.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Finds the current process's name by matching its pid among the running app processes.
     * Returns null for a null context or when no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) return null;

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) return processInfo.processName;
        }

        return null;
    }

    /**
     * Package name of the child app, used only by isKidsAppInstalled.
     */
    private String kidAppPackageName(){
        return "cn.com.garrivik.aiananas.kid";
    }

    @Nonnull
    @Override
    public String getName() {
        return "AbSdkManager";
    }
}
