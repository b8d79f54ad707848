/*
 * Handles clicks on the debt create/edit form, and each instance is fixed to one mode when it is
 * built. Modes 0 to 4 open an ItemListFragment, go back, or call showDatePicker with 0 or 1. Any
 * other mode reads and checks the value, repaid amount, account, from/to and notes fields, and
 * marks errors on the form. When every check passes and the date is not after the payback date, it
 * inserts or updates the debt in BudgetDatabase, can add a linked transaction, and sets the
 * reminder. It then requests a sync, refreshes widgets, pops the fragment and notifies the host
 * activity.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.DebtsFragment.DebtNewFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.valrotor.easybudget.widgetsAndShortcuts.WidgetAccountValue;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Reads and writes the host fragment's fields directly (value, repaidAmount, fromTo, notes), so
 * the save path uses whatever the checks just stored there.
 */
public final class DebtNewClickListener implements View.OnClickListener {
    public final DebtNewFragment host;
    /**
     * Selects the branch in onClick. Values 0 to 4 each have their own case, and every other int,
     * including negatives, runs the validate-and-save path.
     */
    public final int mode;

    public DebtNewClickListener(DebtNewFragment debtNewFragment, int mode) {
        this.mode = mode;
        this.host = debtNewFragment;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        DebtNewFragment debtNewFragment = this.host;
        switch (mode) {
            case 0:
                // Ignore taps that follow the previous one within 300 ms
                if (SystemClock.elapsedRealtime() - DebtsFragment.lastClickTime < 300) {
                    return;
                }
                // The timestamp is a static on DebtsFragment shared by all callers, and it only
                // moves when a tap gets through. Taps at 1000 and 1200 ms: the second is dropped.
                // A tap at 1350 ms passes because 350 ms have gone by since the 1000 ms tap.
                DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();
                // Keyboards are hidden before the list fragment replaces this screen.
                DebtNewFragment.hideKeyboards(debtNewFragment.hostActivity, debtNewFragment.rootView);
                Fragment listFragment = new ItemListFragment();
                Bundle bundle = new Bundle();
                // The first argument depends on the debt type: 4 when debtType is 0, otherwise 5.
                bundle.putInt("com.valrotor.easybudget.VARIABLE_1", debtNewFragment.debtType == 0 ? 4 : 5);
                bundle.putInt("com.valrotor.easybudget.VARIABLE_2", 8);
                bundle.putBoolean("com.valrotor.easybudget.VARIABLE_3", false);
                bundle.putBoolean("com.valrotor.easybudget.OPTION", true);
                listFragment.setArguments(bundle);
                MainActivity.showFragment(debtNewFragment.hostActivity, 6, listFragment, "f_lists", true, "keep_back_btn", false);
                return;
            // Modes 1 and 4 both send a back press through the activity's dispatcher.
            case 1:
                debtNewFragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            case 2:
                debtNewFragment.showDatePicker(0);
                return;
            case 3:
                debtNewFragment.showDatePicker(1);
                return;
            case 4:
                debtNewFragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                // Every check below runs even after an earlier one fails, so one tap marks all bad
                // fields at once; hasError only blocks the save at the end.
                boolean hasError = false;
                CurrencyFormattedEditText valueEditText = (CurrencyFormattedEditText) debtNewFragment.rootView.findViewById(R.id.customedittext_debts_new_value);
                debtNewFragment.value = valueEditText.getValue();
                // Zero or negative fails. An empty field gets the "required" message, while text
                // that parses to 0 or less gets the "greater than 0" message.
                if (debtNewFragment.value <= 0.0d) {
                    if (TextUtils.isEmpty(valueEditText.getText().toString())) {
                        valueEditText.setError(debtNewFragment.hostActivity.getString(R.string.error_field_required));
                    } else {
                        valueEditText.setError(debtNewFragment.hostActivity.getString(R.string.enter_value_greater_0));
                    }
                    hasError = true;
                } else {
                    double value = debtNewFragment.value;
                    // The accepted range is above 0 and below 1.0E12, so 999,999,999,999.99 passes
                    // and 1,000,000,000,000 fails.
                    if (value >= 1.0E12d) {
                        valueEditText.setError(debtNewFragment.hostActivity.getString(R.string.error_invalid_value));
                        hasError = true;
                    } else {
                        // A valid value clears any error left from an earlier tap.
                        valueEditText.setError(null);
                    }
                }
                // The repaid field is only read when editing an existing debt (debtId other than
                // 0). For a new debt, repaidAmount keeps whatever the fragment already held, and
                // the insert below passes 0.0 instead.
                if (debtNewFragment.debtId != 0) {
                    CurrencyFormattedEditText repaidEditText = (CurrencyFormattedEditText) debtNewFragment.rootView.findViewById(R.id.customedittext_debts_repaid_amount);
                    debtNewFragment.repaidAmount = repaidEditText.getValue();
                    double repaidAmount = debtNewFragment.repaidAmount;
                    // Unlike the value field, a repaid amount of exactly 0 is accepted. Only
                    // negatives and amounts of 1.0E12 or more are rejected.
                    if (repaidAmount < 0.0d) {
                        if (TextUtils.isEmpty(repaidEditText.getText().toString())) {
                            repaidEditText.setError(debtNewFragment.hostActivity.getString(R.string.error_field_required));
                        } else {
                            repaidEditText.setError(debtNewFragment.hostActivity.getString(R.string.error_invalid_value));
                        }
                        hasError = true;
                    } else if (repaidAmount >= 1.0E12d) {
                        repaidEditText.setError(debtNewFragment.hostActivity.getString(R.string.error_invalid_value));
                        hasError = true;
                    } else {
                        repaidEditText.setError(null);
                    }
                }
                // A missing account has no field error to show, so the account label turns red and
                // a long snackbar spells out the error.
                if (TextUtils.isEmpty(debtNewFragment.account)) {
                    ((TextView) debtNewFragment.rootView.findViewById(R.id.textview_debt_new_account)).setTextColor(debtNewFragment.hostActivity.getColor(R.color.red_text_color));
                    Snackbar accountSnackbar = Snackbar.make(debtNewFragment.rootView, StringUtils.concat(debtNewFragment.hostActivity.getString(R.string.error), ": ", debtNewFragment.hostActivity.getString(R.string.select_account)), Snackbar.LENGTH_LONG);
                    accountSnackbar.setBackgroundTint(debtNewFragment.hostActivity.getColor(R.color.red_primary_color_300));
                    accountSnackbar.setTextColor(debtNewFragment.hostActivity.getColor(R.color.black)).show();
                    hasError = true;
                }
                // The text is trimmed before both checks, so a name of only spaces counts as
                // empty. Up to 200 characters are allowed, and 201 fails.
                debtNewFragment.fromTo = ((AutoCompleteTextView) debtNewFragment.rootView.findViewById(R.id.autocompletetextview_debt_new_from_to)).getText().toString().trim();
                if (TextUtils.isEmpty(debtNewFragment.fromTo)) {
                    ((TextInputLayout) debtNewFragment.rootView.findViewById(R.id.textinputlayout_debts_new_from_to)).setError(debtNewFragment.hostActivity.getString(R.string.error_field_required));
                    hasError = true;
                } else if (debtNewFragment.fromTo.length() > 200) {
                    ((TextInputLayout) debtNewFragment.rootView.findViewById(R.id.textinputlayout_debts_new_from_to)).setError(debtNewFragment.hostActivity.getString(R.string.error_long_value, 200));
                    hasError = true;
                } else {
                    ((TextInputLayout) debtNewFragment.rootView.findViewById(R.id.textinputlayout_debts_new_from_to)).setError(null);
                }
                debtNewFragment.notes = ((EditText) debtNewFragment.rootView.findViewById(R.id.edittext_debts_new_notes)).getText().toString();
                // Empty notes are stored as null rather than an empty string. Notes of 1000
                // characters or more fail, so 999 is the longest accepted.
                if (TextUtils.isEmpty(debtNewFragment.notes)) {
                    debtNewFragment.notes = null;
                } else if (debtNewFragment.notes.length() >= 1000) {
                    ((TextInputLayout) debtNewFragment.rootView.findViewById(R.id.textinputlayout_debts_new_notes)).setError(debtNewFragment.hostActivity.getString(R.string.error_long_value, 1000));
                    hasError = true;
                } else {
                    ((TextInputLayout) debtNewFragment.rootView.findViewById(R.id.textinputlayout_debts_new_notes)).setError(null);
                }
                if (!hasError) {
                    // The date order is checked only after every field is valid, and it returns
                    // without saving. An equal date and payback date passes, because only a
                    // strictly later date fails.
                    if (debtNewFragment.date > debtNewFragment.paybackDate) {
                        ((TextView) debtNewFragment.rootView.findViewById(R.id.textview_debt_new_date)).setTextColor(debtNewFragment.hostActivity.getColor(R.color.red_primary_color));
                        ((TextView) debtNewFragment.rootView.findViewById(R.id.textview_debt_new_payback_date)).setTextColor(debtNewFragment.hostActivity.getColor(R.color.red_primary_color));
                        Snackbar dateSnackbar = Snackbar.make(debtNewFragment.rootView, String.join("", debtNewFragment.hostActivity.getString(R.string.error), ": ", debtNewFragment.hostActivity.getString(R.string.date), " > ", debtNewFragment.hostActivity.getString(R.string.payback_date).replace(":", "")), Snackbar.LENGTH_LONG);
                        dateSnackbar.setBackgroundTint(debtNewFragment.hostActivity.getColor(R.color.red_primary_color_300));
                        dateSnackbar.setTextColor(debtNewFragment.hostActivity.getColor(R.color.black)).show();
                        return;
                    }
                    // This marker string becomes the third argument of the linked transaction
                    // insert and depends only on the debt type.
                    String marker = debtNewFragment.debtType == 0 ? "_debt_" : "_credit_";
                    // The device user from preferences (empty if unset) goes with the transaction
                    // insert. The user id is used later for the reminder.
                    String deviceUser = AppContext.appPrefs.getSharedPreferences(debtNewFragment.hostActivity).getString("firebase_device_user", "");
                    String userId = AppContext.appPrefs.getFirebaseUserId(debtNewFragment.hostActivity);
                    BudgetDatabase budgetDatabase = new BudgetDatabase(debtNewFragment.hostActivity);
                    budgetDatabase.openWritableDatabase();
                    if (debtNewFragment.debtId == 0) {
                        // A new debt starts with 0 repaid and empty transactionIds; the id is
                        // filled in below only when a linked transaction is actually created.
                        DebtRecord newDebt = new DebtRecord(0, debtNewFragment.debtType, debtNewFragment.value, 0.0d, debtNewFragment.account, debtNewFragment.date, debtNewFragment.paybackDate, debtNewFragment.fromTo, debtNewFragment.notes, "", 0);
                        if (((SwitchMaterial) debtNewFragment.rootView.findViewById(R.id.switch_debts_new_create_associated_transaction)).isChecked()) {
                            // The linked transaction's type is the opposite of the debt type:
                            // debtType 0 gives transaction type 1, and any other type gives 0.
                            int transactionType = debtNewFragment.debtType == 0 ? 1 : 0;
                            int insertedTransactionId = (int) budgetDatabase.insertTransactionValues(transactionType, debtNewFragment.value, marker, null, debtNewFragment.account, debtNewFragment.date, debtNewFragment.fromTo, debtNewFragment.notes, true, false, null, deviceUser);
                            // The account balance and the link are only updated when the insert
                            // returns a non-negative id.
                            if (insertedTransactionId >= 0) {
                                // Debt type 0 adds the value to the account balance and the other
                                // type subtracts it, both on the debt's date. Saving 50 as type 0
                                // raises the account by 50.
                                if (debtNewFragment.debtType == 0) {
                                    budgetDatabase.adjustAccountBalance(debtNewFragment.account, debtNewFragment.value, debtNewFragment.date);
                                } else {
                                    budgetDatabase.adjustAccountBalance(debtNewFragment.account, -debtNewFragment.value, debtNewFragment.date);
                                }
                                newDebt.transactionIds = Integer.toString(insertedTransactionId);
                            }
                        } else {
                            newDebt.transactionIds = "";
                        }
                        int newDebtId = budgetDatabase.insertDebt(newDebt);
                        // For a new debt the reminder is always set one day (86,400,000 ms) before
                        // the payback date, with no check that this time is still in the future.
                        new AnimationHolder(debtNewFragment.hostActivity, 7).schedule(newDebtId, debtNewFragment.paybackDate - 86400000L, userId, true);
                    } else {
                        DebtRecord debtById = budgetDatabase.getDebtById(debtNewFragment.debtId);
                        DebtRecord updatedDebt = new DebtRecord(0, debtNewFragment.debtType, debtNewFragment.value, debtNewFragment.repaidAmount, debtNewFragment.account, debtNewFragment.date, debtNewFragment.paybackDate, debtNewFragment.fromTo, debtNewFragment.notes, "", 0);
                        // The edited record is rebuilt from the form, so transactionIds and
                        // onlineId are copied from the stored row to keep its transaction link and
                        // online identity.
                        updatedDebt.transactionIds = debtById.transactionIds;
                        updatedDebt.onlineId = debtById.onlineId;
                        budgetDatabase.updateDebt(debtNewFragment.debtId, updatedDebt);
                        // Keep a reminder one day before the payback date only while the debt is still open
                        if (debtNewFragment.paybackDate - 86400000L > System.currentTimeMillis() && debtNewFragment.repaidAmount < debtNewFragment.value) {
                            // Example: payback in two days gives a reminder one day from now.
                            // Payback in twelve hours puts the reminder time in the past, so the
                            // else branch runs.
                            new AnimationHolder(debtNewFragment.hostActivity, 7).schedule(debtNewFragment.debtId, debtNewFragment.paybackDate - 86400000L, userId, true);
                        } else {
                            // The else branch, taken for a past reminder time or a fully repaid
                            // debt, passes time 0 and false to schedule.
                            new AnimationHolder(debtNewFragment.hostActivity, 7).schedule(debtNewFragment.debtId, 0L, userId, false);
                        }
                    }
                    // The database is closed once all writes are done and before sync, widget
                    // refresh and navigation run.
                    budgetDatabase.close();
                    SyncHelpers.requestAutoSync(debtNewFragment.hostActivity, false, null, null);
                    WidgetAccountValue.updateAll(debtNewFragment.hostActivity);
                    // The drawer indicator is turned back on before the form is popped off the
                    // back stack.
                    MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                    debtNewFragment.hostActivity.getSupportFragmentManager().popBackStack();
                    ((ValueCallback) debtNewFragment.hostActivity).onValueChanged(9, "", 0);
                    return;
                }
                return;
        }
    }
}
