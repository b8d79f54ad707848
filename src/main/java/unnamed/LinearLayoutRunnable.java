/*
 * Captures everything needed to fill a LinearLayout and does the work when run, usually after
 * being posted. Each run creates a new LayoutBuilder and CalendarRenderCallback, so repeated runs
 * share no builder state.
 */
package unnamed;

import android.widget.LinearLayout;

import java.util.ArrayList;

public final class LinearLayoutRunnable implements Runnable {

    public final CalendarFragment host;
    public final boolean animated;
    public final LinearLayout layout;
    public final ArrayList views;
    public final int firstIndex;
    public final int lastIndex;
    public final boolean reverse;
    public final AppUserContext callback;
    public final int mode;

    public LinearLayoutRunnable(CalendarFragment host, boolean animated, LinearLayout layout, ArrayList views, int firstIndex, int lastIndex, boolean reverse, AppUserContext callback, int mode) {
        this.host = host;
        this.animated = animated;
        this.layout = layout;
        this.views = views;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.reverse = reverse;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void run() {
        int pageThemeColor = CalendarFragment.pageThemeColor;
        LayoutBuilder builder = new LayoutBuilder(this.animated);
        // The callback gets the last index, direction, user context and mode, while the builder
        // gets the layout, views and first index.
        CalendarRenderCallback renderCallback = new CalendarRenderCallback(this.host, this.lastIndex, this.reverse, callback, this.mode);
        TypeDispatcher extra = new TypeDispatcher(11);
        builder.populateWith(this.layout, this.views, this.firstIndex, renderCallback, extra);
    }
}
