package unnamed;

import java.util.Locale;

/**
 * Extracts an {@link dramerex.o8} from an ad format string.
 */
public final class AdFormatParser {

    /**
     * "app_open_ad" (in any case) maps to APP_OPEN; any other value is looked up by its constant name.
     */
    public static dramerex.o8 fromString(String adFormat) {
        // Any other value must match a constant name exactly, case included, or valueOf throws
        // IllegalArgumentException.
        return dramerex.o8.valueOf(switch (adFormat.toLowerCase(Locale.ROOT)) {
            case "app_open_ad" -> "APP_OPEN";
            default -> adFormat;
        });
    }

}
