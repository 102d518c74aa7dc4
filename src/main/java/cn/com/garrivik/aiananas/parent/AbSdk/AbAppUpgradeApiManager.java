/*
 * React Native module that lets JavaScript check for, show and install app upgrades for the parent
 * app. checkUpgrade builds an UpdateHelper whose network requests go through the inner NatsHelper.
 * NatsHelper turns each request into a message posted via ABManager's HTTP API manager, and turns
 * the reply into a ResponseMessage or an error. A successful check shows the update dialog on the
 * current activity's UI thread. getCachepath and installApp let JavaScript get an "update" folder
 * under the cache directory and open the system package installer on an APK path.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import cn.com.garrivik.abudid.ApplicationInfo;
import cn.com.garrivik.abudid.UUIDManager;
import cn.com.garrivik.aiananas.parent.MainActivity;
import cn.com.garrivik.aiananas.parent.R;
import cn.com.garrivik.natsclient.message.NatsRequest;
import cn.com.garrivik.natsclient.message.RequestMessage;
import cn.com.garrivik.natsclient.message.ResponseMessage;
import cn.com.garrivik.sdk.cloudapi.api.AbCrypto;
import cn.com.garrivik.sdk.core.db.helper.AbConfigurationHelper;
import cn.com.garrivik.sdk.core.exception.AbException;
import cn.com.garrivik.sdk.core.net.ABResult;
import cn.com.garrivik.sdk.core.utils.GsonUtil;
import cn.com.garrivik.sdk.core.utils.StringUtils;
import cn.com.garrivik.sdk.core.utils.file.FileUtils;
import cn.com.garrivik.sdk.inter.ABCallBack;
import cn.com.garrivik.sdk.manager.ABManager;
import cn.com.garrivik.update.UpdateHelper;
import cn.com.garrivik.update.callback.UpdateCheckCallback;
import cn.com.garrivik.update.callback.UpdateHandleCallBack;
import cn.com.garrivik.update.net.AppUpdateOutput;
import cn.com.garrivik.update.net.UpgradeNatsHelper;
import cn.com.garrivik.update.net.UpgradeNatsHelperCallback;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用原生的App-Upgrade SDK进行检查更新
 */
public class AbAppUpgradeApiManager extends ReactContextBaseJavaModule {

    public AbAppUpgradeApiManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Returns nothing to JavaScript; the only visible result of a check is the update dialog, and
     * onError below does nothing.
     */
    @ReactMethod
    public void checkUpgrade() {
        checkUpdateApp();
    }

