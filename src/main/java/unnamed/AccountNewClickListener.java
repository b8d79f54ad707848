/*
 * Handles taps on the new/edit account form according to mode. Save reads and validates the form
 * fields, opens a BudgetDatabase, and checks the name against both accounts and credit cards. It
 * then inserts a new row when fragment.idNew is 0, or rebuilds and updates the stored row
 * otherwise. It finally hands the still-open database to the fragment's saveAccount. A timestamp
 * shared through AccountsFragment throttles repeated saves.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

/**
 * Buttons of the new/edit account screen: 0 saves, 1 opens the currency picker, 2 goes back.
 */
public final class AccountNewClickListener implements View.OnClickListener {
    public final AccountsFragment.AccountNewFragment fragment;
    public final int mode;

    public AccountNewClickListener(AccountsFragment.AccountNewFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        AccountsFragment.AccountNewFragment f = fragment;
        // The tapped TextView's current text is passed to the picker.
        if (mode == 1) {
            f.openCurrencyPicker(((TextView) view).getText().toString());
            return;
        }
        if (mode == 2) {
            f.clearAmountInputs();
            // Only fragment mode 0 re-enables the drawer indicator before leaving.
            if (f.mode == 0) {
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
            }
            f.activity.getSupportFragmentManager().popBackStack();
            return;
        }
        // Save: the name is required, at most 150 characters, and not used by another account or
        // by a credit card; a currency other than the main one needs a rate above 0.
        if (SystemClock.elapsedRealtime() - AccountsFragment.lastActionTime < 300L) {
            return;
        }
        // Taps less than 300 ms after the last action are ignored. The time is stored before
        // validation, so even a rejected save starts a new 300 ms window.
        AccountsFragment.lastActionTime = SystemClock.elapsedRealtime();
        View root = f.rootView;
        EditText nameView = root.findViewById(R.id.edittext_account_new_name);
        // The name is trimmed first, so a name of only spaces counts as empty, and leading or
        // trailing spaces are never stored or compared.
        String name = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameView.setError(f.activity.getString(R.string.error_field_required));
            nameView.requestFocus();
            return;
        }
        if (name.length() > 150) {
            nameView.setError(f.activity.getString(R.string.error_long_value, 150));
            nameView.requestFocus();
            return;
        }
        String currency = ((TextView) root.findViewById(R.id.textview_account_new_currency_selected)).getText().toString();
        if (TextUtils.isEmpty(currency)) {
            // An empty currency falls back to AppUtils2.appInstallId; that value skips the rate
            // check below and keeps rate at 1.0.
            currency = AppUtils2.appInstallId;
        }
        String notes = ((EditText) root.findViewById(R.id.edittext_account_new_notes)).getText().toString().trim();
        CurrencyFormattedEditText rateView = root.findViewById(R.id.customedittext_account_new_currency_exchange_rate);
        double rate = 1.0;
        if (!currency.equals(AppUtils2.appInstallId)) {
            rate = rateView.getValue();
            // The check is written as !(rate > 0.0), so NaN is rejected as well as 0 and negative
            // rates.
            if (!(rate > 0.0)) {
                rateView.setError(f.activity.getString(R.string.error_field_required));
                return;
            }
        }
        double initialFunds = ((CurrencyFormattedEditText) root.findViewById(R.id.customedittext_account_new_initial_value)).getValue();
        int autoRate = ((SwitchMaterial) root.findViewById(R.id.switchmaterial_account_new_auto_exchange_rate)).isChecked() ? 1 : 0;

        BudgetDatabase bank = new BudgetDatabase(f.activity);
        bank.openWritableDatabase();
        AccountData sameName = bank.getAccountByName(name);
        // A same-named account passes only when it is the row being edited (same id); any credit
        // card with that name blocks the save.
        if ((sameName != null && sameName.id != f.idNew) || bank.getCreditCardByName(name) != null) {
            bank.close();
            nameView.setError(f.activity.getString(R.string.error_name_already_used));
            nameView.requestFocus();
            return;
        }
        if (f.idNew == 0) {
            bank.insertAccount(name, initialFunds, notes, currency, rate, autoRate);
        } else {
            AccountData old = bank.getAccountById(f.idNew);
            // The edited row may no longer exist; then the database is closed and the form closes
            // without saving.
            if (old == null) {
                bank.close();
                f.activity.getSupportFragmentManager().popBackStack();
                return;
            }
            // The id, online and sync ids, current balance, use flag, position and creation time
            // are carried over from the stored row. The name, currency, initial amount, rate,
            // auto-rate flag and notes come from the form, followed by the current time and 0.
            AccountData edited = new AccountData(old.onlineId, old.id, old.bankSyncId, name, currency, initialFunds,
                    rate, autoRate, old.value, old.useAccount, notes, old.position, old.creationTime,
                    System.currentTimeMillis(), 0, old.bankSyncConnectionId);
            bank.updateAccount(f.idNew, edited, old);
        }
        f.clearAmountInputs();
        // The database is not closed on this path; saveAccount receives it still open.
        f.saveAccount(bank, name, currency);
    }
}
