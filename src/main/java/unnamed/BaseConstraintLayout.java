/*
 * Abstract ConstraintLayout that subclasses extend to implement ViewLayoutHandler; its constructor
 * forwards the context and XML attributes, and DEFAULT is fixed at 0.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseConstraintLayout extends ConstraintLayout implements ViewLayoutHandler {

    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }

    protected BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
