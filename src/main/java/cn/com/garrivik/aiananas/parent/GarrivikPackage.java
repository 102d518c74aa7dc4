/*
 * Registers this app's custom native modules and view managers with React Native, which calls both
 * methods while building the bridge. Each call creates fresh instances tied to the given context.
 * Only classes listed here are reachable from JavaScript, under the names their getName returns. A
 * new module must therefore be added to this list, and its name must not clash with another
 * module's name.
 */
package cn.com.garrivik.aiananas.parent;

import cn.com.garrivik.aiananas.parent.AbSdk.APDiscoveryManager;
import cn.com.garrivik.aiananas.parent.AbSdk.AbAppMarketManager;
import cn.com.garrivik.aiananas.parent.AbSdk.AbAppUpgradeApiManager;
import cn.com.garrivik.aiananas.parent.AbSdk.AbCacheApiManager;
import cn.com.garrivik.aiananas.parent.AbSdk.AbCryptoManager;
import cn.com.garrivik.aiananas.parent.AbSdk.AbHttpApiManager;
import cn.com.garrivik.aiananas.parent.AbSdk.AbHttpApiManagerV2;
import cn.com.garrivik.aiananas.parent.AbSdk.AbPushManager;
import cn.com.garrivik.aiananas.parent.AbSdk.AbSdkManager;
import cn.com.garrivik.aiananas.parent.AbSdk.AbSdkOpenApimanager;
import cn.com.garrivik.aiananas.parent.AbSdk.AbSdkOrgApiManager;
import cn.com.garrivik.aiananas.parent.AbSdk.AbSdkUserApiManager;
import cn.com.garrivik.aiananas.parent.AbSdk.AlipayApiManager;
import cn.com.garrivik.aiananas.parent.AbSdk.CalendarViewManager;
import cn.com.garrivik.aiananas.parent.AbSdk.NatsApiManager;
import cn.com.garrivik.aiananas.parent.AbSdk.OpenSettingsManager;
import cn.com.garrivik.aiananas.parent.AbSdk.PaypalApiManager;
import cn.com.garrivik.aiananas.parent.AbSdk.QRCodeViewManager;
import cn.com.garrivik.aiananas.parent.AbSdk.WXPayManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class GarrivikPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // JavaScript reaches each module by its getName value; for example, APDiscoveryManager becomes
    // NativeModules.APDiscoveryManager, and AbAppMarketManager is reached the same way.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new AbSdkOpenApimanager((reactContext)));
    modules.add(new AbSdkOrgApiManager((reactContext)));
    modules.add(new AbSdkUserApiManager((reactContext)));
    modules.add(new AbSdkManager(reactContext));
    modules.add(new AbHttpApiManager(reactContext));
    modules.add(new AbHttpApiManagerV2(reactContext));
    modules.add(new AbCryptoManager(reactContext));
    modules.add(new NatsApiManager(reactContext));
    modules.add(new AbPushManager((reactContext)));
    modules.add(new APDiscoveryManager(reactContext));
    modules.add(new OpenSettingsManager((reactContext)));
    modules.add(new AbCacheApiManager(reactContext));
    modules.add(new AbAppUpgradeApiManager(reactContext));
    modules.add((new AlipayApiManager(reactContext)));
    modules.add((new WXPayManager(reactContext)));
    modules.add((new PaypalApiManager(reactContext)));
    modules.add(new AbAppMarketManager(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // These two view managers provide the native UI components that JavaScript can render; a view
    // class that is not added here cannot be used from JavaScript.
    List<ViewManager> viewmanagers = new ArrayList<>();
    viewmanagers.add(new QRCodeViewManager());
    viewmanagers.add(new CalendarViewManager());
    return viewmanagers;
  }
}
