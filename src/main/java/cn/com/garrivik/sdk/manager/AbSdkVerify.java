package cn.com.garrivik.sdk.manager;

/**
 * SDK verification mode.
 */
public class AbSdkVerify {
    /**
     * Set by setAsMock; it stays set for the rest of the process.
     */
    public static volatile boolean mock = false;

    public static void setAsMock() {
        mock = true;
    }
}
