package unnamed;

/**
 * Declaration order fixes each constant's ordinal().
 */
public enum ScreenOrientation {
    UNKNOWN,
    ANY,
    LANDSCAPE,
    PORTRAIT,
    SQUARE;

    ScreenOrientation() {
    }
}
