package cn.com.garrivik.aiananas.parent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

/**
 * Device facts sent in the device software info.
 */
public class GuidHelper {

    private static final String[] HUAWEI_SYSTEM_MANAGERS = {"com.huawei.systemmanager", "com.hihonor.systemmanager"};

    private GuidHelper() {
    }

    /**
     * A large or extra large screen counts as a pad.
     */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Package name of the installed Huawei (or Honor) system manager; "" when none is installed.
     */
    public static String getHuaweiSystemManagerName(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String name : HUAWEI_SYSTEM_MANAGERS) {
            try {
                pm.getPackageInfo(name, 0);
                return name;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return "";
    }
}
