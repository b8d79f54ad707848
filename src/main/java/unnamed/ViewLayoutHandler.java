/*
 * Contract for placing one child view within the given parent bounds and layout direction, with a
 * caller-supplied int array for bounds.
 */
package unnamed;

import android.view.View;

public interface ViewLayoutHandler extends sk2 {

    void layoutChild(final View child,
                     final int parentLeft,
                     final int parentTop,
                     final int parentRight,
                     final int parentBottom,
                     final int layoutDirection,
                     final int[] tempBounds);
}
