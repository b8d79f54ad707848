package unnamed;

import android.view.View;

import com.valrotor.easybudget.R;

/**
 * Runs on the main thread after a summary load: shows the rows loaded so far and hides the
 * progress bar. hasMore tells whether older periods remain to be loaded.
 */
public final class SummaryLoadedRunnable implements Runnable {
    public final SummaryLoadTask task;
    public final boolean hasMore;

    public SummaryLoadedRunnable(SummaryLoadTask task, boolean hasMore) {
        this.task = task;
        this.hasMore = hasMore;
    }

    @Override
    public void run() {
        SummaryFragment fragment = task.fragment;
        if (fragment.rootView == null) {
            return;
        }
        SummaryAdapter adapter = task.adapter;
        if (adapter != null) {
            adapter.rebuildRows();
            adapter.notifyDataSetChanged();
        }
        View progress = fragment.rootView.findViewById(R.id.progressbar_summary);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
