/*
 * A one-shot pre-draw hook that fires when the view is about to draw. If the behavior's stored id
 * still equals expandedId, it replays that behavior's expanded-state change on the floating action
 * button.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

public final class ExpandOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    public final ExpandableBehavior behavior;
    public final int expandedId;
    public final ExpandableView fab;
    public final View view;
    
    public ExpandOnPreDrawListener(final ExpandableBehavior behavior, final View view, final int expandedId, final ExpandableView fab) {
        this.behavior = behavior;
        this.view = view;
        this.expandedId = expandedId;
        this.fab = fab;
    }
    
    @Override
    public final boolean onPreDraw() {
        // Unregistering first makes the body run on this single draw pass and not on every later
        // frame.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        final ExpandableBehavior behavior = this.behavior;
        if (behavior.a == this.expandedId) {
            final ExpandableView fab = this.fab;
            behavior.onExpandedStateChange((View)fab, this.view, ((FloatingActionButton)fab).o.a, false);
        }
        // Returning false cancels this draw pass, so the frame is drawn again on the next pass.
        return false;
    }
}
