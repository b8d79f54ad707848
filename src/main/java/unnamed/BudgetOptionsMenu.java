package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import com.valrotor.easybudget.R;

/**
 * Toolbar menu while the budget options card is shown: it adds no items and hides the budgets actions.
 */
public final class BudgetOptionsMenu implements MenuProvider {
    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_budgets_preferences);
        if (item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.action_budgets_faq);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
