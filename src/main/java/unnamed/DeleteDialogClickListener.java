/*
 * Opens one of two confirmation dialogs for the host fragment, chosen by the action code. Each
 * dialog is built from string resources and has a cancel button and a confirm listener that
 * carries the host and a code. Both branches share SyncFragment.lastClickTime as a debounce, so a
 * tap within 300 ms of the last accepted one does nothing.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.R;

public final class DeleteDialogClickListener implements View.OnClickListener {

  public final SyncFragment.SelectDataFragment host;

  public final int action;

  public DeleteDialogClickListener(SyncFragment.SelectDataFragment host, int action) {
    this.action = action;
    this.host = host;
  }

  @Override
  public final void onClick(View v) {
    int id = this.action;
    SyncFragment.SelectDataFragment fragment = this.host;
    // Action 0 asks about keeping data online and confirms with DialogConfirmListener code 1. Any
    // other value asks about keeping device data and confirms with code 0.
    switch (id) {
      case 0:
        // Debounce example: with lastClickTime 1000 and now 1250, the difference 250 is under 300,
        // so the tap is ignored. The stamp only moves when a dialog is actually shown.
        if (SystemClock.elapsedRealtime() - SyncFragment.lastClickTime >= 300L) {
          SyncFragment.lastClickTime = SystemClock.elapsedRealtime();
          AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
          builder.setTitle(R.string.keep_data_online);
          String message = fragment.activity.getString(R.string.new_device_database_deleted);
          builder.setMessage(message);
          builder.setNegativeButton(R.string.cancel, new ClickListener(20));
          builder.setPositiveButton(
              R.string.ok,
              new DialogConfirmListener(fragment, 1));
          // Not cancelable, so back or an outside touch does not close it; only one of its two
          // buttons does.
          builder.setCancelable(false);
          builder.show();
        }
        break;
      default:
        if (SystemClock.elapsedRealtime() - SyncFragment.lastClickTime >= 300L) {
          SyncFragment.lastClickTime = SystemClock.elapsedRealtime();
          AlertDialog.Builder deviceBuilder = new AlertDialog.Builder(fragment.activity);
          deviceBuilder.setTitle(R.string.keep_device_data);
          // The message joins the sync-data warning and the confirmation question with a blank
          // line between them.
          String deviceMessage = ComputeUtils.concat3(
              fragment.activity.getString(R.string.delete_data_sync_data_only),
              "\n\n",
              fragment.activity.getString(R.string.are_you_sure));
          deviceBuilder.setMessage(deviceMessage);
          deviceBuilder.setNegativeButton(R.string.cancel, new ClickListener(19));
          deviceBuilder.setPositiveButton(
              R.string.yes,
              new DialogConfirmListener(fragment, 0));
          deviceBuilder.setCancelable(false);
          deviceBuilder.show();
        }
    }
  }

}
