/*
 * Abstract popup base that leaves anchor, offset, gravity, icon, title and dismiss settings to
 * subclasses and answers the inherited callbacks with fixed values. It routes list item clicks to
 * the menu behind the adapter and offers a static helper that sizes a popup list to its widest
 * item.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class BaseMenuPopup implements je3, sf2, AdapterView.OnItemClickListener {
    public Rect anchorBounds;

    public abstract void addMenu(af2 menu);
    public abstract void setForceShowIcon(boolean flag);
    public abstract void setGravity(int gravity);
    public abstract void setAnchorView(View anchor);
    public abstract void setHorizontalOffset(int x);
    public abstract void setVerticalOffset(int y);
    public abstract void setOnDismissListener(final PopupWindow.OnDismissListener listener);
    public abstract void setShowTitle(boolean showTitle);

    /**
     * These inherited callbacks are final: k does nothing, e and h return false and getId returns
     * 0, so subclasses cannot change them.
     */
    @Override
    public final void k(final Context context, final af2 menu) {}

    @Override
    public final boolean e(final ff2 item) { return false; }

    @Override
    public final boolean h(final ff2 item) { return false; }

    @Override
    public final int getId() { return 0; }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();

        ListAdapter wrappedAdapter;
        // Lists with headers or footers wrap the real adapter, so it is unwrapped before the cast
        // to xe2, while the item itself is still read from the outer adapter at the clicked
        // position.
        if (adapter instanceof HeaderViewListAdapter) {
            wrappedAdapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        } else {
            wrappedAdapter = (ListAdapter) adapter;
        }

        xe2 menuAdapter = (xe2) wrappedAdapter;

        // Subclasses that are cx pass 0x04 as the third argument instead of 0.
        int options = (this instanceof cx) ? 0x04 : 0;
        menuAdapter.a.q((MenuItem) adapter.getItem(position), this, options);
    }

    public static int measureContentWidth(final ListAdapter adapter, final Context context, final int screenWidth) {
        final int MAX_WIDTH = screenWidth;

        int maxContentWidth = 0;
        int maxViewTypes = 0;

        FrameLayout itemFrame = null;

        // Both specs are UNSPECIFIED, so each item reports its natural width rather than one
        // limited by a parent.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        final int adapterCount = adapter.getCount();
        View itemView = null;

        for (int i = 0; i < adapterCount; i = i+1) {
            final int adapterType = adapter.getItemViewType(i);
            // A view is reused only while consecutive items share a view type; with types 0, 0, 1
            // the third item gets a fresh view.
            if (adapterType != maxViewTypes) {
                // Clear the current view.
                itemView = null;
                // Update the view types.
                maxViewTypes = adapterType;
            }
            // The measuring parent is created once and reused for every item.
            if (itemFrame == null) {
                itemFrame = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, itemFrame);
            itemView.measure(widthSpec, heightSpec);

            // The width is capped at screenWidth: with a 280 px cap and item widths 120 then 300,
            // the loop returns 280 at the second item. An empty adapter returns 0.
            final int itemWidth = itemView.getMeasuredWidth();

            // Return early once the maximum width is reached.
            if (itemWidth >= MAX_WIDTH) return MAX_WIDTH;

            // Check if this view is wider then all the others.
            if (itemWidth > maxContentWidth) maxContentWidth = itemWidth;

        }

        return maxContentWidth;
    }
}
