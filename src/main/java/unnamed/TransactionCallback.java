/*
 * Result listener for deleting a duplicated transaction through a connection call. Success
 * dismisses the progress dialog, removes the local transaction by id and online id, and shows a
 * success message. Failure dismisses the dialog, records an error report carrying the connection
 * and transaction identifiers, and shows an alert with code BSC09.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import com.valrotor.easybudget.R;

public final class TransactionCallback
        implements ConnectionListener {

    public final TransactionEditFragment owner;
    public final Dialog dialog;
    public final String seCid;
    public final int apiType;
    public final String trOnlineId;
    public final String seConnectionId;
    public final String seTransactionId;

    public TransactionCallback(
            TransactionEditFragment owner,
            Dialog dialog,
            String seCid,
            int apiType, String trOnlineId,
            String seConnectionId,
            String seTransactionId
    ) {
        this.owner = owner;
        this.dialog = dialog;
        this.seCid = seCid;
        this.apiType = apiType;
        this.trOnlineId = trOnlineId;
        this.seConnectionId = seConnectionId;
        this.seTransactionId = seTransactionId;
    }

    @Override
    public final void onSuccess(
            final String result, String errorStatus
    ) {
        Dialog dialog = this.dialog;
        // Both callbacks close the dialog first, and only if it is still showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        TransactionEditFragment fragment = this.owner;
        BudgetDatabase transactionDao = new BudgetDatabase(fragment.context);
        // The database is opened just for this delete and closed right after.
        transactionDao.openWritableDatabase();
        TransactionData transaction = fragment.transaction;
        // Uses both the local id and the online id of the fragment's current transaction.
        transactionDao.deleteTransaction(transaction.id, transaction.onlineId);
        transactionDao.close();
        fragment.showMessage(fragment.context.getString(R.string.success));
    }

    @Override
    public final void onFailure(
            final int errorType, String errorMessage,
            final String errorDescription, String errorClass
    ) {
        Dialog dialog = this.dialog;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        TransactionEditFragment fragment = this.owner;
        // create gets a null second argument; every field is added afterwards.
        ErrorReport report = ErrorReporter.create(fragment.context, null);
        report.putString("errorClass", errorClass);
        report.putString("errorDescription", errorDescription);
        report.putString("seCid", seCid);
        // putInt takes the value first and the key second, the reverse of putString.
        report.putInt(apiType, "apiType");
        report.putString("trOnlineId", trOnlineId);
        report.putString("seConnectionId", seConnectionId);
        report.putString("seTransactionId", seTransactionId);
        // The report is recorded before the alert is built.
        report.record(new Exception("Duplicated bs transaction not deleted"));
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
        builder.setTitle(R.string.duplicated_transaction_error);

        // The message is the localized error text followed by ': (BSC09)'.
        String message = fragment.context.getString(R.string.error) + ": (BSC09)";
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok, new ClickListener(4));
        builder.show();
    }
}
