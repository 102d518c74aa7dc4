/* Stand-in for Aliyun's APM crash reporting SDK (not served by any registry; a crash reporting
   service is not rebuilt): the options AliCrashReportHelper builds, kept as given. */
package com.aliyun.emas.apm;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class ApmOptions {

    public final Application application;
    public final String appKey;
    public final String appSecret;
    public final List<Class<?>> components;

    private ApmOptions(Builder builder) {
        application = builder.application;
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        components = new ArrayList<>(builder.components);
    }

    public static class Builder {
        private Application application;
        private String appKey;
        private String appSecret;
        private final List<Class<?>> components = new ArrayList<>();

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder addComponent(Class<?> component) {
            components.add(component);
            return this;
        }

        public ApmOptions build() {
            return new ApmOptions(this);
        }
    }
}
