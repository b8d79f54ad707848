/*
 * Reacts to spinner selections on two chart screens, chosen by mode. Mode 0 updates the
 * forecast-type explanation and swaps a text label with a second spinner. Mode 1 turns the chosen
 * period into start and end times on the time-chart fragment. Both modes ignore selections that
 * arrive with no view, and store the selected position in shared preferences under a per-mode key.
 * The boolean flag means something different in each mode: in mode 0 it is the caller's
 * suggested-prediction setting, and in mode 1 it marks the first selection, which skips the fade
 * transition.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.util.Calendar;

public final class ChartSpinnerListener implements AdapterView.OnItemSelectedListener
{
    /**
     * 0 for the forecast-type spinner on ChartsFragment, 1 for the period spinner on
     * ChartsTimeFragment; onItemSelected treats any value other than 0 like 1.
     */
    public final int mode;
    public final androidx.fragment.app.Fragment owner;
    /**
     * In mode 0, a TextView shown instead of the spinner; in mode 1, the date-from spinner, reset
     * to its first item when period 0 is chosen.
     */
    public final View secondView;
    public final Spinner spinner;
    public boolean flag;

    public ChartSpinnerListener(final ChartsFragment fragment, final boolean suggestedPredictionType, final TextView textView, final Spinner spinner)
    {
        this.mode = 0;
        this.owner = fragment;
        this.flag = suggestedPredictionType;
        this.secondView = textView;
        this.spinner = spinner;
    }

    public ChartSpinnerListener(final ChartsTimeFragment fragment, final Spinner dateRangeSpinner, final Spinner dateFromSpinner)
    {
        this.mode = 1;
        this.owner = fragment;
        this.spinner = dateRangeSpinner;
        this.secondView = dateFromSpinner;
        this.flag = true;
    }

    private void onSelectionChanged(final AdapterView<?> parent) {
    }

    private void onSelectionCleared(final AdapterView<?> parent) {
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        switch (mode) {
            case 0: {
                final TextView textView = (TextView)secondView;
                final ChartsFragment chartsFragment = (ChartsFragment)owner;
                // A selection delivered with a null view is ignored entirely, including the saved
                // preference.
                if (view != null) {
                    final TextView infoTextView = chartsFragment.rootView.findViewById(R.id.textview_charts_forecast_type_info);
                    // Positions 1 and 3 show the average explanation with the investments label
                    // appended in parentheses, position 2 shows the weighted-average text, and 0
                    // or any other position shows the suggested-type text.
                    if (position != 1) {
                        if (position != 2) {
                            final Context context = chartsFragment.context;
                            if (position != 3) {
                                infoTextView.setText(context.getString(R.string.suggested_prediction_type));
                            }
                            else {
                                TextFormatter.setFormattedText(context.getString(R.string.average_info), " (", chartsFragment.context.getString(R.string.investments), ")", infoTextView);
                            }
                        }
                        else {
                            infoTextView.setText(chartsFragment.context.getString(R.string.weighted_average_info));
                        }
                    }
                    else {
                        TextFormatter.setFormattedText(chartsFragment.context.getString(R.string.average_info), " (", chartsFragment.context.getString(R.string.investments), ")", infoTextView);
                    }
                    // Position 3 always shows the text label; other positions show the spinner
                    // only when the flag is set, e.g. flag true with position 2 shows the spinner,
                    // flag false with position 2 shows the text.
                    if (flag && position != 3) {
                        textView.setVisibility(View.GONE);
                        spinner.setVisibility(View.VISIBLE);
                    }
                    else {
                        textView.setVisibility(View.VISIBLE);
                        spinner.setVisibility(View.GONE);
                    }
                    // Saved on every handled selection, even when the position did not change.
                    AppContext.appPrefs.getSharedPreferences(chartsFragment.context).edit().putInt("charts_forecast_last_used_type", position).apply();
                }
                return;
            }
            default: {
                final ChartsTimeFragment chartsTimeFragment = (ChartsTimeFragment)owner;
                if (view != null) {
                    // The first selection is applied without a transition
                    if (!flag) {
                        android.transition.TransitionManager.beginDelayedTransition((ViewGroup)chartsTimeFragment.rootView.findViewById(R.id.scrollview_chart_time), new android.transition.Fade());
                    }
                    // Cleared after the first handled selection so later ones fade.
                    flag = false;
                    final Spinner spinner2 = (Spinner)secondView;
                    final Calendar instance = Calendar.getInstance();
                    // Setting 1 maps to Sunday, 2 to Saturday, and anything else to Monday as the
                    // calendar's first day of the week.
                    final int firstDayOfWeek = AppUtils2.firstDayOfWeek;
                    if (firstDayOfWeek != 1) {
                        if (firstDayOfWeek == 2) {
                            instance.setFirstDayOfWeek(Calendar.SATURDAY);
                        }
                        else {
                            instance.setFirstDayOfWeek(Calendar.MONDAY);
                        }
                    }
                    else {
                        instance.setFirstDayOfWeek(Calendar.SUNDAY);
                    }
                    // The end is the current moment, taken before any subtraction, and it is set
                    // even for position 0.
                    chartsTimeFragment.endTime = instance.getTimeInMillis();
                    // Position 0 switches to the year selector: the date-from row and range text
                    // are hidden, the year-spinner row is shown, the date-from spinner goes to its
                    // first item and this period spinner to item 1.
                    if (position == 0) {
                        ((ViewGroup)chartsTimeFragment.rootView.findViewById(R.id.textview_charts_date_from).getParent()).setVisibility(View.GONE);
                        ((ViewGroup)chartsTimeFragment.rootView.findViewById(R.id.spinner_charts_date_from_year).getParent()).setVisibility(View.VISIBLE);
                        chartsTimeFragment.rootView.findViewById(R.id.textview_charts_date_range).setVisibility(View.GONE);
                        spinner2.setSelection(0);
                        spinner.setSelection(1);
                    }
                    else {
                        ((ViewGroup)chartsTimeFragment.rootView.findViewById(R.id.textview_charts_date_from).getParent()).setVisibility(View.VISIBLE);
                        ((ViewGroup)chartsTimeFragment.rootView.findViewById(R.id.spinner_charts_date_from_year).getParent()).setVisibility(View.GONE);
                        // Other positions step the calendar back from now: position 1 by 11
                        // months, so the range covers 12 months counting the current one; position
                        // 2 by 16 weeks in landscape or 12 in portrait; position 3 by 30 days in
                        // landscape or 15 in portrait. A position above 3 subtracts nothing, so
                        // start equals end.
                        if (position == 1) {
                            instance.add(Calendar.MONTH, -11);
                        }
                        else if (position == 2) {
                            // Landscape has room for a longer range
                            if (chartsTimeFragment.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                instance.add(Calendar.WEEK_OF_YEAR, -16);
                            }
                            else {
                                instance.add(Calendar.WEEK_OF_YEAR, -12);
                            }
                        }
                        else if (position == 3) {
                            if (chartsTimeFragment.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                instance.add(Calendar.DAY_OF_MONTH, -30);
                            }
                            else {
                                instance.add(Calendar.DAY_OF_MONTH, -15);
                            }
                        }
                        // startTime is stored on the fragment and also passed as range index 0;
                        // index 1 receives the unchanged end time.
                        chartsTimeFragment.setDateRange(0, chartsTimeFragment.startTime = instance.getTimeInMillis());
                        chartsTimeFragment.setDateRange(1, chartsTimeFragment.endTime);
                    }
                    AppContext.appPrefs.getSharedPreferences(chartsTimeFragment.activity).edit().putInt("charts_time_last_used_period", position).apply();
                }
                return;
            }
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
        // No mode reacts to an empty selection; every case returns without changes.
        switch (this.mode) {
            default: {
                return;
            }
            case 1:
            case 0:
            }
    }
}
