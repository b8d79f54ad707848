package unnamed;

import android.widget.CompoundButton;

/**
 * Check listener of a chip that works in a pair with another chip. Modes 2 to 5 (report
 * settings, expenses and incomes chips): the two may not both be unchecked, so unchecking one
 * checks the other.
 */
public final class ChipCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final CompoundButton other;
    public final int mode;

    public ChipCheckListener(CompoundButton other, int mode) {
        this.other = other;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 2, 3, 4, 5 -> {
                if (!isChecked && !other.isChecked())
                    other.setChecked(true);
            }
            default -> { }
        }
    }
}
