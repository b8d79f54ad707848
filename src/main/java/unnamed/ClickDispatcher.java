package unnamed;

import android.view.View;

/**
 * Consolidated {@link android.view.View.OnClickListener} serving the buttons of a
 * {@link SettingsFragment} dialog, selected by a mode value.
 *
 * <ul>
 *   <li>0 — passes the current selection to every registered
 *       {@link LongResultListener}, then closes the dialog.</li>
 *   <li>1 — invokes every registered {@link View.OnClickListener}, then closes
 *       the dialog.</li>
 *   <li>any other — switches the input mode, enables the confirm button when a
 *       selection exists and refreshes the content.</li>
 * </ul>
 */
public final class ClickDispatcher implements View.OnClickListener {

    public final int     mode;
    public final SettingsFragment owner;

    public ClickDispatcher(SettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                SettingsFragment host = (SettingsFragment) owner;
                // Listeners run before the dialog closes, and each gets the same selection.
                for (LongResultListener listener : host.positiveListeners)
                    listener.onResult(host.getSelector().selection);

                host.closeDialog(false, false);
                break;
            }
            case 1: {
                SettingsFragment host = (SettingsFragment) owner;
                for (View.OnClickListener listener : host.negativeListeners)
                    listener.onClick(v);

                host.closeDialog(false, false);
                break;
            }
            default: {
                SettingsFragment host = (SettingsFragment) owner;
                // Confirm is enabled only while a selection exists, checked before the mode flips.
                host.confirmButton.setEnabled(host.getSelector().selection != null);
                host.modeToggle.toggle();
                // Any value other than 1 becomes 1. The refresh calls below read inputMode, so it
                // must flip first.
                host.inputMode = host.inputMode == 1 ? 0 : 1;
                host.refreshToggleLabel(host.modeToggle);
                host.refreshToggleState(host.modeToggle);
                host.refreshContent();
                break;
            }
        }
    }
}
