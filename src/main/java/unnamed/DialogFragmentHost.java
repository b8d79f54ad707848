/*
 * Resolves views and added state for a dialog fragment by asking the host delegate first and
 * falling back to the fragment's own dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DialogFragmentHost extends FragmentBase {
    public final gm0 dialogFragment;
    public final FragmentHostDelegate host;

    public DialogFragmentHost(gm0 dialogFragment, FragmentHostDelegate host) {
        this.dialogFragment = dialogFragment;
        this.host = host;
    }

    @Override
    public final View findViewById(int i) {
        FragmentHostDelegate fragmentHostDelegate = this.host;
        if (fragmentHostDelegate.isAdded()) {
            return fragmentHostDelegate.findViewById(i);
        }
        // When the host is not added, views come from the dialog held in f0, or null if there is
        // no dialog yet.
        Dialog dialog = this.dialogFragment.f0;
        if (dialog != null) {
            return dialog.findViewById(i);
        }
        return null;
    }

    @Override
    public final boolean isAdded() {
        // Counts as added when either the host is added or j0 is set on the dialog fragment.
        return this.host.isAdded() || this.dialogFragment.j0;
    }
}
