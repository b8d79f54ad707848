/*
 * Forwards a row click to the adapter so that it toggles the expanded state of the item at the
 * position captured when the listener was made.
 */
package unnamed;

import android.view.View;

import com.valrotor.easybudget.CategoryPreferencesAdapter;

/**
 * A View.OnClickListener which delegates onClick to an outer class.
 */
public final class DelegatingClickListener implements View.OnClickListener {
    public final int mode;
    public final CategoryPreferencesAdapter target;
    /**
     * Fixed at construction, so it is the row index at the time the listener was built.
     */
    public final int position;

    public DelegatingClickListener(CategoryPreferencesAdapter target, int position, int mode) {
        this.mode = mode;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        target.toggleExpanded(position);
    }
}
