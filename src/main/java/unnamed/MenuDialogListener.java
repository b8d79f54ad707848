/*
 * Ties a menu shown in a dialog to the dialog's events. Closing this menu, or closing all menus,
 * dismisses the dialog, and a click performs the adapter item at that position. Dismissal notifies
 * the presenter, and certain keys close the menu while others run shortcuts. menuBuilder and
 * menuAdapter must be set before the click, dismiss and key callbacks run.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class MenuDialogListener implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener,
                                                 DialogInterface.OnDismissListener, SelectionListener
{

    public NestedMenu menuBuilder;
    public ProgressDialog dialog;
    public MenuListPresenter menuAdapter;

    @Override
    public final void onMenuClosed(SelectableItem menu, boolean allMenusAreClosing)
    {
        // Only this dialog's own menu, or a close of all menus, dismisses it; another menu closing
        // on its own leaves it open.
        if (allMenusAreClosing || menu == menuBuilder)
        {
            ProgressDialog menuDialog = dialog;
            if (menuDialog != null)
            {
                menuDialog.dismiss();
            }
        }
    }

    @Override
    public final boolean onSubMenuSelected(SelectableItem menu)
    {
        // Returning false reports the submenu as not handled here.
        return false;
    }

    // implements DialogInterface.OnClickListener

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The adapter is created on the first click and cached on the presenter, so later clicks
        // index into the same adapter.
        MenuListAdapter adapter = menuAdapter.adapter;
        if (adapter == null)
        {
            adapter = new MenuListAdapter(menuAdapter);
            menuAdapter.adapter = adapter;
        }
        menuBuilder.performItemAction(adapter.getItem(which), null, 0);
    }

    // implements DialogInterface.OnDismissListener

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        menuAdapter.onCloseMenu(menuBuilder, true);
    }

    // OnKeyListener

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        final NestedMenu menu = menuBuilder;
        // Key codes 82 and 4 are tracked from press to release; every other key goes to shortcut
        // handling.
        if (keyCode == 82 || keyCode == 4)
        {
            // The first, non-repeated press only starts tracking on the decor view's dispatcher
            // state and consumes the event, so the release can be matched to it.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
            {
                Window win = this.dialog.getWindow();
                if (win != null)
                {
                    View decor = win.getDecorView();

                    if (decor != null)
                    {
                        KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();

                        if (ds != null)
                        {
                            ds.startTracking(event, this);

                            return true;
                        }
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
            {
                // A release that is not canceled and matches the tracked press closes the menu and
                // dismisses the dialog.
                Window win = this.dialog.getWindow();
                if (win != null)
                {
                    View decor = win.getDecorView();
                    if (decor != null)
                    {
                        KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();

                        if (ds != null && ds.isTracking(event))
                        {
                            menu.close(true);
                            dialog.dismiss();

                            return true;
                        }
                    }
                }
            }
        }

        // Any key that could not be tracked or matched also ends up here.
        return menu.performShortcut(keyCode, event, 0);
    }
}
