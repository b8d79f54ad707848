/*
 * Callback that receives one untyped result object through onResult.
 */
package unnamed;

public interface ResultCallback8 {
    void onResult(Object obj);
}
