package unnamed;

/** The Salt Edge customer of the user (bank/saltedge/ids/<uid>): first the api type (-1 unknown), second the customer id (null when none). */
public interface SaltEdgeCustomerCallback {
    void onResult(DateRange result);
}
