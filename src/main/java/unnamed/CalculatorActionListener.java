package unnamed;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.valrotor.easybudget.R;

/**
 * The calculator's bottom buttons: 0 back, 1 done (the result goes to the screen that opened the
 * calculator as onValueChanged(503, formatted value, launchMode)), 2 the OK button of the tools
 * calculator.
 */
public final class CalculatorActionListener implements View.OnClickListener {
    public final CalculatorFragment fragment;
    public final int action;

    public CalculatorActionListener(CalculatorFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action != 1) {
            fragment.host.getSupportFragmentManager().popBackStack();
            return;
        }
        TextInputEditText screen = fragment.rootView.findViewById(R.id.textinputedittext_calculator_screen);
        // The screen is evaluated first; a failed evaluation keeps the calculator open.
        if (!fragment.evaluateScreen(screen)) {
            return;
        }
        if (fragment.lastResult < 0) {
            Snackbar snackbar = Snackbar.make(screen, fragment.host.getString(R.string.value_non_negative), Snackbar.LENGTH_LONG);
            snackbar.setBackgroundTint(fragment.host.getColor(R.color.red_primary_color_300));
            snackbar.setTextColor(fragment.host.getColor(R.color.black));
            snackbar.show();
            return;
        }
        fragment.host.getSupportFragmentManager().popBackStack();
        ((ValueCallback) fragment.host).onValueChanged(503, fragment.decimalFormat.format(fragment.lastResult), fragment.launchMode);
    }
}
