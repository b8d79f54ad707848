/*
 * Runnable that copies a flag captured at construction into the summary adapter. It then calls the
 * adapter observable's e with the owner's item count and 1.
 */
package unnamed;

public final class RefreshSizeTask implements Runnable {
    public final SummaryLoadTask owner;
    public final boolean enabled;

    public RefreshSizeTask(SummaryLoadTask owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        final SummaryAdapter adapter = owner.adapter;

        adapter.enabled = this.enabled;
        int visibleHeaderCount = adapter.owner.items.size();
        adapter.observable.e(visibleHeaderCount, 1);
    }
}
