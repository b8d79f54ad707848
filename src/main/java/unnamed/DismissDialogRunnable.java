package unnamed;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes the sync progress dialog of SyncFragment when the sync has not answered in time
 * (kind 29), and lets the user start another sync.
 */
public final class DismissDialogRunnable implements Runnable {
    public final int kind;
    public final SyncFragment fragment;
    public final AlertDialog dialog;

    public DismissDialogRunnable(int kind, SyncFragment fragment, AlertDialog dialog) {
        this.kind = kind;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) dialog.dismiss();
        fragment.syncInProgress = false;
    }
}
