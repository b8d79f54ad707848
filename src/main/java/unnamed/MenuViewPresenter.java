/*
 * Contract for an object that presents a menu in a view. It is set up for a menu and refreshed,
 * and it is told about action-view expansion, submenu selection and menu closing. It can also save
 * and restore its state as a Parcelable under its id.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;

public interface MenuViewPresenter {

    int getId();

    void onRestoreInstanceState(Parcelable state);

    void setCallback(SelectionListener callback);

    void initForMenu(Context context, SelectableItem selectableItem);

    void updateMenuView();

    Parcelable onSaveInstanceState();

    boolean flagActionItems();

    boolean expandItemActionView(MenuItemModel item);

    boolean collapseItemActionView(MenuItemModel item);

    boolean onSubMenuSelected(SubMenuModel subMenu);

    void onCloseMenu(SelectableItem selectableItem, boolean allMenusAreClosing);

}
