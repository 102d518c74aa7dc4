/* Stand-in for Aliyun's APM crash reporting SDK (not served by any registry; a crash reporting
   service is not rebuilt): the builder calls AliCrashReportHelper makes; nothing reads the options. */
package com.aliyun.emas.apm;

import android.app.Application;

public class ApmOptions {

    private ApmOptions() {
    }

    public static class Builder {

        public Builder setApplication(Application application) {
            return this;
        }

        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder addComponent(Class<?> component) {
            return this;
        }

        public ApmOptions build() {
            return new ApmOptions();
        }
    }
}
