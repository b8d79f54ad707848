package unnamed;

/** Result of a purchase/plan check: a code (0 to 2 done, 10 and above refused). */
public interface IntResultCallback {
    void onResult(int code);
}
