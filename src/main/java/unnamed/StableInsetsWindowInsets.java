/*
 * Window insets wrapper that reads stable insets from the platform WindowInsets. It caches them in
 * a field that setStableInsets can overwrite, and it delegates the consume and consumed-state
 * calls to the platform object.
 */
package unnamed;

import android.view.WindowInsets;

public class StableInsetsWindowInsets extends PlatformInsetsImpl {

    /**
     * null means not yet computed; getStableInsets fills it on first use.
     */
    public Insets2 stableInsets = null;

    public StableInsetsWindowInsets(b54 windowInsetsCompat,
            WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public b54 consumeStableInsets() {
        // The platform's consumed result is rewrapped with b54.g, passing null as its first
        // argument.
        return b54.g(null, mPlatformInsets.consumeStableInsets());
    }

    @Override
    public b54 consumeSystemWindowInsets() {
        return b54.g(null, mPlatformInsets.consumeSystemWindowInsets());
    }

    @Override
    public final Insets2 getStableInsets() {
        // Built once from the four platform stable inset values and then reused; after
        // setStableInsets(null), the next call rebuilds it from the platform.
        if (stableInsets == null) {
            stableInsets = Insets2.of(
                    mPlatformInsets.getStableInsetLeft(),
                    mPlatformInsets.getStableInsetTop(),
                    mPlatformInsets.getStableInsetRight(),
                    mPlatformInsets.getStableInsetBottom()
            );
        }
        return stableInsets;
    }

    @Override
    public boolean isConsumed() {
        return mPlatformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(Insets2 insets) {
        this.stableInsets = insets;
    }

}
