/*
 * Checks for a newer app version and starts the update UI. checkUpdate asks UpgradeNatsHelper for
 * the latest record of an app type and parses message.data into AppUpdateOutput. It reports
 * onSuccess only when that record's version_code exceeds the installed one. handleUpdate passes
 * the app name, icon and launch class to UpdateService's static setters, then shows an
 * UpdateDialog that can't be cancelled. getFileMD5 and bytesToHexString produce the lowercase hex
 * hash that UpdateDialog compares with the server's md5.
 */
package cn.com.garrivik.update;

import android.app.Activity;
import android.content.Context;

import cn.com.garrivik.natsclient.message.ResponseMessage;
import cn.com.garrivik.sdk.core.exception.AbException;
import cn.com.garrivik.sdk.core.utils.AppUtils;
import cn.com.garrivik.sdk.core.utils.GsonUtil;
import cn.com.garrivik.update.callback.UpdateCheckCallback;
import cn.com.garrivik.update.callback.UpdateHandleCallBack;
import cn.com.garrivik.update.net.AppUpdateOutput;
import cn.com.garrivik.update.net.UpgradeNatsHelper;
import cn.com.garrivik.update.net.UpgradeNatsHelperCallback;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class UpdateHelper
{

    /**
     * Used to read the installed version code.
     */
    private Context context;
    // 家长端 / 宝宝端
    public static String APP_TYPE_PARENT = "parent";
    public static String APP_TYPE_KIDS = "kid";

    private UpgradeNatsHelper natsHelper;

    public UpdateHelper(Context context, UpgradeNatsHelper natsHelper)
    {
        this.context = context;
        this.natsHelper = natsHelper;
    }

    public void checkUpdate(final String appType, final UpdateCheckCallback updateCallBack)
    {
        // Each outcome of the request, success or failure, is reported through updateCallBack.
        natsHelper.getAppVersion(appType, new UpgradeNatsHelperCallback()
        {
            @Override
            public void onSuccess(ResponseMessage message)
            {
                // A null parse result is reported as "No update" with code 0, the same as an
                // up-to-date app.
                final AppUpdateOutput appUpdateOutput = GsonUtil.fromJson(message.data, AppUpdateOutput.class);
                if (appUpdateOutput == null)
                {
                    updateCallBack.onError(0, "No update");
                    return;
                }

                try
                {
                    int currentVersion = AppUtils.getVersionCode(context);
                    // Strictly greater: a server value of 120 against an installed 118 reports the
                    // update, while 118 against 118 gives code 0 "No update".
                    if (appUpdateOutput.version_code > currentVersion)
                    {
                        if (updateCallBack != null)
                        {
                            updateCallBack.onSuccess(appUpdateOutput);
                        }
                    }
                    else
                    {
                        if (updateCallBack != null)
                        {
                            updateCallBack.onError(0, "No update");
                        }
                    }
                }
                catch (NumberFormatException e)
                {
                    // A NumberFormatException thrown inside this block is reported with code 1.
                    updateCallBack.onError(1, e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(AbException e)
            {
                // Request failures pass through with the exception's own code and message.
                updateCallBack.onError(e.getCode(), e.getLocalizedMessage());
            }
        });

    }

    /**
     * 处理版本更新
     * @param context
     * @param launcherIconResId  启动app页面使用的图标
     * @param launchClass  升级完成后要启动的页面
     * @param appName   app名称
     */
    public void handleUpdate(final Activity context, int launcherIconResId, Class<?> launchClass, String appName, final AppUpdateOutput output, final UpdateHandleCallBack updateHandleCallBack)
    {
        // These are set before the dialog is shown, because the intent the dialog sends carries
        // only the URL, version, provider authority and MD5.
        UpdateService.setAppName(appName);
        UpdateService.setLauncherIconResId(launcherIconResId);
        UpdateService.setLaunchClass(launchClass);
        UpdateDialog dialog = new UpdateDialog(context, output, updateHandleCallBack);
        // Together with the dialog's back-key listener, neither outside touches nor back presses
        // close it; only its buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 获取文件的MD5校验码
     *
     * @param file
     * @return
     */
    public static String getFileMD5(File file)
    {
        MessageDigest digest = null;
        FileInputStream in;
        // Reads the file in 1024-byte chunks, so the whole APK is never held in memory. Any
        // failure, such as a missing or unreadable file, returns null.
        byte buffer[] = new byte[1024];
        int len;
        try
        {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1)
            {
                digest.update(buffer, 0, len);
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return bytesToHexString(digest.digest());
    }

    public static String bytesToHexString(byte[] src)
    {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null rather than an empty string.
        if (src == null || src.length <= 0)
        {
            return null;
        }
        for (int i = 0; i < src.length; i++)
        {
            // Masking makes the byte unsigned. Byte -1 becomes 255, giving "ff", and byte 10 gives
            // "a", padded to "0a". So each byte yields two lowercase hex digits, 32 for an MD5
            // digest.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2)
            {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
