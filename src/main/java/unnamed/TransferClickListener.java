/*
 * Taps on the transfer screen go by the kind fixed at construction to AccountTransferFragment
 * methods, to date and time pickers, or to the back stack, and all of them share the fragment's
 * date, rootView and account fields. Saving checks the form and looks up whether the target is
 * bank-synced. An unscheduled save then books one transfer through saveTransfer. A scheduled save
 * builds a ScheduledTransactionData, books today's occurrence first when the start day is today,
 * and closes through saveAndReturn.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import java.util.Calendar;

/**
 * Controls of the transfer screen: 0 take a photo, 1 attach a file, 2 and 3 remove the photo or
 * the PDF, 4 the FAQ, 5 and 6 back, 7 save, 8 open the target list, 9 date, 10 time.
 */
public final class TransferClickListener implements View.OnClickListener {
    public final AccountsFragment.AccountTransferFragment fragment;
    public final int kind;

    public TransferClickListener(AccountsFragment.AccountTransferFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        AccountsFragment.AccountTransferFragment f = fragment;
        switch (kind) {
            // The attach argument is the reverse of kind: kind 0 calls onAttachClick(1) and kind 1
            // calls onAttachClick(0).
            case 0:
                f.onAttachClick(1);
                return;
            case 1:
                f.onAttachClick(0);
                return;
            case 2:
            case 3:
                f.removeAttachment();
                return;
            case 4:
                // Without an app for ACTION_VIEW, startActivity throws ActivityNotFoundException,
                // which is caught so the tap does nothing.
                try {
                    f.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/faq/answer/faq-first-steps")));
                } catch (ActivityNotFoundException ignored) {
                    // no browser on this device
                }
                return;
            case 5:
            case 6:
                f.clearInputFocus();
                // In mode 2 the drawer indicator is left as it is when leaving; in any other mode
                // it is turned back on.
                if (f.mode != 2) {
                    MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                }
                f.activity.getSupportFragmentManager().popBackStack();
                return;
            case 7:
                save(f);
                return;
            case 8:
                ((Spinner) f.rootView.findViewById(R.id.spinner_new_transfer_target_account)).performClick();
                return;
            case 9: {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(f.date);
                // The picked day is set on a calendar started from f.date, so the hour and minute
                // already chosen survive a date change; the month is 0-based, as Calendar expects.
                new DatePickerDialog(f.activity, (picker, year, month, day) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.setTimeInMillis(f.date);
                    picked.set(year, month, day);
                    f.date = picked.getTimeInMillis();
                    ((TextView) f.rootView.findViewById(R.id.textview_account_transfer_date)).setText(DateFormatHelper.formatDate(f.activity, f.date));
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                return;
            }
            case 10: {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(f.date);
                // Only the hour and minute change here and the day stays; the dialog uses a
                // 24-hour clock.
                new TimePickerDialog(f.activity, (picker, hour, minute) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.setTimeInMillis(f.date);
                    picked.set(Calendar.HOUR_OF_DAY, hour);
                    picked.set(Calendar.MINUTE, minute);
                    f.date = picked.getTimeInMillis();
                    ((TextView) f.rootView.findViewById(R.id.textview_account_transfer_time)).setText(DateFormatHelper.formatTime(f.date));
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                return;
            }
            default:
        }
    }

    /**
     * The amount must be above 0 and below 1e12, source and target must be two different accounts
     * or cards, and between two currencies the rate must be above 0.
     */
    private static void save(AccountsFragment.AccountTransferFragment f) {
        // Taps less than 300 ms after the time kept in the shared AccountsFragment.lastActionTime
        // are dropped; a second tap 200 ms later does nothing, one 350 ms later saves again.
        if (SystemClock.elapsedRealtime() - AccountsFragment.lastActionTime < 300L) {
            return;
        }
        AccountsFragment.lastActionTime = SystemClock.elapsedRealtime();
        f.clearInputFocus();
        View root = f.rootView;
        CurrencyFormattedEditText valueView = root.findViewById(R.id.customedittext_new_transfer_value);
        double value = valueView.getValue();
        // Written as !(value > 0.0) so that NaN fails too; 0, negatives and anything from 1e12 up
        // get the field error.
        if (!(value > 0.0) || value >= 1.0E12) {
            valueView.setError(f.activity.getString(R.string.error_invalid_value));
            return;
        }
        String bankSyncSuffix = " (" + f.activity.getString(R.string.bank_sync) + ")";
        String source = f.sourceAccount;
        // Every occurrence of the bank-sync suffix is cut from the target, so "Savings (" +
        // bank_sync + ")" becomes "Savings" and matches the stored account name.
        String target = f.targetAccount == null ? null : f.targetAccount.replace(bankSyncSuffix, "");
        // A missing source or target, or the same account on both sides once the suffix is gone,
        // shows a snackbar and saves nothing.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(target) || source.equals(target)) {
            Snackbar.make(root, f.activity.getString(R.string.no_account_selected), Snackbar.LENGTH_LONG).show();
            return;
        }
        double rate = 1.0;
        // The rate is read only while the exchange-rate row is visible; otherwise it stays 1.0.
        // NaN and 0 are rejected, as for the amount.
        if (root.findViewById(R.id.linearlayout_account_transfer_currency_exchange_rate).getVisibility() == View.VISIBLE) {
            CurrencyFormattedEditText rateView = root.findViewById(R.id.customedittext_new_transfer_exchange_rate);
            rate = rateView.getValue();
            if (!(rate > 0.0)) {
                rateView.setError(f.activity.getString(R.string.error_field_required));
                return;
            }
        }
        String notes = ((TextView) root.findViewById(R.id.edittext_account_transfer_notes)).getText().toString().trim();
        boolean scheduled = ((SwitchMaterial) root.findViewById(R.id.switch_transfer_is_scheduled)).isChecked();
        // A bank-synced target gets its rows from the bank, so only the source side is written.
        BudgetDatabase bank = new BudgetDatabase(f.activity);
        bank.openWritableDatabase();
        AccountData targetData = bank.getAccountByName(target);
        bank.close();
        // A target name with no account found counts as not bank-synced, so its side is written.
        boolean skipTarget = targetData != null && targetData.isBankSynced();
        if (!scheduled) {
            f.saveTransfer(source, target, skipTarget, value, rate, notes, false);
            return;
        }
        // A scheduled transfer is one scheduled_transaction of kind 2, from account to from_or_to,
        // starting at 06:00 of the chosen day, which cannot lie before today.
        int every = readNumber(f, R.id.textinputlayout_transfer_repeat_every, 1);
        int times = readNumber(f, R.id.textinputlayout_transfer_number_of_repeat, 0);
        if (every < 0 || times < 0) {
            return;
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(f.date);
        // Moves the start to 06:00:00.000 of the chosen day, so a date set at 21:15 becomes 06:00
        // of that day.
        start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 6, 0, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar now = Calendar.getInstance();
        boolean today = start.get(Calendar.YEAR) == now.get(Calendar.YEAR) && start.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        // At 14:00 today the 06:00 start already lies in the past but is accepted because of the
        // same-day test; only earlier days open ConfirmationFragment with 12 and stop.
        if (!today && start.getTimeInMillis() < System.currentTimeMillis()) {
            Fragment past = new AccountsFragment.ConfirmationFragment();
            past.setArguments(BundleUtils.createBundle(12, "com.valrotor.easybudget.VARIABLE_1"));
            MainActivity.showFragment(f.activity, 5, past, null, true, "keep_back_btn", false);
            return;
        }
        // The schedule's fields carry the transfer under their own names: symbol the source, color
        // the target, icon the notes, sortOrder the interval, priority the period spinner position
        // and flags the repetitions.
        ScheduledTransactionData schedule = new ScheduledTransactionData();
        schedule.kind = 2;
        schedule.amount = value;
        schedule.note = "Transfer between accounts";
        schedule.symbol = source;
        schedule.color = target;
        schedule.icon = notes;
        schedule.sortOrder = every;
        schedule.priority = ((Spinner) root.findViewById(R.id.spinner_transfer_recurring_period_type)).getSelectedItemPosition();
        schedule.flags = times;
        schedule.date = start.getTimeInMillis();
        if (today) {
            // Today's occurrence is booked now: the schedule starts at the next one, with one
            // repetition less (0 repeats without end).
            f.saveTransfer(source, target, skipTarget, value, rate, notes, true);
            // Replaces today's 06:00 start with the time nextOccurrenceTime derives from the
            // schedule as filled above.
            schedule.date = BudgetAppUtils.nextOccurrenceTime(schedule);
            // With times 3, today's transfer is booked and the schedule keeps 2; times 0 stays 0.
            schedule.flags = times == 0 ? 0 : times - 1;
        }
        // Today with times 1 means the single occurrence was just booked, so no schedule row is
        // stored; every other case inserts one.
        if (!today || times != 1) {
            bank.openWritableDatabase();
            bank.insertScheduledTransaction(schedule);
            bank.close();
        }
        f.saveAndReturn();
    }

    /** The number typed in the field of layoutId, from min to 99999; otherwise the field shows an error and -1 comes back. */
    private static int readNumber(AccountsFragment.AccountTransferFragment f, int layoutId, int min) {
        TextInputLayout layout = f.rootView.findViewById(layoutId);
        String text = layout.getEditText().getText().toString();
        // Fewer than 6 characters caps the number at 99999, so parseInt cannot overflow, and
        // isDigitsOnly rejects signs; empty or other text becomes -1.
        int number = !text.isEmpty() && text.length() < 6 && TextUtils.isDigitsOnly(text) ? Integer.parseInt(text) : -1;
        // A valid number clears any old error; "0" with min 1 shows the error and returns -1.
        layout.setError(number < min ? f.activity.getString(R.string.error_invalid_value) : null);
        return number < min ? -1 : number;
    }
}
