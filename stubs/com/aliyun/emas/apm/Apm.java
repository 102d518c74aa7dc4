/* Stand-in for Aliyun's APM crash reporting SDK (not served by any registry; a crash reporting
   service is not rebuilt): the calls AliCrashReportHelper makes. Nothing is collected or sent
   anywhere. */
package com.aliyun.emas.apm;

public class Apm {

    public static void preStart(ApmOptions apmOptions) {
    }

    public static void start() {
    }
}
