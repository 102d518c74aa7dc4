package cn.com.garrivik.sdk.core.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Device maker tests (from Build) and the makers' UI versions (from system properties).
 */
public class VendorHelper {

    private VendorHelper() {
    }

    public static boolean isHuawei() {
        return isMaker("huawei") || isMaker("honor");
    }

    public static boolean isXiaomi() {
        return isMaker("xiaomi") || isMaker("redmi");
    }

    public static boolean isOPPO() {
        return isMaker("oppo");
    }

    public static boolean isVIVO() {
        return isMaker("vivo");
    }

    public static boolean isSamsung() {
        return isMaker("samsung");
    }

    /**
     * MIUI version name, e.g. "V125"; "" when absent.
     */
    public static String getMIUIVersionName() {
        return systemProperty("ro.miui.ui.version.name");
    }

    /**
     * ColorOS version name; "" when absent.
     */
    public static String getColorUIVersionName() {
        return systemProperty("ro.build.version.opporom");
    }

    /**
     * vivo UI name with its version, e.g. "OriginOS 3.0" or "Funtouch OS_11"; "" when absent.
     */
    public static String getVivoUIFullVersion() {
        return systemProperty("ro.vivo.os.build.display.id");
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /**
     * OS name and release, e.g. "Android 14".
     */
    public static String getOS(Context context) {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * The device's name as the user sees it (the name set in the settings, else the model); null
     * when none can be read. Never throws.
     */
    public static String getHostNameV2(Context context, String vkey) {
        try {
            if (context != null) {
                String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
                if (name != null && name.length() > 0) {
                    return name;
                }
            }
            return Build.MODEL;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isMaker(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Reads a system property through the hidden SystemProperties class; "" when it can't be read.
     */
    private static String systemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
