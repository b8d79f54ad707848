package unnamed;

/**
 * Callback for a value at an index.
 */
public interface ValueCallback {

    /**
     * The meaning of flags is left to callers and implementations.
     */
    void onValueChanged(int index, Object value, int flags);
}
