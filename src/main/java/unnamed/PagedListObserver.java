package unnamed;

import android.os.Parcelable;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.ScheduledTransactionsFragment;

/**
 * Receives the pages of the scheduled list: they go to the list's adapter and the empty text is
 * shown or hidden. On a rebuilt list (kind 14) the scroll position saved before is restored once
 * the pages are in.
 */
public final class PagedListObserver implements Observer<PagedList> {
    public final int kind;
    public final ScheduledTransactionsFragment fragment;
    public final RecyclerView recyclerView;
    public final Parcelable savedState;

    public PagedListObserver(int kind, ScheduledTransactionsFragment fragment, RecyclerView recyclerView) {
        this(kind, fragment, recyclerView, null);
    }

    public PagedListObserver(int kind, ScheduledTransactionsFragment fragment, RecyclerView recyclerView, Parcelable savedState) {
        this.kind = kind;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.savedState = savedState;
    }

    @Override
    public void onChanged(PagedList list) {
        if (fragment.adapter == null || fragment.rootView == null) {
            return;
        }
        fragment.adapter.submitList(list, () -> {
            if (savedState != null && recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().onRestoreInstanceState(savedState);
            }
        });
        fragment.updateEmptyState(list, recyclerView);
    }
}
