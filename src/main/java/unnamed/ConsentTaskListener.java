/*
 * Reacts to the completion of a Boolean task on behalf of NewFoundAccountFragment. A false result
 * shows an error message. A true result starts an AccountTransferTask on the shared executor,
 * passing along every value captured at construction.
 */
package unnamed;

import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ConsentTaskListener implements OnCompleteListener {
  public final NewFoundAccountFragment owner;

  public final BudgetDatabase dataSource;

  public final AccountData callback;

  public final String key;

  public final AccountData listener;

  public final long timestamp;

  public final androidx.appcompat.app.AlertDialog dialog;

  public ConsentTaskListener(NewFoundAccountFragment owner, BudgetDatabase dataSource, AccountData callback, String key, AccountData listener, long timestamp, androidx.appcompat.app.AlertDialog dialog) {
    this.owner = owner;
    this.dataSource = dataSource;
    this.callback = callback;
    this.key = key;
    this.listener = listener;
    this.timestamp = timestamp;
    this.dialog = dialog;
  }

  @Override
  public final void onComplete(Task task) {
    if (!(((Boolean) task.getResult()).booleanValue())) {
      // A Snackbar needs an attached view to anchor to. When the fragment's root view is missing
      // or detached, a Toast is shown instead.
      if (this.owner.rootView != null && this.owner.rootView.isAttachedToWindow()) {
        Snackbar snackbar = Snackbar.make(this.owner.rootView, this.owner.activity.getString(R.string.error), Snackbar.LENGTH_LONG);
        snackbar.setTextColor(this.owner.activity.getColor(R.color.red_primary_color_300));
        TextFormatter.styleSnackbar(this.owner.activity, R.color.black, snackbar);
        snackbar.show();
      } else {
        Toast.makeText(this.owner.activity, this.owner.activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
      }
      return;
    }
    // The transfer runs on AppContext.executor rather than on the completion callback's thread.
    AppContext.executor.execute(new AccountTransferTask(this.owner, this.dataSource, this.callback, this.key, this.listener, this.timestamp, this.dialog));
  }
}
