/*
 * Handles the buttons of the transaction edit screen, using the action fixed at construction.
 * Action 0 pops the back stack. Action 1 deletes a saved transaction, applies the opposite balance
 * adjustment and handles linked transfer or debt records. Action 2 deletes a scheduled transaction
 * and cancels its alarm, and action 3 deletes a pending one. Any other value looks up the account
 * and, for a signed-in Firebase user, shows a wait dialog and hands an ID token request to
 * AuthCompleteListener. Every branch that opens a database closes it before showing its message.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.FragmentActivity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseUser;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.alarmsAndNotifications.AlarmReceiver;

import java.util.ArrayList;
import java.util.Arrays;

public final class TransactionEditClickListener implements View.OnClickListener {
    public final int action;
    public final TransactionEditFragment fragment;

    public TransactionEditClickListener(TransactionEditFragment owner, int mode) {
        this.action = mode;
        this.fragment = owner;
    }

    @Override
    public final void onClick(View view) {
        String title; int id;
        int action = this.action;
        TransactionEditFragment fragment = this.fragment;
        switch (action) {
            case 0: { // go back
                fragment.hostActivity.getSupportFragmentManager().popBackStack();
                break;
            }
            case 1: { // delete transaction
                id = fragment.transaction.id;
                // A non-positive id skips the database entirely, and only the error title is
                // shown.
                if (id <= 0) {
                    title = fragment.hostActivity.getString(R.string.error);
                } else {
                    BudgetDatabase db = new BudgetDatabase(fragment.hostActivity);
                    db.openWritableDatabase();
                    TransactionData transaction = db.getTransactionById(id);
                    // A missing row closes the database and reports the error without deleting
                    // anything.
                    if (transaction == null) {
                        db.close();
                        title = fragment.hostActivity.getString(R.string.error);
                    } else {
                        id = transaction.id;
                        // Deletion uses the id and onlineId of the stored row, not the fragment's
                        // copy.
                        db.deleteTransaction(id, transaction.onlineId);
                        // Type 0 passes the value as is, and any other type passes its negation;
                        // value 25 gives 25 for type 0 and -25 for type 1. The amount is applied
                        // to the row's account at the row's date.
                        double amount = transaction.type != 0 ? -transaction.value : transaction.value;
                        db.adjustAccountBalance(transaction.account, amount, transaction.date);
                        // Transactions in these three categories have a counterpart from
                        // fragment.getTransferCounterpart. When one is found, it is deleted and
                        // its account is adjusted with the same sign rule; otherwise only this
                        // side changes.
                        if (Arrays.asList("Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill").contains(transaction.category)) {
                            TransactionData transfer = fragment.getTransferCounterpart();
                            if (transfer != null) {
                                db.deleteTransaction(transfer.id, transfer.onlineId);
                                amount = transfer.type != 0 ? -transfer.value : transfer.value;
                                db.adjustAccountBalance(transfer.account, amount, transfer.date);
                            }
                            title = fragment.hostActivity.getString(R.string.done);
                        } else if ("_debt_".equals(transaction.category) || "_credit_".equals(transaction.category)) {
                            DebtRecord debt = db.getDebtByTransactionId(id);
                            if (debt != null) {
                                BudgetAppUtils.revertTransactionFromAccount(db, debt, transaction);
                            }
                            title = fragment.hostActivity.getString(R.string.done);
                        } else {
                            // A positive type reports income deleted; a type of 0 or below reports
                            // expense deleted.
                            title = fragment.hostActivity.getString(transaction.type > 0 ? R.string.income_deleted : R.string.expense_deleted);
                        }
                        db.close();
                    }
                }
                // Every path through this branch, error or success, ends with exactly one message.
                fragment.showMessage(title);
            }
                break;
            case 2: { // delete scheduled transaction
                ScheduledTransactionData scheduled;
                BudgetDatabase db = new BudgetDatabase(fragment.hostActivity);
                db.openWritableDatabase();
                // The lookup uses the fragment transaction's scheduledId, not its own id.
                scheduled = db.getScheduledTransactionById(fragment.transaction.scheduledId);
                if (scheduled == null) {
                    db.close();
                    // A missing schedule builds a long red error snackbar, styled by
                    // TextFormatter, and returns before any deletion or alarm work.
                    Snackbar snackbar = Snackbar.make(
                            fragment.rootView,
                            fragment.hostActivity.getString(R.string.error),
                            Snackbar.LENGTH_LONG
                    );
                    snackbar.setBackgroundTint(fragment.hostActivity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(fragment.hostActivity, R.color.black, snackbar);
                    return;
                }
                // Deletes by both local id and onlineId, then closes the database before any alarm
                // work.
                db.deleteScheduledTransactionNow(scheduled.id, scheduled.onlineId);
                db.close();
                // A createdAt of 0 skips alarm cancellation entirely.
                if (scheduled.createdAt != 0) { // Clear any configured alarm
                    String uid = AppContext.appPrefs.getFirebaseUserId(fragment.hostActivity);
                    Context context = fragment.hostActivity;
                    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                    // Intent for the task
                    id = scheduled.id + 1000;
                    // Request code is id + 1000; for example, id 3 gives 1003. Request code
                    // and target component must match the scheduled alarm's PendingIntent for
                    // cancel to find it. Extras are not part of that match.
                    Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                    alarmIntent.setPackage(context.getPackageName());
                    alarmIntent.putExtra("com.valrotor.easybudget.ID", id);
                    alarmIntent.putExtra("com.valrotor.easybudget.USER_ID", uid);
                    // Cancel the task provided its proper intent
                    PendingIntent pendingIntent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                            PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT) :
                            PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // On Android 12 and later a PendingIntent must declare mutability, so
                    // FLAG_IMMUTABLE is added there. With FLAG_UPDATE_CURRENT, getBroadcast
                    // returns any existing matching PendingIntent with its extras replaced, or a
                    // new one. cancel then removes any alarm registered with an equal
                    // PendingIntent, and does nothing if there is none.
                    alarmManager.cancel(pendingIntent);
                }
                fragment.showMessage(fragment.hostActivity.getString(R.string.success));
                break;
            }
            case 3: { // delete pending transaction
                BudgetDatabase db = new BudgetDatabase(fragment.hostActivity);
                db.openWritableDatabase();
                // Deletes by the pending row's id, with null as the second argument.
                db.deletePendingTransaction(fragment.transaction.id, null);
                db.close();
                fragment.showMessage(fragment.hostActivity.getString(R.string.success));
                break;
            }
            default: { // Fix duplicated transaction
                AccountData account = null;
                FragmentActivity activity = fragment.hostActivity;
                Context appCtx = activity.getApplicationContext();
                // Trial mode opens the fixed trial database file; otherwise the file name comes
                // from app preferences for this activity. A BudgetDbHelper is used here directly,
                // not BudgetDatabase.
                SQLiteDatabase db = (!AppContext.isTrialMode ?
                        new BudgetDbHelper(appCtx, AppContext.appPrefs.getDatabaseName(activity)) :
                        new BudgetDbHelper(appCtx, "fast_budget_trial_database.db")
                ).getWritableDatabase();
                String accountName = fragment.transaction.account;
                if (!TextUtils.isEmpty(accountName)) {
                    // SQLite NOCASE folds only ASCII letters, so the name match ignores case just
                    // for those. When several rows match, only the first returned is used.
                    ArrayList records = BudgetDatabase.readSnapshot(db.query("account", null, "name=? COLLATE NOCASE", new String[]{ accountName }, null, null, null));
                    account = !records.isEmpty() ? (AccountData) records.get(0) : null;
                }
                // The database is closed as soon as the account lookup is done, before any network
                // work.
                if (db != null && db.isOpen()) {
                    db.close();
                }
                // Either missing value stops the fix: a short red error snackbar is built, and the
                // screen is popped off the back stack.
                if (account == null || TextUtils.isEmpty(fragment.transaction.bankSyncId)) {
                    Snackbar snackbar = Snackbar.make(
                            fragment.rootView,
                            fragment.hostActivity.getString(R.string.error),
                            Snackbar.LENGTH_SHORT
                    );
                    snackbar.setBackgroundTint(fragment.hostActivity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(fragment.hostActivity, R.color.black, snackbar);
                    fragment.hostActivity.getSupportFragmentManager().popBackStack();
                    return;
                }
                /* Requires an authenticated user */
                TransactionData txData = fragment.transaction;
                // These three ids travel with the token to AuthCompleteListener: the transaction
                // onlineId, the account onlineId and bankSyncId as the request id.
                String txId = txData.onlineId;
                String accountId = account.onlineId;
                String requestId = txData.bankSyncId;
                if (!TextUtils.isEmpty(requestId)) {
                    FirebaseUser user = AppContext.appPrefs.getFirebaseUser(activity);
                    activity = fragment.hostActivity;
                    // With no signed-in user, an alert titled with the error and user
                    // authentication strings is shown, and the branch ends without any other work.
                    if (user == null) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                        dialog.setMessage(R.string.duplicated_transaction_error);
                        title = activity.getString(R.string.error);
                        title = title+ ": " +fragment.hostActivity.getString(R.string.user_authentication);
                        dialog.setTitle(title);
                        dialog.setPositiveButton(R.string.ok, new DialogButtonListener(3));
                        dialog.show();
                        break;
                    }
                    /* show please wait progress dialog */
                    view = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
                    TextView message = view.findViewById(R.id.textview_progress_message);
                    message.setText(fragment.hostActivity.getString(R.string.wait)+ "...");
                    AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.hostActivity);
                    dialog.setView(view);
                    dialog.setCancelable(false);
                    Dialog alert = dialog.create();
                    alert.show();
                    // getIdToken(false) reuses the cached token unless it has expired. The
                    // listener runs once that task finishes, whether it succeeds or fails, and
                    // receives mode 2.
                    user.getIdToken(false).addOnCompleteListener(new AuthCompleteListener(fragment, alert, user, txId, accountId, requestId, 2));
                }
            }
        }
    }
}
