/*
 * Hides the on-screen keyboard for anchorView. It uses the view's WindowInsetsController when one
 * exists and otherwise defers to DelegatingCallback.hideKeyboard. With a controller, it registers
 * a ControllableInsetsListener that shares an AtomicBoolean, may ask InputMethodManager to hide
 * the soft input, unregisters the listener and then hides the IME insets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class KeyboardHidingView extends DelegatingCallback {
    /**
     * While this is null, hideKeyboard always falls through to the superclass.
     */
    public View anchorView;

    public KeyboardHidingView(Object obj) {
        super(obj);
    }

    @Override // unnamed.DelegatingCallback
    public final void hideKeyboard() {
        final View view = this.anchorView;
        WindowInsetsController windowInsetsController = null;
        if (view != null) {
            windowInsetsController = view.getWindowInsetsController();
        }
        if (windowInsetsController != null) {
            final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            final ControllableInsetsListener insetsListener = new ControllableInsetsListener(atomicBoolean);
            windowInsetsController.addOnControllableInsetsChangedListener(insetsListener);
            // The flag is read once, right after registration. If it is still false, the input
            // method manager hides the keyboard through the view's window token.
            if (!atomicBoolean.get() && view != null) {
                ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            windowInsetsController.removeOnControllableInsetsChangedListener(insetsListener);
            windowInsetsController.hide(WindowInsets.Type.ime());
            return;
        }
        super.hideKeyboard();
    }
}
