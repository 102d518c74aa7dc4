/*
 * Maps error codes to messages in two languages and picks the table by the current locale on each
 * lookup; subclasses fill both tables.
 */
package cn.com.garrivik.sdk.core.exception;

import cn.com.garrivik.sdk.core.Localization.AbLocalization;

import java.util.HashMap;

public abstract class AbExceptionData {
    protected final HashMap<Integer, String> cnErrors = new HashMap<>();
    protected final HashMap<Integer, String> enErrors = new HashMap<>();

    protected String errorWithCode(int code) {
        if (AbLocalization.isEn()) {
            // Returns null for a code that is absent from the chosen table.
            return enErrors.get(code);
        } else {
            return cnErrors.get(code);
        }
    }

    public String messageFor(int code) {
        return errorWithCode(code);
    }

    public AbExceptionData() {
        // These run before subclass field initializers, so they must not rely on subclass fields.
        initCnErrors();
        initEnErrors();
    }

    abstract protected void initCnErrors();

    abstract protected void initEnErrors();
}
