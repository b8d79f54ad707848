/*
 * Adapts a framework action-expand listener so that the wrapped listener sees wrapper items. Each
 * collapse or expand callback maps the incoming MenuItem through the MenuWrapperBase and forwards
 * the result. The listener's boolean comes back unchanged, so it still decides whether the
 * collapse or expand goes ahead.
 */
package unnamed;

import android.view.MenuItem;

public final class ActionExpandForwarder implements MenuItem.OnActionExpandListener {
    public final MenuWrapperBase wrapper;
    public final MenuItem.OnActionExpandListener listener;

    public ActionExpandForwarder(MenuWrapperBase menuWrapperBase, MenuItem.OnActionExpandListener onActionExpandListener) {
        this.wrapper = menuWrapperBase;
        this.listener = onActionExpandListener;
    }

    @Override // android.view.MenuItem.OnActionExpandListener
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        MenuItem menuItemWrapper = this.wrapper.getMenuItemWrapper(menuItem);
        return this.listener.onMenuItemActionCollapse(menuItemWrapper);
    }

    @Override // android.view.MenuItem.OnActionExpandListener
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        MenuItem menuItemWrapper = this.wrapper.getMenuItemWrapper(menuItem);
        return this.listener.onMenuItemActionExpand(menuItemWrapper);
    }
}
