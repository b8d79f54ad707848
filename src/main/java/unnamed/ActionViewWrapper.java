/*
 * Wraps a view in a FrameLayout built from that view's context, keeping it as a
 * CollapsibleActionView; the cast fails for any other view.
 */
package unnamed;

import android.view.CollapsibleActionView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public final class ActionViewWrapper extends FrameLayout implements ActionViewCallbacks {

    public final CollapsibleActionView actionView;

    public ActionViewWrapper(@NonNull View view) {
        super(view.getContext());
        actionView = (CollapsibleActionView) view;
        addView(view);
    }

}
