/*
 * Supplies platform back-invocation callbacks, each a BackCallbackImpl built from this factory and
 * the given handler.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory extends BackCallbackBase {

    public BackCallbackFactory() {
    }

    @Override
    public final OnBackInvokedCallback createCallback(MaterialBackHandler listener) {
        return new BackCallbackImpl(this, listener);
    }
}
