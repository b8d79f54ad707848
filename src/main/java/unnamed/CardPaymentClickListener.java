/*
 * Handles the clicks on the credit-card payment screen; the action number given at construction
 * picks the branch. Action 0 opens a date picker, 1 and any unknown action go back, and 2
 * validates the form and records the payment. Clicks are debounced through the static
 * CreditCardsFragment.lastClickTime, which every reader of that field shares. Recording opens one
 * BudgetDatabase, writes up to two transactions and two balance changes, closes it on both the
 * success and the unknown-account paths, then syncs, refreshes widgets and leaves the screen.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.CreditCardsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.valrotor.easybudget.widgetsAndShortcuts.WidgetAccountValue;
import com.google.android.material.textfield.TextInputLayout;

public final class CardPaymentClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 date picker, 1 back, 2 save; any other value also goes
     * back.
     */
    public final int action;
    public final CreditCardsFragment.CardPaymentFragment host;

    public CardPaymentClickListener(CreditCardsFragment.CardPaymentFragment cardPaymentFragment, int value) {
        this.action = value;
        this.host = cardPaymentFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                // A click less than 300 ms after the last accepted one is ignored; the timestamp
                // only moves when a click goes through.
                if (SystemClock.elapsedRealtime() - CreditCardsFragment.lastClickTime >= 300) {
                    CreditCardsFragment.lastClickTime = SystemClock.elapsedRealtime();

                    host.hideKeyboard();

                    // The picker starts from the current payment date in the page theme colour,
                    // and the chosen date comes back through a CardPaymentCallback with code 2 on
                    // this fragment.
                    ErrorReporter.showDatePicker(host.host, host.date, CreditCardsFragment.pageThemeColor, new CardPaymentCallback(2, host));
                }

                break;
            case 1:
                host.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                break;
            case 2:
                String accountNameToTransfer;
                int fractionDigitsFor;

                // Every check below runs even after one fails, so all invalid fields show their
                // errors at once; hasError only gates the save.
                boolean hasError = false;
                // Saving uses a longer 400 ms window, so a quick double tap cannot record the
                // payment twice.
                if (SystemClock.elapsedRealtime() - CreditCardsFragment.lastClickTime >= 400) {
                    CreditCardsFragment.lastClickTime = SystemClock.elapsedRealtime();

                    host.hideKeyboard();

                    CurrencyFormattedEditText valueEditText = host.rootView.findViewById(R.id.customedittext_ccard_payment_value);

                    double value = valueEditText.getValue();
                    // A non-positive amount gets a different message depending on whether the
                    // field is empty; amounts of 10^12 or more are rejected as invalid.
                    if (value <= 0) {
                        if (TextUtils.isEmpty(valueEditText.getText().toString())) {
                            valueEditText.setError(host.host.getString(R.string.error_field_required));
                        } else {
                            valueEditText.setError(host.host.getString(R.string.enter_value_greater_0));
                        }
                        hasError = true;
                    } else if (value >= 1.0E12d) {
                        valueEditText.setError(host.host.getString(R.string.error_invalid_value));
                        hasError = true;
                    } else {
                        valueEditText.setError(null);
                    }

                    EditText interestEditText = host.rootView.findViewById(R.id.edittext_ccard_payment_interest_rate);
                    String interestText = interestEditText.getText().toString();
                    // The rate stays 0 when the field is empty or unparsable, but both cases set
                    // hasError, so a zero rate only reaches the save when the user typed it.
                    double d = 0.0d;
                    if (!TextUtils.isEmpty(interestText)) {
                        try {
                            // A comma is accepted as the decimal separator. Unparsable text is
                            // reported as an invalid value.
                            d = Double.parseDouble(interestText.replace(",", "."));
                        } catch (NumberFormatException e) {
                            interestEditText.setError(host.host.getString(R.string.error_invalid_value));
                            hasError = true;
                        }
                    } else {
                        interestEditText.setError(host.host.getString(R.string.error_field_required));
                        hasError = true;
                    }

                    if (d < 0) {
                        interestEditText.setError(host.host.getString(R.string.error_invalid_value));
                        hasError = true;
                    }

                    Spinner spinner = host.rootView.findViewById(R.id.spinner_ccard_payment_select_account);
                    // Position -1 means nothing is selected; a Snackbar reports it since the
                    // spinner has no error text of its own, and the empty name keeps the variable
                    // assigned.
                    if (spinner.getSelectedItemPosition() == -1) {
                        Snackbar message = Snackbar.make(host.rootView, host.host.getString(R.string.error) + ": " + host.host.getString(R.string.account), Snackbar.LENGTH_LONG);
                        message.setBackgroundTint(host.host.getColor(R.color.red_primary_color_300));
                        message.setTextColor(host.host.getColor(R.color.black)).show();
                        accountNameToTransfer = "";
                        hasError = true;
                    } else {
                        // Strips the " (<bank_sync label>)" suffix from the shown entry so the
                        // remaining text can be used as the account name in the lookup below.
                        accountNameToTransfer = ((String) spinner.getSelectedItem()).replace(" (" + host.host.getString(R.string.bank_sync) + ")", "");
                    }
                    String notes = ((EditText) host.rootView.findViewById(R.id.edittext_ccard_payment_notes)).getText().toString();

                    // Notes over 800 characters are rejected, with the limit shown in the message
                    // on the surrounding TextInputLayout.
                    if (!TextUtils.isEmpty(notes) && notes.length() > 800) {
                        TextInputLayout textInputLayout = host.rootView.findViewById(R.id.textinputlayout_ccard_payment_notes);
                        textInputLayout.setError(host.host.getString(R.string.error_long_value, 800));
                        hasError = true;
                    }

                    if (!hasError) {
                        String name = host.creditCard.name;
                        BudgetDatabase budgetDatabase = new BudgetDatabase(host.host);
                        budgetDatabase.openWritableDatabase();

                        AccountData accountByName = budgetDatabase.getAccountByName(accountNameToTransfer);

                        // A name that matches no account aborts the save after closing the
                        // database, with the same Snackbar as an empty selection.
                        if (accountByName == null) {
                            budgetDatabase.close();

                            Snackbar message2 = Snackbar.make(host.rootView, host.host.getString(R.string.error) + ": " + host.host.getString(R.string.account), Snackbar.LENGTH_LONG);
                            message2.setBackgroundTint(host.host.getColor(R.color.red_primary_color_300));
                            message2.setTextColor(host.host.getColor(R.color.black)).show();
                        } else {
                            // Amount taken from the account, including interest when a rate is set
                            double amountWithInterest;
                            // With a rate, the amount is value plus d percent, rounded to the card
                            // currency's fraction digits: 100 at 2.5% with 2 digits gives
                            // round(100 × (2.5 + 100)) / 100 = 102.5.
                            if (d == 0) {
                                amountWithInterest = value;
                            } else {
                                fractionDigitsFor = CurrencyFormatter.fractionDigitsFor(host.creditCard.currency);
                                double pow = Math.pow(10.0d, fractionDigitsFor);
                                amountWithInterest = Math.round(pow * ((d / 100.0d * value) + value)) / pow;
                            }
                            // A positive rate is added to the notes, after " - " when the user
                            // wrote notes of their own.
                            if (d > 0) {
                                if (TextUtils.isEmpty(notes)) {
                                    notes = host.host.getString(R.string.interest_rate) + " " + d + "%";
                                } else {
                                    notes = notes + " - " + host.host.getString(R.string.interest_rate) + " " + d + "%";
                                }
                            }

                            // Both transactions carry the stored firebase_device_user value, or an
                            // empty string when none is saved.
                            String deviceUser = AppContext.appPrefs.getSharedPreferences(host.host).getString("firebase_device_user", "");

                            // Only an account without a bankSyncId gets a withdrawal transaction
                            // and a balance decrease here, 102.5 in the example above; for a
                            // bank-synced account only the card side is written.
                            if (TextUtils.isEmpty(accountByName.bankSyncId)) {
                                budgetDatabase.insertTransactionValues(0, amountWithInterest, "CCARD_Manual_Bill", null, accountNameToTransfer, host.date, name, notes, true, false, null, deviceUser);
                                budgetDatabase.adjustAccountBalance(accountNameToTransfer, -amountWithInterest, host.date);
                            }
                            // The card side records the plain amount without interest and raises
                            // the card balance by it, so a 100 payment at 2.5% adds 100 to the
                            // card.
                            budgetDatabase.insertTransactionValues(1, value, "CCARD_Manual_Bill", null, name, host.date, accountNameToTransfer, notes, true, false, null, deviceUser);
                            budgetDatabase.adjustAccountBalance(name, value, host.date);
                            budgetDatabase.close();
                            SyncHelpers.requestAutoSync(host.host, false, null, null);
                            WidgetAccountValue.updateAll(host.host);
                            host.host.getSupportFragmentManager().popBackStack();
                            // The VARIABLE_4 argument, true when absent, picks how the host is
                            // told: with the card name and the drawer indicator re-enabled, or
                            // with event 2 and no name.
                            if (host.requireArguments().getBoolean("com.valrotor.easybudget.VARIABLE_4", true)) {
                                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                                ((ValueCallback) host.host).onValueChanged(7, new DateRange(0, name), 0);
                            } else {
                                ((ValueCallback) host.host).onValueChanged(2, new DateRange(0, 0L), 0);
                            }
                        }
                    }
                }
                break;
            default:
                host.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                break;
        }
    }
}
