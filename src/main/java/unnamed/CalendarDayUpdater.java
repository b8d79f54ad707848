/*
 * Refreshes one calendar day cell: a row of small indicator circles, a total label and the cell's
 * touch handling. The four flags decide which circles show. When none is set, the circle row and
 * total are hidden; otherwise the circle layout is inflated into the container on the first run
 * and found again on later runs. run changes views, so it has to execute on the UI thread, and the
 * container's parent must be a LinearLayout for the final touch setup.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.R;

public final class CalendarDayUpdater implements Runnable {

    public final boolean showIncome;
    public final boolean showExpense;
    public final boolean showScheduledIncome;
    public final boolean showScheduledExpense;
    public final LinearLayout container;
    public final TextView totalView;
    public final Context context;
    /**
     * Already formatted text for the total label, shown only when at least one flag is set.
     */
    public final SpannableString totalText;
    public final View.OnTouchListener touchListener;

    public CalendarDayUpdater(boolean showIncome, boolean showExpense, boolean showScheduledIncome, boolean showScheduledExpense,
                       LinearLayout container, TextView totalView, Context context, SpannableString totalText, View.OnTouchListener touchListener) {
        this.showIncome = showIncome;
        this.showExpense = showExpense;
        this.showScheduledIncome = showScheduledIncome;
        this.showScheduledExpense = showScheduledExpense;
        this.container = container;
        this.totalView = totalView;
        this.context = context;
        this.totalText = totalText;
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        final int pageThemeColor = CalendarFragment.pageThemeColor;
        if (showIncome || showExpense || showScheduledIncome || showScheduledExpense) {
            container.setVisibility(View.VISIBLE);
            final ImageView imView;
            final ImageView imViewScheduledIncome;
            final ImageView imViewScheduledExpense;
            final ImageView imViewExpense;
            // Circles
            if (container.findViewById(R.id.imageview_calendar_day_top_view_income) == null) {
                final View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_top_day_views, container, false);
                container.addView(view);
                imView = view.findViewById(R.id.imageview_calendar_day_top_view_income);
                imViewExpense = view.findViewById(R.id.imageview_calendar_day_top_view_expense);
                imViewScheduledIncome = view.findViewById(R.id.imageview_calendar_day_top_view_scheduled_income);
                imViewScheduledExpense = view.findViewById(R.id.imageview_calendar_day_top_view_scheduled_expense);
            } else {
                imView = container.findViewById(R.id.imageview_calendar_day_top_view_income);
                imViewExpense = container.findViewById(R.id.imageview_calendar_day_top_view_expense);
                imViewScheduledIncome = container.findViewById(R.id.imageview_calendar_day_top_view_scheduled_income);
                imViewScheduledExpense = container.findViewById(R.id.imageview_calendar_day_top_view_scheduled_expense);
            }
            // On high-density screens all four circles may show side by side, and each flag maps
            // directly to one circle.
            if (CalendarFragment.isHighDensity) {
                imView.setVisibility(showIncome ? View.VISIBLE : View.GONE);
                imViewExpense.setVisibility(showExpense ? View.VISIBLE : View.GONE);
                imViewScheduledIncome.setVisibility(showScheduledIncome ? View.VISIBLE : View.GONE);
                imViewScheduledExpense.setVisibility(showScheduledExpense ? View.VISIBLE : View.GONE);
            } else {
                // Otherwise each side has a single slot where a scheduled circle replaces the
                // plain one: with both income flags set, only the scheduled income circle shows.
                if (showScheduledIncome) {
                    imView.setVisibility(View.GONE);
                    imViewScheduledIncome.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
                    // circles do not shift.
                    imView.setVisibility(showIncome ? View.VISIBLE : View.INVISIBLE);
                    imViewScheduledIncome.setVisibility(View.GONE);
                }
                if (showScheduledExpense) {
                    imViewExpense.setVisibility(View.GONE);
                    imViewScheduledExpense.setVisibility(View.VISIBLE);
                } else {
                    imViewExpense.setVisibility(showExpense ? View.VISIBLE : View.INVISIBLE);
                    imViewScheduledExpense.setVisibility(View.GONE);
                }
            }
            // Total
            totalView.setVisibility(View.VISIBLE);
            totalView.setText(totalText);
        } else {
            // INVISIBLE, not GONE, so a day with nothing to show keeps the space these views take
            // up.
            container.setVisibility(View.INVISIBLE);
            totalView.setVisibility(View.INVISIBLE);
        }
        // Touch
        final LinearLayout parentLayout = (LinearLayout) container.getParent();
        parentLayout.setTag(Boolean.TRUE);
        parentLayout.setOnTouchListener(touchListener);
    }
}
