/*
 * Window insets listener that pads three LinearLayouts from the insets returned by h(647): the
 * start view adds top to topPadding, the end view adds bars.d to bottomPadding, and every view
 * gets left and bars.c at its sides, before the insets are handed on through ViewCompat.j.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

public final class PaddingInsetsListener implements InsetsListener {
    public final LinearLayout endView;
    public final int endPadding;
    public final LinearLayout middleView;
    public final int topPadding;
    public final int startPadding;
    public final View rootView;
    public final LinearLayout startView;
    public final int bottomPadding;

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.a.h(647);
        int left = bars.a;
        int top = bars.b;
        LinearLayout target = this.startView;
        int padding = this.topPadding;
        // Paddings are computed from the stored constants, not the current padding, so repeated
        // inset passes do not add up; with topPadding 8 and top 24 the top is always 32.
        target.setPadding(left, padding + top, bars.c, target.getPaddingBottom());
        target = this.middleView;
        padding = this.startPadding;
        int extra = this.endPadding;
        // The middle view adds its own startPadding and endPadding on top of left and bars.c, and
        // keeps its vertical padding.
        target.setPadding(padding + left, target.getPaddingTop(), bars.c + extra, this.middleView.getPaddingBottom());
        target = this.endView;
        extra = target.getPaddingTop();
        padding = this.bottomPadding;
        target.setPadding(left, extra, bars.c, padding + bars.d);
        return ViewCompat.j(this.rootView, insets);
    }

    public PaddingInsetsListener(LinearLayout startView, int topPadding, LinearLayout middleView, int startPadding, int endPadding, LinearLayout endView, int bottomPadding, View rootView) {
        this.startView = startView;
        this.topPadding = topPadding;
        this.middleView = middleView;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.endView = endView;
        this.bottomPadding = bottomPadding;
        this.rootView = rootView;
    }
}
