/*
 * Builds the app's preference screens as fragments: a root page whose rows open each sub-page
 * through openPage, which attaches the argument Bundle and shows the page through MainActivity.
 * All pages share two static fields of the outer class: lastClickTime, which debounces taps across
 * every page, and themeColor, which the root page loads from shared preferences and every page
 * passes to ThemeHelper when it inflates. Switch-and-spinner pages extend SimplePreferencesPage,
 * which reads preferences when the view is created and writes them back in onPause. The category,
 * template and overview pages read rows from BudgetDatabase and hand saving to separate listener
 * classes, and pages pass values to each other under the EI and VARIABLE_n argument keys.
 */
package com.valrotor.easybudget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.AddTransactionCategoryRows;
import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.Category;
import unnamed.CategTempReorderClickListener;
import unnamed.ClickHandler3;
import unnamed.CategorySaveListener;
import unnamed.IconPicker;
import unnamed.NewItemClickListener;
import unnamed.OverviewPrefsClickListener;
import unnamed.OpenActivityClickListener;
import unnamed.PreferencesClickListener;
import unnamed.TaskRunnable2;
import unnamed.TemplateClickListener;
import unnamed.ThemeHelper;
import unnamed.ValueCallback;
import unnamed.ViewUpdateDispatcher;

/**
 * Preferences (drawer item 50): the root page lists the preference pages below. The page logic
 * follows the older Fragment_Preferences* pages, on the newer classes (BudgetDatabase, the
 * RecyclerView adapters and the helper listeners of each page).
 */
public class PreferencesFragments extends Fragment {

    /** One timestamp shared by all preference pages for tap debouncing. */
    public static long lastClickTime;
    /** Read by every page when it inflates ("preferences_page_theme_color", default 100). */
    public static int themeColor = 100;
    /**
     * Set in onCreateView from requireActivity and read later by the click lambdas, so those
     * lambdas always use the activity the page was created in.
     */
    public AppCompatActivity activity;
    public View rootView;

    /** Opens a preference page on top of the current one. */
    static void openPage(AppCompatActivity activity, Fragment page, Bundle args, String tag) {
        // Arguments must be attached before the page is shown, because several pages read them
        // with requireArguments in onCreateView and would throw without them.
        page.setArguments(args);
        // Every page opened from this file goes through this one call, so all of them share the
        // same showFragment options; only the account list opened from TemplateEditFragment uses 6
        // instead of 5.
        MainActivity.showFragment(activity, 5, page, tag, true, "keep_back_btn", false);
    }

