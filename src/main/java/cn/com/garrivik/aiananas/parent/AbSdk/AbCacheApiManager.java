/*
 * React Native module that passes JavaScript calls through to DataProviderHelper's local store. It
 * saves the kid list, reads and sets the parent-mode flag, and reports or resets the temporary
 * lock state for a given kid role id. Lock data only counts when its role id matches the requested
 * one, ignoring case.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import cn.com.garrivik.aiananas.kid.abcontentprovider.DataProviderHelper;
import cn.com.garrivik.aiananas.kid.abcontentprovider.DeviceLockData;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class AbCacheApiManager extends ReactContextBaseJavaModule {
    public AbCacheApiManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AbCacheApiManager";
    }

    @ReactMethod
    public void saveAllKids(String kidList, final Promise promise) {
        // Resolves true as soon as the save call returns.
        DataProviderHelper.localSaveAllKids(this.getReactApplicationContext(), kidList);
        promise.resolve(true);
    }

    @ReactMethod
    public void isKidsAppRunningAtKidMode(final Promise promise) {
        // Kid mode is reported as the inverse of the stored parent-mode flag.
        promise.resolve(!DataProviderHelper.localIsParentMode(this.getReactApplicationContext()));
    }

    @ReactMethod
    public void setKidsAppRunningAtParentMode(final Promise promise) {
        DataProviderHelper.localSetParentMode(this.getReactApplicationContext(), true);
        promise.resolve(true);
    }

    /**
     * Resolves 0 when there is no lock data or it belongs to another role, 1 when it matches and
     * is not locked, and 2 when it matches and is locked.
     */
    @ReactMethod
    public void isCurrentDeviceTempLocked(String currentKidRoleId, final Promise promise) {
        DeviceLockData deviceLockData = DataProviderHelper.localIsCurrentDeviceTempLocked(this.getReactApplicationContext(), currentKidRoleId);
        if (null == deviceLockData) {
            promise.resolve(0);
        } else {
            if (deviceLockData.roleId.equalsIgnoreCase(currentKidRoleId)) {
                //kidRoleId 等于当前的KID，是正常逻辑
                if (deviceLockData.locked) {
                    promise.resolve(2);
                } else {
                    promise.resolve(1);
                }
            } else {
                //kidRoleId 不等于当前的KID，是非正常逻辑
                promise.resolve(0);
            }
        }
    }

    /**
     * Only resets when lock data exists for this same role. No promise is taken, so JavaScript
     * gets no result.
     */
    @ReactMethod
    public void setResetTempUnlockTs(String currentKidRoleId, boolean expired) {
        DeviceLockData deviceLockData = DataProviderHelper.localIsCurrentDeviceTempLocked(this.getReactApplicationContext(), currentKidRoleId);
        if (null == deviceLockData || !deviceLockData.roleId.equalsIgnoreCase(currentKidRoleId)) {
            return;
        }
        DataProviderHelper.localSetResetTempUnlockTs(this.getReactApplicationContext(), expired);
    }
}
