package unnamed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The keyboard's action key on the "number of times" field: a single repetition leaves nothing
 * to repeat, so the period and "repeat every" are disabled; any other count enables them.
 */
public final class RepeatEditorActionListener implements TextView.OnEditorActionListener {
    public final Spinner periodSpinner;
    public final EditText repeatEveryField;

    public RepeatEditorActionListener(Spinner periodSpinner, EditText repeatEveryField) {
        this.periodSpinner = periodSpinner;
        this.repeatEveryField = repeatEveryField;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        String text = view.getText().toString();
        boolean once = !TextUtils.isEmpty(text) && text.length() <= 8 && text.matches("\\d+") && Integer.parseInt(text) == 1;
        periodSpinner.setEnabled(!once);
        View selected = periodSpinner.getSelectedView();
        if (selected != null) {
            selected.setEnabled(!once);
        }
        repeatEveryField.setEnabled(!once);
        return false;
    }
}
