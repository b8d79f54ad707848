package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.valrotor.easybudget.AddTransactionFragment;

/**
 * The "repeat every" field of a scheduled transaction: taking the focus closes the amount keypads;
 * leaving it shows the period list in the singular for 1 ("every month") and in the plural
 * otherwise ("every 2 months").
 */
public final class RepeatEveryFocusListener implements View.OnFocusChangeListener {
    public final AddTransactionFragment fragment;
    public final Spinner periodSpinner;
    public final EditText repeatEveryField;

    public RepeatEveryFocusListener(AddTransactionFragment fragment, Spinner periodSpinner, EditText repeatEveryField) {
        this.fragment = fragment;
        this.periodSpinner = periodSpinner;
        this.repeatEveryField = repeatEveryField;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            fragment.categoryView.releaseEditors();
            return;
        }
        String text = repeatEveryField.getText().toString().trim();
        boolean singular = TextUtils.isEmpty(text) || !text.matches("\\d{1,8}") || Integer.parseInt(text) == 1;
        fragment.updatePeriodSpinner(periodSpinner, singular);
    }
}
