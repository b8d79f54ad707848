/*
 * Callback that receives either a result string on success or an error string on failure.
 */
package unnamed;

public interface StringCallback {
    void onSuccess(String result);
    void onError(String error);
}
