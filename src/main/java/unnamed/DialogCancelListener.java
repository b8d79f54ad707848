/*
 * Forwards a cancel event to the owning fragment's onCancel, passing the fragment's own dialog
 * field rather than the interface received here.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DialogHostFragment dialogOwner;

    public DialogCancelListener(DialogHostFragment dialogFragment) {
        this.dialogOwner = dialogFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Does nothing when the fragment holds no dialog.
        if (this.dialogOwner.dialog != null) {
            this.dialogOwner.onCancel(this.dialogOwner.dialog);
        }
    }
}
