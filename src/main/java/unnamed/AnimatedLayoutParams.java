/*
 * Adds three public per-child fields to LinearLayout layout parameters: an animation holder, an
 * index and an interpolator. Every constructor only forwards to the matching superclass
 * constructor.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public final class AnimatedLayoutParams extends LinearLayout.LayoutParams {
    /**
     * Copying from other parameters takes only the superclass values, so the added fields are not
     * carried over.
     */
    public AnimatedLayoutParams(final LinearLayout.LayoutParams params) {
        super(params);
    }

    public AnimatedLayoutParams(final int width, final int height) {
        super(width, height);
    }

    public AnimatedLayoutParams(final Context c, final AttributeSet attrs) {
        super(c, attrs);
    }

    public AnimatedLayoutParams(final ViewGroup.LayoutParams source) {
        super(source);
    }

    public AnimatedLayoutParams(final ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    /**
     * Starts null, since no constructor assigns it; index starts at 0.
     */
    public AnimationHolder animation;

    public int index;
    public Interpolator interpolator;
}
