/*
 * Click handler whose behaviour is chosen by mode. Modes 0 and 1 move a CalendarFragment2 month
 * list forward or back from a position read off its layout manager, passing position+1 or
 * position-1 through the pager to setCurrentMonth. Mode 2 belongs to a toolbar wrapper and
 * forwards the click to its window callback. The toolbar constructor fixes mode at 2 and builds
 * one NavigationMenuItem up front, so every click reuses the same item.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class ClickListener2
        implements View.OnClickListener {

    /**
     * Fixes both the owner type and the branch taken in onClick; the fragment constructor must
     * receive 0 or 1.
     */
    public final int mode;
    public final Object owner;
    public final Object argument;

    public ClickListener2(CalendarFragment2 fragment, com.google.android.material.datepicker.f pager, int mode) {
        this.mode = mode;
        this.owner = fragment;
        this.argument = pager;
    }

    /**
     * The menu item takes its context and title from the wrapper at construction, so a later title
     * change does not reach it.
     */
    public ClickListener2(ToolbarWrapper toolbarWrapper) {
        this.mode = 2;
        this.owner = toolbarWrapper;
        Context context = toolbarWrapper.toolbar.getContext();
        CharSequence title = toolbarWrapper.title;
        NavigationMenuItem menuItem = new NavigationMenuItem();
        menuItem.numericModifiers = 4096;
        menuItem.alphabeticModifiers = 4096;
        menuItem.iconTintList = null;
        menuItem.iconTintMode = null;
        menuItem.hasIconTint = false;
        menuItem.hasIconTintMode = false;
        menuItem.flags = 16;
        menuItem.context = context;
        menuItem.title = title;
        this.argument = menuItem;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                CalendarFragment2 fragment = (CalendarFragment2) this.owner;
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) fragment.monthsRecyclerView.getLayoutManager();
                View firstVisible = linearLayoutManager.T0(0, linearLayoutManager.v(), false, true);
                // When no child is found the position is -1, so position+1 passes 0.
                int position = firstVisible == null ? -1 : LayoutPositionHelper.getPosition(firstVisible);
                com.google.android.material.datepicker.f pager = (com.google.android.material.datepicker.f) this.argument;
                // pager.i is assigned before pager.i(...) is called, as in mode 1, which sets it
                // to 1.
                pager.i = 2;
                fragment.setCurrentMonth(pager.i(position + 1));
                return;
            }
            case 1: {
                CalendarFragment2 fragment = (CalendarFragment2) this.owner;
                int position = ((LinearLayoutManager) fragment.monthsRecyclerView.getLayoutManager()).R0();
                com.google.android.material.datepicker.f pager = (com.google.android.material.datepicker.f) this.argument;
                pager.i = 1;
                fragment.setCurrentMonth(pager.i(position - 1));
                return;
            }
            // Covers mode 2 and any other value. owner is cast to ToolbarWrapper, so a fragment
            // listener built with another mode would fail here with ClassCastException.
            default: {
                ToolbarWrapper toolbarWrapper = (ToolbarWrapper) this.owner;
                Window.Callback callback = toolbarWrapper.windowCallback;
                // The click is dropped unless a callback is set and menuPrepared is true.
                if (callback != null && toolbarWrapper.menuPrepared) {
                    callback.onMenuItemSelected(0, (NavigationMenuItem) this.argument);
                }
                return;
            }
        }
    }
}
