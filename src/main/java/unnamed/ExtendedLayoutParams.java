/*
 * Margin layout parameters that add gravity, a wrap-before flag, a position and a weight. Every
 * constructor only delegates to its superclass, so these four fields start at 0, false, 0 and 0f.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends ViewGroup.MarginLayoutParams {
	public int gravity;
	public boolean wrapBefore;
	public int position;
	public float weight;

	public ExtendedLayoutParams(int width, int height) {
		super(width, height);
	}

	public ExtendedLayoutParams(ViewGroup.MarginLayoutParams source) {
		super(source);
	}

	public ExtendedLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}

	public ExtendedLayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
