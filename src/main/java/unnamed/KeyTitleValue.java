/*
 * Holds three immutable strings, stored as given with no checks; the constructor takes title
 * before summary.
 */
package unnamed;

public final class KeyTitleValue {
    public final String key;
    public final String summary;
    public final String title;

    public KeyTitleValue(String key, String title, String summary) {
        this.key = key;
        this.title = title;
        this.summary = summary;
    }
}
