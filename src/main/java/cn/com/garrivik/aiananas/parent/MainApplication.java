package cn.com.garrivik.aiananas.parent;

import android.app.Application;

import cn.com.garrivik.sdk.core.db.manager.AbDBManager;
import cn.com.garrivik.update.SPHelper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The React Native application: its host lists RN's own package and GarrivikPackage, and the
 * native stores the modules read are opened before JS calls in.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            List<ReactPackage> packages = new ArrayList<>();
            packages.add(new MainReactPackage());
            packages.add(new GarrivikPackage());
            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AbConfigurationHelper.getInstance() reaches the database through AbDBManager
        AbDBManager.init(this);
        SPHelper.init(this);
    }
}
