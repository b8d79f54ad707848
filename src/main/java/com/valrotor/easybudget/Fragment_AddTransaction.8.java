/*
 * Provides a calculator, nested in the add-transaction fragment, that builds a two-operand
 * expression on a text display, evaluates it and hands the result to the host activity. Button
 * clicks edit the display string. Operator keys and the equals key call calculateValue, which
 * splits the string on its operator, applies percentages, stores the result in ans and rewrites
 * the display. The static flag calcEquals marks that the display holds a fresh result, so the next
 * digit replaces it. The number formatter is configured from the preferences or the account's
 * currency when the view is created.
 */
package com.valrotor.easybudget;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;

/**
 * Holds state that the nested calculator reads and writes through static fields: the account that
 * selects the formatter's currency, the currency symbol taken from that selection, and the result
 * flag.
 */
public class Fragment_AddTransaction extends Fragment {

    private Context ctx;
    /**
     * account is read by getSimplifiedFormatter to look up the account's currency, and an empty
     * value means the preference currency is used. currency receives the symbol part of the chosen
     * "CODE - symbol" string.
     */
    private static String account, currency;
    /**
     * True right after a successful evaluation, so the digit, point and percentage keys start a
     * new entry instead of appending to the result. Being static, it is shared by every instance
     * and by both classes.
     */
    private static boolean calcEquals = false;
    private View view;
    private static Fragment_Listener mListener;

    /**
     * Declared static, so it can be created without an outer instance and reads the outer class's
     * static fields directly.
     */
    public static class Fragment_IE_Calculator extends Fragment {

        private Context ctx;
        private View view;
        /**
         * Last result computed by calculateValue. The Ans key ignores it while it is zero, which
         * includes the time before any calculation.
         */
        private double ans;
        private TextView textView;
        private Fragment_Listener mListener;
        /**
         * Static, so one formatter is shared by all calculator instances. getSimplifiedFormatter
         * reconfigures it on each view creation, so the settings of the most recently created view
         * apply.
         */
        private static final DecimalFormat simplifiedCurrencyFormatter = new DecimalFormat();

        public void onAttach(Context context) {
            super.onAttach(context);
            ctx = context;

            // The host activity must implement Fragment_Listener, otherwise this cast throws
            // ClassCastException on attach. showInsertedValue uses the listener to deliver the
            // result.
            mListener = (Fragment_Listener) context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Needed so that onPrepareOptionsMenu is called and can hide the templates item.
            setHasOptionsMenu(true);
            // Runs after onAttach has set ctx, which the formatter setup needs for the preferences
            // and the database, and before any value is formatted.
            getSimplifiedFormatter();
            return inflater.inflate(R.layout.fragment_add_transactions_calculator, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            this.view = view;

            // On a tablet in portrait, the inner calculator layout gets width 0 with weight 9, so
            // its width comes from its share of the parent's weight.
            if (ctx.getResources().getBoolean(R.bool.is_tablet) && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                View linearlayout_calculator_internal = view.findViewById(R.id.linearlayout_calculator_internal);

                // Change LinearLayout values
                linearlayout_calculator_internal.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 9));
            }

            TextView textView_calculatorScreen = (TextView) view.findViewById(R.id.textview_calculator_screen);
            // The display starts at "0", one of the strings that the digit keys treat as empty and
            // replace.
            textView_calculatorScreen.setText("0");

