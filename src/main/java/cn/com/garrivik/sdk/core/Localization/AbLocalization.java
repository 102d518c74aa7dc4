package cn.com.garrivik.sdk.core.Localization;

import java.util.Locale;

/**
 * Language of the SDK's messages: Chinese for a Chinese default locale, English otherwise (the
 * app's default resources are English too).
 */
public class AbLocalization {

    public static boolean isEn() {
        return !"zh".equals(Locale.getDefault().getLanguage());
    }
}
