package cn.com.garrivik.sdk.core.cache;

/**
 * Software of the device, sent as JSON with every request (device_software).
 */
public class DeviceSoftware {
    public int api_level;
    public boolean is_pad;
    public String os;
    public String dvm;
    public String dvm_version;
    public String ui;
    public String version;
}
