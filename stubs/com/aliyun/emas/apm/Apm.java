/* Stand-in for Aliyun's APM crash reporting SDK (not served by any registry; a crash reporting
   service is not rebuilt): preStart keeps the options, start marks the reporting as started.
   Nothing is collected or sent anywhere. */
package com.aliyun.emas.apm;

public class Apm {

    private static ApmOptions options;
    private static boolean started;

    public static void preStart(ApmOptions apmOptions) {
        options = apmOptions;
    }

    /**
     * Starts with the options given to preStart; without them there is nothing to start.
     */
    public static void start() {
        started = options != null;
    }
}
