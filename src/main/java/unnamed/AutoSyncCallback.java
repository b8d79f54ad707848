package unnamed;

import android.app.Dialog;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.valrotor.easybudget.AccountsFragment;

/**
 * Follows the automatic sync that the accounts screen starts (TaskRunnable2 case 4): once the sync
 * ends it closes the progress dialog and reloads the accounts list.
 */
public final class AutoSyncCallback implements Observer<WorkInfo> {
    public final int kind;
    public final AccountsFragment fragment;
    public final Dialog progressDialog;

    public AutoSyncCallback(int kind, AccountsFragment fragment, Dialog progressDialog) {
        this.kind = kind;
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onChanged(WorkInfo status) {
        if (status == null || !status.getState().isFinished()) return;
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        fragment.updateAccountSelection(0, null);
    }
}
