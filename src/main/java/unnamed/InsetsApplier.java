/*
 * Passes window insets from a view to an InsetsListener, wrapping the platform WindowInsets in an
 * InsetsWrapper and unwrapping the listener's result. Below API 30 it also dispatches the compat
 * callback and remembers the last insets. Repeated identical insets are passed through without
 * another apply request, while changed insets make the view request a new inset pass.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

public final class InsetsApplier implements View.OnApplyWindowInsetsListener {
    public final InsetsListener listener;
    public final View view;
    public InsetsWrapper lastInsets;

    public InsetsApplier(View view, InsetsListener insetsListener) {
        this.view = view;
        this.listener = insetsListener;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        InsetsWrapper wrapped = InsetsWrapper.wrap(v, insets);
        int sdk = Build.VERSION.SDK_INT;
        InsetsListener listener = this.listener;
        if (sdk < 30) {
            InsetsUtils.dispatchCompatCallback(insets, this.view);
            // Equal insets skip both the lastInsets update and the extra requestApplyInsets, which
            // prevents an endless request loop.
            if (wrapped.equals(this.lastInsets)) {
                return listener.onApplyInsets(v, wrapped).unwrap();
            }
        }
        this.lastInsets = wrapped;
        InsetsWrapper result = listener.onApplyInsets(v, wrapped);
        if (sdk >= 30) {
            return result.unwrap();
        }
        WeakHashMap weakHashMap = ContentCompatHelper.viewMap;
        // Below API 30, changed insets make the view request another pass, so the compat callback
        // and listener see the new state.
        v.requestApplyInsets();
        return result.unwrap();
    }
}
