package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import com.valrotor.easybudget.R;

/**
 * Toolbar menu of a user page; kind 4 is the categorization rules page, whose refresh item reloads
 * the rules (RulesButtonListener action 1). themeMode is the page's theme.
 */
public final class RulesMenuProvider implements MenuProvider {
    public final int themeMode;
    public final int kind;
    public final UserRulesFragment fragment;

    public RulesMenuProvider(int themeMode, int kind, UserRulesFragment fragment) {
        this.themeMode = themeMode;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_user_refresh, menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_user_refresh) {
            new RulesButtonListener(fragment, 1).onClick(null);
            return true;
        }
        return false;
    }
}
