/*
 * Sets pattern through FormatBase.replace, mapping "a" to "AM/PM" and then "S" to "0". Building a
 * SimpleDateFormat from the raw argument throws if that pattern is invalid.
 */
package unnamed;

import java.text.SimpleDateFormat;

public final class TimePatternNormalizer extends FormatBase {
    public TimePatternNormalizer(String arg) {
        String string;
        string = FormatBase.replace(FormatBase.replace(arg, "a", "AM/PM"), "S", "0");
        pattern = string;
        new SimpleDateFormat(arg);
    }
}
