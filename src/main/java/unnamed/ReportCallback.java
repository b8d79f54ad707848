package unnamed;

/**
 * Single-method callback that receives one com.google.firebase.inject.Provider to handle.
 */
public interface ReportCallback {
    void handle(com.google.firebase.inject.Provider valueSupplier2);
}
