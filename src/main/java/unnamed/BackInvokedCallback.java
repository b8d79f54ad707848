/*
 * Bridges the platform back-gesture callback to one of four targets chosen by kind. 0 calls
 * handleBackInvoked on an AnimatedPopupView, 1 calls onStart on a MaterialBackHandler, 2 invokes a
 * ValueSupplier, and any other value runs a Runnable.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackInvokedCallback implements OnBackInvokedCallback {
    public final int kind;
    public final Object activity;

    /**
     * obj must have the type that kind selects, or the cast in onBackInvoked fails.
     */
    public BackInvokedCallback(Object obj, int i) {
        this.kind = i;
        this.activity = obj;
    }

    public final void onBackInvoked() {
        switch (this.kind) {
            case 0:
                ((AnimatedPopupView) this.activity).handleBackInvoked();
                return;
            case 1:
                ((MaterialBackHandler) this.activity).onStart();
                return;
            case 2:
                ((ValueSupplier) this.activity).invoke();
                return;
            default:
                ((Runnable) this.activity).run();
                return;
        }
    }
}
