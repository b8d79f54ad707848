/*
 * Focus listener for a quantity field on the add-transaction screen. Gaining focus only releases
 * the category editors. Losing focus validates the text: a value of exactly 1 disables the type
 * spinner and the second input, and any other value re-enables them.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.valrotor.easybudget.AddTransactionFragment;

public final class SpinnerToggleFocusListener implements View.OnFocusChangeListener
{
    public final AddTransactionFragment host;

    public final EditText quantityField;
    public final Spinner spinner;
    public final EditText inputField;

    public SpinnerToggleFocusListener(final AddTransactionFragment host, final EditText edInput, final Spinner spnType, final EditText idInput)
    {
        this.host = host;
        this.quantityField = edInput;
        this.spinner = spnType;
        this.inputField = idInput;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus)
    {
        final AddTransactionFragment host = this.host;
        // Gaining focus only releases the custom keypads of the category rows. Checking and
        // toggling happen on focus loss.
        if(hasFocus)
        {
            host.categoryView.releaseEditors();
            return;
        }

        View selectedView;
        // The listener must be attached to an EditText, or this cast throws.
        String text = ((EditText) view).getText().toString();
        // Text longer than 8 characters or containing non-digits is replaced by "0"; capping at 8
        // digits keeps parseInt below 99,999,999, so it cannot overflow. For example, "12a"
        // becomes "0".
        if(!TextUtils.isEmpty(text) && (text.length() > 8 || !text.matches("\\d+")))
        {
            quantityField.setText("0");
            text = "0";
        }
        // Leading zeros still parse, so "01" also counts as 1; empty text skips this check and
        // re-enables the controls.
        if(!TextUtils.isEmpty(text) && Integer.parseInt(text) == 1)
        {
            final Spinner spinner = this.spinner;
            spinner.setEnabled(false);
            selectedView = spinner.getSelectedView();
            // The spinner may have no selected row view yet, so the null check guards the disable.
            if(selectedView != null)
                selectedView.setEnabled(false);
            final View inputField = this.inputField;
            // The keyboard is hidden while the field still has focus, before it is disabled.
            if(inputField.hasFocus()) ((InputMethodManager)host.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputField.setEnabled(false);
            return;
        }
        this.spinner.setEnabled(true);
        selectedView = this.spinner.getSelectedView();
        if(selectedView != null)
            selectedView.setEnabled(true);
        this.inputField.setEnabled(true);
    }
}
