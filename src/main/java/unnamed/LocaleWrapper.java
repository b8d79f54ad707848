package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.valrotor.easybudget.AppContext;

import java.util.Locale;

/** Applies the language chosen in the settings ("pref_language") to an activity's base context. */
public final class LocaleWrapper {
    private LocaleWrapper() {
    }

    /**
     * "def" (or no user context yet) keeps the device language. A tag such as "pt-BR" gives
     * language "pt" and country "BR".
     */
    public static Context wrap(Context base) {
        if (AppContext.appPrefs == null) {
            return base;
        }
        String language = AppContext.appPrefs.getSharedPreferences(base).getString("pref_language", "def");
        if (language == null || "def".equals(language)) {
            return base;
        }
        String[] parts = language.split("-");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
