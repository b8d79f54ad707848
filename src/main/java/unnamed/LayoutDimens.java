package unnamed;

import android.content.res.Resources;

/**
 * Margins of the rows inside the Overview cards, in pixels: 16 dp across and 8 dp down.
 */
public final class LayoutDimens {
    public static int horizontalMargin = Math.round(16 * Resources.getSystem().getDisplayMetrics().density);
    public static int verticalMargin = Math.round(8 * Resources.getSystem().getDisplayMetrics().density);

    private LayoutDimens() {
    }
}
