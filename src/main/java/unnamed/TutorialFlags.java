package unnamed;

/**
 * Whether the Overview tutorial was shown, read from the preferences once per process (null until
 * then).
 */
public final class TutorialFlags {
    public static Boolean overviewShown;

    private TutorialFlags() {
    }
}
