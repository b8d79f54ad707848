package unnamed;

/**
 * Single-method callback that receives one ValueSupplier2 to handle.
 */
public interface ReportCallback {
    void handle(ValueSupplier2 valueSupplier2);
}
