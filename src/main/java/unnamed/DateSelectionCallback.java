package unnamed;

import android.widget.TextView;

import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.R;

import java.util.Calendar;

/**
 * A day picked on the add-transaction screen: 0 the transaction's date, 1 the start of a scheduled
 * transaction (both keep the hour already set), 2 the reminder's day, after which its time is
 * asked.
 */
public final class DateSelectionCallback implements LongResultListener {
    public final AddTransactionFragment fragment;
    public final int kind;

    public DateSelectionCallback(AddTransactionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResult(Long value) {
        if (value == null || fragment.rootView == null) {
            return;
        }
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(value);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(kind == 2 && fragment.reminderTime > 0 ? fragment.reminderTime : fragment.transaction.date);
        date.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        if (kind == 2) {
            fragment.reminderTime = date.getTimeInMillis();
            fragment.showDatePicker(fragment.reminderTime, false);
            return;
        }
        fragment.transaction.date = date.getTimeInMillis();
        fragment.categoryView.setDate(fragment.transaction.date);
        ((TextView) fragment.rootView.findViewById(R.id.textview_addtransaction_date))
                .setText(DateFormatHelper.formatDate(fragment.activity, fragment.transaction.date));
    }
}
