/*
 * Click handler for a time picker, with caseIndex choosing the action. Case 0 runs every listener
 * in the picker's l0 collection with the clicked view and then calls W(false, false). Any other
 * value flips E0 between 0 and 1 and then calls Z with B0.
 */
package unnamed;

import android.view.View;

import java.util.Iterator;

public final class TimePickerClickListener implements View.OnClickListener {

    public final int caseIndex;
    public final com.google.android.material.timepicker.d picker;

    public TimePickerClickListener(com.google.android.material.timepicker.d picker, int caseIndex) {
        this.caseIndex = caseIndex;
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        switch (caseIndex) {
            case 0:
                // Notify the registered click listeners
                Iterator iterator = this.picker.l0.iterator();
                while (iterator.hasNext()) {
                    ((View.OnClickListener) iterator.next()).onClick(view);
                }

                // Called only after every listener has run, with both arguments false.
                this.picker.W(false, false);
                break;

            default:
                // Toggle the mode flag between 0 and 1
                this.picker.E0 = this.picker.E0 == 0 ? 1 : 0;

                this.picker.Z(this.picker.B0);
                break;
        }
    }
}
