/*
 * Records usage timestamps and sends the pending ones as a single gzipped, signed JSON POST,
 * together with device, app, network and user details. A trigger comes from initialize or from a
 * return to the foreground after at least 30 seconds away. Each trigger asks the setting provider
 * for settings asynchronously and registers a SettingsSuccessListener. UploadTask uses that
 * listener's reporter and timestamp to do the upload under the shared lock. Timestamps that fail
 * to upload are kept in the private file emas-apm.adt as a serialized Long array and sent again on
 * a later trigger, while a successful upload deletes the file. setSettingProvider must be called
 * before initialize; otherwise the first trigger is dropped, because fetchSettingsAndUpload needs
 * a provider.
 */
package com.aliyun.emas.apm;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.aliyun.emas.apm.settings.SettingProvider;
import com.aliyun.emas.apm.settings.Settings;
import com.aliyun.emas.apm.util.HmacUtils;
import com.google.android.gms.common.api.internal.BackgroundDetector;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApmReporter implements BackgroundDetector.BackgroundStateChangeListener {
    /**
     * Matches every character that is not a letter or digit, so stripping it turns a 36-character
     * UUID with four hyphens into 32 characters.
     */
    private static final Pattern NON_ALNUM_PATTERN =
            Pattern.compile("[^\\p{Alnum}]");
    /**
     * UploadTask holds this lock while it loads, uploads and saves, so two uploads cannot
     * interleave their reads and writes of the timestamp file.
     */
    final Object lock = new Object();
    /**
     * Set once by initialize. onBackgroundStateChanged checks it because productIds, options and
     * context stay null until then.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private Context context;
    private SettingProvider settingProvider;
    /**
     * Product IDs of the configured components; while this list is empty, fetchSettingsAndUpload
     * does nothing.
     */
    private List productIds;
    private ApmOptions options;
    private ApmSession session;
    private String userId, userNick;
    /**
     * elapsedRealtime at the last move to the background; 0 means the app has not been
     * backgrounded since initialization.
     */
    private long lastBackgroundTime = 0;

    private ApmReporter() {
    }

    public static ApmReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Replaces the value copied from options in initialize. A user object is sent only when this
     * value or the nick is non-empty.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    @Override
    public void onBackgroundStateChanged(boolean background) {
        if (!initialized.get()) {
            return;
        }
        // Going to the background passes null, so pending timestamps are retried without recording
        // a new one. Coming back counts as a new event only after at least 30000 ms away. For
        // example, backgrounded at 100000 and resumed at 131000 gives 31000, which triggers an
        // upload stamped with the current time, while resuming at 120000 does nothing.
        if (background) {
            lastBackgroundTime = SystemClock.elapsedRealtime();
            this.fetchSettingsAndUpload(null);
        } else if (lastBackgroundTime != 0 && SystemClock.elapsedRealtime() - lastBackgroundTime >= 30000) {
            this.fetchSettingsAndUpload(new Date().getTime());
        }
    }

    public void initialize(ApmOptions options, ApmSession session) {
        // compareAndSet lets only the first call run, and later calls are ignored even when they
        // pass different options or sessions.
        if (initialized.compareAndSet(false, true)) {
            context = options.getApplication().getApplicationContext();
            this.options = options;
            this.userId = options.getUserId();
            this.userNick = options.getUserNick();
            this.session = session;
            this.productIds = new ArrayList<String>();
            List<Class<? extends BaseComponent>> components = options.getComponents();
            if (!components.isEmpty()) {
                for (Class<? extends BaseComponent> it : components) {
                    // Each component class needs a no-argument constructor. A failure is logged
                    // and that component is left out, and empty product IDs are skipped.
                    try {
                        BaseComponent component = it.getDeclaredConstructor().newInstance();
                        String productId = component.getProductId();
                        if (!TextUtils.isEmpty(productId)) {
                            productIds.add(productId);
                        }
                    } catch (Throwable e) {
                        Log.e("Apm", "fail to get product id", e);
                    }
                }
            }
            // Initialization itself counts as one event, stamped with the current wall-clock time.
            this.fetchSettingsAndUpload(new Date().getTime());
        }
    }

    /**
     * Returns gzip-compressed JSON, or null if building the JSON, the package lookup or
     * compression throws. uploadEvents treats null as a failed upload.
     */
    private byte[] buildPayload(List timestamps) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("protocolVersion", "1.0");
            obj.put("platform", "android");
            obj.put("eventId", "pv");
            obj.put("utdid", UTDevice.getUtdid(options.getApplication().getApplicationContext()));
            obj.put("sessionId", this.session.getSessionId());
            // A fresh random UUID is generated for each payload, with hyphens removed and letters
            // lowercased.
            obj.put("uuid", stripNonAlnum(UUID.randomUUID().toString()));

            JSONObject sdk = new JSONObject();
            sdk.put("name", "apm");
            sdk.put("version", "1.2.0");
            obj.put("sdk", sdk);

            JSONObject app = new JSONObject();
            app.put("name", context.getPackageName());
            PackageInfo info = context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            String verCode = getVersionCode(info);
            String verName = info.versionName;
            // A missing versionName is sent as 0.0.
            app.put("version", verName != null ? verName : "0.0");
            app.put("build", verCode);
            app.put("channel", options.getChannel());
            obj.put("app", app);

            JSONObject device = new JSONObject();
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);
            device.put("os", "Android");
            device.put("version", Build.VERSION.RELEASE);
            device.put("language", getLanguage());
            device.put("resolution", getScreenResolution(options.getApplication().getApplicationContext()));
            obj.put("device", device);

            JSONObject network = new JSONObject();
            network.put("carrier", getCarrierName(options.getApplication().getApplicationContext()));
            network.put("access", getNetworkType(options.getApplication().getApplicationContext()));
            obj.put("network", network);

            // The user object appears only when the id or the nick is non-empty. org.json drops a
            // key whose value is null, so a missing one is simply absent.
            if ((!TextUtils.isEmpty(userId)) || (!TextUtils.isEmpty(userNick))) {
                JSONObject user = new JSONObject();
                user.put("id", userId);
                user.put("nick", userNick);
                obj.put("user", user);
            }
            // eventTime and clientTime share one clock reading, and sampleRate is fixed at 1.
            long now = System.currentTimeMillis();
            obj.put("eventTime", now);
            obj.put("clientTime", now);
            obj.put("sampleRate", 1);

            JSONObject payload = new JSONObject();
            JSONArray components = new JSONArray();
            for (String it : (List<String>) productIds) {
                components.put(it);
            }
            payload.put("components", components);
            JSONArray array = new JSONArray();
            // The elements of timestamps must be Long values.
            for (Long timestamp : (List<Long>) timestamps) {
                array.put(timestamp);
            }
            payload.put("timestamps", array);

            // Event rules from the current synchronous settings are copied into configs as
            // key/value pairs. The block is omitted when there is no provider, no settings or no
            // rules.
            if (settingProvider != null && settingProvider.getSettingsSync() != null && settingProvider.getSettingsSync().eventRules != null && !settingProvider.getSettingsSync().eventRules.isEmpty()) {
                JSONObject configs = new JSONObject();
                for (Settings.EventRule it : settingProvider.getSettingsSync().eventRules) {
                    configs.put(it.key, it.value);
                }
                payload.put("configs", configs);
            }

            obj.put("payload", payload);
            byte[] jsonBytes = obj.toString().getBytes();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // finish writes the gzip trailer before the bytes are taken from bos; without it the
            // returned data would be incomplete.
            try (GZIPOutputStream gzipOut = new GZIPOutputStream(bos)) {
                gzipOut.write(jsonBytes);
                gzipOut.finish();
                return bos.toByteArray();
            } finally {
                bos.close();
            }

        } catch (JSONException | PackageManager.NameNotFoundException | IOException e) {
        }
        return null;
    }

    public void setSettingProvider(SettingProvider settingProvider) {
        this.settingProvider = settingProvider;
    }

    /**
     * Does nothing until initialize has stored at least one product ID and a provider has been
     * set, and in that case the timestamp is not stored anywhere.
     */
    private void fetchSettingsAndUpload(final Long timestamp) {
        if (!productIds.isEmpty() && this.settingProvider != null) {
            this.settingProvider.getSettingsAsync().addOnSuccessListener(new SettingsSuccessListener(this, timestamp));
        }
    }

    /**
     * Sends one POST with the compressed payload and returns true only for HTTP 200. A null or
     * empty payload, any other status, or any exception returns false, leaving the caller to keep
     * the timestamps.
     */
    boolean uploadEvents(List timestamps) {
        byte[] payload = this.buildPayload(timestamps);
        if (payload == null || payload.length == 0) {
            return false;
        }
        String collectorUrl = "https://apm-gateway.aliyuncs.com/log/upload";
        // When options are marked as not online, the pre-release gateway is used instead.
        if (this.options != null && !this.options.isOnline()) {
            collectorUrl = "https://pre-apm-gateway.aliyuncs.com/log/upload";
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            connection = (HttpURLConnection) new URL(collectorUrl).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("x-apm-app-key", this.options.getAppKey());
            connection.setRequestProperty("x-apm-signature-algorithm", "EMAS-HMAC-V1");
            // The signature covers exactly the compressed bytes written below, so the body must
            // stay identical to the signed bytes.
            connection.setRequestProperty("x-apm-signature", computeSignature(options.getAppKey(), options.getAppSecret(), payload));
            connection.setRequestProperty("x-apm-compression", "gzip");
            OutputStream os = connection.getOutputStream();
            os.write(payload);
            os.flush();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }

            // For a non-200 response, the error body (if any) is read line by line and logged with
            // the status code; line breaks are dropped.
            StringBuilder responseBuilder = new StringBuilder();
            is = connection.getErrorStream();
            String responseString = "";
            if (is != null) {
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                responseString = responseBuilder.toString();
            }
            Log.e("Apm", "request code: " + connection.getResponseCode() + ", msg: " + responseString);

        } catch (Exception e) {

        } finally {
            // Cleanup runs whatever the outcome, and errors from closing are ignored.
            if (connection != null) {
                connection.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Concatenates appKey with the MD5 string of the payload and signs the result with an HMAC
     * keyed by appSecret, both computed by HmacUtils.
     */
    private String computeSignature(String appKey, String appSecret, byte[] payload) throws NoSuchAlgorithmException {
        String message = appKey + HmacUtils.getMD5String(payload);
        return HmacUtils.getHmac(message, appSecret);
    }

    /**
     * Returns Wi-Fi, the mobile subtype number as text, or null when the permission is missing, no
     * network is active, the network is disconnected or it is of another type.
     */
    private String getNetworkType(Context context) {
        if (context.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return null;
        } else {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null) {
                return null;
            } else {
                NetworkInfo net = connManager.getActiveNetworkInfo();
                if (net == null) {
                    return null;
                } else if (net.isConnected()) {
                    if (net.getType() == ConnectivityManager.TYPE_WIFI) {
                        return "Wi-Fi";
                    } else {
                        if (net.getType() == ConnectivityManager.TYPE_MOBILE) {
                            return "" + net.getSubtype();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Any failure, including a missing telephony service, gives null.
     */
    private String getCarrierName(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            return null;
        }

    }

    private String getScreenResolution(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screen_w = dm.widthPixels;
            int screen_h = dm.heightPixels;
            // Width and height are swapped when the width is larger, so 2340 by 1080 and 1080 by
            // 2340 both give 2340*1080. Any failure gives an empty string.
            if (screen_w > screen_h) {
                int temp = screen_w;
                screen_w = screen_h;
                screen_h = temp;
            }
            // Longer side first
            return "" + screen_h + "*" + screen_w;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the language code of the default locale, or an empty string if reading it fails.
     */
    private String getLanguage() {
        String language = "";
        try {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage();
        } catch (Exception e) {

        }
        return language;
    }

    /**
     * From API 28 the long version code is used; earlier releases read the int field.
     */
    private static String getVersionCode(PackageInfo info) {
        String version = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            version = Long.toString(info.getLongVersionCode());
        } else {
            version = Integer.toString(info.versionCode);
        }
        return version;
    }

    /**
     * For example, AB-12 becomes ab12. Locale.US keeps the lowercasing the same whatever the
     * device language.
     */
    private String stripNonAlnum(String input) {
        return NON_ALNUM_PATTERN.matcher(input).replaceAll("").toLowerCase(Locale.US);
    }

    /**
     * Null or empty input deletes the file instead of writing an empty array, which is how a
     * successful upload clears the backlog. Any other list replaces the file as a Long array, and
     * every error is ignored.
     */
    void saveTimestamps(List timestamps) {
        ObjectOutputStream oos = null;
        try {
            if (timestamps == null || timestamps.isEmpty()) {
                File file = new File(context.getFilesDir().getPath() + "/emas-apm.adt");
                if (file.exists()) {
                    file.delete();
                }
                return;
            }
            oos = new ObjectOutputStream(context.openFileOutput("emas-apm.adt", Context.MODE_PRIVATE));
            Long[] items = new Long[timestamps.size()];
            timestamps.toArray(items);
            oos.writeObject(items);
            oos.flush();
        } catch (Throwable ignored) {

        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Reads the Long array written by saveTimestamps into a new mutable list. When available()
     * reports 0 or more than 40960 bytes, the file is missing, or any read or cast error occurs,
     * the result is an empty list, so a corrupt file behaves like having no backlog.
     */
    private List loadTimestamps() {
        List result = new ArrayList();
        ObjectInputStream ois = null;
        try {
            InputStream is = context.openFileInput("emas-apm.adt");
            int len = is.available();
            if (len == 0 || len > 40 * 1024) {
                is.close();
                return result;
            }
            ois = new ObjectInputStream(is);
            Long[] timestamps = (Long[]) ois.readObject();
            if (timestamps != null && timestamps.length > 0) {
                result.addAll(Arrays.asList(timestamps));
            }
        } catch (Throwable e) {

        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Adds a positive timestamp to the loaded backlog in memory only, without writing the file.
     * Null or non-positive values leave the list unchanged.
     */
    List appendTimestamp(Long timestamp) {
        List timestamps = loadTimestamps();
        if (timestamp != null && timestamp > 0) {
            timestamps.add(timestamp);
        }
        return timestamps;
    }

    /**
     * Saves the stored backlog plus one timestamp. When 600 or more entries are loaded, the first
     * (oldest) is removed before adding, so a 600-entry file stays at 600.
     */
    void recordTimestamp(long timestamp) {
        List timestamps = loadTimestamps();
        if (timestamps.size() >= 600) {
            timestamps.remove(0);
        }
        timestamps.add(timestamp);
        this.saveTimestamps(timestamps);
    }

    /**
     * The single instance is created when getInstance first touches this class, and class
     * initialization runs once, so every caller shares that instance.
     */
    private static abstract class InstanceHolder {
        private static ApmReporter instance = new ApmReporter();
    }

}
