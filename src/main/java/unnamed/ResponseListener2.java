/*
 * Callback contract for readiness checks, error messages and batches of WorkState updates.
 */
package unnamed;

public interface ResponseListener2 {
	boolean isReady();

	void onError(String message);

	void onUpdate(WorkState... workStates);
}
