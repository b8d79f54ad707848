/*
 * Callback that hands one boxed Long result to whoever implements it.
 */
package unnamed;

public interface LongResultListener {
    void onResult(Long value);
}
