/*
 * Holds a single shared LegacyApiHelper that is created once, when the class loads.
 */
package unnamed;

public abstract class Defaults3 {
    public static final LegacyApiHelper DEFAULTS = new LegacyApiHelper(22);
}
