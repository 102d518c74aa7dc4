/*
 * Starts Alibaba EMAS APM crash analysis for the given Application. The options, built from the
 * app key, the secret and the crash analysis component, go to Apm.preStart, and Apm.start is then
 * called.
 */
package cn.com.garrivik.aiananas.parent.crashreport;

import android.app.Application;

import com.aliyun.emas.apm.Apm;
import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.crash.ApmCrashAnalysisComponent;

public class AliCrashReportHelper {
    private static final String appKey = "YOUR_APP_KEY";
    private static final String appSecret = "YOUR_APP_SECRET";

    /**
     * 初始化阿里日志搜集组件
     */
    public static void initAliCrashReport(Application application) {
        // The options must reach preStart before start runs, so this order has to be kept.
        Apm.preStart(new ApmOptions
                .Builder()
                .setApplication(application)
                .setAppKey(appKey)
                .setAppSecret(appSecret)
                .addComponent(ApmCrashAnalysisComponent.class)
                .build());

        // 开启Crash Analysis分析
        Apm.start();
    }

    public static void unitTest(){
        throw null;
    }
}
