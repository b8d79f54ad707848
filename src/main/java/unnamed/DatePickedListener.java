package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.valrotor.easybudget.BudgetsFragment;
import com.valrotor.easybudget.R;

import java.util.Calendar;

/**
 * Date picked in a date dialog. Code 1: the start date of a new custom-period budget.
 */
public final class DatePickedListener implements DatePickerDialog.OnDateSetListener {
    public final int code;
    public final Object target;

    public DatePickedListener(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (code == 1) {
            BudgetsFragment.NewBudgetFragment fragment = (BudgetsFragment.NewBudgetFragment) target;
            // Only the date changes; the time of day is cleared when the budget is saved.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, dayOfMonth);
            fragment.creationDate = calendar.getTimeInMillis();
            TextView dateView = fragment.rootView.findViewById(R.id.textview_budget_new_other_creation_date_from);
            dateView.setText(DateFormatHelper.formatDate(fragment.activity, fragment.creationDate));
            dateView.setError(null);
        }
    }
}
