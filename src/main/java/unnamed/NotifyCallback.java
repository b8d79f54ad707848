/*
 * Callback pair that either delivers data to a listener or reports that delivery failed.
 */
package unnamed;

public interface NotifyCallback {
    void notifyListener(Object data);
    void onNotifyListenerFailed();
}
