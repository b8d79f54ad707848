/*
 * Checks typed date text for a date picker field. beforeTextChanged records the old length,
 * afterTextChanged appends the pattern's next separator while the user types forward, and
 * onTextChanged clears the selection and then parses full-length input against the calendar
 * constraints. A valid date in range is written to the DateSelector and announced through the
 * StateNotifier. Otherwise a runnable is posted to the input layout: validateTask when parsing
 * fails, or a BackgroundJob holding the parsed time when the date is rejected or out of range.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;

import com.valrotor.easybudget.R;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A {@link TextWatcherBase} that listens to date entry and updates the associated {@link DateSelector} with acceptable input, as well as the
 * text input layout's error. Acceptable dates are defined by the current calendar's data range and validators.
 */
public final class DateTextWatcher extends TextWatcherBase {
    public final DateSelector dateSelector;
    public final StateNotifier selectedDate;
    public final TextInputLayout endLayout;
    public final TextInputLayout inputLayout;
    public final SimpleDateFormat dateFormat;
    public final String outOfRangeMessage;

    public final DispatchRunnable3 validateTask;

    public final CalendarConstraints constraints;
    public final String datePattern;
    /**
     * Text length before the current edit, which afterTextChanged compares against to tell typing
     * forward from deleting.
     */
    public int previousLength;
    public BackgroundJob pendingRangeCheck;

    public DateTextWatcher(DateSelector dateSelector, String todayPattern, SimpleDateFormat dateFormat, TextInputLayout inputLayout, CalendarConstraints constraints,
            StateNotifier selectedDate, TextInputLayout endLayout) {
        this.dateSelector = dateSelector;
        this.selectedDate = selectedDate;
        this.endLayout = endLayout;
        previousLength = 0;
        datePattern = todayPattern;
        this.dateFormat = dateFormat;
        this.inputLayout = inputLayout;
        this.constraints = constraints;
        outOfRangeMessage = inputLayout.getContext().getString(R.string.mtrl_picker_out_of_range);
        validateTask = new DispatchRunnable3(17, this, todayPattern);
    }

    //While typing forward, append the pattern's next separator character
    @Override
    public final void afterTextChanged(Editable editable) {
        boolean isKr = Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage());

        // Example: with pattern "dd/MM/yyyy", text "12" and a previous length of 1, the length 2
        // is below 10 and charAt(2) is '/', so '/' is appended. When deleting, the length drops
        // below previousLength and nothing is added. A default locale whose language is Korean
        // skips this step entirely.
        if (!isKr && editable.length() != 0 && editable.length() < datePattern.length() && editable.length() >= previousLength) {
            char charAfter = datePattern.charAt(editable.length());

            if (!Character.isLetterOrDigit(charAfter)) editable.append(charAfter);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        previousLength = arg0.length();
    }

    //When the text changes, reset the errors, notify the state as being nothing, and then if the input matches the pattern
    //Set the state be the new date
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        TextInputLayout inputLayout = this.inputLayout;
        // Both pending runnables are removed first, so feedback queued for an earlier keystroke
        // cannot show after the text has changed.
        inputLayout.removeCallbacks(validateTask);
        inputLayout.removeCallbacks(pendingRangeCheck);

        inputLayout.setError(null); //Clear the error
        // Every edit clears the selection first, so partial or invalid text leaves listeners
        // holding null.
        dateSelector.selectedDate = null;
        selectedDate.notifyChanged(dateSelector.selectedDate);

        // Text shorter than the pattern is treated as still being typed, so no parse or error
        // happens; "dd/MM/yyyy" needs 10 characters.
        if (TextUtils.isEmpty(s) || (s.length() < datePattern.length())) return;

        try {
            Date newDate = dateFormat.parse(s.toString());
            inputLayout.setError(null);

            long newDateAsLong = newDate.getTime();

            if (constraints.validator.isValid(newDateAsLong)) {
                Calendar first = CalendarUtils.toCalendar(constraints.start.timeInMillis);
                // Calendar field 5 is DAY_OF_MONTH, so the lower bound is day 1 of the
                // constraints' start month.
                first.set(5, 1);

                if (first.getTimeInMillis() <= newDateAsLong) {
                    Month endMonth = constraints.end;
                    int endDay = endMonth.day;
                    Calendar last = CalendarUtils.toCalendar(endMonth.timeInMillis);
                    // The upper bound is the end month set to its stored day, and the <=
                    // comparison includes it.
                    last.set(5, endDay);

                    if (newDateAsLong <= last.getTimeInMillis()) {
                        dateSelector.selectedDate = newDate.getTime();
                        this.selectedDate.notifyChanged(dateSelector.selectedDate);
                        return;
                    }
                }
            }

            // Reached when the validator rejects the time or the time falls outside the range; the
            // job receives this watcher and the parsed time.
            pendingRangeCheck = new BackgroundJob(this, newDateAsLong, 0);
            inputLayout.post(pendingRangeCheck);
        }
        catch (ParseException parseException) {
            // Full-length text that the format cannot parse.
            inputLayout.post(this.validateTask);
        }
    }
}
