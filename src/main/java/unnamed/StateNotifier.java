/*
 * Passes state changes to a fragment in one of two ways, chosen by kind. Kind 0 drives a
 * SettingsFragment: a change reapplies the current selection and updates the confirm button, and
 * refresh disables the button. Every other kind treats the target as a CompositeFragment and
 * passes both calls on to each nested notifier, which can nest further.
 */
package unnamed;

import java.util.Iterator;

public final class StateNotifier {
    public final int kind;
    public final BaseFragment target;

    public StateNotifier(int kind, BaseFragment baseFragment) {
        this.kind = kind;
        this.target = baseFragment;
    }

    public final void notifyChanged(Object object) {
        switch (this.kind) {
            case 0: {
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                settingsFragment.applySelection(settingsFragment.currentSelection());
                // The button is enabled only when the selection holds a value; a null value leaves
                // it disabled.
                settingsFragment.confirmButton.setEnabled(settingsFragment.getSelectionState().value != null);
                return;
            }
            default: {
                // Forward to every nested notifier
                Iterator iterator = ((CompositeFragment) this.target).notifiers.iterator();
                while (iterator.hasNext()) {
                    ((StateNotifier) iterator.next()).notifyChanged(object);
                }
                return;
            }
        }
    }

    public final void refresh() {
        switch (this.kind) {
            case 0:
                ((SettingsFragment) this.target).confirmButton.setEnabled(false);
                return;
            default: {
                // An empty notifiers collection makes this a no-op.
                Iterator iterator = ((CompositeFragment) this.target).notifiers.iterator();
                while (iterator.hasNext()) {
                    ((StateNotifier) iterator.next()).refresh();
                }
                return;
            }
        }
    }
}
