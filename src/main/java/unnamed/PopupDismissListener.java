/*
 * Forwards the popup window's dismiss event to dismissPopup on the PopupMenuHelper given at
 * construction.
 */
package unnamed;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final PopupMenuHelper presenter;

    public PopupDismissListener(PopupMenuHelper presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss() {
        presenter.dismissPopup();
    }
}
