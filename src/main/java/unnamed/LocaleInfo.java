/*
 * Caches the current UTC offset in minutes and a lowercase language-country tag, both set by
 * refresh; each getter calls ensureLoaded first so it reads the loaded values.
 */
package unnamed;

import java.util.Calendar;
import java.util.Locale;

public final class LocaleInfo extends AbstractInfo {
    public String localeTag;
    public long offsetMinutes;

    public LocaleInfo(InfoSource infoSource) {
        super(infoSource, 0);
    }

    public final long getOffsetMinutes() {
        ensureLoaded();
        return offsetMinutes;
    }

    public final String getLocaleTag() {
        ensureLoaded();
        return localeTag;
    }

    @Override
    public final boolean refresh() {
        Calendar calendar = Calendar.getInstance();
        // Zone plus daylight offset gives the full offset in milliseconds; for example 3,600,000 +
        // 3,600,000 = 7,200,000 ms, divided by 60,000 is 120 minutes.
        long millis = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        offsetMinutes = millis / 60000L;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        Locale loc = Locale.ENGLISH;
        // Lowercasing with Locale.ENGLISH keeps the result independent of the default locale's
        // casing rules.
        String lang = language.toLowerCase(loc);
        String country = locale.getCountry().toLowerCase(loc);
        int languageLength = String.valueOf(lang).length();
        int countryLength = String.valueOf(country).length();
        // The builder is presized for language, one separator and country, so "en" and "us" need 5
        // characters.
        localeTag = ComputeUtils.concat(new StringBuilder(languageLength + 1 + countryLength), lang, "-", country);
        return false;
    }
}
