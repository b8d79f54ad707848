package unnamed;

/**
 * Outcome of refreshing one bank connection (/connection/refresh) for BankSyncDialogFragment.
 * A refresh that needs the user's consent again offers to reconnect.
 */
public final class ConnectionRefreshListener {
    public final int apiType;
    public final BankSyncDialogFragment dialogFragment;
    public final String connectionId;
    public final String uid;
    public final String token;
    public final String seCid;
    // 0: the reply's redirect_url is opened when the backend sends one.
    public final int action = 0;

    public ConnectionRefreshListener(int apiType, BankSyncDialogFragment dialogFragment, String connectionId, String uid, String token, String seCid) {
        this.apiType = apiType;
        this.dialogFragment = dialogFragment;
        this.connectionId = connectionId;
        this.uid = uid;
        this.token = token;
        this.seCid = seCid;
    }

    public void onError(int statusCode, String error, String description, String errorClass, boolean reconnectRequired) {
        dialogFragment.handleError(statusCode, connectionId, error, description, errorClass, reconnectRequired);
    }
}
