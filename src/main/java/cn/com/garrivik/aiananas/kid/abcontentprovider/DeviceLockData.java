/*
 * Pairs a role id with a lock flag and converts it to and from a two-field JSON object, so both
 * can be stored in one preference string.
 */
package cn.com.garrivik.aiananas.kid.abcontentprovider;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLockData {
    public String roleId;
    public boolean locked;

    public DeviceLockData(String roleId, boolean locked) {
        this.roleId = roleId;
        this.locked = locked;
    }

    /**
     * Both fields are required: a missing roleId or locked throws JSONException instead of falling
     * back to a default.
     */
    public static final DeviceLockData fromJson(String jsonString) throws JSONException {
        JSONObject obj = new JSONObject(jsonString);
        String roleId = obj.getString("roleId");
        boolean locked = obj.getBoolean("locked");
        return new DeviceLockData(roleId, locked);
    }

    public String toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("roleId", this.roleId);
        obj.put("locked", this.locked);
        return obj.toString();
    }
}
