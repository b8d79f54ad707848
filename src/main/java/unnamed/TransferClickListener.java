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

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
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
                try {
                    f.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/faq/answer/faq-first-steps")));
                } catch (ActivityNotFoundException ignored) {
                    // no browser on this device
                }
                return;
            case 5:
            case 6:
                f.clearInputFocus();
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
        if (SystemClock.elapsedRealtime() - AccountsFragment.lastActionTime < 300L) {
            return;
        }
        AccountsFragment.lastActionTime = SystemClock.elapsedRealtime();
        f.clearInputFocus();
        View root = f.rootView;
        CurrencyFormattedEditText valueView = root.findViewById(R.id.customedittext_new_transfer_value);
        double value = valueView.getValue();
        if (!(value > 0.0) || value >= 1.0E12) {
            valueView.setError(f.activity.getString(R.string.error_invalid_value));
            return;
        }
        String bankSyncSuffix = " (" + f.activity.getString(R.string.bank_sync) + ")";
        String source = f.sourceAccount;
        String target = f.targetAccount == null ? null : f.targetAccount.replace(bankSyncSuffix, "");
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(target) || source.equals(target)) {
            Snackbar.make(root, f.activity.getString(R.string.no_account_selected), Snackbar.LENGTH_LONG).show();
            return;
        }
        double rate = 1.0;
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
        boolean skipTarget = targetData != null && targetData.isBankSynced();
        f.saveTransfer(source, target, skipTarget, value, rate, notes, scheduled);
    }
}
