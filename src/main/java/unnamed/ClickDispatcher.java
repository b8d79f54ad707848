package unnamed;

import android.view.View;

/**
 * Consolidated {@link android.view.View.OnClickListener}, selected by a mode value: mode 2 is
 * the keypad of a {@link CalculatorFragment}. The library date-picker modes below are left out.
 *
 * <ul>
 *   <li>0 — passes the current selection to every registered
 *       {@link LongResultListener}, then closes the dialog.</li>
 *   <li>1 — invokes every registered {@link View.OnClickListener}, then closes
 *       the dialog.</li>
 *   <li>any other — switches the input mode, enables the confirm button when a
 *       selection exists and refreshes the content.</li>
 * </ul>
 */
public final class ClickDispatcher implements View.OnClickListener {

    public final int     mode;
    public final Object owner;

    public ClickDispatcher(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 2: {
                // The calculator keypad (CalculatorFragment): digits and the separator are
                // appended, or replace a result or a zero; an operator while another is pending
                // first evaluates the pending operation.
                CalculatorFragment calc = (CalculatorFragment) owner;
                com.google.android.material.textfield.TextInputEditText screen = calc.rootView.findViewById(com.valrotor.easybudget.R.id.textinputedittext_calculator_screen);
                String text = screen.getText().toString();
                int id = v.getId();
                boolean fresh = calc.hasResult || text.equals("0") || text.equals(calc.decimalFormat.format(0));
                boolean pending = text.contains("+") || text.contains("\u2012") || text.contains("X") || text.contains("\u00f7");
                int[] digitIds = {com.valrotor.easybudget.R.id.button_zero, com.valrotor.easybudget.R.id.button_one, com.valrotor.easybudget.R.id.button_two,
                        com.valrotor.easybudget.R.id.button_three, com.valrotor.easybudget.R.id.button_four, com.valrotor.easybudget.R.id.button_five,
                        com.valrotor.easybudget.R.id.button_six, com.valrotor.easybudget.R.id.button_seven, com.valrotor.easybudget.R.id.button_eight,
                        com.valrotor.easybudget.R.id.button_nine};
                int[] operatorIds = {com.valrotor.easybudget.R.id.button_plus, com.valrotor.easybudget.R.id.button_minus,
                        com.valrotor.easybudget.R.id.button_multiplied_by, com.valrotor.easybudget.R.id.button_divided_by};
                String[] operators = {"+", "\u2012", "X", "\u00f7"};
                for (int i = 0; i < digitIds.length; i++) {
                    if (id == digitIds[i]) {
                        screen.setText(fresh ? String.valueOf(i) : text + i);
                        calc.hasResult = false;
                        return;
                    }
                }
                for (int i = 0; i < operatorIds.length; i++) {
                    if (id == operatorIds[i]) {
                        if (!pending || calc.evaluateScreen(screen)) {
                            screen.setText(screen.getText().toString() + operators[i]);
                        }
                        calc.hasResult = false;
                        return;
                    }
                }
                if (id == com.valrotor.easybudget.R.id.button_decimal_separator) {
                    screen.setText(calc.hasResult ? "0" + calc.decimalSeparator : text + calc.decimalSeparator);
                    calc.hasResult = false;
                } else if (id == com.valrotor.easybudget.R.id.button_percentage) {
                    screen.setText(fresh ? "0" : text + "%");
                    calc.hasResult = false;
                } else if (id == com.valrotor.easybudget.R.id.button_ans) {
                    // The last result is inserted after a pending operator, or replaces the screen.
                    if (calc.lastResult != 0) {
                        screen.setText(pending ? text + calc.decimalFormat.format(calc.lastResult) : calc.decimalFormat.format(calc.lastResult));
                    }
                } else if (id == com.valrotor.easybudget.R.id.button_ce) {
                    screen.setText(text.length() > 1 ? text.substring(0, text.length() - 1) : "0");
                } else if (id == com.valrotor.easybudget.R.id.button_ac) {
                    screen.setText("0");
                    calc.hasResult = false;
                } else if (id == com.valrotor.easybudget.R.id.button_equals && (pending || text.contains("%"))) {
                    calc.evaluateScreen(screen);
                }
                break;
            }
            /* Left out: Material date-picker dialog internals (the served library does this itself); no app path creates modes 0, 1 or others.
            case 0: {
                SettingsFragment host = (SettingsFragment) owner;
                // Listeners run before the dialog closes, and each gets the same selection.
                for (LongResultListener listener : host.positiveListeners)
                    listener.onResult(host.getSelector().selection);

                host.closeDialog(false, false);
                break;
            }
            case 1: {
                SettingsFragment host = (SettingsFragment) owner;
                for (View.OnClickListener listener : host.negativeListeners)
                    listener.onClick(v);

                host.closeDialog(false, false);
                break;
            }
            default: {
                SettingsFragment host = (SettingsFragment) owner;
                // Confirm is enabled only while a selection exists, checked before the mode flips.
                host.confirmButton.setEnabled(host.getSelector().selection != null);
                host.modeToggle.toggle();
                // Any value other than 1 becomes 1. The refresh calls below read inputMode, so it
                // must flip first.
                host.inputMode = host.inputMode == 1 ? 0 : 1;
                host.refreshToggleLabel(host.modeToggle);
                host.refreshToggleState(host.modeToggle);
                host.refreshContent();
                break;
            }
            */
        }
    }
}
