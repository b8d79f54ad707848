/*
 * Named constants TINK, CRUNCHY, LEGACY and NO_PREFIX, each holding only the name that toString
 * returns; the public constructor lets callers create further instances beyond these four.
 */
package unnamed;

public final class OutputPrefix {

    public static final OutputPrefix TINK = new OutputPrefix("TINK");
    public static final OutputPrefix CRUNCHY = new OutputPrefix("CRUNCHY");
    public static final OutputPrefix LEGACY = new OutputPrefix("LEGACY");
    public static final OutputPrefix NO_PREFIX = new OutputPrefix("NO_PREFIX");

    public final String name;

    public OutputPrefix(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
