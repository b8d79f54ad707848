package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of the calendar (kind 1): when the day totals of the month are done
 * (message 0), the selected day's summary is refreshed and the month may be drawn again.
 */
public final class UiHandler extends Handler {
    public final CalendarFragment fragment;
    public final int kind;

    public UiHandler(CalendarFragment fragment, Looper looper, int kind) {
        super(looper);
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0 && fragment.rootView != null && fragment.rootView.isAttachedToWindow()) {
            fragment.refreshTotals();
            // The month is drawn: the next change of month may draw again, with the arrows.
            CalendarFragment.needsMonthRefresh = true;
            fragment.rootView.findViewById(com.valrotor.easybudget.R.id.linearlayout_calendar_previous_month).setClickable(true);
            fragment.rootView.findViewById(com.valrotor.easybudget.R.id.linearlayout_calendar_next_month).setClickable(true);
        }
    }
}
