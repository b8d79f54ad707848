package unnamed;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * Static UI helpers shared by the screens: the window insets measured by MainActivity, the
 * spacer heights, and the padding that keeps content clear of the system bars.
 */
public final class ErrorReporter {
    /** System bar insets in px (0 while the content is laid out below the bars). */
    public static int insetTop;
    public static int insetBottom;
    public static int insetLeft;
    public static int insetRight;
    public static int statusBarHeight;
    /** Heights of the blank rows at the end of lists, so a FAB never covers the last row. */
    public static int spaceHeight;
    public static int emptySpaceHeight;

    private ErrorReporter() {
    }

    /** A new crash report for the given user (null when none is signed in). */
    public static ErrorReport create(android.content.Context context, String userId) {
        return new ErrorReport(userId);
    }

    /**
     * For an edge-to-edge activity: stores the system bar insets when they arrive, and moves the
     * toolbar (when given) below the status bar, so the top background shows behind the bar.
     */
    public static void setupBackground(View background, androidx.appcompat.widget.Toolbar toolbar) {
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(background, (v, insets) -> {
            androidx.core.graphics.Insets bars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars());
            insetTop = bars.top;
            insetBottom = bars.bottom;
            insetLeft = bars.left;
            insetRight = bars.right;
            statusBarHeight = bars.top;
            if (toolbar != null && toolbar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
                params.topMargin = bars.top;
                toolbar.setLayoutParams(params);
            }
            return insets;
        });
    }

    /** Pads a screen's root view by the system bar insets, so no content sits under the bars. */
    public static void prepareView(View view) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft() + insetLeft, view.getPaddingTop() + insetTop,
                    view.getPaddingRight() + insetRight, view.getPaddingBottom() + insetBottom);
        }
    }

    /** Keeps a floating button (or the FAB menu) clear of the bottom and end system bars. */
    public static void applyFabInsets(View view, Object unused) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.bottomMargin += insetBottom;
            params.setMarginEnd(params.getMarginEnd() + insetRight);
            view.setLayoutParams(params);
        }
    }

    /** Opens a time picker at the time of day of timeMillis (now when 0). */
    public static void showTimePicker(Context context, long timeMillis, int themeColor, TimePickerDialog.OnTimeSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        if (timeMillis != 0) {
            calendar.setTimeInMillis(timeMillis);
        }
        new TimePickerDialog(ThemeHelper.createThemedContext(context, themeColor), listener,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(context)).show();
    }

    /** Opens a date picker at the day of timeMillis (today when 0). */
    public static void showDatePicker(Context context, long timeMillis, int themeColor, android.app.DatePickerDialog.OnDateSetListener listener) {
        showDatePicker(context, timeMillis, 0L, 0L, themeColor, listener);
    }

    /** As above, with the days before minMillis and after maxMillis disabled (no bound when 0). */
    public static void showDatePicker(Context context, long timeMillis, long minMillis, long maxMillis, int themeColor, android.app.DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        if (timeMillis != 0) {
            calendar.setTimeInMillis(timeMillis);
        }
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(ThemeHelper.createThemedContext(context, themeColor), listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minMillis != 0) {
            dialog.getDatePicker().setMinDate(minMillis);
        }
        if (maxMillis != 0) {
            dialog.getDatePicker().setMaxDate(maxMillis);
        }
        dialog.show();
    }

    /**
     * Insets of a list screen: the bottom view (the banner frame, or the list layout without a
     * banner) gets the bottom bar inset, and each (view, flag) pair of views the side insets.
     */
    public static void applyWindowInsets(View bottomView, java.util.ArrayList views) {
        resetView(bottomView);
        for (Object item : views) {
            View view = (View) ((DateRange) item).first;
            if (view != null) {
                view.setPadding(view.getPaddingLeft() + insetLeft, view.getPaddingTop(), view.getPaddingRight() + insetRight, view.getPaddingBottom());
            }
        }
    }

    /** Gives a screen's content view its bottom inset again before it is filled anew. */
    public static void resetView(View view) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), insetBottom);
        }
    }
}
