/*
 * Adds no items of its own. Each time the menu is prepared, it finds the activity's toolbar and
 * tints its overflow icon with the colour given at construction, so the icon matches the screen's
 * theme.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.R;

/**
 * Toolbar menu of a charts screen that adds no items (kind 2: future charts): it tints the
 * overflow icon with the screen's theme colour.
 */
public final class FutureChartsMenuProvider implements MenuProvider {
    public final int color;
    public final int kind;
    public final Fragment fragment;

    public FutureChartsMenuProvider(int color, int kind, Fragment fragment) {
        this.color = color;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        // Preparing can happen while the fragment has no activity. In that case there is no
        // toolbar to tint.
        if (fragment.getActivity() == null) {
            return;
        }
        Toolbar toolbar = fragment.getActivity().findViewById(R.id.toolbar);
        // A missing toolbar, or a toolbar without an overflow icon, leaves nothing to tint.
        Drawable overflow = toolbar == null ? null : toolbar.getOverflowIcon();
        if (overflow != null) {
            new ThemeHelper(fragment.getActivity(), 1).tintDrawable(color, overflow);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        // Returning false leaves every item selection to other providers.
        return false;
    }
}