            // Listeners
            Button button_percentage = (Button) view.findViewById(R.id.button_percentage);
            button_percentage.setOnClickListener(onCalculatorClickListener);
            Button button_ans = (Button) view.findViewById(R.id.button_ans);
            button_ans.setOnClickListener(onCalculatorClickListener);
            Button button_ce = (Button) view.findViewById(R.id.button_ce);
            button_ce.setOnClickListener(onCalculatorClickListener);
            Button button_ac = (Button) view.findViewById(R.id.button_ac);
            button_ac.setOnClickListener(onCalculatorClickListener);
            Button button_nine = (Button) view.findViewById(R.id.button_nine);
            button_nine.setOnClickListener(onCalculatorClickListener);
            Button button_eight = (Button) view.findViewById(R.id.button_eight);
            button_eight.setOnClickListener(onCalculatorClickListener);
            Button button_seven = (Button) view.findViewById(R.id.button_seven);
            button_seven.setOnClickListener(onCalculatorClickListener);
            Button button_six = (Button) view.findViewById(R.id.button_six);
            button_six.setOnClickListener(onCalculatorClickListener);
            Button button_five = (Button) view.findViewById(R.id.button_five);
            button_five.setOnClickListener(onCalculatorClickListener);
            Button button_four = (Button) view.findViewById(R.id.button_four);
            button_four.setOnClickListener(onCalculatorClickListener);
            Button button_three = (Button) view.findViewById(R.id.button_three);
            button_three.setOnClickListener(onCalculatorClickListener);
            Button button_two = (Button) view.findViewById(R.id.button_two);
            button_two.setOnClickListener(onCalculatorClickListener);
            Button button_one = (Button) view.findViewById(R.id.button_one);
            button_one.setOnClickListener(onCalculatorClickListener);
            Button button_zero = (Button) view.findViewById(R.id.button_zero);
            button_zero.setOnClickListener(onCalculatorClickListener);
            Button button_point = (Button) view.findViewById(R.id.button_point);
            button_point.setOnClickListener(onCalculatorClickListener);
            Button button_equals = (Button) view.findViewById(R.id.button_equals);
            button_equals.setOnClickListener(onCalculatorClickListener);
            Button button_plus = (Button) view.findViewById(R.id.button_plus);
            button_plus.setOnClickListener(onCalculatorClickListener);
            Button button_minus = (Button) view.findViewById(R.id.button_minus);
            button_minus.setOnClickListener(onCalculatorClickListener);
            Button button_multiplied_by = (Button) view.findViewById(R.id.button_multiplied_by);
            button_multiplied_by.setOnClickListener(onCalculatorClickListener);
            Button button_divided_by = (Button) view.findViewById(R.id.button_divided_by);
            button_divided_by.setOnClickListener(onCalculatorClickListener);
            Button button_point2 = (Button) view.findViewById(R.id.button_point);
            button_point2.setOnClickListener(onCalculatorClickListener);
            Button calculator_done = (Button) view.findViewById(R.id.button_calculator_done);
            // The done key bypasses onCalculatorClickListener: it evaluates whatever is on the
            // display and passes the result back.
            calculator_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInsertedValue();
                }
            });
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            // Hide "Templates" button
            final MenuItem templates = menu.findItem(R.id.action_addtransaction_show_templates);
            // The item may be absent from the menu, hence the null check.
            if (templates != null) {
                templates.setVisible(false);
            }
        }

        /**
         * Listens to Calculator's buttons clicks
         */
        public final View.OnClickListener onCalculatorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The display text is read on every click and is the only expression state. ans
                // and calcEquals are the only other values carried between clicks.
                textView = (TextView) view.findViewById(R.id.textview_calculator_screen);
                String operation = textView.getText().toString();

                switch (v.getId()) {
                    case R.id.button_percentage:
                        // "0.00" and "0.000" match a formatted zero with two or three decimal
                        // places, such as the text CE writes when clearing the last character. On
                        // an empty or just-evaluated display, percentage shows a formatted zero
                        // instead of appending "%".
                        if (calcEquals || operation.equals("0") || operation.equals("0.00") || operation.equals("0.000")) {
                            calcEquals = false;
                            textView.setText(simplifiedCurrencyFormatter.format(0));
                        } else {
                            textView.setText(operation.concat("%"));
                        }
                        break;
                    case R.id.button_ans:
                        // With an operator already present, the stored result becomes the second
                        // operand: "7+" becomes "7+12.00" when ans is 12. Otherwise it replaces
                        // the display.
                        if (ans != 0) {
                            // The subtraction sign is the dash "‒", not the ASCII hyphen, so a
                            // result written with a leading '-' is not taken for an operator and
                            // still parses as a number.
                            if (operation.contains("+") || operation.contains("‒") || operation.contains("X") || operation.contains("÷")) {
                                textView.setText(operation.concat(simplifiedCurrencyFormatter.format(ans)));
                            } else {
                                textView.setText(simplifiedCurrencyFormatter.format(ans));
                            }
                        }
                        break;
                    case R.id.button_ce:
                        // Removes the last character. A single remaining character becomes a
                        // formatted zero instead, so the display is not left empty.
                        if (operation.length() > 1) {
                            try {
                                textView.setText(operation.substring(0, operation.length() - 1));
                            } catch (IndexOutOfBoundsException ignored) {
                            }
                        } else {
                            textView.setText(simplifiedCurrencyFormatter.format(0));
                        }
                        break;
                    case R.id.button_ac:
                        // Clears to a plain "0" and ends result mode. ans is kept, so the Ans key
                        // still recalls the last result.
                        textView.setText("0");
                        calcEquals = false;
                        break;
                    case R.id.button_seven:
                        // On "0", pressing 7 gives "7". On "12" it gives "127". Right after a
                        // result it starts again at "7". The other digit keys follow the same
                        // rule.
                        if (calcEquals || operation.equals("0") || operation.equals("0.00") || operation.equals("0.000")) {
                            calcEquals = false;
                            textView.setText("7");
                        } else {
                            textView.setText(operation.concat("7"));
                        }
                        break;
                    case R.id.button_eight:
                        if (calcEquals || operation.equals("0") || operation.equals("0.00") || operation.equals("0.000")) {
                            calcEquals = false;
                            textView.setText("8");
                        } else {
                            textView.setText(operation.concat("8"));
                        }
                        break;
                    case R.id.button_nine:
                        if (calcEquals || operation.equals("0") || operation.equals("0.00") || operation.equals("0.000")) {
                            calcEquals = false;
                            textView.setText("9");
                        } else {
                            textView.setText(operation.concat("9"));
                        }
                        break;
                    case R.id.button_plus:
                        // Only one operator may sit on the display, so an existing expression is
                        // evaluated first: "5+3" followed by "+" becomes "8.00+". If evaluation
                        // fails, as for "5+" with no second operand, the display is left unchanged
                        // and no operator is added.
                        if (operation.contains("+") || operation.contains("‒") || operation.contains("X") || operation.contains("÷")) {
                            if (calculateValue(textView)) {
                                operation = textView.getText().toString();
                                textView.setText(operation.concat("+"));
                            }
                        } else {
                            textView.setText(operation.concat("+"));
                        }
                        // Clearing the flag lets the digits typed after the operator append
                        // instead of replacing the whole expression.
                        calcEquals = false;
                        break;
                    case R.id.button_four:
                        if (calcEquals || operation.equals("0") || operation.equals("0.00") || operation.equals("0.000")) {
                            calcEquals = false;
                            textView.setText("4");
                        } else {
                            textView.setText(operation.concat("4"));
                        }
                        break;
                    case R.id.button_five:
                        if (calcEquals || operation.equals("0") || operation.equals("0.00") || operation.equals("0.000")) {
                            calcEquals = false;
                            textView.setText("5");
                        } else {
                            textView.setText(operation.concat("5"));
                        }
                        break;
                    case R.id.button_six:
                        if (calcEquals || operation.equals("0") || operation.equals("0.00") || operation.equals("0.000")) {
                            calcEquals = false;
                            textView.setText("6");
                        } else {
                            textView.setText(operation.concat("6"));
                        }
                        break;
                    case R.id.button_minus:
                        // Same evaluate-then-append rule as the plus key, with the dash as the
                        // operator.
                        if (operation.contains("+") || operation.contains("‒") || operation.contains("X") || operation.contains("÷")) {
                            if (calculateValue(textView)) {
                                operation = textView.getText().toString();
                                textView.setText(operation.concat("‒"));
                            }
                        } else {
                            textView.setText(operation.concat("‒"));
                        }
                        calcEquals = false;
                        break;
                    case R.id.button_one:
                        if (calcEquals || operation.equals("0") || operation.equals("0.00") || operation.equals("0.000")) {
                            calcEquals = false;
                            textView.setText("1");
                        } else {
                            textView.setText(operation.concat("1"));
                        }
                        break;
                    case R.id.button_two:
                        if (calcEquals || operation.equals("0") || operation.equals("0.00") || operation.equals("0.000")) {
                            calcEquals = false;
                            textView.setText("2");
                        } else {
                            textView.setText(operation.concat("2"));
                        }
                        break;
                    case R.id.button_three:
                        if (calcEquals || operation.equals("0") || operation.equals("0.00") || operation.equals("0.000")) {
                            calcEquals = false;
                            textView.setText("3");
                        } else {
                            textView.setText(operation.concat("3"));
                        }
                        break;
                    case R.id.button_multiplied_by:
                        // Same evaluate-then-append rule, with "X" as the multiplication sign.
                        if (operation.contains("+") || operation.contains("‒") || operation.contains("X") || operation.contains("÷")) {
                            if (calculateValue(textView)) {
                                operation = textView.getText().toString();
                                textView.setText(operation.concat("X"));
                            }
                        } else {
                            textView.setText(operation.concat("X"));
                        }
                        calcEquals = false;
                        break;
                    case R.id.button_point:
                        // This checks "0." rather than "0". Pressing point on "0" appends, giving
                        // "0.". On "0." or right after a result it sets "0.", so no second point
                        // is added there.
                        if (calcEquals || operation.equals("0.") || operation.equals("0.00") || operation.equals("0.000")) {
                            calcEquals = false;
                            textView.setText("0.");
                        } else {
                            textView.setText(operation.concat("."));
                        }
                        break;
                    case R.id.button_zero:
                        // Pressing zero on "0" keeps a single "0", so leading zeros do not build
                        // up.
                        if (calcEquals || operation.equals("0") || operation.equals("0.00") || operation.equals("0.000")) {
                            calcEquals = false;
                            textView.setText("0");
                        } else {
                            textView.setText(operation.concat("0"));
                        }
                        break;
                    case R.id.button_equals:
                        // On an incomplete or invalid expression the display stays unchanged. On
                        // success the result is shown and calcEquals turns on.
                        calculateValue(textView);
                        break;
                    case R.id.button_divided_by:
                        // Same evaluate-then-append rule, with "÷" as the division sign.
                        if (operation.contains("+") || operation.contains("‒") || operation.contains("X") || operation.contains("÷")) {
                            if (calculateValue(textView)) {
                                operation = textView.getText().toString();
                                textView.setText(operation.concat("÷"));
                            }
                        } else {
                            textView.setText(operation.concat("÷"));
                        }
                        calcEquals = false;
                        break;
                }
            }
        };

        /**
         * Calculates the value(s) given
         *
         * @param textView -> TextView where the result should be shown
         */
        protected boolean calculateValue(TextView textView) {

            // Returns true only when a result was computed and written to the display. False means
            // the display still holds the unevaluated text.
            double value1, value2;
            try {

                String operation = textView.getText().toString();
                // Operators are checked in the order plus, dash, X, ÷, and the string is split on
                // the first one found. The operator keys evaluate before adding a second operator,
                // so only one split point is expected.
                if (operation.contains("+")) {
                    // "+" is a regex metacharacter, so it is escaped for split. split drops
                    // trailing empty pieces, so "5+" yields one element, and reading operator[1]
                    // throws, which is caught below.
                    String[] operator = operation.split("\\+");
                    if (operator[0].contains("%")) {
                        // A "%" operand is divided by 100: "12+30%" gives 12 + 0.3 = 12.3, shown
                        // as "12.30" with two decimal places.
                        value1 = Double.parseDouble(operator[0].replaceAll("%", "")) / 100;
                    } else {
                        value1 = Double.parseDouble(operator[0]);
                    }
                    if (operator[1].contains("%")) {
                        value2 = Double.parseDouble(operator[1].replaceAll("%", "")) / 100;
                    } else {
                        value2 = Double.parseDouble(operator[1]);
                    }
                    ans = value1 + value2;
                } else if (operation.contains("‒")) {
                    String[] operator = operation.split("‒");
                    if (operator[0].contains("%")) {
                        value1 = Double.parseDouble(operator[0].replaceAll("%", "")) / 100;
                    } else {
                        value1 = Double.parseDouble(operator[0]);
                    }
                    if (operator[1].contains("%")) {
                        value2 = Double.parseDouble(operator[1].replaceAll("%", "")) / 100;
                    } else {
                        value2 = Double.parseDouble(operator[1]);
                    }
                    ans = value1 - value2;
                } else if (operation.contains("X")) {
                    String[] operator = operation.split("X");
                    if (operator[0].contains("%")) {
                        value1 = Float.parseFloat(operator[0].replaceAll("%", "")) / 100;
                    } else {
                        value1 = Float.parseFloat(operator[0]);
                    }
                    if (operator[1].contains("%")) {
                        value2 = Float.parseFloat(operator[1].replaceAll("%", "")) / 100;
                    } else {
                        value2 = Float.parseFloat(operator[1]);
                    }
                    ans = value1 * value2;
                } else if (operation.contains("÷")) {
                    String[] operator = operation.split("÷");
                    if (operator[0].contains("%")) {
                        value1 = Float.parseFloat(operator[0].replaceAll("%", "")) / 100;
                    } else {
                        value1 = Float.parseFloat(operator[0]);
                    }
                    if (operator[1].contains("%")) {
                        value2 = Float.parseFloat(operator[1].replaceAll("%", "")) / 100;
                    } else {
                        value2 = Float.parseFloat(operator[1]);
                    }
                    // A zero divisor shows a message and returns false before ans or the display
                    // change, so "8÷0" stays as typed.
                    if (value2 == 0) {
                        Snackbar snackbar = Snackbar.make(textView, ctx.getString(R.string.value_non_negative), Snackbar.LENGTH_LONG);
                        TextView text = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        text.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                        snackbar.show();
                        return false;
                    } else {
                        ans = value1 / value2;
                    }
                } else if (operation.contains("%")) {
                    // With no operator, a lone percentage such as "50%" gives 0.5. A plain number
                    // is reformatted, so equals on "7" shows "7.00".
                    ans = (double) (Float.parseFloat(operation.replaceAll("%", "")) / 100);
                } else {
                    ans = (double) Float.parseFloat(operation);
                }
                // The formatter uses '.' as its separator and no grouping, so the written text
                // parses again in later evaluations and in showInsertedValue.
                textView.setText(simplifiedCurrencyFormatter.format(ans));

            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ignored) {
                return false;
            }

            // Set only on success, so the next digit key starts a new number rather than extending
            // the result.
            calcEquals = true;
            return true;
        }

        /**
         * Shows inserted value on main screen
         */
        protected void showInsertedValue() {

            // The expression is evaluated first, so a pending "5+3" is delivered as 8. If
            // evaluation fails, nothing is sent and the calculator stays open.
            double valueInserted = 0;
            textView = (TextView) view.findViewById(R.id.textview_calculator_screen);
            if (calculateValue(textView)) {

                try {
                    // Reads back the text calculateValue just wrote, whose '.' separator and lack
                    // of grouping let Double.parseDouble accept it.
                    valueInserted = Double.parseDouble(textView.getText().toString());
                } catch (NumberFormatException e) {
                    Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                    TextView text = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    text.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                    snackbar.show();
                    return;
                }
                // A negative total, such as "2‒5" giving -3, is refused with a message and the
                // calculator stays open.
                if (valueInserted < 0) {
                    Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.value_non_negative), Snackbar.LENGTH_LONG);
                    TextView text = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    text.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                    snackbar.show();
                } else {
                    ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                    mListener.activityReceiver(10, 1, simplifiedCurrencyFormatter.format(valueInserted));
                }
            }
        }

        /**
         * Sets formatter based on the app's shared preferences
         */
        private void getSimplifiedFormatter() {

            // Get Shared Preferences (Main)
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            // The preference holds a "CODE - symbol" string and defaults to "USD - $".
            String localCurrency = sharedPref.getString("pref_currency", "USD - $"), account_currency;

            // Get account currency (if possible)
            if (!TextUtils.isEmpty(account)) {
                // Looks up the named account. When no row matches, the currency falls back to the
                // preference value.
                Database database = new Database(ctx);
                database.open();
                Cursor cursor = database.fetchAccountByName(account);
                if (cursor.moveToFirst()) {
                    account_currency = cursor.getString(cursor.getColumnIndex("currency"));
                } else {
                    account_currency = localCurrency;
                }
                // The cursor and database are closed whichever branch of the row check ran.
                cursor.close();
                database.close();
            } else {
                account_currency = localCurrency;
            }

            // Make sure we don't have a null reference
            if (TextUtils.isEmpty(account_currency)) {
                // A null or empty currency column would break the split below, so the preference
                // value is used instead.
                account_currency = localCurrency;
            }

            // Spaces are removed before splitting, so "USD - $" becomes "USD-$" and splits into
            // the code "USD" and the symbol "$". The symbol is stored in the outer static currency
            // field.
            String[] currency_split = account_currency.replaceAll(" ", "").split("-");
            currency = currency_split[1];

            // Avoid wrong decimal separators
            DecimalFormatSymbols df = new DecimalFormatSymbols();
            // A fixed '.' separator keeps formatted text parsable by Double.parseDouble, and
            // matches the point key, whatever the device locale.
            df.setDecimalSeparator('.');

            // Build formatter
            simplifiedCurrencyFormatter.setDecimalFormatSymbols(df);
            simplifiedCurrencyFormatter.setGroupingUsed(false);
            // For the preference currency, the user's decimal-places setting applies, defaulting
            // to 2. Minimum and maximum are equal, so 5 shows as "5.00".
            if (account_currency.equals(localCurrency)) {
                int decimalPlaces = sharedPref.getInt("pref_currency_decimal_places", 2);
                simplifiedCurrencyFormatter.setMaximumFractionDigits(decimalPlaces);
                simplifiedCurrencyFormatter.setMinimumFractionDigits(decimalPlaces);
            } else {
                // Any other currency uses its ISO 4217 default digits, so "JPY" gives 0 and "EUR"
                // gives 2. Currency.getInstance throws IllegalArgumentException for an unknown
                // code.
                Currency localized_currency = Currency.getInstance(currency_split[0]);
                simplifiedCurrencyFormatter.setMaximumFractionDigits(localized_currency.getDefaultFractionDigits());
                simplifiedCurrencyFormatter.setMinimumFractionDigits(localized_currency.getDefaultFractionDigits());
            }
        }
    }
}
