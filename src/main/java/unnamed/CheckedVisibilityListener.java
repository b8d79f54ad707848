/*
 * Reacts to a checkbox by showing or hiding the container of an amount field in a charts fragment,
 * after asking the fragment to refresh its visibility. Both branches of the kind switch run the
 * same steps, so the kind value does not change the outcome.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

public final class CheckedVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final CurrencyFormattedEditText editText;
    public final ChartsFragment owner;

    public CheckedVisibilityListener(ChartsFragment owner, CurrencyFormattedEditText editText, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public final void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        ChartsFragment parentFragment;
        CurrencyFormattedEditText edit;

        switch(this.kind) {
            case 0:
                parentFragment = this.owner;
                edit = this.editText;
                // The fragment refresh runs before the field's container changes visibility.
                parentFragment.refreshVisibility();
                if (!isChecked) {
                    // Unchecking clears the entered amount before the parent container is hidden,
                    // so a hidden field keeps no value.
                    edit.clearValue();
                    ((View) edit.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) edit.getParent()).setVisibility(View.VISIBLE);
                }
                break;
            default:
                parentFragment = this.owner;
                edit = this.editText;
                parentFragment.refreshVisibility();
                if (!isChecked) {
                    edit.clearValue();
                    ((View) edit.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) edit.getParent()).setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
