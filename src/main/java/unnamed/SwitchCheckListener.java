/*
 * Links a SwitchMaterial to another switch's check changes, where mode picks the rule. Mode 0
 * unchecks the linked switch when the source is unchecked. Mode 1 does nothing unless the linked
 * switch is attached to a window. Then a checked source unchecks and disables it, and an unchecked
 * source enables it again. Any other mode makes the linked switch enabled exactly when the source
 * is checked.
 */
package unnamed;

import android.widget.CompoundButton;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SwitchMaterial switchView;

    public SwitchCheckListener(SwitchMaterial switchView, int mode) {
        this.mode = mode;
        this.switchView = switchView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SwitchMaterial switchMaterial = this.switchView;
        switch (this.mode) {
            case 0:
                // Only a switch off in the source is passed on; turning the source on leaves the
                // linked switch as it is.
                if ((!isChecked) && (switchMaterial.isChecked())) {
                    switchMaterial.setChecked(false);
                    break;
                }
                break;
            case 1:
                // While detached, changes such as state restore are ignored, so the linked switch
                // keeps its state.
                if (switchMaterial.isAttachedToWindow()) {
                    if (isChecked) {
                        switchMaterial.setChecked(false);
                        switchMaterial.setEnabled(false);
                        break;
                    } else {
                        switchMaterial.setEnabled(true);
                        break;
                    }
                }
                break;
            default:
                switchMaterial.setEnabled(isChecked);
                break;
        }
    }
}
