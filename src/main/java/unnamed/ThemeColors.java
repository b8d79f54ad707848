package unnamed;

/** Toolbar defaults shared by the screens. */
public final class ThemeColors {
    /** The elevation given to a screen's toolbar by ThemeHelper.styleToolbar (0 = flat, as on the other root screens). */
    public static final int defaultTint = 0;

    private ThemeColors() {
    }
}