    /**
     * Looks the toolbar up on the activity each time, so it works for any page hosted there; a
     * null title keeps the toolbar's current text but still recolours it.
     */
    static void styleToolbar(AppCompatActivity activity, String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // A layout without a toolbar is skipped quietly rather than throwing.
        if (toolbar == null)
            return;
        if (title != null)
            toolbar.setTitle(title);
        // Colours the toolbar from the shared themeColor with white on top, so a page opened
        // before the root page has run uses the default 100 or the last value loaded.
        new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);
    }

    /**
     * Returns true, meaning "ignore this tap", when fewer than windowMs milliseconds have passed
     * since the last accepted tap; only accepted taps move the timestamp. Example with a 300 ms
     * window: accepted at 10,000, a tap at 10,200 gives 200 < 300 and is ignored, a tap at 10,350
     * gives 350 and is accepted and stored. Because lastClickTime is static, a tap on one page
     * also blocks a quick tap on the page that opens next.
     */
    static boolean debounced(long windowMs) {
        if (SystemClock.elapsedRealtime() - lastClickTime < windowMs)
            return true;
        // elapsedRealtime counts from boot and does not jump when the wall clock is changed, so
        // the window cannot be skipped or stretched by a clock change.
        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    /**
     * Every page reads and writes through AppContext.appPrefs, so all of them see one store of
     * values.
     */
    static SharedPreferences prefs(AppCompatActivity activity) {
        return AppContext.appPrefs.getSharedPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) requireActivity();
        // Reloaded each time the root page builds its view, so a colour chosen elsewhere is picked
        // up the next time Preferences opens; the default 100 applies when nothing is stored.
        themeColor = prefs(activity).getInt("preferences_page_theme_color", 100);
        // The colour is passed to the inflater so the layout is built with the page theme rather
        // than recoloured afterwards.
        return ThemeHelper.inflateThemed(activity, R.layout.fragment_preferences, inflater, container, themeColor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        // Sub-pages turn the drawer indicator off in their own onViewCreated, so the root page
        // turns it back on whenever its view is created again.
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        styleToolbar(activity, activity.getString(R.string.preferences));

        // Each row first checks the shared debounce, so a double tap cannot stack two copies of
        // the same page.
        view.findViewById(R.id.linearlayout_preferences_categories).setOnClickListener(v -> {
            if (debounced(300)) return;
            Bundle args = new Bundle();
            // EI 0 becomes the categories page's selectedTab and VARIABLE_1 false its
            // variableFlag, which marks it as opened from Preferences.
            args.putInt("com.valrotor.easybudget.EI", 0);
            args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
            openPage(activity, new PreferencesCategoriesFragment(), args, "f_pref_categories_management");
        });
        view.findViewById(R.id.linearlayout_preferences_transaction_templates).setOnClickListener(v -> {
            if (debounced(300)) return;
            // An empty Bundle is enough here: TemplatesManagementFragment keeps its type in the
            // selectedEi field, which starts at 0 for a new page.
            openPage(activity, new TemplatesManagementFragment(), new Bundle(), "fragment_preference_transaction_templates");
        });
        view.findViewById(R.id.linearlayout_preferences_overview).setOnClickListener(v -> {
            if (debounced(300)) return;
            Bundle args = new Bundle();
            args.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
            // Opened under its own tag, like the categories and templates pages, unlike the simple
            // pages which are shown with a null tag.
            openPage(activity, new OverviewPreferencesFragment(), args, "fragment_preferences_overview");
        });
        // The four switch-and-spinner pages share openSimplePage, which applies the debounce and
        // the VARIABLE_1 flag for all of them.
        view.findViewById(R.id.linearlayout_preferences_new_transactions).setOnClickListener(v -> openSimplePage(new NewTransactionsPreferencesFragment()));
        view.findViewById(R.id.linearlayout_preferences_transactions).setOnClickListener(v -> openSimplePage(new GeneralPreferencesFragment()));
        view.findViewById(R.id.linearlayout_preferences_budgets).setOnClickListener(v -> openSimplePage(new BudgetPreferencesFragment()));
        view.findViewById(R.id.linearlayout_preferences_calendar).setOnClickListener(v -> openSimplePage(new CalendarPreferencesFragment()));
        view.findViewById(R.id.linearlayout_preferences_store).setOnClickListener(v -> {
            if (debounced(300)) return;
            // The store is a separate activity started with an Intent, so it is not placed on the
            // fragment stack through openPage.
            startActivity(new Intent(activity, StoreActivity.class));
        });
    }

    /** Pages opened from here get VARIABLE_1 true; from their own screen's menu, false. */
    void openSimplePage(Fragment page) {
        // The debounce lives here rather than in the lambdas that call this method.
        if (debounced(300)) return;
        Bundle args = new Bundle();
        args.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
        // Passing null as the tag leaves these pages without a name to find them by on the stack.
        openPage(activity, page, args, null);
    }

    /**
     * Base of the pages made of switches and spinners: each preference is read when the page
     * opens and written when the page is left.
     */
    public abstract static class SimplePreferencesPage extends Fragment {
        /**
         * Both fields are filled in by the lifecycle methods below: activity in onCreateView and
         * rootView in onViewCreated; subclasses may use them only from load and save onwards.
         */
        public AppCompatActivity activity;
        public View rootView;

        /**
         * Called from onCreateView before rootView exists, so an implementation must only return a
         * layout id.
         */
        abstract int layoutId();

        abstract String title();

        /**
         * Called once per view creation, after rootView is set, to put the stored values into the
         * page's switches and spinners.
         */
        abstract void load(SharedPreferences prefs);

        /**
         * Called on every pause, with a fresh editor, to copy the current widget state into that
         * editor.
         */
        abstract void save(SharedPreferences.Editor editor);

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) requireActivity();
            // Each subclass's layout is inflated with the shared themeColor, so all simple pages
            // follow the Preferences page colour.
            return ThemeHelper.inflateThemed(activity, layoutId(), inflater, container, themeColor);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            styleToolbar(activity, title());
            // load runs last, after rootView is assigned, because switchView, setupSpinner and
            // selected all search inside rootView.
            load(prefs(activity));
        }

        @Override
        public void onPause() {
            super.onPause();
            // If the page is paused before its view was ever created, nothing is saved, because
            // the widgets save reads do not exist yet.
            if (rootView == null)
                return;
            // One editor collects every value of the page and apply commits them together, so a
            // pause writes the whole page even when nothing changed, including when the app goes
            // to the background.
            SharedPreferences.Editor editor = prefs(activity).edit();
            save(editor);
            editor.apply();
        }

        /**
         * findViewById is generic, so the cast to SwitchMaterial happens at the call site; an id
         * of another widget type throws ClassCastException there.
         */
        SwitchMaterial switchView(int id) {
            return rootView.findViewById(id);
        }

        /**
         * A stored position out of range falls back to the first item. Example: with two items, a
         * stored -1 from a failed lookup or a stored 5 both select position 0, while a stored 1
         * selects the second item.
         */
        void setupSpinner(int id, String[] items, int selection) {
            Spinner spinner = rootView.findViewById(id);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
            // Only the drop-down rows use the app's item layout; the closed spinner uses the
            // platform simple_spinner_item.
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            spinner.setAdapter(adapter);
            spinner.setSelection(selection < 0 || selection >= items.length ? 0 : selection);
        }

        /**
         * Returns the spinner's position, which is what the int preferences store; if nothing is
         * selected Spinner returns -1, which setupSpinner maps back to 0 on the next load.
         */
        int selected(int id) {
            return ((Spinner) rootView.findViewById(id)).getSelectedItemPosition();
        }
    }

    /** Transactions list preferences (older Fragment_Pref_Transactions): the item layout. */
    public static class GeneralPreferencesFragment extends SimplePreferencesPage {
        int layoutId() { return R.layout.fragment_preferences_transactions; }

        String title() { return activity.getString(R.string.transactions); }

        void load(SharedPreferences prefs) {
            // Position 0 is normal and 1 compact, and the stored int is that position, read with 0
            // as default.
            setupSpinner(R.id.spinner_preferences_transactions_item_view, new String[]{
                    activity.getString(R.string.normal), activity.getString(R.string.compact)}, prefs.getInt("pref_transaction_item_view", 0));
        }

        void save(SharedPreferences.Editor editor) {
            // Saves the position itself, so reordering these two labels would change the meaning
            // of existing stored values.
            editor.putInt("pref_transaction_item_view", selected(R.id.spinner_preferences_transactions_item_view));
        }
    }

    /** Calendar preferences (older Fragment_Pref_Calendar). */
    public static class CalendarPreferencesFragment extends SimplePreferencesPage {
        int layoutId() { return R.layout.fragment_preferences_calendar; }

        String title() { return activity.getString(R.string.calendar); }

        void load(SharedPreferences prefs) {
            // Defaults are divider off and currency and decimal places shown; after the first
            // pause the saved values replace these defaults.
            switchView(R.id.switch_preferences_calendar_day_border).setChecked(prefs.getBoolean("calendar_show_divider_between_days", false));
            switchView(R.id.switch_preferences_calendar_show_currency).setChecked(prefs.getBoolean("calendar_total_show_currency", true));
            switchView(R.id.switch_preferences_calendar_show_decimals).setChecked(prefs.getBoolean("calendar_total_show_decimal_places", true));
        }

        void save(SharedPreferences.Editor editor) {
            // Writes the same three keys load reads, so the page shows exactly what was saved when
            // it reopens.
            editor.putBoolean("calendar_show_divider_between_days", switchView(R.id.switch_preferences_calendar_day_border).isChecked());
            editor.putBoolean("calendar_total_show_currency", switchView(R.id.switch_preferences_calendar_show_currency).isChecked());
            editor.putBoolean("calendar_total_show_decimal_places", switchView(R.id.switch_preferences_calendar_show_decimals).isChecked());
        }
    }

    /** Budgets preferences (older Fragment_Pref_Budgets): the item layout. */
    public static class BudgetPreferencesFragment extends SimplePreferencesPage {
        /** Set when a budget type row starts being dragged (BudgetTypeDragTouchListener, ViewDragShadow). */
        public static int dragOffsetX;
        public static int dragPosition;

        /**
         * Budget layout choice follows the same position scheme as the transactions page, under
         * its own key.
         */
        int layoutId() { return R.layout.fragment_preferences_budgets; }

        String title() { return activity.getString(R.string.budgets); }

        void load(SharedPreferences prefs) {
            setupSpinner(R.id.spinner_preferences_budgets_item_view, new String[]{
                    activity.getString(R.string.normal), activity.getString(R.string.compact)}, prefs.getInt("pref_budget_item_view", 0));
        }

        void save(SharedPreferences.Editor editor) {
            // Position 0 normal, 1 compact, as built in load.
            editor.putInt("pref_budget_item_view", selected(R.id.spinner_preferences_budgets_item_view));
        }
    }

    /** New transaction preferences (older Fragment_Pref_New_Transactions). */
    public static class NewTransactionsPreferencesFragment extends SimplePreferencesPage {
        int layoutId() { return R.layout.fragment_preferences_new_transactions; }

        String title() { return activity.getString(R.string.new_transaction); }

        /**
         * Builds the account name list from the database every time the page opens, so new or
         * renamed accounts appear at once.
         */
        void load(SharedPreferences prefs) {
            ArrayList<String> accounts = new ArrayList<>();
            BudgetDatabase db = new BudgetDatabase(activity);
            db.openWritableDatabase();
            Cursor cursor = db.queryAccounts(false, true);
            // moveToFirst guards the do/while: with no accounts it returns false and the loop
            // body, which reads a row, never runs.
            if (cursor.moveToFirst()) {
                // The column index is looked up once before the loop; getColumnIndexOrThrow throws
                // if the cursor has no "name" column.
                int nameColumn = cursor.getColumnIndexOrThrow("name");
                do accounts.add(cursor.getString(nameColumn));
                while (cursor.moveToNext());
            }
            // Cursor and database are closed before the spinners are built, since only the copied
            // names are needed afterwards.
            cursor.close();
            db.close();
            // The same array backs both spinners, so expense and income defaults choose among the
            // same accounts.
            String[] items = accounts.toArray(new String[0]);
            // A stored name is matched by text; an unset key gives "" and a deleted or renamed
            // account is not found, so indexOf returns -1 and setupSpinner selects the first
            // account.
            setupSpinner(R.id.spinner_preferences_new_transactions_account_expense, items, accounts.indexOf(prefs.getString("pref_account_for_expense", "")));
            setupSpinner(R.id.spinner_preferences_new_transactions_account_income, items, accounts.indexOf(prefs.getString("pref_account_for_income", "")));
            switchView(R.id.switch_preferences_new_transactions_disable_fast_filling).setChecked(prefs.getBoolean("pref_disable_fast_filling", false));
            switchView(R.id.switch_preferences_new_transactions_default_keyboard).setChecked(prefs.getBoolean("pref_use_default_keyboard", false));
            switchView(R.id.switch_preferences_new_transactions_use_hour).setChecked(prefs.getBoolean("pref_use_transaction_hour", false));
        }

        void save(SharedPreferences.Editor editor) {
            // getSelectedItem returns null when the spinner has no items, for example when there
            // are no accounts.
            Object expense = ((Spinner) rootView.findViewById(R.id.spinner_preferences_new_transactions_account_expense)).getSelectedItem();
            Object income = ((Spinner) rootView.findViewById(R.id.spinner_preferences_new_transactions_account_income)).getSelectedItem();
            // With no selection the stored account names are left as they were instead of being
            // overwritten.
            if (expense != null)
                editor.putString("pref_account_for_expense", expense.toString());
            if (income != null)
                editor.putString("pref_account_for_income", income.toString());
            // The three switches are written unconditionally, so their state always replaces the
            // stored values on pause.
            editor.putBoolean("pref_disable_fast_filling", switchView(R.id.switch_preferences_new_transactions_disable_fast_filling).isChecked());
            editor.putBoolean("pref_use_default_keyboard", switchView(R.id.switch_preferences_new_transactions_default_keyboard).isChecked());
            editor.putBoolean("pref_use_transaction_hour", switchView(R.id.switch_preferences_new_transactions_use_hour).isChecked());
        }
    }

    /**
     * Overview layout: the cards in their order, each with a visibility switch; a card is moved
     * by dragging it onto another slot (OverviewItemDragListener writes the new order).
     */
    public static class OverviewPreferencesFragment extends Fragment {
        /**
         * These four are static and public, so every slot's drag listener, and any other copy of
         * this page, reads and writes the same values.
         */
        public static int dragFromPosition;
        public static int dragToPosition;
        public static int dragOverPosition;
        public static int dragTouchX;
        /**
         * Eleven slots, the same count as the letters of the default order; the loop in
         * onViewCreated shows at most this many cards whatever the stored order's length.
         */
        public static final int[] overviewItemLayoutIds = {R.id.layout_preferences_overview_item_1, R.id.layout_preferences_overview_item_2,
                R.id.layout_preferences_overview_item_3, R.id.layout_preferences_overview_item_4, R.id.layout_preferences_overview_item_5,
                R.id.layout_preferences_overview_item_6, R.id.layout_preferences_overview_item_7, R.id.layout_preferences_overview_item_8,
                R.id.layout_preferences_overview_item_9, R.id.layout_preferences_overview_item_10, R.id.layout_preferences_overview_item_11};
        public AppCompatActivity activity;
        public View rootView;
        /**
         * One character per card key, in the order the cards are shown; read in onViewCreated from
         * "pref_overview_item_order".
         */
        public String itemOrder;
        /**
         * One character per position of itemOrder, where '1' means the card at that position is
         * switched on.
         */
        public String itemVisibility;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) requireActivity();
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_preferences_overview, inflater, container, themeColor);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            styleToolbar(activity, activity.getString(R.string.overview));
            SharedPreferences prefs = prefs(activity);
            // Defaults: the eleven card keys in their first order, the first seven of them
            // switched on.
            itemOrder = prefs.getString("pref_overview_item_order", "PSACBFIEDUV");
            itemVisibility = prefs.getString("pref_overview_item_visibility", "11111110000");
            // Pads the visibility string with '0' so charAt(n) below never runs past its end.
            // Example: order "PSACBFIEDUV" with stored visibility "111" becomes "11100000000",
            // showing the extra cards as switched off; a longer visibility string is left as it
            // is.
            while (itemVisibility.length() < itemOrder.length())
                itemVisibility = itemVisibility.concat("0");

            LayoutInflater inflater = LayoutInflater.from(activity);
            // The loop stops at whichever is shorter, the stored order or the eleven slot ids.
            for (int n = 0; n < itemOrder.length() && n < overviewItemLayoutIds.length; n++) {
                LinearLayout slot = view.findViewById(overviewItemLayoutIds[n]);
                // Slot and row both carry their index under R.id.position, so a drag listener can
                // tell which position a row came from and which it is dropped on.
                slot.setTag(R.id.position, n);
                // Each slot gets its own drag listener, each holding this fragment, so they share
                // the fragment's fields.
                slot.setOnDragListener(new OverviewItemDragListener(this));
                // Inflated with attachToRoot false so the slot supplies the layout params while
                // the row is added explicitly at the end of the loop.
                View item = inflater.inflate(R.layout.item_overview_preferences, slot, false);
                // A one-character String, so it matches the keys in cardName's switch.
                String key = String.valueOf(itemOrder.charAt(n));
                TextView label = item.findViewById(R.id.textview_item_overview_preferences);
                label.setText(cardName(key));
                SwitchMaterial visible = item.findViewById(R.id.switch_item_overview_preferences);
                // The switch shows '1' as on; any other character, including the padding '0',
                // shows it off.
                visible.setChecked(itemVisibility.charAt(n) == '1');
                // The visibility listener receives the card key, its label and its slot index n.
                visible.setOnCheckedChangeListener(new OverviewItemVisibilityListener(this, key, label, n));
                item.setTag(R.id.position, n);
                // the handle drags its row (DragStartTouchListener moves the handle's parent)
                item.findViewById(R.id.imageview_item_overview_preferences_drag).setOnTouchListener(new DragStartTouchListener());
                // Added only after its tag, texts and listeners are set, so the row is complete
                // when it appears.
                slot.addView(item);
            }
        }

        /** Card names by key, as OverviewLoader builds them. */
        public final String cardName(String key) {
            // Any key not in this list is shown as the raw letter itself, so an unexpected letter
            // in the stored order still gets a row.
            switch (key) {
                case "A": return activity.getString(R.string.accounts);
                case "B": return activity.getString(R.string.budgets);
                case "C": return activity.getString(R.string.charts);
                case "D": return activity.getString(R.string.debts);
                // "E" and "I" both name transaction cards, told apart by the suffix; the options
                // page maps "I" to preference slot 1 and "E" to slot 2.
                case "E": return activity.getString(R.string.transactions) + " 2";
                case "F": return activity.getString(R.string.balance);
                case "I": return activity.getString(R.string.transactions) + " 1";
                case "P": return activity.getString(R.string.pending_transactions);
                case "S": return activity.getString(R.string.summary);
                case "U": return activity.getString(R.string.balance_by_currency);
                case "V": return activity.getString(R.string.categories);
                default: return key;
            }
        }
    }

    /** Options of one overview card (VARIABLE_1 the card key); saved by OverviewPrefsClickListener. */
    public static class OverviewSettingsFragment extends Fragment {
        public AppCompatActivity activity;
        public View rootView;
        /**
         * The card key from VARIABLE_1, with "" when missing, which falls into the default branch
         * of onViewCreated and closes the page.
         */
        public String itemKey;
        /** The card being set: its key as OverviewLoader reads it ("A", "B", "I", "E", ...). */
        public String overviewType;
        /** Budget ids in the order of the budget spinners. */
        public int[] budgetIds = new int[0];

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) requireActivity();
            // requireArguments throws if the page was opened without arguments.
            itemKey = requireArguments().getString("com.valrotor.easybudget.VARIABLE_1", "");
            overviewType = itemKey;
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_preferences_overview_card_options, inflater, container, themeColor);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            styleToolbar(activity, activity.getString(R.string.overview));
            SharedPreferences prefs = prefs(activity);
            // The nine reusable option spinners; each card branch fills the first usedSlots of
            // them and the loop after the switch hides the rest.
            int[] slots = {R.id.spinner_pref_overview_item_1, R.id.spinner_pref_overview_item_2, R.id.spinner_pref_overview_item_3,
                    R.id.spinner_pref_overview_item_4, R.id.spinner_pref_overview_item_5, R.id.spinner_pref_overview_item_6,
                    R.id.spinner_pref_overview_item_7, R.id.spinner_pref_overview_item_8, R.id.spinner_pref_overview_item_9};
            // Stays 0 for branches that fill none of these nine spinners, so every one of them is
            // hidden for those cards.
            int usedSlots = 0;
            switch (overviewType) {
                case "S": {
                    // summary rows (older Fragment_Pref_Overview_Card_Options): how many, and the period of each
                    setupSpinner(R.id.spinner_pref_overview_item_number_type, numbers(6), prefs.getInt("overview_summary_item_number", 2) - 1);
                    String[] periods = {activity.getString(R.string.today), activity.getString(R.string.yesterday), activity.getString(R.string.last_7_days),
                            activity.getString(R.string.this_month), activity.getString(R.string.last_31_days), activity.getString(R.string.this_year),
                            activity.getString(R.string.total)};
                    // Six period spinners, each matched by displayed text; when nothing matches,
                    // the fallback is the slot's own index, so unset slots show today, yesterday,
                    // last 7 days, this month, last 31 days and this year in turn.
                    for (usedSlots = 0; usedSlots < 6; usedSlots++)
                        setupSpinner(slots[usedSlots], periods, indexOf(periods, prefs.getString("overview_summary_item_" + (usedSlots + 1), null), usedSlots));
                    break;
                }
                case "A": {
                    // Account count 1 to 9, default 3, stored at position count − 1 like the
                    // summary count.
                    setupSpinner(R.id.spinner_pref_overview_item_number_type, numbers(9), prefs.getInt("overview_accounts_item_number", 3) - 1);
                    ArrayList<String> accounts = accountNames();
                    // A copy of the account list with a "no account selected" entry in front, used
                    // by every slot except the first.
                    ArrayList<String> optional = new ArrayList<>(accounts);
                    optional.add(0, activity.getString(R.string.no_account_selected));
                    // The first slot offers only real accounts, so it cannot be set to "no
                    // account".
                    String[] first = accounts.toArray(new String[0]);
                    String[] others = optional.toArray(new String[0]);
                    for (usedSlots = 0; usedSlots < 9; usedSlots++) {
                        String[] items = usedSlots == 0 ? first : others;
                        // Fallback for slot 0 is the first account; for slot k it is min(k + 1,
                        // last index) of the list with "no account" in front. Example with four
                        // accounts: slot 1 falls back to index 2, the second account; slots 3 and
                        // above all fall back to index 4, the fourth account.
                        setupSpinner(slots[usedSlots], items, indexOf(items, prefs.getString("overview_accounts_item_" + (usedSlots + 1), null), usedSlots == 0 ? 0 : Math.min(usedSlots + 1, items.length - 1)));
                    }
                    break;
                }
                case "B": {
                    // Budget count 1 to 9, default 3, stored at position count − 1.
                    setupSpinner(R.id.spinner_pref_overview_item_number_type, numbers(9), prefs.getInt("overview_budgets_item_number", 3) - 1);
                    ArrayList<String> names = new ArrayList<>();
                    ArrayList<Integer> ids = new ArrayList<>();
                    // "No budget selected" is paired with id 0 so names and ids stay aligned
                    // position by position.
                    names.add(activity.getString(R.string.no_budget_selected));
                    ids.add(0);
                    BudgetDatabase db = new BudgetDatabase(activity);
                    db.openWritableDatabase();
                    // Queries the budget table directly through readableDatabase, ordered by
                    // position; the projection fixes _id at column 0 and name at column 1.
                    Cursor cursor = db.readableDatabase.query("budget", new String[]{"_id", "name"}, null, null, null, null, "position ASC");
                    // moveToNext from the initial position reads every row and does nothing when
                    // the table is empty.
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getInt(0));
                        names.add(cursor.getString(1));
                    }
                    cursor.close();
                    db.close();
                    // budgetIds[p] is the budget id shown at spinner position p, with 0 at
                    // position 0, so a selected position can be turned back into an id.
                    budgetIds = new int[ids.size()];
                    for (int i = 0; i < budgetIds.length; i++)
                        budgetIds[i] = ids.get(i);
                    String[] items = names.toArray(new String[0]);
                    for (usedSlots = 0; usedSlots < 9; usedSlots++)
                        setupSpinner(slots[usedSlots], items, Math.max(0, ids.indexOf(prefs.getInt("overview_budget_item_" + (usedSlots + 1), 0))));
                    break;
                }
                case "I":
                case "E": {
                    // "I" uses preference slot "1" and "E" slot "2", giving keys such as
                    // "overview_transactions_1_item_number".
                    String slot = overviewType.equals("I") ? "1" : "2";
                    // Positions 0 expenses, 1 incomes, 2 transactions; an unset "I" card defaults
                    // to 2 and an unset "E" card to 0.
                    setupSpinner(R.id.spinner_pref_overview_item_number_type, new String[]{activity.getString(R.string.expenses), activity.getString(R.string.incomes),
                            activity.getString(R.string.transactions)}, prefs.getInt("overview_transactions_" + slot + "_transaction_type", overviewType.equals("I") ? 2 : 0));
                    // Item count 1 to 10 in the first slot spinner, default 5, stored at position
                    // count − 1.
                    setupSpinner(R.id.spinner_pref_overview_item_1, numbers(10), prefs.getInt("overview_transactions_" + slot + "_item_number", 5) - 1);
                    // Marks that one slot spinner as used, so the other eight are hidden after the
                    // switch.
                    usedSlots = 1;
                    ArrayList<String> accounts = accountNames();
                    // "All" sits at position 0 and is the fallback when the stored account is
                    // empty or no longer exists.
                    accounts.add(0, activity.getString(R.string.all));
                    String[] items = accounts.toArray(new String[0]);
                    setupSpinner(R.id.spinner_pref_overview_item_account, items, indexOf(items, prefs.getString("overview_transactions_" + slot + "_selected_account", ""), 0));
                    break;
                }
                case "C":
                    // Positions 0 expenses, 1 incomes, 2 balance; the switch holds the "divide"
                    // flag under its own key.
                    setupSpinner(R.id.spinner_pref_overview_item_number_type, new String[]{activity.getString(R.string.expenses), activity.getString(R.string.incomes),
                            activity.getString(R.string.balance)}, prefs.getInt("overview_time_chart_type", 0));
                    ((SwitchMaterial) view.findViewById(R.id.switch_pref_overview)).setChecked(prefs.getBoolean("overview_time_chart_divide_type", false));
                    break;
                case "D":
                    // Positions 0 debts and 1 credits, with the item count 1 to 10 in the first
                    // slot spinner.
                    setupSpinner(R.id.spinner_pref_overview_item_number_type, new String[]{activity.getString(R.string.debts), activity.getString(R.string.credits)},
                            prefs.getInt("overview_debts_type", 0));
                    setupSpinner(R.id.spinner_pref_overview_item_1, numbers(10), prefs.getInt("overview_debts_number", 5) - 1);
                    usedSlots = 1;
                    break;
                case "F": {
                    // Stored periods map to positions as 2 → this month (position 0), 1 → this
                    // year (position 1) and any other value → total (position 2); the default 2
                    // shows this month.
                    int period = prefs.getInt("overview_balance_period_shown", 2);
                    setupSpinner(R.id.spinner_pref_overview_item_1, new String[]{activity.getString(R.string.this_month), activity.getString(R.string.this_year),
                            activity.getString(R.string.total)}, period == 2 ? 0 : period == 1 ? 1 : 2);
                    usedSlots = 1;
                    ArrayList<String> accounts = accountNames();
                    accounts.add(0, activity.getString(R.string.all));
                    String[] items = accounts.toArray(new String[0]);
                    // Here the number/type spinner holds the account choice while the first slot
                    // spinner holds the period.
                    setupSpinner(R.id.spinner_pref_overview_item_number_type, items, indexOf(items, prefs.getString("overview_balance_account_shown", null), 0));
                    break;
                }
                case "U":
                    ((android.widget.RadioGroup) view.findViewById(R.id.radiogroup_pref_overview_choices)).check(
                            prefs.getInt("overview_balance_by_currency_include", 0) == 1 ? R.id.radiobutton_pref_overview_choice_1 : View.NO_ID);
                    break;
                case "V":
                    setupSpinner(R.id.spinner_pref_overview_categories_type, new String[]{activity.getString(R.string.expenses), activity.getString(R.string.incomes)},
                            prefs.getInt("overview_pie_cat_type", 0));
                    setupSpinner(R.id.spinner_pref_overview_categories_main_or_sub, new String[]{activity.getString(R.string.categories), activity.getString(R.string.subcategories)},
                            prefs.getBoolean("overview_pie_cat_show_subcat", false) ? 1 : 0);
                    setupSpinner(R.id.spinner_pref_overview_categories_element_shown, numbers(10), prefs.getInt("overview_pie_cat_max_count", 5) - 1);
                    // Stored periods 2, 3 and 4 map to positions 0, 1 and 2; any other value gives
                    // -1, which setupSpinner turns into position 0, this month.
                    setupSpinner(R.id.spinner_pref_overview_categories_time_period, new String[]{activity.getString(R.string.this_month), activity.getString(R.string.last_31_days),
                            activity.getString(R.string.this_year)}, java.util.Arrays.asList(2, 3, 4).indexOf(prefs.getInt("overview_pie_cat_period", 2)));
                    break;
                default:
                    // Any other key, including the empty default, leaves the page; the return
                    // skips hiding slots and wiring the buttons.
                    activity.getSupportFragmentManager().popBackStack();
                    return;
            }
            // Hides the slot spinners no branch filled. Example: "D" sets usedSlots to 1, so slots
            // 2 to 9 are hidden; "C", "U" and "V" leave it at 0 and hide all nine.
            for (int i = usedSlots; i < slots.length; i++)
                view.findViewById(slots[i]).setVisibility(View.GONE);
            // Back and save share one listener class, told apart by 0 and 1.
            view.findViewById(R.id.button_pref_overview_back).setOnClickListener(new OverviewPrefsClickListener(this, 0));
            view.findViewById(R.id.button_pref_overview_save).setOnClickListener(new OverviewPrefsClickListener(this, 1));
        }

        /**
         * Returns 1 to max as an Integer array, so position p shows p + 1; this is why the count
         * spinners load with a stored count minus 1.
         */
        private Integer[] numbers(int max) {
            Integer[] numbers = new Integer[max];
            for (int i = 0; i < max; i++)
                numbers[i] = i + 1;
            return numbers;
        }

        /**
         * A null or empty value skips the search and returns the fallback; otherwise the first
         * item equal to the value by text wins.
         */
        private static int indexOf(String[] items, String value, int fallback) {
            if (!TextUtils.isEmpty(value))
                for (int i = 0; i < items.length; i++)
                    if (items[i].equals(value))
                        return i;
            return fallback;
        }

        /**
         * Reads the account names for the spinners; moveToNext from before the first row handles
         * an empty table without a separate check.
         */
        private ArrayList<String> accountNames() {
            ArrayList<String> names = new ArrayList<>();
            BudgetDatabase db = new BudgetDatabase(activity);
            db.openWritableDatabase();
            Cursor cursor = db.queryAccounts(false, true);
            int nameColumn = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext())
                names.add(cursor.getString(nameColumn));
            cursor.close();
            db.close();
            return names;
        }

        /**
         * This page does not extend SimplePreferencesPage, so it carries its own copy of the
         * spinner setup, taking Object[] so Integer arrays from numbers fit; the adapter shows
         * each item's toString.
         */
        private void setupSpinner(int id, Object[] items, int selection) {
            Spinner spinner = rootView.findViewById(id);
            ArrayAdapter<Object> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            spinner.setAdapter(adapter);
            // Out-of-range selections fall back to the first item, as in SimplePreferencesPage.
            spinner.setSelection(selection < 0 || selection >= items.length ? 0 : selection);
        }
    }

    /**
     * Categories of one type (tab 0 expenses, 1 incomes) with their subcategories; a tap opens the
     * category options, a drag reorders (CategoryDragCallback), the FAB adds a category.
     */
    public static class PreferencesCategoriesFragment extends Fragment {
        public AppCompatActivity activity;
        public View view;
        /**
         * A per-page copy of the shared colour, taken when the view is created.
         */
        public int themeColor;
        public int backgroundColor;
        public CategoryPreferencesAdapter adapter;
        public ItemTouchHelper lazyLoader;
        public ArrayList<Category> categoryList = new ArrayList<>();
        public int pendingPosition;
        /**
         * Ids the list currently shows expanded; cleared whenever the category type changes.
         */
        public final HashSet<Integer> expandedIds = new HashSet<>();
        public int selectedTab;
        /** Opened from another screen (the add screen's category list) rather than from Preferences. */
        public boolean variableFlag;
        public ExtendedFloatingActionButton fabMenuController;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) requireActivity();
            Bundle args = getArguments();
            // getArguments can be null here, unlike the requireArguments pages, so each value
            // falls back to 0 or false when no arguments were passed.
            selectedTab = args != null ? args.getInt("com.valrotor.easybudget.EI", 0) : 0;
            variableFlag = args != null && args.getBoolean("com.valrotor.easybudget.VARIABLE_1", false);
            // Copied at creation, so a later change to the shared colour does not recolour this
            // page until its view is rebuilt.
            themeColor = PreferencesFragments.themeColor;
            backgroundColor = Color.TRANSPARENT;
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_preferences_categories, inflater, container, themeColor);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            this.view = view;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            styleToolbar(activity, activity.getString(R.string.categories));
            // Tied to the view's lifecycle, so the menu entries appear only while the view is at
            // least STARTED and are removed with the view.
            activity.addMenuProvider(new CategoriesMenuProvider(this), getViewLifecycleOwner(), Lifecycle.State.STARTED);

            RecyclerView recyclerView = view.findViewById(R.id.recyclerview_preferences_categories);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));

            TabLayout tabs = view.findViewById(R.id.tablayout_preferences_categories);
            // tab 0 incomes, tab 1 expenses (CategoryTypeTabListener)
            tabs.addTab(tabs.newTab().setText(R.string.incomes), selectedTab == 1);
            tabs.addTab(tabs.newTab().setText(R.string.expenses), selectedTab == 0);
            // The tab listener is added after the tabs, so the selection made while adding them
            // does not trigger a reload.
            tabs.addOnTabSelectedListener(new CategoryTypeTabListener(this));

            fabMenuController = view.findViewById(R.id.fab_preferences_categories_new);
            // The FAB opens a new main category of the current type: VARIABLE_1 true shows its
            // toolbar, VARIABLE_2 0 means no existing category to edit, VARIABLE_3 true makes it a
            // main category and VARIABLE_4 0 gives it no parent.
            fabMenuController.setOnClickListener(v -> {
                if (debounced(300)) return;
                Bundle args = new Bundle();
                args.putInt("com.valrotor.easybudget.EI", selectedTab);
                args.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
                args.putInt("com.valrotor.easybudget.VARIABLE_2", 0);
                args.putBoolean("com.valrotor.easybudget.VARIABLE_3", true);
                args.putInt("com.valrotor.easybudget.VARIABLE_4", 0);
                args.putInt("com.valrotor.easybudget.VARIABLE_5", 0);
                openPage(activity, new CategoryNewFragment(), args, "fragment_category_new");
            });
            // The first load runs with openAll false.
            reload(false);
        }

        public final void showExpenseCategories() {
            // The type is set before reloading, and the expanded set is emptied so expansions from
            // the other type do not carry over.
            selectedTab = 0;
            expandedIds.clear();
            reload(false);
        }

        public final void showIncomeCategories() {
            selectedTab = 1;
            expandedIds.clear();
            reload(false);
        }

        /**
         * Builds a CategoryOpenAllTask and hands it to AppContext.executor through TaskRunnable2,
         * with ViewUpdateDispatcher code 12 receiving the task for the view update.
         */
        public final void reload(boolean openAll) {
            CategoryOpenAllTask task = new CategoryOpenAllTask(this, openAll);
            AppContext.executor.execute(new TaskRunnable2(task, new ViewUpdateDispatcher(task, 12), null, 28));
        }
    }

    /**
     * New or edited category: name, icon (IconPicker), main category or subcategory of a main
     * category of the same type. Saved by CategorySaveListener.
     */
    public static class CategoryNewFragment extends Fragment {
        public AppCompatActivity activity;
        public View rootView;
        public IconPicker iconAdapter;
        public boolean isMainCategory;
        public int parentCategoryId;
        public int categoryId;
        public int mode;
        public boolean showToolbar;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) requireActivity();
            Bundle args = requireArguments();
            // EI is the category type, also used to list the main categories of that type for the
            // parent spinner.
            mode = args.getInt("com.valrotor.easybudget.EI", 0);
            showToolbar = args.getBoolean("com.valrotor.easybudget.VARIABLE_1", true);
            // VARIABLE_2 0 or less means a new category; a positive id loads that category for
            // editing.
            categoryId = args.getInt("com.valrotor.easybudget.VARIABLE_2", 0);
            isMainCategory = args.getBoolean("com.valrotor.easybudget.VARIABLE_3", true);
            parentCategoryId = args.getInt("com.valrotor.easybudget.VARIABLE_4", 0);
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_preferences_category_new, inflater, container, themeColor);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            // The title depends on categoryId the same way as the edit lookup below, so "new" and
            // "edit" cannot disagree.
            styleToolbar(activity, activity.getString(categoryId <= 0 ? R.string.new_category : R.string.edit));
            iconAdapter = new IconPicker(activity, false) { };
            iconAdapter.setupListView(view.findViewById(R.id.listview_preferences_category_new_icons));
            // Only a positive id is looked up; if getCategory returns null the fields stay empty,
            // as for a new category.
            if (categoryId > 0) {
                BudgetDatabase db = new BudgetDatabase(activity);
                db.openWritableDatabase();
                Category category = db.getCategory(categoryId);
                db.close();
                if (category != null) {
                    ((EditText) view.findViewById(R.id.edittext_preferences_category_new_name)).setText(category.name);
                    // An icon name not in iconNames gives -1, and hasSelection then stays false,
                    // so no icon is marked.
                    iconAdapter.selectedIndex = iconAdapter.iconNames.indexOf(category.iconName);
                    iconAdapter.hasSelection = iconAdapter.selectedIndex >= 0;
                }
            }
            // Runs only for a subcategory that came without a parent id; a main category, or a
            // subcategory given its parent, skips the parent spinner entirely.
            if (!isMainCategory && parentCategoryId <= 0) {
                // A new subcategory opened without its parent (the category list's "New
                // subcategory"): its main category is picked among those of its type; the first
                // entry picks none.
                BudgetDatabase db = new BudgetDatabase(activity);
                db.openWritableDatabase();
                // Reads the main categories of this type into a list, and the database is closed
                // right after.
                ArrayList mains = BudgetDatabase.readCategories(db.queryTopCategories(mode, false));
                db.close();
                ArrayList<String> names = new ArrayList<>();
                // The first entry is a placeholder, so spinner positions are one ahead of the
                // indexes in mains.
                names.add(activity.getString(R.string.main_category));
                for (Object main : mains) names.add(((Category) main).name);
                Spinner spinner = view.findViewById(R.id.spinner_preferences_category_new_main_category);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(R.layout.item_spinner_textview);
                spinner.setAdapter(adapter);
                spinner.setVisibility(View.VISIBLE);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                        // Position 0 clears the parent to 0; position p picks mains.get(p − 1).
                        // Example: position 2 chooses the second main category, and its id becomes
                        // parentCategoryId.
                        parentCategoryId = position == 0 ? 0 : ((Category) mains.get(position - 1)).id;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
            // Back and save both go through CategorySaveListener, with codes 0 and 4.
            view.findViewById(R.id.button_preferences_category_new_back).setOnClickListener(new CategorySaveListener(this, 0));
            view.findViewById(R.id.button_preferences_category_new_save).setOnClickListener(new CategorySaveListener(this, 4));
        }

        /** After a save of a new category from another screen, the category list reopens there. */
        public final void openCreateCategory() {
            // Pops just this page off the stack, returning to the screen that opened it.
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Options of one category (VARIABLE_1 0) or template (1): edit, reorder, delete.
     */
    public static class CategTempOptionsFragment extends Fragment {
        public AppCompatActivity hostActivity;
        public View rootView;
        public int screenMode;
        public int itemType;
        public int itemId;
        public String itemName;
        public int entryType;
        /** The parent of the category (0 for a main category): NewItemClickListener hands it on as VARIABLE_3/4. */
        public int parentId;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            hostActivity = (AppCompatActivity) requireActivity();
            Bundle args = requireArguments();
            entryType = args.getInt("com.valrotor.easybudget.EI", 0);
            itemType = args.getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            // Defaults to -1 when no id was passed.
            itemId = args.getInt("com.valrotor.easybudget.VARIABLE_2", -1);
            itemName = args.getString("com.valrotor.easybudget.VARIABLE_3", "");
            screenMode = args.getInt("com.valrotor.easybudget.VARIABLE_5", 0);
            // 0 when missing, which stands for a main category's parent.
            parentId = args.getInt("com.valrotor.easybudget.VARIABLE_4", 0);
            return ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_preferences_categ_temp_options, inflater, container, themeColor);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            // The item's name serves as both toolbar title and page title.
            styleToolbar(hostActivity, itemName);
            ((TextView) view.findViewById(R.id.textview_preferences_categ_temp_options_title)).setText(itemName);
            view.findViewById(R.id.button_preferences_categ_temp_options_edit)
                    .setOnClickListener(new NewItemClickListener(this, itemType, entryType, itemId, parentId));
            view.findViewById(R.id.button_preferences_categ_temp_options_reorder)
                    .setOnClickListener(new OpenActivityClickListener(this, itemType, entryType, itemId, itemName, itemType));
            view.findViewById(R.id.button_preferences_categ_temp_options_delete).setOnClickListener(v -> {
                if (debounced(300)) return;
                Bundle args = new Bundle();
                args.putInt("com.valrotor.easybudget.EI", entryType);
                // The item type is turned into the confirmation page's code: 0 gives 1 for a
                // category, anything else 2 for a template.
                args.putInt("com.valrotor.easybudget.VARIABLE_1", itemType == 0 ? 1 : 2);
                args.putInt("com.valrotor.easybudget.VARIABLE_2", itemId);
                args.putString("com.valrotor.easybudget.VARIABLE_3", itemName);
                // Opened with a null tag, like the simple pages.
                openPage(hostActivity, new PreferencesFragments.ConfirmationFragment(), args, null);
            });
            // Back pops only this page.
            view.findViewById(R.id.button_preferences_categ_temp_options_back).setOnClickListener(v -> hostActivity.getSupportFragmentManager().popBackStack());
        }
    }

    /** Moves one category or template to another place of its list; saved by CategTempReorderClickListener. */
    public static class CategTempReorderFragment extends Fragment {
        public AppCompatActivity hostActivity;
        public View rootView;
        public int reorderType;
        public int categoryIndex;
        public int entryType;
        public String itemName;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            hostActivity = (AppCompatActivity) requireActivity();
            Bundle args = requireArguments();
            entryType = args.getInt("com.valrotor.easybudget.EI", 0);
            reorderType = args.getInt("com.valrotor.easybudget.VARIABLE_4", 0);
            // The id of the category to move, passed as VARIABLE_1; -1 when missing.
            categoryIndex = args.getInt("com.valrotor.easybudget.VARIABLE_1", -1);
            itemName = args.getString("com.valrotor.easybudget.VARIABLE_3", "");
            return ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_preferences_categ_temp_reorder, inflater, container, themeColor);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            styleToolbar(hostActivity, itemName);
            ArrayList<String> names = new ArrayList<>();
            BudgetDatabase db = new BudgetDatabase(hostActivity);
            db.openWritableDatabase();
            // the item's siblings as "position - name", the form CategTempReorderClickListener reads back
            Category category = reorderType == 0 ? db.getCategory(categoryIndex) : null;
            // Chooses the list to show: templates of the entry type for a non-zero reorderType,
            // top-level categories when the category is missing or has parent 0, otherwise the
            // subcategories sharing its parent.
            Cursor cursor = reorderType != 0 ? db.queryRecurrentTransactions(entryType, false)
                    : category == null || category.parentId == 0 ? db.queryTopCategories(entryType, false) : db.queryCategories(category.parentId, false);
            // moveToFirst keeps the do/while from reading an empty cursor, which leaves the
            // spinner empty.
            if (cursor.moveToFirst()) {
                int nameColumn = cursor.getColumnIndexOrThrow("name");
                // Positions are shown 1-based: a row with position 0 and name "Food" appears as "1
                // - Food".
                do names.add((cursor.getInt(cursor.getColumnIndexOrThrow("position")) + 1) + " - " + cursor.getString(nameColumn));
                while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            Spinner spinner = view.findViewById(R.id.spinner_preferences_categ_temp_reorder_list);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            spinner.setAdapter(adapter);
            // Back and save share CategTempReorderClickListener, told apart by 0 and 1.
            view.findViewById(R.id.button_preferences_categ_temp_reorder_back).setOnClickListener(new CategTempReorderClickListener(this, 0));
            view.findViewById(R.id.button_preferences_categ_temp_reorder_save).setOnClickListener(new CategTempReorderClickListener(this, 1));
        }
    }

    /**
     * Transaction templates by type (tab 0 expenses, 1 incomes), loaded by TemplatesLoadTask into
     * templatesAdapter; the FABs add a template, management mode reorders them.
     */
    public static class TemplatesManagementFragment extends Fragment {
        public AppCompatActivity activity;
        public View rootView;
        public TemplateManagementAdapter templatesAdapter;
        public ArrayList pendingItems;
        /**
         * The template type shown, 0 expenses or 1 incomes; it starts at 0 and keeps its value if
         * the view is rebuilt while the fragment object lives on.
         */
        public int selectedEi;
        public boolean pendingReload;
        public int themeColor;
        public int position;
        /** Drag reordering; ViewUpdateDispatcher case 13 attaches it once the list is loaded. */
        public ItemTouchHelper itemTouchHelper;
        /**
         * Both FAB ids are fixed constants, looked up again when the view is created.
         */
        public final int redFabId = R.id.fab_preferences_templates_new_expense;
        public final int greenFabId = R.id.fab_preferences_templates_new_income;

        /**
         * Opens the new template page for the type, or the paywall when a free user already has
         * the most templates the free version allows.
         */
        /** A new template of type; source 0 is this management page, 1 the add screen's template list. */
        public static void openNewTemplateOrUpgrade(AppCompatActivity activity, int type, int source) {
            // Static so other screens can call it with just an activity; it still shares the
            // page-wide debounce.
            if (debounced(300)) return;
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.EI", type);
            // VARIABLE_1 is true only for source 0, and TemplateEditFragment reads it into
            // hasFastFill.
            args.putBoolean("com.valrotor.easybudget.VARIABLE_1", source == 0);
            // Opened under its own tag so it can be found on the stack.
            openPage(activity, new TemplateEditFragment(), args, "f_pref_transaction_template_new");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) requireActivity();
            // Copied at creation, like the categories page.
            themeColor = PreferencesFragments.themeColor;
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_preferences_categ_temp_management, inflater, container, themeColor);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            styleToolbar(activity, activity.getString(R.string.transaction_templates));
            RecyclerView list = view.findViewById(R.id.recyclerview_preferences_templates);
            list.setLayoutManager(new LinearLayoutManager(activity));
            // The reorder callback is built here but not attached to the list.
            itemTouchHelper = new ItemTouchHelper(new TemplateReorderCallback(this));
            FloatingActionButton expenseFab = view.findViewById(redFabId);
            FloatingActionButton incomeFab = view.findViewById(greenFabId);
            // The scroll listener receives both FABs.
            list.addOnScrollListener(new FabScrollListener(this, expenseFab, incomeFab));
            // The listener codes split the buttons: 2 new expense template, 3 new income template,
            // 4 alphabetical order, 0 cancel and 1 save.
            expenseFab.setOnClickListener(new PreferencesClickListener(this, 2));
            incomeFab.setOnClickListener(new PreferencesClickListener(this, 3));
            view.findViewById(R.id.button_preferences_templates_alphabetical_reorder).setOnClickListener(new PreferencesClickListener(this, 4));
            view.findViewById(R.id.button_preferences_categ_temp_management_cancel).setOnClickListener(new PreferencesClickListener(this, 0));
            view.findViewById(R.id.button_preferences_categ_temp_management_save).setOnClickListener(new PreferencesClickListener(this, 1));
            TabLayout tabs = view.findViewById(R.id.tablayout_preferences_categ_temp);
            // tab 0 incomes, tab 1 expenses (ModeSwitchListener)
            tabs.addTab(tabs.newTab().setText(R.string.incomes), selectedEi == 1);
            tabs.addTab(tabs.newTab().setText(R.string.expenses), selectedEi == 0);
            // Added after the tabs, so adding them does not fire a reload.
            tabs.addOnTabSelectedListener(new ModeSwitchListener(this));
            // The first load uses the stored type, 0 on a fresh page.
            updateForType(selectedEi);
        }

        /** Shows the templates of the type: 0 expenses, 1 incomes. */
        public final void updateForType(int type) {
            // Stored before the load task is built, so the page remembers the type shown.
            selectedEi = type;
            TemplatesLoadTask task = new TemplatesLoadTask(this, false, 0);
            // TemplatesLoadTask runs through AppContext.executor, with ViewUpdateDispatcher code
            // 13 receiving the task afterwards.
            AppContext.executor.execute(new TaskRunnable2(task, new ViewUpdateDispatcher(task, 13), null, 28));
        }
    }

    /**
     * The details of one template (VARIABLE_1 the template id), as older
     * Fragment_Pref_Transaction_Template_Details showed them; the options button opens its options.
     */
    public static class TemplateGroupFragment extends Fragment {
        public AppCompatActivity activity;
        public View rootView;
        public int displayMode;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) requireActivity();
            // VARIABLE_5 defaults to 0 when not passed.
            displayMode = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 0);
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_transaction_details, inflater, container, themeColor);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            BudgetDatabase db = new BudgetDatabase(activity);
            db.openWritableDatabase();
            // A missing id defaults to -1; the lookup result decides whether the page is shown at
            // all.
            unnamed.Template template = db.getRecurrentTransactionById(requireArguments().getInt("com.valrotor.easybudget.VARIABLE_1", -1));
            db.close();
            if (template == null) {
                // Without a template there is nothing to show, so the page closes itself before
                // any view is filled.
                activity.getSupportFragmentManager().popBackStack();
                return;
            }
            // The template's name becomes the toolbar title.
            styleToolbar(activity, template.name);
            ((TextView) view.findViewById(R.id.textview_transaction_details_value)).setText(activity.getString(R.string.value) + ": "
                    + unnamed.CurrencyFormatter.formatForCurrency(activity, AppUtils2.appInstallId, template.type == 0 ? -template.value : template.value));
            ((TextView) view.findViewById(R.id.textview_transaction_details_from_to)).setText(template.fromOrTo);
            ((TextView) view.findViewById(R.id.textview_transaction_details_account)).setText(template.account);
            ((TextView) view.findViewById(R.id.textview_transaction_details_notes)).setText(template.notes);
            TextView category = new TextView(activity);
            // "-" as category marks a split template, whose multiCategory text is shown instead.
            category.setText("-".equals(template.category) ? template.multiCategory : template.category);
            ((ViewGroup) view.findViewById(R.id.linearlayout_transaction_categories_container)).addView(category);
            // The options FAB hands code 28, this page and the loaded template to
            // ClickDispatcher2.
            view.findViewById(R.id.fab_transaction_details_options).setOnClickListener(new unnamed.ClickDispatcher2(28, this, template));
        }
    }

    /**
     * New or edited transaction template: name, account, category rows (the add screen's
     * AddTransactionCategoryRows), from/to and notes. Saved by TemplateClickListener.
     */
    public static class TemplateEditFragment extends Fragment implements ValueCallback {
        public AppCompatActivity activity;
        public View rootView;
        public AddTransactionCategoryRows categoryRows;
        public int transactionType;
        /**
         * 0 or less opens an empty form for a new template; a positive id loads that template.
         */
        public int templateId;
        /** Opened from the template list (VARIABLE_1 true) rather than from the add screen. */
        public boolean hasFastFill;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) requireActivity();
            Bundle args = requireArguments();
            transactionType = args.getInt("com.valrotor.easybudget.EI", 0);
            // Missing means 0, a new template.
            templateId = args.getInt("com.valrotor.easybudget.VARIABLE_2", 0);
            hasFastFill = args.getBoolean("com.valrotor.easybudget.VARIABLE_1", true);
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_preferences_tr_template_new, inflater, container, themeColor);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            styleToolbar(activity, activity.getString(R.string.transaction_templates));
            BudgetDatabase db = new BudgetDatabase(activity);
            db.openWritableDatabase();
            // Only a positive id is read from the database; the connection is closed right after.
            unnamed.Template template = templateId > 0 ? db.getRecurrentTransactionById(templateId) : null;
            db.close();
            // An edited template keeps its own account; a new one starts from the default account
            // of its type, or "" if none is stored.
            String account = template != null ? template.account
                    : prefs(activity).getString(transactionType == 0 ? "pref_account_for_expense" : "pref_account_for_income", "");
            ((TextView) view.findViewById(R.id.textview_preferences_tr_template_new_account)).setText(account);
            // The account is picked in the account list, which answers with 503 and flag 10.
            view.findViewById(R.id.textview_preferences_tr_template_new_account).setOnClickListener(v -> {
                Bundle listArgs = new Bundle();
                // The account list gets 4 for type 0 and 5 for any other type.
                listArgs.putInt("com.valrotor.easybudget.VARIABLE_1", transactionType == 0 ? 4 : 5);
                Fragment list = new unnamed.ItemListFragment();
                list.setArguments(listArgs);
                // Shown with 6 rather than the 5 openPage uses.
                MainActivity.showFragment(activity, 6, list, "f_lists", true, "keep_back_btn", false);
            });
            // The row helper receives the type, the starting account, mode 1, the container,
            // total, status and add-button views, and the page colour.
            categoryRows = new AddTransactionCategoryRows(activity, transactionType, account, 1,
                    view.findViewById(R.id.linearlayout_preferences_tr_template_new_categories),
                    view.findViewById(R.id.textview_preferences_tr_template_new_total),
                    view.findViewById(R.id.textview_preferences_tr_template_new_status),
                    view.findViewById(R.id.fab_preferences_tr_template_new_add_category), themeColor, false);
            if (template == null) {
                // A new template starts with one empty category row.
                categoryRows.addRow();
            } else {
                ((EditText) view.findViewById(R.id.edittext_preferences_tr_template_new_name)).setText(template.name);
                ((EditText) view.findViewById(R.id.edittext_preferences_tr_template_new_from_to)).setText(template.fromOrTo);
                ((EditText) view.findViewById(R.id.edittext_preferences_tr_template_new_notes)).setText(template.notes);
                // "-" as category means the rows come from the multiCategory text; otherwise a
                // single row gets the category and value.
                if ("-".equals(template.category))
                    categoryRows.loadRows(template.multiCategory);
                else
                    categoryRows.setSingleEntry(template.category, template.value);
                // The total is recomputed once the rows are filled.
                categoryRows.updateTotal();
            }
            view.findViewById(R.id.button_preferences_tr_template_new_back).setOnClickListener(v -> activity.getSupportFragmentManager().popBackStack());
            // Save goes through TemplateClickListener with code 2; back just pops the page.
            view.findViewById(R.id.button_preferences_tr_template_new_save).setOnClickListener(new TemplateClickListener(this, 2));
        }

        /**
         * Flag 2 (the rows' mode) answers both the rows' category list and their calculator: a
         * number is the current row's value, any other text its category. 763249832 is a key of
         * the app's keypad for the amount field tagged with the key's third value.
         */
        @Override
        public void onValueChanged(int code, Object payload, int flag) {
            // Ignored once the view is gone, since the target field is found through rootView; the
            // key text goes to the field whose tag equals the payload's third value.
            if (code == 763249832 && payload instanceof unnamed.RequestTriple && rootView != null) {
                View field = rootView.findViewWithTag(((unnamed.RequestTriple) payload).third);
                if (field instanceof com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText)
                    ((com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText) field).applyKey((String) ((unnamed.RequestTriple) payload).first);
            } else if (code == 503 && flag == 2 && payload instanceof String && rootView != null) {
                // The user's decimal separator is swapped for "." before parsing. Example: with
                // "," stored, "12,50" becomes "12.50" and sets the row value 12.5, while "Food"
                // throws NumberFormatException and becomes the row's category.
                String separator = prefs(activity).getString("pref_currency_decimal_separator", ".");
                try {
                    // Any text that parses as a number, such as "100", is taken as a value, never
                    // as a category.
                    categoryRows.setValue(Double.parseDouble(((String) payload).replace(separator, ".")), null);
                } catch (NumberFormatException notANumber) {
                    categoryRows.setCategory(null, (String) payload);
                }
                // The total is refreshed after either branch.
                categoryRows.updateTotal();
            } else if (code == 503 && flag == 10 && payload instanceof String && rootView != null) {
                ((TextView) rootView.findViewById(R.id.textview_preferences_tr_template_new_account)).setText((String) payload);
            }
        }
    }

    /** Confirms the deletion of a category (VARIABLE_1 1) or template (2). */
    public static class ConfirmationFragment extends Fragment {
        public AppCompatActivity activity;
        public View rootView;
        /** The entry type (EI) whose templates are renumbered after a template is deleted. */
        public int targetId;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) requireActivity();
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_confirmation, inflater, container, themeColor);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            Bundle args = requireArguments();
            int ei = args.getInt("com.valrotor.easybudget.EI", 0);
            int code = args.getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            // -1 when missing, so the lookups below find nothing.
            int id = args.getInt("com.valrotor.easybudget.VARIABLE_2", -1);
            String name = args.getString("com.valrotor.easybudget.VARIABLE_3", "");
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            TextView title = view.findViewById(R.id.textview_confirmation_title);
            // Shows, for example, Delete "Food"? with the localized word for delete.
            title.setText(activity.getString(R.string.delete) + " \"" + name + "\"?");
            ((TextView) view.findViewById(R.id.textview_confirmation_description)).setText(code == 1 ? activity.getString(R.string.delete_category_text) : "");
            // Cancel just pops the page without touching the database.
            view.findViewById(R.id.button_confirmation_negative_button).setOnClickListener(v -> activity.getSupportFragmentManager().popBackStack());
            targetId = ei;
            // ClickHandler3 4 deletes the category, 5 the template (with its sync tombstone).
            BudgetDatabase db = new BudgetDatabase(activity);
            db.openWritableDatabase();
            // Code 1 reads a category; any other code reads a template.
            Object item = code == 1 ? db.getCategory(id) : db.getRecurrentTransactionById(id);
            db.close();
            // ClickHandler3 receives this page, the database helper, the item and 4 or 5 by the
            // same code.
            view.findViewById(R.id.button_confirmation_positive_button).setOnClickListener(new ClickHandler3(this, db, item, code == 1 ? 4 : 5));
        }
    }

    /**
     * Page colour of the current section (Overview menu, VARIABLE_1 false): one swatch per
     * ThemeHelper.getThemeColorOptions entry; a tap stores the code under the key that
     * ThemeHelper.getPageThemeColor reads for that section and goes back to the page.
     */
    public static class PageColorsFragment extends Fragment {
        public AppCompatActivity activity;

        /**
         * Maps a section number to its colour key; sections 4 and 5 share one key, as do 10 to 14,
         * and any other number gives null.
         */
        static String pageColorKey(int section) {
            return switch (section) {
                case 0 -> "overview_page_theme_color";
                case 1 -> "summary_page_theme_color";
                case 2 -> "transactions_page_theme_color";
                case 4, 5 -> "scheduled_tr_page_theme_color";
                case 6 -> "accounts_page_theme_color";
                case 7 -> "credit_cards_page_theme_color";
                case 8 -> "budgets_page_theme_color";
                case 9 -> "debts_page_theme_color";
                case 10, 11, 12, 13, 14 -> "charts_page_theme_color";
                case 20 -> "calendar_page_theme_color";
                case 40 -> "tools_page_theme_color";
                case 50 -> "preferences_page_theme_color";
                case 51 -> "settings_page_theme_color";
                default -> null;
            };
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) requireActivity();
            // Inflated with the current section's page colour rather than the shared Preferences
            // colour.
            return ThemeHelper.inflateThemed(activity, R.layout.fragment_preferences_page_colors, inflater, container, ThemeHelper.getPageThemeColor(activity));
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // Only the title is set here; the toolbar colours are left as they are.
            if (toolbar != null)
                toolbar.setTitle(R.string.page_color);
            // A section without a key gives null, and the swatch taps below then do nothing.
            String key = pageColorKey(MainActivity.selectedSection);
            // The current colour code, used to mark its swatch.
            int current = ThemeHelper.getPageThemeColor(activity);
            LinearLayout list = view.findViewById(R.id.linearlayout_page_colors);
            // 48 dp in pixels: with a density of 2.0 each swatch is 96 px tall.
            int height = (int) (48 * activity.getResources().getDisplayMetrics().density);
            for (unnamed.DateRange option : new ThemeHelper(activity, 1).getThemeColorOptions()) {
                // Each option pairs a colour code, stored in first, with the colour to paint,
                // stored in second.
                int code = (Integer) option.first;
                TextView swatch = new TextView(activity);
                swatch.setBackgroundColor((Integer) option.second);
                swatch.setTextColor(Color.WHITE);
                swatch.setGravity(android.view.Gravity.CENTER);
                // Only the swatch whose code equals the current colour shows the check mark.
                swatch.setText(code == current ? "\u2713" : "");
                swatch.setOnClickListener(v -> {
                    // Ignored when debounced or when the section has no colour key, so nothing is
                    // written for unmapped sections.
                    if (debounced(300) || key == null) return;
                    // Stores the code, not the colour, under the section's key, and then returns
                    // to the page that opened this one.
                    prefs(activity).edit().putInt(key, code).apply();
                    activity.getSupportFragmentManager().popBackStack();
                });
                // Each swatch spans the full width at the fixed height computed above.
                list.addView(swatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        }
    }
}
