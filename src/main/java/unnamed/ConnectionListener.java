package unnamed;

/** Answer of a bank-sync backend request (/api/se/v6/...). */
public interface ConnectionListener {
    /** The Salt Edge customer id and the page where the user completes the connection. */
    void onSuccess(String seCid, String redirectUrl);

    void onFailure(int statusCode, String error, String errorDescription, String errorClass);
}
