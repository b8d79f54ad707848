package unnamed;

public interface AdapterStatus {

    int getLatency();

    /**
     * The {@link InitializationState} status of the adapter.
     */
    public InitializationState getInitializationState();

    /**
     * Description of the status.
     */
    String getDescription();
}
