package unnamed;

import androidx.appcompat.app.AlertDialog;

import com.valrotor.easybudget.earningsAndTracking.StoreFragment;

/**
 * Posted to the main looper when a free-trial request of the store ends (kind 0: the token
 * request failed, 1: the trial start answered): closes the progress dialog if it still shows.
 */
public final class DelayedTask implements Runnable {
    public final StoreFragment fragment;
    public final AlertDialog dialog;
    public final int kind;

    public DelayedTask(StoreFragment fragment, AlertDialog dialog, int kind) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
