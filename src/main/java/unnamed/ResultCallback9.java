/*
 * Single-method callback that passes one SelectableItem to its implementer.
 */
package unnamed;

public interface ResultCallback9 {
    void onResult(SelectableItem item);
}
