package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

/**
 * Kind 1: the rename path of a bank account found by bank sync (NewFoundAccountFragment). Once the
 * backend connection holds the new name, the account takes it, is accepted as in the path without
 * a rename, and its records move from the old name to the new one.
 */
public final class SyncTaskListener implements OnCompleteListener {
    public final NewFoundAccountFragment owner;
    public final BudgetDatabase database;
    public final AccountData account;
    public final String newName;
    public final String oldName;
    public final Dialog dialog;
    public final int kind;

    public SyncTaskListener(NewFoundAccountFragment owner, BudgetDatabase database, AccountData account, String newName, String oldName, Dialog dialog, int kind) {
        this.owner = owner;
        this.database = database;
        this.account = account;
        this.newName = newName;
        this.oldName = oldName;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful() || !Boolean.TRUE.equals(task.getResult())) {
            database.close();
            if (dialog.isShowing()) dialog.dismiss();
            Toast.makeText(owner.activity, owner.activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        database.openWritableDatabase();
        account.name = newName;
        new BankSyncHelper(1, owner.activity, database, false).applyCurrencyRate(account);
        database.editAccount(account.id, account);
        database.updateBankSyncConnectionTimes(System.currentTimeMillis(), account.bankSyncConnectionId);
        database.close();
        AppContext.executor.execute(new TaskRunnable2(new AccountReassignTask(owner.activity, oldName, newName, 2), null, null, 28));

        Bundle params = new Bundle();
        params.putString("type_str", "New account");
        Analytics.logEvent(owner.activity, "bs_new_account", params);
        owner.showFirstConnectionMessage(oldName, dialog instanceof androidx.appcompat.app.AlertDialog ? (androidx.appcompat.app.AlertDialog) dialog : null);
    }
}
