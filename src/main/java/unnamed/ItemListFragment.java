/*
 * Fragment that lets the user pick from a list of categories, accounts or transaction templates,
 * with the kind chosen by listType. onCreateView reads the settings from the arguments on first
 * creation or from saved state, then picks colors; onSaveInstanceState writes the same keys back.
 * onViewCreated sizes the card on tablets, wires the refund switch and buttons, sets up the
 * toolbar and hands a loader to AppContext.executor. prepareMenu and updateSearchItem choose which
 * menu actions show, counting rows in BudgetDatabase so that search appears only for 10 or more
 * items. toolbarColor is static, so it is shared by every instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashSet;

public class ItemListFragment extends Fragment {

    /**
     * Set in onCreateView and read by setupToolbar, prepareMenu and updateSearchItem; since it is
     * static, the most recently created view decides it for all instances.
     */
    public static int toolbarColor;

    /**
     * Comes from VARIABLE_1; onViewCreated rewrites 1 to 0 when refund is checked, and the
     * rewritten value is what gets saved.
     */
    public int listType;
    /**
     * Only 0 enables the refund card and templates action; 100 also forces fromWidget and skips
     * toolbar icon tinting.
     */
    public int launchMode;
    /**
     * True only when launchMode is 0 and the VARIABLE_3 argument is exactly 2.
     */
    public boolean isRefundOrSelect = false;
    /**
     * True when the VARIABLE_4 argument is 0; onViewCreated shows the negative/positive button row
     * only when it is false.
     */
    public boolean showButtons = true;
    /**
     * Defaults to an empty string; onSaveInstanceState replaces it with the joined selection when
     * any item is selected.
     */
    public String selectionText;
    /**
     * True for any positive VARIABLE_3 argument in launchMode 0; it is one of three conditions for
     * showing the templates menu item.
     */
    public boolean showTemplatesAction = false;
    /**
     * Not saved; recomputed on every onCreateView, from the arguments when needed, even after a
     * restore.
     */
    public boolean fromWidget = false;
    public View rootView;
    public AppCompatActivity hostActivity;
    /**
     * Joined into selectionText on save, so it survives recreation only as text.
     */
    public final HashSet selectedItems = new HashSet<>();
    /**
     * Set from the REFUND argument only on first creation and never saved, so after a restore
     * these keep their defaults (false, true).
     */
    public boolean refundChecked = false;
    public boolean refundVisible = true;

    /**
     * Read from the OPTION argument only for account types 4, 5 and 6; otherwise it stays false
     * until a restore.
     */
    public boolean optionFlag = false;

    public int pendingCount = 0;
    public final HashSet expandedItems = new HashSet<>();
    public final HashSet collapsedItems = new HashSet<>();
    /**
     * Phone-only menu provider; setupToolbar removes the old one before adding a new one, so at
     * most one is registered from here.
     */
    public ListMenuProvider lifecycleObserver;
    /**
     * One shared watcher, so updateSearchItem can detach it before re-adding it and never
     * registers it twice.
     */
    public final SearchTextWatcher searchWatcher = new SearchTextWatcher(2, this);

    /**
     * ctx must be an Activity because of the cast; nothing happens when no view has focus.
     */
    public static void hideKeyboard(Context ctx) {
        View view = ((Activity) ctx).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            TextFormatter.hideKeyboard(view, imm, 2);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be an AppCompatActivity, or the cast throws ClassCastException.
        hostActivity = (AppCompatActivity) requireActivity();

        // Keeps 4 for types 1, 10, 5 and 8, where only toolbarColor is assigned.
        int pageThemeColor = 4;
        // Arguments store VARIABLE_3 and VARIABLE_4 as ints, while saved state stores them as the
        // booleans already derived from those ints.
        if (savedInstanceState == null) {
            listType = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            launchMode = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 0);

            if (launchMode == 0) {
                // VARIABLE_3 = 2 sets both flags; VARIABLE_3 = 1 sets only showTemplatesAction; 0
                // sets neither.
                isRefundOrSelect = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_3", 0) == 2;
                showTemplatesAction = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_3", 0) > 0;
            }

            showButtons = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_4", 0) == 0;
            selectionText = requireArguments().getString("com.valrotor.easybudget.VARIABLE_5", "");

            if (listType == 1) {
                int refundMode = requireArguments().getInt("com.valrotor.easybudget.REFUND", 0);
                // refundMode 0 gives visible and unchecked, 1 gives visible and checked, 11 gives
                // hidden and checked, 5 gives hidden and unchecked.
                refundChecked = refundMode == 1 || refundMode == 11;
                refundVisible = refundMode < 2;
            } else {
                refundVisible = false; // hide refund switch
                refundChecked = false;
            }

            if (listType == 5 || listType == 4 || listType == 6) {
                optionFlag = requireArguments().getBoolean("com.valrotor.easybudget.OPTION", false);
            }
        } else {
            // On restore listType is the possibly rewritten value, so a list saved with refund
            // checked comes back as type 0, and the refund card stays hidden.
            listType = savedInstanceState.getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            launchMode = savedInstanceState.getInt("com.valrotor.easybudget.VARIABLE_2", 0);
            isRefundOrSelect = savedInstanceState.getBoolean("com.valrotor.easybudget.VARIABLE_3", false);
            showButtons = savedInstanceState.getBoolean("com.valrotor.easybudget.VARIABLE_4", true);
            selectionText = savedInstanceState.getString("com.valrotor.easybudget.VARIABLE_5", "");
            optionFlag = savedInstanceState.getBoolean("com.valrotor.easybudget.OPTION", false);
            showTemplatesAction = savedInstanceState.getBoolean("com.valrotor.easybudget.SHOW_TEMPLATES", false);
        }

        // Types 2 and 11 and launchMode 100 always count as widget launches; otherwise the
        // LAUNCH_FROM_WIDGET argument decides.
        if (listType == 2 || listType == 11) {
            fromWidget = true;
        } else {
            if (launchMode == 100)
                fromWidget = true;
            else fromWidget = requireArguments().getBoolean("com.valrotor.easybudget.LAUNCH_FROM_WIDGET", false);
        }

        // Types 0, 9, 4 and 7 use color 0 for both; 1, 10, 5 and 8 use 4 for both; every other
        // type takes both from the theme's page color.
        switch (listType) {
            case 0:
            case 9:
            case 4:
            case 7:
                toolbarColor = 0;
                pageThemeColor = 0;
                break;
            case 1:
            case 10:
            case 5:
            case 8:
                toolbarColor = 4;
                break;
            default:
                toolbarColor = ThemeHelper.getPageThemeColor(hostActivity);
                pageThemeColor = toolbarColor;
                break;
        }

        return ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_list, inflater, container, pageThemeColor);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The set is never null because it is final and initialized; the empty check keeps the
        // earlier selectionText when nothing is selected.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            // For types 0, 1 and 2 the items {A, B} become "A, B"; other types give "A:-:B". The
            // order follows HashSet iteration.
            selectionText = (listType != 1 && listType != 0 && listType != 2) ? TextUtils.join(":-:", selectedItems) : TextUtils.join(", ", selectedItems);
        }

        // These keys mirror the ones read back in onCreateView's restore branch.
        outState.putInt("com.valrotor.easybudget.VARIABLE_1", listType);
        outState.putInt("com.valrotor.easybudget.VARIABLE_2", launchMode);
        outState.putBoolean("com.valrotor.easybudget.VARIABLE_3", isRefundOrSelect);
        outState.putBoolean("com.valrotor.easybudget.VARIABLE_4", showButtons);
        outState.putString("com.valrotor.easybudget.VARIABLE_5", selectionText);
        outState.putBoolean("com.valrotor.easybudget.OPTION", optionFlag);
        outState.putBoolean("com.valrotor.easybudget.SHOW_TEMPLATES", showTemplatesAction);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;

        // Landscape tablets get 2/5 of the screen width, for example 1280 gives 512 in integer
        // math; in portrait only 10-inch tablets are resized, to 2/3 of the width with weight 8.
        if (AppContext.isTablet(hostActivity)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_list)).getLayoutParams();
            int width = getResources().getDisplayMetrics().widthPixels;

            if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = width * 2/5;
            } else {
                if (AppContext.isTablet10Inches(hostActivity)) {
                    params.width = width * 2/3;
                    params.weight = 8.0f;
                }
            }
        }

        // A single theme helper is passed to setupToolbar, which uses it for menu tinting and
        // toolbar styling.
        ThemeHelper theme = new ThemeHelper(hostActivity, 1);

        if (launchMode == 0) {
            if (listType == 1) {
                SwitchMaterial refundSwitch = rootView.findViewById(R.id.switch_list_refund);
                // The switch takes refundChecked before listType is rewritten, so the title and
                // loader chosen below see the rewritten type.
                refundSwitch.setChecked(refundChecked);

                // the list type follows the refund state
                listType = !refundChecked ? 1 : 0;

                if (refundVisible) {
                    rootView.findViewById(R.id.cardview_list_refund_container).setVisibility(View.VISIBLE);

                    // Later toggles go to CheckedChangeDispatcher with this fragment.
                    refundSwitch.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 5));
                } else {
                    rootView.findViewById(R.id.cardview_list_refund_container).setVisibility(View.GONE);
                }
            } else {
                rootView.findViewById(R.id.cardview_list_refund_container).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.cardview_list_refund_container).setVisibility(View.GONE);
        }

        if (!showButtons) {
            rootView.findViewById(R.id.linearlayout_list_buttons).setVisibility(View.VISIBLE);

            // FilterClickListener codes 0 and 1 serve these buttons, and code 2 serves the tablet
            // toolbar's back navigation.
            rootView.findViewById(R.id.button_list_negative_button).setOnClickListener(new FilterClickListener(this, 0));

            rootView.findViewById(R.id.button_list_positive_button).setOnClickListener(new FilterClickListener(this, 1));
        }

        String title;
        // Account types 4 to 6 and template types 7 and 8 get their own titles; every other type,
        // including refund-rewritten 0, is titled as a category selection.
        switch (listType) {
            case 4:
            case 5:
            case 6:
                title = hostActivity.getString(R.string.select_account);
                break;
            case 7:
            case 8:
                title = hostActivity.getString(R.string.select_transaction_template);
                break;
            default:
                title = hostActivity.getString(R.string.select_category);
                break;
        }

        // This must run after rootView is assigned, because setupToolbar looks up views through
        // it.
        setupToolbar(toolbarColor, title, theme);

        ErrorReporter.prepareView(rootView.findViewById(R.id.cardview_list));

        RecyclerView list = rootView.findViewById(R.id.recyclerview_list_items);
        list.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);

        // Accounts use AsyncListLoader with 0, templates use it with 1, and every other type uses
        // CategoryLoader; each is wrapped in TaskRunnable2 with a ViewUpdateDispatcher and handed
        // to AppContext.executor.
        switch (listType) {
            case 4:
            case 5:
            case 6: {
                AsyncListLoader task = new AsyncListLoader(this, false, 0);

                AppContext.executor.execute(new TaskRunnable2(task, new ViewUpdateDispatcher(task, 8), null, 28));
                break;
            }
            case 7:
            case 8: {
                AsyncListLoader task = new AsyncListLoader(this, false, 1);
                AppContext.executor.execute(new TaskRunnable2(task, new ViewUpdateDispatcher(task, 9), null, 28));
                break;
            }
            default: {
                CategoryLoader task = new CategoryLoader(this, true);
                AppContext.executor.execute(new TaskRunnable2(task, new ViewUpdateDispatcher(task, 7), null, 28));
                break;
            }
        }
    }

    /**
     * subcategoriesView is true only in launchMode 0 for types 0, 1 and 2. Items can be missing
     * from the inflated menu, so each lookup is null-checked.
     */
    public final void prepareMenu(Menu menu) {
        MenuItem item;
        boolean subcategoriesView = launchMode == 0 && (listType == 0 || listType == 1 || listType == 2);

        ThemeHelper theme = new ThemeHelper(hostActivity, 1);

        item = menu.findItem(R.id.action_addtransaction_show_templates);

        if (item != null) {
            // The templates item stays visible, with its icon tinted in toolbarColor, only when
            // all three conditions hold.
            if (launchMode != 0 || !showTemplatesAction || !subcategoriesView) {
                item.setVisible(false);
            } else {
                Drawable icon = item.getIcon();

                theme.tintDrawable(toolbarColor, icon);
            }
        }

        item = menu.findItem(R.id.action_list_open_all_subcategories);

        if (item != null && (launchMode != 0 || !subcategoriesView)) {
            item.setVisible(false);
        }

        MenuItem searchItem1 = menu.findItem(R.id.action_list_inline_search);
        MenuItem searchItem2 = menu.findItem(R.id.action_list_inline_search_only);

        // The search-only item wins when present, and the general search item is hidden so that a
        // single search action shows. Without it, searchItem1 is passed and must not be null.
        if (searchItem2 != null) {
            if (searchItem1 != null) {
                searchItem1.setVisible(false);
            }

            updateSearchItem(searchItem2, theme);
        } else {
            updateSearchItem(searchItem1, theme);
        }
    }

    /**
     * Counts the rows for the current list type and closes the cursor and database before touching
     * views; a type with no case here leaves the count at 0, so search is hidden.
     */
    public final void updateSearchItem(MenuItem searchItem, ThemeHelper theme) {
        int numCat = 0;
        Cursor cursor = null;

        BudgetDatabase db = new BudgetDatabase(hostActivity);
        db.openWritableDatabase();

        switch (listType) {
            case 0:
            case 1:
            case 2: {
                cursor = db.queryCategories(0, false);
                numCat = cursor.getCount();
                break;
            }
            case 4:
            case 6: {
                cursor = db.queryAccountsAndCards(true);
                numCat = cursor.getCount();
                break;
            }
            case 5: {
                cursor = db.queryAccounts(false, true);
                numCat = cursor.getCount();
                break;
            }
            case 9:
            case 10:
            case 11: {
                // Types 9, 10 and 11 map to queryTopCategories arguments 0, 1 and 2.
                cursor = db.queryTopCategories(listType - 9, false);
                numCat = cursor.getCount();
                break;
            }
            case 7:
                // Template types 7 and 8 query recurrent transactions of kind 0 and 1.
                cursor = db.queryRecurrentTransactions(0, false);
                numCat = cursor.getCount();
                break;
            case 8: {
                cursor = db.queryRecurrentTransactions(1, false);
                numCat = cursor.getCount();
                break;
            }
        }

        // cursor stays null for types with no query case.
        if (cursor != null) {
            cursor.close();
        }

        db.close();

        // hide the search when there are fewer than 10 items, else show the search action
        TextInputLayout textInputLayout = rootView.findViewById(R.id.textinputlayout_list_item_search);
        TextView textInputEditText = rootView.findViewById(R.id.textinputedittext_list_item_search);
        TextWatcher watcher = searchWatcher;

        // The threshold is strict: 9 items hide the search and 10 show it. The watcher is removed
        // before the text is cleared, so the clearing does not reach it.
        if (numCat < 10) {
            searchItem.setVisible(false);

            // Only the layout is null-checked; the edit text is assumed present whenever the
            // layout is.
            if (textInputLayout != null) {
                textInputLayout.setVisibility(View.GONE);

                textInputEditText.removeTextChangedListener(watcher);
                textInputEditText.setText("");
            }
        } else {
            Drawable icon = searchItem.getIcon();
            // launchMode 0 uses the list's toolbarColor; other modes use the theme page color,
            // matching setupToolbar.
            int pageThemeColor = (launchMode == 0) ? toolbarColor : ThemeHelper.getPageThemeColor(hostActivity);

            theme.tintDrawable(pageThemeColor, icon);

            searchItem.setTitle(hostActivity.getString(R.string.search) + "...");
            searchItem.setVisible(true);

            if (textInputLayout != null) {
                // The field stays hidden here; only its hint and watcher are prepared. Removing
                // and then adding the watcher keeps exactly one registration when this runs again.
                textInputLayout.setVisibility(View.GONE);

                textInputLayout.setHint(hostActivity.getString(R.string.search) + "...");

                textInputEditText.removeTextChangedListener(watcher);
                textInputEditText.setText("");
                textInputEditText.addTextChangedListener(watcher);
            }
        }
    }

    /**
     * Tablets use the toolbar inside the layout, with its own menu inflated and prepared here;
     * phones tint the activity toolbar, set a text title and register a ListMenuProvider. In both
     * cases any drawer indicator is disabled first.
     */
    public final void setupToolbar(int toolbarColor, String title, ThemeHelper theme) {
        ActionBarDrawerToggle drawerController = MainActivity.drawerController;
        if (drawerController != null) {
            drawerController.setDrawerIndicatorEnabled(false);
        }

        if (AppContext.isTablet(hostActivity)) {
            rootView.findViewById(R.id.textview_list_title).setVisibility(View.GONE);

            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_internal_modal_list);
            toolbar.setVisibility(View.VISIBLE);

            toolbar.setTitle(title);
            toolbar.setNavigationIcon(hostActivity.getDrawable(R.drawable.baseline_arrow_back_white_24));
            toolbar.setNavigationOnClickListener(new FilterClickListener(this, 2));

            // Category types 0, 9, 1 and 2 get the fuller tablet menu; accounts, templates and the
            // rest get search only.
            if (listType == 0 || listType == 9 || listType == 1 || listType == 2) {
                toolbar.inflateMenu(R.menu.menu_list_tablets);
            } else {
                toolbar.inflateMenu(R.menu.menu_list_search_only);
            }

            prepareMenu(toolbar.getMenu());

            theme.styleToolbar(toolbar, ItemListFragment.toolbarColor, -1);

            toolbar.setOnMenuItemClickListener(new ViewUpdateDispatcher(this, 10));
        } else {
            Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);

            // Widget launches (launchMode 100) and activities without a toolbar are left untinted.
            if (launchMode != 100 && toolbar != null) {
                int pageThemeColor = (launchMode == 0) ? toolbarColor : ThemeHelper.getPageThemeColor(hostActivity);

                theme.tintToolbarNavIcon(toolbar, pageThemeColor);
            }

            TextView toolbarTitle = (TextView) rootView.findViewById(R.id.textview_list_title);
            toolbarTitle.setText(title);

            // Removing the previous provider stops repeated setup calls from stacking duplicate
            // menus.
            if (lifecycleObserver != null) {
                hostActivity.removeMenuProvider(lifecycleObserver);
            }

            lifecycleObserver = new ListMenuProvider(this);
            
            // Tied to the view lifecycle, so the provider is shown only while the view is at least
            // STARTED and is removed when the view is destroyed.
            hostActivity.addMenuProvider(lifecycleObserver, getViewLifecycleOwner(), Lifecycle.State.STARTED);
        }
    }
}
