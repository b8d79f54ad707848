/*
 * Handles clicks on the credit card form: action 1 validates the form, saves the card and closes
 * the screen, and any other action goes back. Each bad field gets its own error marker and
 * checking carries on, so all errors show at once. A missing associated account is the exception
 * and stops checking at once. After the fields pass, it checks the free-tier card limit, name
 * uniqueness and that the associated account exists. It then inserts a new row or updates the
 * existing one, requests a sync, pops the fragment and notifies the host activity.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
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
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The fragment and action are fixed at construction, so one class can back several views, told
 * apart only by action.
 */
public final class CreditCardSaveClickListener implements View.OnClickListener {
    /**
     * 1 runs the save path. 0 and every other value send a back press.
     */
    public final int action;
    public final CreditCardsFragment.NewCreditCardFragment fragment;

    public CreditCardSaveClickListener(CreditCardsFragment.NewCreditCardFragment newCreditCardFragment, int action) {
        this.action = action;
        this.fragment = newCreditCardFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        CreditCardsFragment.NewCreditCardFragment newCreditCardFragment = this.fragment;
        switch (action) {
            // Goes through the activity's back-press dispatcher, so any registered back callbacks
            // run instead of the fragment being popped directly.
            case 0:
                newCreditCardFragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            case 1:
                // Ignore clicks within 400 ms of the previous one.
                if (SystemClock.elapsedRealtime() - CreditCardsFragment.lastClickTime < 400) {
                    return;
                }
                // lastClickTime is static on CreditCardsFragment, so the window is shared across
                // instances. It is stamped before validation, so a rejected attempt also restarts
                // the 400 ms window.
                CreditCardsFragment.lastClickTime = SystemClock.elapsedRealtime();
                newCreditCardFragment.hideKeyboard();
                String name = ((EditText) newCreditCardFragment.rootView.findViewById(R.id.edittext_credit_card_new_name)).getText().toString();
                // Collects failures from the field checks below. The form is saved only if this is
                // still false after the notes check.
                boolean hasError;
                // The name must be 2 to 60 characters. "A" gets the short-value error with "2", 61
                // characters gets the long-value error with 60, and a valid name clears any
                // earlier error.
                if (TextUtils.isEmpty(name)) {
                    ((TextInputLayout) newCreditCardFragment.rootView.findViewById(R.id.textinputlayout_credit_card_new_name)).setError(newCreditCardFragment.host.getString(R.string.error_field_required));
                    hasError = true;
                } else if (name.length() < 2) {
                    ((TextInputLayout) newCreditCardFragment.rootView.findViewById(R.id.textinputlayout_credit_card_new_name)).setError(newCreditCardFragment.host.getString(R.string.error_short_value, "2"));
                    hasError = true;
                } else if (name.length() <= 60) {
                    ((TextInputLayout) newCreditCardFragment.rootView.findViewById(R.id.textinputlayout_credit_card_new_name)).setError(null);
                    hasError = false;
                } else {
                    ((TextInputLayout) newCreditCardFragment.rootView.findViewById(R.id.textinputlayout_credit_card_new_name)).setError(newCreditCardFragment.host.getString(R.string.error_long_value, 60));
                    hasError = true;
                }
                Spinner spinner = (Spinner) newCreditCardFragment.rootView.findViewById(R.id.spinner_credit_card_new_associated_account);
                // Unlike the field checks, a missing account selection returns at once, so later
                // fields are neither checked nor marked. Snackbar duration 0 is LENGTH_LONG.
                if (spinner.getSelectedItem() == null) {
                    Snackbar messageBar = Snackbar.make(newCreditCardFragment.rootView, newCreditCardFragment.host.getString(R.string.error) + ": " + newCreditCardFragment.host.getString(R.string.select_account), 0);
                    messageBar.setBackgroundTint(newCreditCardFragment.host.getColor(R.color.red_primary_color_300));
                    messageBar.setTextColor(newCreditCardFragment.host.getColor(R.color.black)).show();
                    return;
                }
                String associatedAccount = spinner.getSelectedItem().toString();
                // An empty or one-character account label is treated as no selection and falls to
                // the same select-account snackbar in the else branch.
                if (!TextUtils.isEmpty(associatedAccount) && associatedAccount.length() >= 2) {
                    CurrencyFormattedEditText currencyFormattedEditText = (CurrencyFormattedEditText) newCreditCardFragment.rootView.findViewById(R.id.customedittext_credit_card_new_limit_amount);
                    // getValue gives the parsed amount. The raw text is read separately only to
                    // choose which message to show.
                    double value = currencyFormattedEditText.getValue();
                    // The limit must lie in (0, 1e12). An empty field shows "required", a typed 0
                    // shows "greater than 0", and 1,000,000,000,000 or more is invalid.
                    if (value <= 0.0d) {
                        if (TextUtils.isEmpty(currencyFormattedEditText.getText().toString())) {
                            currencyFormattedEditText.setError(newCreditCardFragment.host.getString(R.string.error_field_required));
                            hasError = true;
                        } else {
                            currencyFormattedEditText.setError(newCreditCardFragment.host.getString(R.string.enter_value_greater_0));
                            hasError = true;
                        }
                    } else if (value >= 1.0E12d) {
                        currencyFormattedEditText.setError(newCreditCardFragment.host.getString(R.string.error_invalid_value));
                        hasError = true;
                    } else {
                        currencyFormattedEditText.setError(null);
                    }
                    // Both spinner positions are stored as raw indexes. The first is saved as
                    // card_type and also decides whether the day settings apply; the second is
                    // saved as limit_and_scheduled_tr.
                    int selectedItemPosition = ((Spinner) newCreditCardFragment.rootView.findViewById(R.id.spinner_credit_card_type)).getSelectedItemPosition();
                    int selectedItemPosition2 = ((Spinner) newCreditCardFragment.rootView.findViewById(R.id.spinner_credit_card_limit_and_scheduled_transactions)).getSelectedItemPosition();
                    TextInputLayout textInputLayout = (TextInputLayout) newCreditCardFragment.rootView.findViewById(R.id.textinputlayout_ccard_new_interest_rate);
                    // Strips both the ASCII colon and the full-width colon from the label so it
                    // reads cleanly as a floating hint.
                    String hint = newCreditCardFragment.host.getString(R.string.interest_rate).replace(":", "");
                    String cleanHint = hint.replace("：", "");
                    textInputLayout.setHint(cleanHint);
                    // An empty rate field is allowed and saved as 0. Only non-empty text is parsed
                    // and checked.
                    double interestRate = 0.0d;
                    EditText editText = (EditText) newCreditCardFragment.rootView.findViewById(R.id.edittext_credit_card_new_interest_rate);
                    if (!TextUtils.isEmpty(editText.getText())) {
                        try {
                            interestRate = Double.parseDouble(editText.getText().toString());
                            // The rate must be at least 0 and below 100, so 99.9 passes and 100
                            // fails. Text that does not parse gets the same error.
                            if (interestRate < 0.0d || interestRate >= 100.0d) {
                                textInputLayout.setError(newCreditCardFragment.host.getString(R.string.error_invalid_value));
                                hasError = true;
                            } else {
                                textInputLayout.setError(null);
                            }
                        } catch (NumberFormatException e) {
                            textInputLayout.setError(newCreditCardFragment.host.getString(R.string.error_invalid_value));
                            hasError = true;
                        }
                    }
                    // Defaults for card types other than index 0: starting day 1, and payment day
                    // -1, the value also used when automatic payments are switched off.
                    int paymentDayNumber = -1;
                    int startingDayNumber = 1;
                    if (selectedItemPosition == 0) {
                        // Day spinners hold numeric labels that are parsed back to ints. A value
                        // outside 1..31 is reported by snackbar but does not stop the remaining
                        // checks.
                        startingDayNumber = Integer.parseInt(((Spinner) newCreditCardFragment.rootView.findViewById(R.id.spinner_credit_card_new_starting_day)).getSelectedItem().toString());
                        if (startingDayNumber < 1 || startingDayNumber > 31) {
                            Snackbar messageBar = Snackbar.make(newCreditCardFragment.rootView, newCreditCardFragment.host.getString(R.string.error) + ": " + newCreditCardFragment.host.getString(R.string.starting_day), 0);
                            messageBar.setBackgroundTint(newCreditCardFragment.host.getColor(R.color.red_primary_color_300));
                            messageBar.setTextColor(newCreditCardFragment.host.getColor(R.color.black)).show();
                            hasError = true;
                        }
                        // With the automatic-payments switch off the payment day is -1. With it
                        // on, the spinner's value is used.
                        paymentDayNumber = ((SwitchMaterial) newCreditCardFragment.rootView.findViewById(R.id.switch_credit_card_new_enable_automatic_payments)).isChecked() ? Integer.parseInt(((Spinner) newCreditCardFragment.rootView.findViewById(R.id.spinner_credit_card_new_payment_day)).getSelectedItem().toString()) : -1;
                        // Accepts -1 or 1..31. A value of 0, below -1 or above 31 is an error.
                        if (paymentDayNumber < -1 || paymentDayNumber > 31 || paymentDayNumber == 0) {
                            Snackbar messageBar = Snackbar.make(newCreditCardFragment.rootView, newCreditCardFragment.host.getString(R.string.error) + ": " + newCreditCardFragment.host.getString(R.string.payment_day), 0);
                            messageBar.setBackgroundTint(newCreditCardFragment.host.getColor(R.color.red_primary_color_300));
                            messageBar.setTextColor(newCreditCardFragment.host.getColor(R.color.black)).show();
                            hasError = true;
                        }
                    }
                    EditText editText2 = (EditText) newCreditCardFragment.rootView.findViewById(R.id.edittext_credit_card_new_notes);
                    String notes = editText2.getText().toString();
                    // Notes longer than 1500 characters are rejected. This is the last check
                    // before hasError decides.
                    if (notes.length() > 1500) {
                        editText2.setError(newCreditCardFragment.host.getString(R.string.error_long_value, 1500));
                        hasError = true;
                    }
                    // Returning here leaves every error marker visible and does not touch the
                    // database.
                    if (hasError) {
                        return;
                    }
                    // The database is opened here, so each early return below closes it before
                    // leaving.
                    BudgetDatabase budgetDatabase = new BudgetDatabase(newCreditCardFragment.host);
                    budgetDatabase.openWritableDatabase();
                    // The free-tier limit applies only when creating a card (creditCardId 0).
                    // Editing an existing card is never blocked, and the cursor is closed right
                    // after its count is read.
                    if (!AppFlags.isPro && newCreditCardFragment.creditCardId == 0) {
                        Cursor cursorQueryCreditCards = budgetDatabase.queryCreditCards(true);
                        int count = cursorQueryCreditCards.getCount();
                        cursorQueryCreditCards.close();
                        // When the count reaches the limit from resolveProductTier, for example 2
                        // cards with a limit of 2, the database is closed and a confirmation
                        // dialog with the limit and upgrade text is shown instead of saving.
                        if (count >= AppContext.resolveProductTier(newCreditCardFragment.host, 1)) {
                            budgetDatabase.close();
                            String title = newCreditCardFragment.host.getString(R.string.new_credit_card);
                            String message = ComputeUtils.concat3(newCreditCardFragment.host.getString(R.string.max_credit_card_number), "\n\n", newCreditCardFragment.host.getString(R.string.pro_version_remove_limit));
                            ConfirmationFragment confirmationFragment = new ConfirmationFragment();
                            Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 1, "com.valrotor.easybudget.VARIABLE_2");
                            bundle.putString("com.valrotor.easybudget.VARIABLE_3", title);
                            bundle.putString("com.valrotor.easybudget.VARIABLE_4", message);
                            bundle.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
                            confirmationFragment.setArguments(bundle);
                            MainActivity.showFragment(newCreditCardFragment.host, 5, confirmationFragment, null, true, null, false);
                            return;
                        }
                    }
                    // try-with-resources closes the cursor on every path, including the early
                    // return.
                    try (Cursor cursorQueryAccountOrCreditCardByName = budgetDatabase.queryAccountOrCreditCardByName(name)) {
                        // A matching name among accounts or credit cards always blocks a new card.
                        // It blocks an edit only if the name changed, so an edit that keeps the
                        // name matches its own row and is allowed.
                        if (cursorQueryAccountOrCreditCardByName.getCount() != 0
                                && (newCreditCardFragment.creditCardId == 0 || !name.equals(newCreditCardFragment.accountName))) {
                            ((TextInputLayout) newCreditCardFragment.rootView.findViewById(R.id.textinputlayout_credit_card_new_name)).setError(newCreditCardFragment.host.getString(R.string.error_name_already_used));
                            budgetDatabase.close();
                            return;
                        }
                    }
                    // The associated account is looked up by its spinner label. Its currency and
                    // exchange rate are copied onto the card.
                    AccountData accountByName = budgetDatabase.getAccountByName(associatedAccount);
                    if (accountByName == null) {
                        budgetDatabase.close();
                        Snackbar messageBar = Snackbar.make(newCreditCardFragment.rootView, newCreditCardFragment.host.getString(R.string.error) + ": " + newCreditCardFragment.host.getString(R.string.account_not_found), 0);
                        messageBar.setBackgroundTint(newCreditCardFragment.host.getColor(R.color.red_primary_color_300));
                        messageBar.setTextColor(newCreditCardFragment.host.getColor(R.color.black)).show();
                        return;
                    }
                    double exchangeRate = accountByName.getExchangeRate();
                    String currency = accountByName.currency;
                    // Takes element 2 of the bounds computed from the fragment's startingDay and
                    // paymentDay fields, with -1 as the first argument.
                    long lastPaymentDate = CreditCard.periodBoundsFor(-1, newCreditCardFragment.startingDay, newCreditCardFragment.paymentDay)[2];
                    int creditCardId = newCreditCardFragment.creditCardId;
                    // creditCardId 0 marks a new card and leads to an insert. Any other id updates
                    // that row.
                    if (creditCardId == 0) {
                        budgetDatabase.insertCreditCard(name, associatedAccount, value, selectedItemPosition2, selectedItemPosition, interestRate, startingDayNumber, paymentDayNumber, lastPaymentDate, currency, notes, exchangeRate);
                    } else {
                        String previousName = newCreditCardFragment.accountName;
                        // The name is non-empty after validation, so this reads the stored card.
                        // If no row has that id, nothing is written and the screen still closes.
                        CreditCard creditCard = !TextUtils.isEmpty(name) ? budgetDatabase.getCreditCard(creditCardId) : null;
                        if (creditCard != null) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("name", name);
                            contentValues.put("associated_account", associatedAccount);
                            // !(x >= 0) maps both negative values and NaN to 0. The interest rate
                            // below uses the same pattern.
                            contentValues.put("amount_limit", Double.valueOf(!(value >= 0.0d) ? 0.0d : value));
                            contentValues.put("limit_and_scheduled_tr", Integer.valueOf(selectedItemPosition2));
                            contentValues.put("card_type", Integer.valueOf(selectedItemPosition));
                            contentValues.put("interest_rate", Double.valueOf(!(interestRate >= 0.0d) ? 0.0d : interestRate));
                            // The day settings and last payment date are rewritten only when a day
                            // changed, so an edit that keeps the days preserves the stored last
                            // payment date. A negative computed date is stored as 0.
                            if (creditCard.startingDay != startingDayNumber || creditCard.paymentDay != paymentDayNumber) {
                                contentValues.put("starting_day", Integer.valueOf(startingDayNumber));
                                contentValues.put("payment_day", Integer.valueOf(paymentDayNumber));
                                contentValues.put("last_payment_date", Long.valueOf(lastPaymentDate >= 0 ? lastPaymentDate : 0L));
                            }
                            contentValues.put("currency", currency);
                            // An infinite or non-positive rate is stored as 1.0. This also
                            // protects the reciprocal computed further down.
                            if (Double.isInfinite(exchangeRate) || exchangeRate <= 0.0d) {
                                exchangeRate = 1.0d;
                            }
                            contentValues.put("exchange_rate", Double.valueOf(exchangeRate));
                            contentValues.put("notes", notes);
                            contentValues.put("last_edit_time_ms", Long.valueOf(System.currentTimeMillis()));
                            contentValues.put("syncState", (Integer) 0);
                            // The follow-up work below runs only if the update changed at least
                            // one row.
                            if (budgetDatabase.readableDatabase.update("credit_cards", contentValues, StringUtils.appendInt(creditCardId, "_id="), null) > 0) {
                                // On a rename, a reassign task gets the old and new names and is
                                // handed to AppContext.executor rather than run inline.
                                if (!previousName.equals(name)) {
                                    AccountReassignTask reassignTask = new AccountReassignTask(budgetDatabase.context, previousName, name, 1);
                                    AppContext.executor.execute(new TaskRunnable2((Object) reassignTask, (Object) null, (Object) null, 28));
                                }
                                // The reciprocal is passed on: a stored rate of 4.0 gives 0.25.
                                if (exchangeRate != creditCard.exchangeRate) {
                                    AppContext.updateExchangeRate(name, 1.0d / exchangeRate);
                                }
                            }
                        }
                    }
                    // Reached after an insert, after an update whether or not it changed a row,
                    // and when no card matched the id.
                    budgetDatabase.close();
                    SyncHelpers.requestAutoSync(newCreditCardFragment.host, false, null, null);
                    AppContext.updateCurrency(name, currency);
                    MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                    // The back stack is popped, closing this screen, before the host is told the
                    // result.
                    newCreditCardFragment.host.getSupportFragmentManager().popBackStack();
                    int mode = newCreditCardFragment.mode;
                    // Mode 0 reports the card name with 2 for a new card or 0 for an edit. Mode 1
                    // sends a different notification, and any other mode sends none.
                    if (mode == 0) {
                        ((ValueCallback) newCreditCardFragment.host).onValueChanged(7, new DateRange(newCreditCardFragment.creditCardId == 0 ? 2 : 0, name), 0);
                        return;
                    }
                    if (mode == 1) {
                        ((ValueCallback) newCreditCardFragment.host).onValueChanged(503, Boolean.FALSE, 30);
                    }
                    return;
                } else {
                    Snackbar messageBar = Snackbar.make(newCreditCardFragment.rootView, newCreditCardFragment.host.getString(R.string.error) + ": " + newCreditCardFragment.host.getString(R.string.select_account), 0);
                    messageBar.setBackgroundTint(newCreditCardFragment.host.getColor(R.color.red_primary_color_300));
                    messageBar.setTextColor(newCreditCardFragment.host.getColor(R.color.black)).show();
                    return;
                }
            // Unknown actions behave like action 0 and go back.
            default:
                newCreditCardFragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }
}
