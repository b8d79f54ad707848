package unnamed;

/**
 * Pairs a value with an integer index.
 */
public final class IndexedValue {

    public final int index;

    public final Object value;

    /**
     * The argument order is value first, then index.
     */
    public IndexedValue(Object value, int index) {
        this.index = index;
        this.value = value;
    }
}
