package unnamed;

/**
 * Receives a result code.
 */
public interface ResultCodeListener {
    void onValue(int code);
}
