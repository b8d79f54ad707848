/*
 * Sets a LinearLayout's margins from LayoutDimens and then fills it with item views when run. The
 * constructor only stores its arguments, so all work waits until run is called. Mode 0 uses
 * LayoutBuilder's static populate with a binder in mode 1. Any other mode uses the owner's cached
 * LayoutBuilder with a binder in mode 0 and a TypeDispatcher. Both paths cast the existing params,
 * so the layout must already have LinearLayout.LayoutParams.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class LayoutPostRunnable implements Runnable {

    public final int mode;
    public final OverviewLoader owner;
    public final LinearLayout layout;
    public final ArrayList items;
    public final int position;
    public final Context context;

    public final int columns;

    public final boolean compact;

    public LayoutPostRunnable(OverviewLoader owner, LinearLayout layout, ArrayList items, int position, Context context, int columns, boolean compact, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.layout = layout;
        this.items = items;
        this.position = position;
        this.context = context;
        this.columns = columns;
        this.compact = compact;
    }

    private void populateDirect() {
        LinearLayout layout = this.layout;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.setMarginStart(LayoutDimens.horizontalMargin);
        layoutParams.topMargin = LayoutDimens.verticalMargin;
        // The bottom margin is twice the top margin: with verticalMargin 8, top is 8 and bottom is
        // 16.
        layoutParams.bottomMargin = layoutParams.topMargin * 2;
        // The params are set again so the changed margins take effect; editing the params object
        // alone does not request a new layout.
        layout.setLayoutParams(layoutParams);
        ItemBinder binder = new ItemBinder(this.owner, this.context, this.columns, this.compact, 1);
        LayoutBuilder.populate(layout, this.items, this.position, binder);
    }

    private void populateFromCache() {
        LinearLayout layout = this.layout;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.setMarginStart(LayoutDimens.horizontalMargin);
        // This path takes half the horizontal margin for the top and twice the vertical margin for
        // the bottom. With horizontalMargin 16 and verticalMargin 8, top is 8 and bottom is 16; an
        // odd value such as 15 rounds down to 7.
        layoutParams.topMargin = LayoutDimens.horizontalMargin / 2;
        layoutParams.bottomMargin = LayoutDimens.verticalMargin * 2;
        layout.setLayoutParams(layoutParams);
        OverviewLoader owner = this.owner;
        LayoutBuilder builder = owner.itemCache;
        ItemBinder binder = new ItemBinder(owner, this.context, this.columns, this.compact, 0);
        TypeDispatcher dispatcher = new TypeDispatcher(12);
        builder.populateWith(layout, this.items, this.position, binder, dispatcher);
    }

    @Override
    public final void run() {
        int mode = this.mode;
        switch (mode) {
            case 0:
                this.populateDirect();
                return;
            default:
                this.populateFromCache();
        }
    }
}
