/*
 * Click handler for the buttons of a transaction details screen; the action code chosen at
 * construction picks the behaviour. Codes 0, 1, 5 and any unknown value just go back through the
 * activity's back-press dispatcher. Code 2 opens a transaction alert, 3 unchecks the transaction
 * and its linked counterpart in the budget database, and 4 processes a pending confirmation row.
 * The database-changing codes then navigate back and refresh the main screen.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class TransactionDetailsButtonListener implements View.OnClickListener {
    public final int action;
    public final TransactionDetailsFragment owner;

    public TransactionDetailsButtonListener(TransactionDetailsFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        TransactionDetailsFragment fragment = this.owner;
        switch (action) {
            case 0:
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            case 1:
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            case 2:
                Callback.showTransactionAlert(fragment.activity, fragment.detailsType, fragment.transactionId, 0, fragment.themeColor);
                return;
            case 3:
                // Only an existing regular transaction qualifies: detailsType must be 0 or less
                // and the id positive. Otherwise a red error snackbar is styled and nothing is
                // written.
                if (fragment.detailsType <= 0 && fragment.transaction.id > 0) {
                    BudgetDatabase db = new BudgetDatabase(fragment.activity);
                    db.openWritableDatabase();
                    db.uncheckTransaction(fragment.transaction.id);
                    // For these three exact category strings, the counterpart row returned by
                    // findTransaction is unchecked as well; a null result is skipped.
                    if (Arrays.asList(new String[]{"Transfer between accounts", "CCARD_Monthly_Bill",
                            "CCARD_Manual_Bill"}).contains(fragment.transaction.category)) {
                        TransactionData linkedTx = db.findTransaction(fragment.transaction);
                        if (linkedTx != null) {
                            db.uncheckTransaction(linkedTx.id);
                        }
                    }
                    // The database is closed before the sync request and navigation that follow.
                    db.close();
                    SyncHelpers.requestAutoSync(fragment.activity, false, null, null);
                    // Pops the fragment off the back stack, unlike the other codes, which use the
                    // back-press dispatcher.
                    fragment.activity.getSupportFragmentManager().popBackStack();
                    Callback.refreshMain((ValueCallback) fragment.activity, 0L, null);
                } else {
                    Snackbar snackbar = Snackbar.make(fragment.rootView, fragment.activity.getString(R.string.error), Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(fragment.activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(fragment.activity, R.color.black, snackbar);
                }
                return;
            case 4:
                // Runs only for detailsType 2 with a positive transactionId. Otherwise the
                // click does nothing.
                if (fragment.detailsType == 2 && fragment.transactionId > 0) {
                    Context activity = fragment.activity;
                    Context applicationContext = activity.getApplicationContext();
                    // Trial mode opens the fixed trial database file; otherwise the file name
                    // comes from the app preferences for this activity.
                    SQLiteDatabase dbWrite = (!AppContext.isTrialMode
                            ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
                            : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
                    // Reads the pending_conf_trs row whose _id matches transactionId;
                    // StringUtils.appendInt builds the selection.
                    ArrayList resultList = BudgetDatabase.readPendingTransactions(dbWrite.query("pending_conf_trs", null,
                            StringUtils.appendInt(fragment.transactionId, "_id="), null, null, null, null));
                    // If no row matches, pendingTx is null, and that null is still passed to
                    // processPendingTransaction.
                    RecordWrapper pendingTx = !resultList.isEmpty() ? (RecordWrapper) resultList.get(0) : null;
                    // The handle is closed before processing, so processPendingTransaction cannot
                    // rely on it.
                    if (dbWrite != null && dbWrite.isOpen()) {
                        dbWrite.close();
                    }
                    String message = SyncHelpers.processPendingTransaction(fragment.activity, pendingTx);
                    View parentFrame = fragment.activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    if (parentFrame != null) {
                        // An empty message means success and shows a short done notice on the
                        // fragment's root view. Any other text is shown on the content frame,
                        // indefinitely and in red.
                        if (TextUtils.isEmpty(message)) {
                            BundleUtils.showMessage(fragment.activity, R.string.done, fragment.rootView, Snackbar.LENGTH_SHORT);
                        } else {
                            Snackbar snackbar = Snackbar.make(parentFrame, message, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setBackgroundTint(fragment.activity.getColor(R.color.red_primary_color_300));
                            TextFormatter.styleSnackbar(fragment.activity, R.color.black, snackbar);
                        }
                    }
                    // Back navigation and refresh still happen when the content frame is missing
                    // and no message was shown.
                    fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    Callback.refreshMain((ValueCallback) fragment.activity, 0L, null);
                }
                return;
            case 5:
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }
}
