package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * Keeps a screen's views clear of the system bars: the last view gets the side and bottom insets,
 * each listed view (a pair of the view and whether it also reaches the bottom) the side insets.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static void applyVisibility(View lastView, ArrayList<DateRange> views) {
        ErrorReporter.prepareView(lastView);
        for (DateRange pair : views) {
            View view = (View) pair.first;
            if (view == null) {
                continue;
            }
            int bottom = Boolean.TRUE.equals(pair.second) ? ErrorReporter.insetBottom : 0;
            view.setPadding(view.getPaddingLeft() + ErrorReporter.insetLeft, view.getPaddingTop(),
                    view.getPaddingRight() + ErrorReporter.insetRight, view.getPaddingBottom() + bottom);
        }
    }
}
