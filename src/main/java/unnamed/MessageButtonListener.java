package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

/**
 * The OK button of the add screen's message page: kind 0 (budget exceeded) closes the page; kind 1
 * (future date) also stores "don't show again" when its box is ticked.
 */
public final class MessageButtonListener implements View.OnClickListener {
    public final AddTransactionFragment.MessageFragment fragment;
    public final Button button;
    public final int kind;

    public MessageButtonListener(AddTransactionFragment.MessageFragment fragment, Button button, int kind) {
        this.fragment = fragment;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            CheckBox dontShowAgain = fragment.rootView.findViewById(R.id.checkbox_message);
            if (dontShowAgain.isChecked()) {
                AppContext.appPrefs.getSharedPreferences(fragment.activity).edit()
                        .putBoolean("show_warning_future_transaction", false).apply();
            }
        }
        fragment.activity.getSupportFragmentManager().popBackStack();
    }
}
