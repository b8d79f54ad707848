/*
 * Bridges a dialog's dismiss callback to ModalDialogFragment.onDismiss, passing the fragment's own
 * dialog field instead of the DialogInterface received.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final ModalDialogFragment fragment;

    public DialogDismissListener(ModalDialogFragment modalDialogFragment) {
        this.fragment = modalDialogFragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        Dialog dialog = this.fragment.dialog;
        // A null dialog field means nothing is forwarded.
        if (dialog != null) {
            this.fragment.onDismiss(dialog);
        }
    }
}
