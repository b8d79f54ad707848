package unnamed;

import android.view.View;

/**
 * A row of the floating action button menu as QueryWrapper toggles it: the row view and whether
 * it shows when the menu opens.
 */
public final class FabItem {
    public View view;
    public boolean animated;
}
