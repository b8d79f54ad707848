/*
 * Provides two shared Callback instances, DEFAULT_STYLE and BOLD_STYLE, each built by passing 21
 * to the Callback constructor.
 */
package unnamed;

public final class TypefaceStyle extends Callback {

    public static final TypefaceStyle DEFAULT_STYLE = new TypefaceStyle(21);
    public static final TypefaceStyle BOLD_STYLE = new TypefaceStyle(21);

    public TypefaceStyle(final int style) {
        super(style);
    }
}
