/*
 * Callback whose onSuccess returns an object and whose onFailure takes the failure.
 */
package unnamed;

public interface ResultCallback {
    Object onSuccess(Object result);
    void onFailure(FailureResult error);
}
