package unnamed;

/**
 * Bundles a value with a {@link Callback}.
 */
public final class ObjectCallbackPair {

    public final Object value;
    public final Callback callback;

    /**
     * Both fields are final and unchecked, so either may be null.
     */
    public ObjectCallbackPair(Object value, Callback callback) {
        this.value = value;
        this.callback = callback;
    }

}
