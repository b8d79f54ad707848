/*
 * Routes menu-close and submenu-open events to the popup host. Closing looks up the host panel
 * whose menu is the root of the closed menu. For a submenu it reopens that panel with the root
 * menu and then closes it; for a root menu it closes the panel with the caller's flag. Opening a
 * root menu notifies the window callback while the menu is visible and the host is not destroyed.
 */
package unnamed;

import android.view.Window;

public final class MenuPresenterCallback implements MenuCallback, SelectionListener {

    public final AnimatedPopupView host;

    public MenuPresenterCallback(AnimatedPopupView host) {
        this.host = host;
    }

    @Override
    public void onCloseMenu(SelectableItem menu, boolean allMenusAreClosing) {
        SelectableItem rootMenu = menu.getRootMenu();
        int index = 0;
        boolean isSubMenu;
        if (rootMenu != menu) {
            isSubMenu = true;
        } else {
            isSubMenu = false;
        }

        if (isSubMenu) {
            // Submenus are matched against panels by their root menu.
            menu = rootMenu;
        }

        AnimatedPopupView host = this.host;
        PanelState[] panels = host.panels;
        int count;
        if (panels != null) {
            count = panels.length;
        } else {
            count = 0;
        }

        PanelState panel;
        // Linear search; panel stays null when there are no panels or none matches, and then
        // nothing is closed.
        while (true) {
            if (index >= count) {
                panel = null;
                break;
            }

            panel = panels[index];
            if (panel != null && panel.menu == menu) {
                break;
            }

            ++index;
        }

        if (panel != null) {
            if (isSubMenu) {
                host.openPanel(panel.featureId, panel, rootMenu);
                host.closePanel(panel, true);
                return;
            }

            host.closePanel(panel, allMenusAreClosing);
        }
    }

    @Override
    public boolean onSubMenuOpened(SelectableItem menu) {
        SelectableItem rootMenu = menu.getRootMenu();
        // Only root menus are reported; the method returns true in every case.
        if (menu == rootMenu) {
            AnimatedPopupView host = this.host;
            if (host.isMenuVisible) {
                Window.Callback callback = host.window.getCallback();
                if (callback != null && !host.isDestroyed) {
                    // 108: support action bar feature id
                    callback.onMenuOpened(108, menu);
                }
            }
        }

        return true;
    }
}
