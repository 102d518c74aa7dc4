/*
 * Holds a package-private helper that throws NullPointerException on a null argument and otherwise
 * returns it unchanged.
 */
package cn.com.garrivik.sdk.core.log;

import java.util.Objects;

public class LogUtils {

    private LogUtils() {
    }

    static <T> T checkNotNull(T object) {
        return Objects.requireNonNull(object);
    }
}
