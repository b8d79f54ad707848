package unnamed;

import com.valrotor.easybudget.TransactionsFragment;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.Calendar;

/**
 * The month (mode 0) or year (mode 1) picked for the transactions page: the page moves to that
 * period, counted from today's.
 */
public final class PeriodPickedListener implements MonthPickerDialog.OnDateSetListener {
    public final TransactionsFragment fragment;
    public final Calendar today;
    public final Calendar shown;
    public final int mode;

    public PeriodPickedListener(TransactionsFragment fragment, Calendar today, Calendar shown, int mode) {
        this.fragment = fragment;
        this.today = today;
        this.shown = shown;
        this.mode = mode;
    }

    @Override
    public void onDateSet(int selectedMonth, int selectedYear) {
        int years = selectedYear - today.get(Calendar.YEAR);
        TransactionsFragment.dateOffset = mode == 0 ? years * 12 + selectedMonth - today.get(Calendar.MONTH) : years;
        fragment.updatePeriod(0, false, false);
    }
}
