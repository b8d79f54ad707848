package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Region of the install: whether the SIM (or else the locale) country is in the SEPA area, where
 * credit cards are billed monthly.
 */
public final class RegionUtils {
    private static final List<String> SEPA = Arrays.asList("AT", "BE", "BG", "CH", "CY", "CZ", "DE", "DK", "EE",
            "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MC", "MT", "NL", "NO",
            "PL", "PT", "RO", "SE", "SI", "SK", "SM", "VA", "AD");

    private RegionUtils() {
    }

    public static boolean isSepaCountry(Context context) {
        String country = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country != null && SEPA.contains(country.toUpperCase(Locale.ROOT));
    }
}
