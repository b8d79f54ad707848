/*
 * Holds the list an adapter shows and moves between lists. A first list, or a switch to null, is
 * applied at once with insert or remove range calls, while replacing one list with another turns
 * the current list into a snapshot and hands a diff job to a shared two-thread pool. Every
 * accepted submission raises maxScheduledGeneration, and that value goes with the diff job. The
 * callback object is registered on the live list and removed before that list is dropped or
 * snapshotted. getItemCount reads the live list first, then the snapshot.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncPagedListDiffer {
    public int maxScheduledGeneration;
    public PagedItemList pagedList;
    public PagedItemList snapshot;
    public final AnimationHolder mainThreadExecutor;
    /**
     * Set by the first non-null list submitted while nothing is held, and every later non-null
     * list must match it.
     */
    public boolean isContiguous;
    public final DelegatingHandler updateCallback;
    public final PagedListCallback pagedListCallback;
    public final CopyOnWriteArrayList listeners;
    
    public AsyncPagedListDiffer(final PagedItemAdapter adapter, final FragmentBase fragmentBase) {
        this.listeners = new CopyOnWriteArrayList();
        this.pagedListCallback = new PagedListCallback(this);
        this.updateCallback = new DelegatingHandler(adapter, 5);
        ExecutorService executor;
        // The two-thread diff pool is shared and created lazily
        synchronized (SharedState.executorLock) {
            executor = SharedState.diffExecutor;
            if (executor == null) {
                executor = Executors.newFixedThreadPool(2);
                SharedState.diffExecutor = executor;
            }
        }
        // The diff job in submitList is started on this holder's executor field, so it runs on the
        // shared pool.
        this.mainThreadExecutor = new AnimationHolder(13, executor, fragmentBase, false);
    }
    
    /**
     * The live list wins over the snapshot, and the count is 0 when neither is held.
     */
    public final int getItemCount() {
        final PagedItemList pagedList = this.pagedList;
        if (pagedList != null) {
            return pagedList.items.size();
        }
        final PagedItemList snapshot = this.snapshot;
        int size;
        if (snapshot == null) {
            size = 0;
        }
        else {
            size = snapshot.items.size();
        }
        return size;
    }
    
    /**
     * The completion callback runs after the listener loop; a null callback is skipped.
     */
    public final void notifyListeners(final Runnable runnable) {
        for (final DiffListener listener : (CopyOnWriteArrayList<DiffListener>) this.listeners) {
            final PagedItemAdapter adapter = listener.adapter;
        }
        if (runnable != null) {
            runnable.run();
        }
    }
    
    public final void submitList(final PagedItemList pagedList, final Runnable runnable) {
        if (pagedList != null) {
            if (this.pagedList == null && this.snapshot == null) {
                this.isContiguous = pagedList.isContiguous();
            }
            else if (pagedList.isContiguous() != this.isContiguous) {
                // Rejected lists return before the generation is raised or any state changes.
                LogUtils.argumentError("AsyncPagedListDiffer cannot handle both contiguous and non-contiguous lists.");
                return;
            }
        }
        // Raised even when the same list is resubmitted or null is submitted.
        final int maxScheduledGeneration = this.maxScheduledGeneration + 1;
        this.maxScheduledGeneration = maxScheduledGeneration;
        final PagedItemList currentList = this.pagedList;
        if (pagedList == currentList) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        final PagedItemList snapshot = this.snapshot;
        final DelegatingHandler updateCallback = this.updateCallback;
        final PagedListCallback pagedListCallback = this.pagedListCallback;
        if (pagedList == null) {
            // Taken before clearing, so the removal covers the old size; a 20-item list gives
            // onItemRangeRemoved(0, 20).
            final int itemCount = this.getItemCount();
            if (currentList != null) {
                currentList.removeCallback(pagedListCallback);
                this.pagedList = null;
            }
            else if (this.snapshot != null) {
                this.snapshot = null;
            }
            updateCallback.onItemRangeRemoved(0, itemCount);
            this.notifyListeners(runnable);
            return;
        }
        if (currentList == null && snapshot == null) {
            this.pagedList = pagedList;
            pagedList.addCallback(null, pagedListCallback);
            updateCallback.onItemRangeInserted(0, pagedList.items.size());
            this.notifyListeners(runnable);
            return;
        }
        if (currentList != null) {
            currentList.removeCallback(pagedListCallback);
            final PagedItemList previousList = this.pagedList;
            PagedItemList newSnapshot;
            // An immutable list is kept as the snapshot as is, and a mutable one is wrapped in
            // SnapshotItemList.
            if (previousList.isImmutable()) {
                newSnapshot = previousList;
            }
            else {
                newSnapshot = new SnapshotItemList(previousList);
            }
            this.snapshot = newSnapshot;
            this.pagedList = null;
        }
        if (this.snapshot != null && this.pagedList == null) {
            ((Executor)this.mainThreadExecutor.executor).execute(new CreditCardLoader(this, this.snapshot, pagedList.isImmutable() ? pagedList : new SnapshotItemList(pagedList), maxScheduledGeneration, pagedList, runnable));
            return;
        }
        LogUtils.stateError("must be in snapshot state to diff");
    }
}