    private void checkUpdateApp() {
        // A fresh NatsHelper and UpdateHelper are built on every call, so no state carries over
        // between checks.
        NatsHelper natsHelper = new NatsHelper(getReactApplicationContext(), AbSdkManager.aiananasAppGroup);
        UpdateHelper updateHelper = new UpdateHelper(getReactApplicationContext(), natsHelper);
        updateHelper.checkUpdate(UpdateHelper.APP_TYPE_PARENT, new UpdateCheckCallback() {
            @Override
            public void onSuccess(AppUpdateOutput output) {
                //处理检测成功的回调
                // With no activity in front (the user left the app) there is nowhere to show the
                // dialog, so the update is offered at a later check.
                Activity activity = getCurrentActivity();
                if (activity == null) {
                    return;
                }
                // handleUpdate shows UI, so it is posted to the activity's UI thread rather than
                // run on whatever thread delivered the check result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startUpdate(updateHelper, output);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Hands the check output to the helper with the launcher icon, MainActivity class and app
     * name. onAppExit finishes the foreground activity when the helper reports the app should
     * exit, and dismissing an optional update does nothing.
     */
    private void startUpdate(UpdateHelper updateHelper, AppUpdateOutput output) {
        updateHelper.handleUpdate(getCurrentActivity(),
                R.mipmap.ic_launcher, MainActivity.class,
                this.getReactApplicationContext().getString(R.string.app_name),
                output, new UpdateHandleCallBack() {
                    @Override
                    public void onAppExit() {
                        getCurrentActivity().finish();
                    }

                    @Override
                    public void onDismissNotForce() {

                    }
                });
    }

    /**
     * Resolves true once the installer intent has been started. It rejects with code 100001 and
     * the file_not_exist string when no file exists at filePath.
     */
    @ReactMethod
    public void installApp(String filePath, final Promise promise) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer run as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(filePath);
        if (file.exists()) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(this.getReactApplicationContext(),
                        this.getReactApplicationContext().getString(R.string.file_provider), file);
            } else {
                // Before Android 7 a plain file URI can be handed to the installer directly.
                uri = Uri.fromFile(file);
            }
            if (uri != null) {
                // The APK MIME type routes the intent to the package installer.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                getCurrentActivity().startActivity(intent);
                promise.resolve(true);
            } else {
                promise.reject(new AbException(100001,
                        this.getReactApplicationContext().getString(R.string.file_not_exist)));
            }
        } else {
            promise.reject(new AbException(100001,
                    this.getReactApplicationContext().getString(R.string.file_not_exist)));
        }
    }

    /**
     * Resolves the absolute path of "<cache dir>/update" and creates the folder if it is absent.
     * It rejects with 100001 and install_path_not_found when the cache directory is null or does
     * not exist.
     */
    @ReactMethod
    public void getCachepath(final Promise promise) {
        File cacheDir = FileUtils.getFILECacheDir(this.getReactApplicationContext());
        if (cacheDir != null && cacheDir.exists()) {
            File installFile = new File(cacheDir, "update");
            if (!installFile.exists()) {
                installFile.mkdirs();
            }
            promise.resolve(installFile.getAbsolutePath());
        } else {
            promise.reject(new AbException(100001,
                    this.getReactApplicationContext().getString(R.string.install_path_not_found)));
        }
    }

    /**
     * Module name JavaScript uses to look this module up in NativeModules.
     */
    @Override
    public String getName() {
        return "AbAppUpgradeApiManager";
    }

    /**
     * Nats 升级
     */
    private class NatsHelper extends UpgradeNatsHelper {
        //parent
        private String appGroup;

        /**
         * appGroup is passed to UUIDManager for both the app info and the UUID lookup in request.
         */
        public NatsHelper(Context context, String appGroup) {
            super(context);
            this.appGroup = appGroup;
        }

        /**
         * Sends one upgrade API call on the public subject (PUBLIC_PATH + uri). It builds headers
         * and body from the app info, a parent-reply message id and the UUID, then posts them. The
         * reply or error goes to the callback through success or error.
         */
        @Override
        public void request(String uri, String method,
                            String query, String body,
                            final UpgradeNatsHelperCallback callback) {

            //公共Subject
            final String pubSubject = AbHttpApiManagerV2.PUBLIC_PATH + uri;
            //APP信息
            ApplicationInfo appInfo = UUIDManager.getInstance().getAppInfo(AbAppUpgradeApiManager.this.getReactApplicationContext().getApplicationContext(),
                    this.appGroup);
            //ReplySubject
            String messageId = NatsRequest.genMessageId(RequestMessage.PARENT_REPLY);

            //UUID
            String uuidString = "";
            // If the UUID lookup fails, the trace is printed and the request still goes out with
            // an empty UUID.
            try {
                uuidString = UUIDManager.getInstance().getUUID(AbAppUpgradeApiManager.this.getReactApplicationContext(), this.appGroup,
                        ABManager.getInstance().getAbHttpApimanager().getAccount()).uuid;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The platform key is combined with the message id below, so each request gets its own
            // derived key.
            final String encD = AbConfigurationHelper.getInstance().platfromEncD(null);
            //对称加密Key进行MD5
            String mdKey = "";
            try {
                // mdKey = MD5(platform key + messageId) is passed into the request body and kept
                // for the reply.
                mdKey = AbCrypto.md5(encD + messageId);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            try {
                HashMap<String, Object> headerMap = AbHttpApiManagerV2.headers(null, method, appInfo, messageId, uuidString);
                RequestMessage requestMessage = AbHttpApiManagerV2.body(AbAppUpgradeApiManager.this.getReactApplicationContext(), pubSubject, method, query,
                        body, messageId, uuidString, mdKey, appInfo);
                // The anonymous callback below needs an effectively final variable, and mdKey is
                // reassigned in the try above, so it is copied first.
                final String bodyKey = mdKey;
                ABManager.getInstance().getAbHttpApimanager().postUri4Nats(pubSubject, headerMap, GsonUtil.toJson(requestMessage), false, new ABCallBack<ABResult<String>>() {
                    @Override
                    public void onSuccess(ABResult<String> stringABResult) {
                        NatsHelper.this.success(stringABResult.body, bodyKey, callback);
                    }

                    @Override
                    public void onError(int code, String msg, JSONObject data) {
                        NatsHelper.this.error(code, msg, data, callback);
                    }
                });
            } catch (NoSuchAlgorithmException e) {
                // Each crypto failure while building headers or body is reported to the callback,
                // with the exception's hashCode as the code. In that case nothing is posted.
                e.printStackTrace();

                callback.onError(new AbException(e.hashCode(), e.getMessage()));
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();

                callback.onError(new AbException(e.hashCode(), e.getMessage()));
            } catch (InvalidKeyException e) {
                e.printStackTrace();

                callback.onError(new AbException(e.hashCode(), e.getMessage()));
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();

                callback.onError(new AbException(e.hashCode(), e.getMessage()));
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
                callback.onError(new AbException(e.hashCode(), e.getMessage()));
            } catch (BadPaddingException e) {
                e.printStackTrace();
                callback.onError(new AbException(e.hashCode(), e.getMessage()));
            }
        }

        /**
         * @param responseData ResponseMessage json
         */
        private void success(final String responseData, final String key, final UpgradeNatsHelperCallback callback) {
            // Gson maps "data" to a String. When the reply carries an object or array, it is
            // re-stored as its JSON text first. For example, {"ret_code":200,"data":{"v":1}}
            // becomes data "{\"v\":1}". A reply without "data", or one that is not JSON, throws
            // JSONException and goes to onError.
            String newJson;
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                Object dataObject = jsonObject.get("data");
                if (!(dataObject instanceof String)) {
                    //不是String
                    jsonObject.put("data", dataObject.toString());
                }
                newJson = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onError(new AbException(e.hashCode(), e.getMessage()));
                return;
            }
            ResponseMessage responseMessage = GsonUtil.fromJson(newJson, ResponseMessage.class);
            // Empty data is replaced by "{}" so consumers always get parseable JSON text.
            if (StringUtils.isEmpty(responseMessage.data)) {
                responseMessage.data = "{}";
            }
            // Only ret_code 200 counts as success. Any other code is narrowed to int and passed to
            // onError with ret_msg.
            if (responseMessage == null || responseMessage.ret_code != 200L) {
                callback.onError(new AbException((int) responseMessage.ret_code, responseMessage.ret_msg));
            } else {
                callback.onSuccess(responseMessage);
            }
        }

        /**
         * Transport failures are forwarded with their code and message; the extra JSON data is not
         * passed on.
         */
        private void error(final int code, final String error,
                           final JSONObject extendError,
                           final UpgradeNatsHelperCallback callback) {
            callback.onError(new AbException(code, error));
        }
    }
}
