package unnamed;

import com.google.android.material.chip.Chip;
import com.valrotor.easybudget.TransactionsFragment;

/**
 * Run a moment after the filter page marked two chips in red (mode 0 the checked/unchecked chips,
 * 1 the expense/income chips): their text goes back to the normal colour.
 */
public final class ResetChipTextsTask implements Runnable {
    public final TransactionsFragment.TransactionsFilterFragment fragment;
    public final Chip first;
    public final Chip second;
    public final int mode;

    public ResetChipTextsTask(TransactionsFragment.TransactionsFilterFragment fragment, Chip first, Chip second, int mode) {
        this.fragment = fragment;
        this.first = first;
        this.second = second;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (fragment.hostActivity == null || !first.isAttachedToWindow()) {
            return;
        }
        int color = ThemeHelper.getPrimaryTextColor(fragment.hostActivity);
        first.setTextColor(color);
        second.setTextColor(color);
    }
}
