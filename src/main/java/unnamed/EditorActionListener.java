package unnamed;

import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * The keyboard's action key on a from/to field with suggestions closes the suggestion list; the
 * action itself goes on as usual.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final AutoCompleteTextView field;
    public final int kind;

    public EditorActionListener(AutoCompleteTextView field, int kind) {
        this.field = field;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        field.dismissDropDown();
        return false;
    }
}
