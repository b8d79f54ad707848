/*
 * Base adapter whose subclasses supply the item count, view creation and binding. The defaults
 * give a single view type 0, item id -1 and an empty recycle hook, and change notifications go to
 * the shared DataObservable.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class RecyclerAdapterBase {

    public final DataObservable observable = new DataObservable();
    /**
     * Stable ids are off unless a subclass turns them on.
     */
    public boolean stableIds = false;

    public int getItemViewType(int i) {
        return 0;
    }

    public long getItemId(int i) {
        return -1;
    }

    public void onViewRecycled(ViewHolder holder) {
    }

    /**
     * A single insertion is sent as an inserted range of length 1 at position i.
     */
    public final void notifyItemInserted(int i) {
        this.observable.notifyItemRangeInserted(i, 1);
    }

    public final void notifyItemRangeChanged(int i, int i2) {
        this.observable.notifyItemRangeChanged(i, i2);
    }

    public abstract int getItemCount();

    public abstract void onBindViewHolder(ViewHolder holder, int i);

    public abstract ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i);
}
