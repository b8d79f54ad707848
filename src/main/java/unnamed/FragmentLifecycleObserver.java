package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;

/**
 * Menu provider of a screen, picked by kind: 0 the add-transaction menu (phones), 1 (a confirmation card) hides every toolbar item of
 * the screen below while the card shows.
 */
public final class FragmentLifecycleObserver implements MenuProvider {
    public final int kind;
    public final Fragment fragment;

    public FragmentLifecycleObserver(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        if (kind == 0) {
            menuInflater.inflate(com.valrotor.easybudget.R.menu.menu_add_transaction, menu);
        }
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        switch (kind) {
            case 0: {
                // Templates are offered only for new regular expenses or incomes.
                com.valrotor.easybudget.AddTransactionFragment page = (com.valrotor.easybudget.AddTransactionFragment) fragment;
                MenuItem templates = menu.findItem(com.valrotor.easybudget.R.id.action_addtransaction_show_templates);
                if (templates != null && (page.transactionId != 0 || page.transactionType >= 2)) {
                    templates.setVisible(false);
                }
                return;
            }
            case 1:
                for (int i = 0; i < menu.size(); i++) {
                    menu.getItem(i).setVisible(false);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        if (kind == 0) {
            return ((com.valrotor.easybudget.AddTransactionFragment) fragment).onMenuItemSelected(item);
        }
        return false;
    }
}
