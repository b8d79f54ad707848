/*
 * Static helpers move locale lists between Android Configurations, the process default and
 * LocaleListCompat. They convert through comma-joined language tag strings.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleUtils {
    public static void updateLocaleDelta(Configuration base, Configuration change, Configuration delta) {
        LocaleList locales = base.getLocales();
        LocaleList locales2 = change.getLocales();
        // The delta is written only when the lists differ, and the single legacy locale field is
        // copied along so both stay consistent.
        if (!locales.equals(locales2)) {
            delta.setLocales(locales2);
            delta.locale = change.locale;
        }
    }

    public static LocaleListCompat localeOf(Configuration configuration) {
        return LocaleListCompat.a(configuration.getLocales().toLanguageTags());
    }

    public static void setDefaultLocale(LocaleListCompat localeList) {
        LocaleList.setDefault(LocaleList.forLanguageTags(localeList.a.a.toLanguageTags()));
    }

    public static void applyLocale(Configuration configuration, LocaleListCompat localeList) {
        configuration.setLocales(LocaleList.forLanguageTags(localeList.a.a.toLanguageTags()));
    }
}
