/* Stand-in for Aliyun's APM crash reporting SDK (not served by any registry; a crash reporting
   service is not rebuilt): the crash analysis component named in the options. It does nothing. */
package com.aliyun.emas.apm.crash;

public class ApmCrashAnalysisComponent {
}
