/* Stand-in for a helper of Aliyun's push SDK (not served by any registry). */
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
