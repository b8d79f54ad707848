/*
 * Holds one shared UTF-8 Charset constant for byte and text conversions.
 */
package unnamed;

import java.nio.charset.Charset;

public abstract class Encodings {
    public static final Charset UTF8 = Charset.forName("UTF-8");
}
