package cn.com.garrivik.abudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device identity per app group, kept in a SharedPreferences file named after the group.
 */
public class UUIDManager {
    private static final String KEY_UUID = "uuid";
    private static final String KEY_ROLE_ID = "roleId";
    private static final String KEY_VKEY = "vKey";

    private static final UUIDManager instance = new UUIDManager();

    private UUIDManager() {
    }

    public static UUIDManager getInstance() {
        return instance;
    }

    /**
     * The stored role id and vKey, or null while neither has been set.
     */
    public ApplicationInfo getAppInfo(Context context, String appGroup) {
        SharedPreferences sp = preferences(context, appGroup);
        if (!sp.contains(KEY_ROLE_ID) && !sp.contains(KEY_VKEY)) {
            return null;
        }
        ApplicationInfo info = new ApplicationInfo();
        info.uuid = sp.getString(KEY_UUID, null);
        info.roleId = sp.getString(KEY_ROLE_ID, null);
        info.vKey = sp.getString(KEY_VKEY, null);
        return info;
    }

    /**
     * Its uuid is made on the first call and kept from then on, whatever account (ua) asks.
     */
    public synchronized ApplicationInfo getUUID(Context context, String appGroup, String ua) {
        SharedPreferences sp = preferences(context, appGroup);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        ApplicationInfo info = new ApplicationInfo();
        info.uuid = uuid;
        info.roleId = sp.getString(KEY_ROLE_ID, null);
        info.vKey = sp.getString(KEY_VKEY, null);
        return info;
    }

    public void setRoleId(Context context, String appGroup, String roleId) {
        preferences(context, appGroup).edit().putString(KEY_ROLE_ID, roleId).commit();
    }

    public void setVkey(Context context, String appGroup, String vKey) {
        preferences(context, appGroup).edit().putString(KEY_VKEY, vKey).commit();
    }

    private static SharedPreferences preferences(Context context, String appGroup) {
        return context.getApplicationContext().getSharedPreferences(appGroup, Context.MODE_PRIVATE);
    }
}
