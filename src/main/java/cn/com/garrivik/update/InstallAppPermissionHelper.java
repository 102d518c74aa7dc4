/*
 * Lists the permissions still missing before a downloaded APK can be installed, as an array the
 * caller can pass straight to a runtime permission request. Below Android M it always returns an
 * empty array, and an empty result means installation can go ahead.
 */
package cn.com.garrivik.update;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class InstallAppPermissionHelper {
    public static String[] getDeniedPermissions(Context applicationContext) {
        List<String> deniedPermissionList = new ArrayList<>();
        // Only M and later grant permissions at runtime, so older versions skip every check and
        // fall through to the empty array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later, installing packages from this app needs the user's per-app
                // consent, which canRequestPackageInstalls reports.
                if (!applicationContext.getPackageManager().canRequestPackageInstalls()) {
                    deniedPermissionList.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
                }
            }

            // From S_V2 on, only the install consent is reported; storage access is not checked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
                int readPermissionCode = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (readPermissionCode != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                int writePermissionCode = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writePermissionCode != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
        String[] deniedPermissions = new String[deniedPermissionList.size()];
        for (int i = 0; i < deniedPermissionList.size(); i++) {
            deniedPermissions[i] = deniedPermissionList.get(i);
        }

        return deniedPermissions;
    }
}
