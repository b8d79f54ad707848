/*
 * Turns a tap on a category list row into navigation. Each listener is bound at construction to an
 * adapter, an entry id and a mode. onClick builds a fresh fragment whose argument Bundle carries
 * that id plus boolean flags, then passes it to MainActivity.showFragment through the adapter's
 * host activity. Mode 1 and the default branch first pop the support fragment manager's back stack
 * before showing; mode 0 does not. The default branch repeats mode 0 apart from that pop and
 * VARIABLE_3 being true.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.valrotor.easybudget.CategoryListAdapter;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.PreferencesFragments.CategoryNewFragment;
import com.valrotor.easybudget.PreferencesFragments.PreferencesCategoriesFragment;

final public class CategoryClickListener implements View.OnClickListener
{
    /**
     * Chooses the branch in onClick; any value other than 0 or 1 falls to the default branch.
     */
    public final int mode;
    /**
     * Copied into every Bundle under the same EI key, whichever branch runs.
     */
    public final int entryId;
    /**
     * Every branch reaches the activity through owner.host.hostActivity, so a null adapter makes
     * any click throw.
     */
    public final CategoryListAdapter owner;

    public CategoryClickListener(CategoryListAdapter adapter, int entryId, int mode) {
        this.mode = mode;
        this.owner = adapter;
        this.entryId = entryId;
    }

    @Override
    public final void onClick(View view) {
        // 0: new category screen, 1: categories management, otherwise: new category screen after popping the back stack
        switch (mode) {
            case 0: {
                final CategoryNewFragment fragment = new CategoryNewFragment();
                final Bundle arguments = new Bundle();
                arguments.putInt("com.valrotor.easybudget.EI", entryId);
                arguments.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
                arguments.putBoolean("com.valrotor.easybudget.VARIABLE_3", false);
                // The toolbar color is read from ItemListFragment's static field when the tap
                // happens, not when the listener is built, so later changes to it are picked up.
                arguments.putInt("com.valrotor.easybudget.VARIABLE_5", ItemListFragment.toolbarColor);
                fragment.setArguments(arguments);
                MainActivity.showFragment(owner.host.hostActivity, 6, fragment, "fragment_category_new", true, "keep_back_btn", false);
                return;
            }
            case 1: {
                // popBackStack only queues the pop rather than running it at once; it is issued
                // before the new fragment is built and shown.
                owner.host.hostActivity.getSupportFragmentManager().popBackStack();
                final PreferencesCategoriesFragment fragment2 = new PreferencesCategoriesFragment();
                final Bundle arguments2 = new Bundle();
                arguments2.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
                arguments2.putInt("com.valrotor.easybudget.EI", entryId);
                fragment2.setArguments(arguments2);
                MainActivity.showFragment(owner.host.hostActivity, 0, fragment2, "f_pref_categories_management", true, "keep_back_btn", false);
                return;
            }
            default: {
                // Same pop as in mode 1, so this branch also leaves the stack one entry shorter
                // before showing the new screen.
                owner.host.hostActivity.getSupportFragmentManager().popBackStack();
                final CategoryNewFragment fragment3 = new CategoryNewFragment();
                final Bundle arguments3 = new Bundle();
                arguments3.putInt("com.valrotor.easybudget.EI", entryId);
                arguments3.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
                // The only argument that differs from mode 0: VARIABLE_3 is true here.
                arguments3.putBoolean("com.valrotor.easybudget.VARIABLE_3", true);
                arguments3.putInt("com.valrotor.easybudget.VARIABLE_5", ItemListFragment.toolbarColor);
                fragment3.setArguments(arguments3);
                MainActivity.showFragment(owner.host.hostActivity, 6, fragment3, "fragment_category_new", true, "keep_back_btn", false);
                return;
            }
        }
    }
}
