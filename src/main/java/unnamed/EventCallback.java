/*
 * A single-method callback that receives an ug0 value named error together with a DatabaseRef.
 */
package unnamed;

public interface EventCallback {
    void onEvent(ug0 error, DatabaseRef databaseRef);
}
