/*
 * Opens the debts search screen from any of the chips, whatever their kind. The page theme colour
 * is carried over so the search screen matches the list.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;
import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.MainActivity;

/**
 * The chips above the debts list (0 search, 1 filter, 2 order) open the search screen, where the
 * active criteria can be changed or cleared.
 */
public final class ChipClickListener implements View.OnClickListener {
    public final DebtSearchTask presenter;
    public final Chip chip;
    public final int kind;

    public ChipClickListener(DebtSearchTask presenter, Chip chip, int kind) {
        this.presenter = presenter;
        this.chip = chip;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The last-click time is static on DebtsFragment, so the 300 ms debounce is shared with
        // every other click that uses that field.
        if (SystemClock.elapsedRealtime() - DebtsFragment.lastClickTime < 300L) {
            return;
        }
        DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();
        DebtsFragment fragment = presenter.owner;
        Fragment search = new DebtsFragment.DebtsSearchFragment();
        Bundle bundle = new Bundle();
        // The debts page theme colour goes to the search screen as VARIABLE_5.
        bundle.putInt("com.valrotor.easybudget.VARIABLE_5", fragment.pageThemeColor);
        search.setArguments(bundle);
        // Added with the tag "fragment_debts_search".
        MainActivity.showFragment(fragment.hostActivity, 5, search, "fragment_debts_search", true, null, false);
    }
}
