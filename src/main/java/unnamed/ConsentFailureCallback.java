package unnamed;

/**
 * Told when the start-up consent flow has ended (status 10: the online data could not be read).
 */
public interface ConsentFailureCallback {
    void onStartupCheck(int status);
}
