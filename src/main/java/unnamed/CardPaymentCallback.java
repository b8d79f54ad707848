package unnamed;

import android.widget.TextView;

import com.valrotor.easybudget.CreditCardsFragment;
import com.valrotor.easybudget.R;

/**
 * Date picked for a manual card payment: it becomes the payment date and is shown on the form.
 */
public final class CardPaymentCallback implements LongResultListener, android.app.DatePickerDialog.OnDateSetListener {
    public final int kind;
    public final CreditCardsFragment.CardPaymentFragment fragment;

    public CardPaymentCallback(int kind, CreditCardsFragment.CardPaymentFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Long date) {
        if (date == null) {
            return;
        }
        fragment.date = date;
        ((TextView) fragment.rootView.findViewById(R.id.textview_ccard_payment_date)).setText(DateFormatHelper.formatDate(fragment.host, date));
    }

    /** A day picked in the date dialog, at the current time of day. */
    @Override
    public final void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        onResult(calendar.getTimeInMillis());
    }
}
