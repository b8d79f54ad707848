package unnamed;

import android.view.View;

/**
 * Shows or hides a section (the future charts' other options) each time its header is tapped.
 */
public final class ToggleVisibilityListener implements View.OnClickListener {
    public final View target;
    public final int kind;

    public ToggleVisibilityListener(View target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        target.setVisibility(target.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
