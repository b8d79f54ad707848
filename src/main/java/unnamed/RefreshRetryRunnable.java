/*
 * Retry of a bank connection refresh. run calls refreshConnection again with the same user,
 * connection, level and callback, but with the attempt count raised, so each later try knows how
 * many came before it.
 */
package unnamed;

import android.content.Context;

import com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi;

/** A bank connection refresh that came too soon after the last online check, tried again (one attempt more). */
public final class RefreshRetryRunnable implements Runnable {
    public final Context context;
    public final String uid;
    public final String connectionId;
    public final int refreshLevel;
    public final int attempts;
    public final BankSyncApi.ConnectionCallback callback;

    public RefreshRetryRunnable(Context context, String uid, String connectionId, int refreshLevel, int attempts, BankSyncApi.ConnectionCallback callback) {
        this.context = context;
        this.uid = uid;
        this.connectionId = connectionId;
        this.refreshLevel = refreshLevel;
        this.attempts = attempts;
        this.callback = callback;
    }

    @Override
    public void run() {
        // For example, a runnable built with attempts 1 passes 2.
        BankSyncApi.refreshConnection(context, uid, connectionId, refreshLevel, attempts + 1, callback);
    }
}
