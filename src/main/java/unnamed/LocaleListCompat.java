/*
 * Wraps a platform LocaleList built from a comma-separated string of language tags, with one
 * shared empty instance for null or empty input.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    public static final LocaleListCompat b;
    public final LocaleListWrapper a;

    public LocaleListCompat(LocaleListWrapper wrapper) {
        this.a = wrapper;
    }

    static {
        b = new LocaleListCompat(new LocaleListWrapper(new LocaleList(new Locale[0])));
    }

    public static LocaleListCompat a(String tags) {
        if (tags == null) {
            return b;
        } else if (tags.isEmpty()) {
            return b;
        } else {
            // Limit -1 keeps trailing empty parts, so "en," gives two parts and the empty one
            // becomes Locale.forLanguageTag(""), the root locale.
            String[] parts = tags.split(",", -1);
            int length = parts.length;
            Locale[] locales = new Locale[length];

            for(int i = 0; i < length; ++i) {
                locales[i] = Locale.forLanguageTag(parts[i]);
            }

            // LocaleList rejects duplicates, so input such as "en,en" throws
            // IllegalArgumentException here.
            return new LocaleListCompat(new LocaleListWrapper(new LocaleList(locales)));
        }
    }

    @Override
    public final boolean equals(Object other) {
        return !(other instanceof LocaleListCompat) ? false : this.a.equals(((LocaleListCompat)other).a);
    }

    @Override
    public final int hashCode() {
        // hashCode and toString go straight to the wrapped LocaleList.
        return this.a.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return this.a.localeList.toString();
    }
}
