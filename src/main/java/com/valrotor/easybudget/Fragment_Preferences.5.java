/*
 * Builds two settings screens that read and write one private SharedPreferences file.
 * Fragment_Pref_New_Transactions loads account names from Database into two spinners, each headed
 * by a "no default account" entry, and sets three toggles from stored flags; onPause writes them
 * all back. Fragment_Pref_Overview_Card_Options picks a layout from a one-letter argument in
 * onCreateView, then switches on the same letter in onViewCreated to fill the matching options,
 * and wires a save button. Both nested fragments change the static toolbar and drawer toggle held
 * by MainActivity when their view is created. Saves from the new-transaction screen are throttled
 * by one static timestamp held in the outer class.
 */
package com.valrotor.easybudget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.valrotor.easybudget.util.ViewColors;
import java.util.ArrayList;

/**
 * Outer fragment whose static field is shared by the nested static fragments, so every instance of
 * them reads and updates the same timestamp.
 */
public class Fragment_Preferences extends Fragment {

    private Context ctx;
    private View view;

    /**
     * Holds the SystemClock.elapsedRealtime() value of the last save that went through. Starting
     * at 0 lets the first save through once the device has been up for more than 500 ms.
     */
    private static long mLastClickTime = 0;

    /**
     * Edits the default income and expense accounts and three boolean options; the values are
     * loaded in onViewCreated and written back only from onPause.
     */
    public static class Fragment_Pref_New_Transactions extends Fragment {

        private Context ctx;
        private View view;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Kept for onViewCreated and the save method, which both run after attachment.
            this.ctx = context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Needed so that onPrepareOptionsMenu is called and can hide the host's menu items.
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_preferences_addtransaction, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            this.view = view;

            // The drawer toggle and toolbar are static in MainActivity, so these changes affect
            // the whole activity while this screen is shown.
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            // The file name must match the one used when saving, or the screen would show defaults
            // instead of stored values.
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

            ViewColors viewColors = new ViewColors(ctx);

            // setElevation exists only from Lollipop, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MainActivity.mToolbar.setElevation(MainActivity.dp4);
            }

            String colorTheme;
            // getArguments() must be set by the caller. Example: VARIABLE_1 false and EI 2 give
            // green, while VARIABLE_1 false and EI missing give red.
            if (getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", true)) { // The ToolBar & StatusBar is blue
                colorTheme = "blue";
                viewColors.setToolbarColors(MainActivity.mToolbar, colorTheme, true);
            } else if (getArguments().getInt("com.valrotor.easybudget.EI", 0) == 0) { // The ToolBar & StatusBar is red
                colorTheme = "red";
                viewColors.setToolbarColors(MainActivity.mToolbar, colorTheme, true);
            } else { // The ToolBar & StatusBar is green
                colorTheme = "green";
                viewColors.setToolbarColors(MainActivity.mToolbar, colorTheme, true);
            }

            // On 10-inch landscape tablets the toolbar keeps the app name; on smaller landscape
            // tablets the toolbar takes the screen title and the layout's own title view is
            // hidden, so the title is not shown twice.
            if (ctx.getResources().getBoolean(R.bool.is_tablet) && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                    MainActivity.mToolbar.setTitle(ctx.getString(R.string.app_name));
                } else {
                    MainActivity.mToolbar.setTitle(ctx.getString(R.string.new_transactions));
                    view.findViewById(R.id.textview_preferences_add_transactions_title).setVisibility(View.GONE);
                }
            } else {
                MainActivity.mToolbar.setTitle(ctx.getString(R.string.new_transactions));
            }

            // The database stays open while both cursors are read and is closed only after the
            // second cursor is closed.
            Database database = new Database(ctx);
            database.open();

            Cursor c = database.fetchAccounts();
            int columnAccountName = c.getColumnIndex("name");

            ArrayList<String> accountsI = new ArrayList<>();

            // Position 0 is reserved for the placeholder, so cursor row k ends up at spinner
            // position k+1.
            accountsI.add(ctx.getString(R.string.no_default_account));

            if (c.moveToFirst()) {
                do {
                    accountsI.add(c.getString(columnAccountName));
                } while (c.moveToNext());
            }

            ArrayAdapter<String> adapter1 = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, accountsI);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Spinner spinner = view.findViewById(R.id.spinner_addtransaction_preferences_income_default_account);
            spinner.setAdapter(adapter1);
            // Restyles the view shown for the selected item; the null check covers calls made
            // without a view.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // not necessary to write something
                }
            });

            // A null or empty stored value selects the placeholder. A stored name not found among
            // the accounts leaves the spinner on the selection it got from the adapter.
            String selectedAccount = sharedPref.getString("pref_account_for_income", null);

            if (TextUtils.isEmpty(selectedAccount)) { // User has preferred "No default account"
                spinner.setSelection(0);
            } else if (c.moveToFirst()) {
                // Starts at 1 because of the placeholder offset. Example: accounts Cash, Bank and
                // stored Bank give i 1, then 2, so position 2 is selected. moveToFirst rewinds the
                // cursor left at its end by the first loop.
                int i = 1, columnAccount = c.getColumnIndex("name");
                do {
                    if (selectedAccount.equals(c.getString(columnAccount))) {
                        spinner.setSelection(i);
                        break;
                    }
                    i++;
                } while (c.moveToNext());
            }

            c.close();
            // The expense list comes from fetchAccountsAndCCards(false) instead of fetchAccounts,
            // but uses the same placeholder offset and matching.
            c = database.fetchAccountsAndCCards(false);
            int columnACCName = c.getColumnIndex("name");

            ArrayList<String> accountsE = new ArrayList<>();

            accountsE.add(ctx.getString(R.string.no_default_account));

            if (c.moveToFirst()) {
                do {
                    accountsE.add(c.getString(columnACCName));
                } while (c.moveToNext());
            }

            ArrayAdapter<String> adapter2 = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, accountsE);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner = view.findViewById(R.id.spinner_addtransaction_preferences_expenses_default_account);
            spinner.setAdapter(adapter2);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // not necessary to write something
                }
            });

            selectedAccount = sharedPref.getString("pref_account_for_expense", null);

            // Same matching as for income, against the expense cursor, with i again counting from
            // 1.
            if (TextUtils.isEmpty(selectedAccount)) { // User has preferred "No default account"
                spinner.setSelection(0);
            } else if (c.moveToFirst()) {
                int i = 1, columnAccount = c.getColumnIndex("name");
                do {
                    if (selectedAccount.equals(c.getString(columnAccount))) {
                        spinner.setSelection(i);
                        break;
                    }
                    i++;
                } while (c.moveToNext());
            }

            c.close();
            // Both cursors are already closed here.
            database.close();

            ((ToggleButton) view.findViewById(R.id.togglebutton_addtransaction_preferences_disable_fast_filling)).setChecked(sharedPref.getBoolean("pref_disable_fast_filling", false));
            ((ToggleButton) view.findViewById(R.id.togglebutton_addtransaction_preferences_use_default_keyboard)).setChecked(sharedPref.getBoolean("pref_use_default_keyboard", false));
            ((ToggleButton) view.findViewById(R.id.togglebutton_addtransaction_preferences_use_transaction_hour)).setChecked(sharedPref.getBoolean("pref_use_transaction_hour", false));
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            // Both items are null-checked because this menu may not contain them.
            MenuItem menuItem = menu.findItem(R.id.action_addtransaction_show_templates);
            if (menuItem != null) menuItem.setVisible(false);

            menuItem = menu.findItem(R.id.action_addtransaction_help);
            if (menuItem != null) menuItem.setVisible(false);
        }

        @Override
        public void onPause() {
            super.onPause();
            // There is no save button on this screen; leaving it is what stores the values.
            saveNewTransactionPreferences();
        }

        private void saveNewTransactionPreferences(){
            // Because the timestamp is static, a second save from any instance within the window
            // is dropped. Example: last save at 10,000 ms and now 10,300 ms gives 300 < 500, so
            // nothing is written.
            if(SystemClock.elapsedRealtime() - mLastClickTime < 500) return; // Skip if called again within 500 ms
            mLastClickTime = SystemClock.elapsedRealtime();

            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            Spinner spinner = view.findViewById(R.id.spinner_addtransaction_preferences_income_default_account);
            // The adapter always holds at least the placeholder entry, so the spinner has a
            // selected item to read.
            String defAccount = spinner.getSelectedItem().toString();
            // The placeholder label is stored as null, which onViewCreated reads back through
            // TextUtils.isEmpty as no default. An account whose name equals the placeholder label
            // is stored the same way.
            if(ctx.getString(R.string.no_default_account).equals(defAccount)) defAccount = null;
            editor.putString("pref_account_for_income", defAccount);

            spinner = view.findViewById(R.id.spinner_addtransaction_preferences_expenses_default_account);
            defAccount = spinner.getSelectedItem().toString();
            if(ctx.getString(R.string.no_default_account).equals(defAccount)) defAccount = null;
            editor.putString("pref_account_for_expense", defAccount);

            editor.putBoolean("pref_disable_fast_filling", ((ToggleButton)view.findViewById(R.id.togglebutton_addtransaction_preferences_disable_fast_filling)).isChecked());
            editor.putBoolean("pref_use_default_keyboard", ((ToggleButton)view.findViewById(R.id.togglebutton_addtransaction_preferences_use_default_keyboard)).isChecked());
            editor.putBoolean("pref_use_transaction_hour", ((ToggleButton)view.findViewById(R.id.togglebutton_addtransaction_preferences_use_transaction_hour)).isChecked());

            // apply() commits the edits to memory at once and writes them to disk in the
            // background.
            editor.apply();
        }
    }

    /**
     * Options screen for one overview card, chosen by a one-letter type passed in the arguments.
     */
    public static class Fragment_Pref_Overview_Card_Options extends Fragment {

        private Context ctx;
        private Fragment_Listener mListener;
        private View view;

        /**
         * Set in onCreateView and read in onViewCreated; '-' when the argument is missing.
         */
        private char typeView;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.ctx = context;
            // The host activity must implement Fragment_Listener, or this cast throws
            // ClassCastException on attach.
            this.mListener = (Fragment_Listener) context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);

            // Read here because onCreateView runs before onViewCreated, which switches on it.
            typeView = getArguments().getChar("com.valrotor.easybudget.VARIABLE_1", '-');

            // I, E and C use the simple layout; every other letter, including unknown ones,
            // inflates the full layout.
            if (typeView == 'I' || typeView == 'E' || typeView == 'C')
                return inflater.inflate(R.layout.fragment_preferences_overview_item_simple, container, false);
            else
                return inflater.inflate(R.layout.fragment_preferences_overview_item, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            this.view = view;

            // Tablets get fresh LinearLayout weights: landscape gives the outer block height
            // weight 8 and the inner block width weight 3, portrait gives 3 and 9. These replace
            // the parameters from the layout file.
            if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    view.findViewById(R.id.linearlayout_preferences_overview_item_options_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 8));
                    view.findViewById(R.id.linearlayout_preferences_overview_item_options_internal).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
                } else {
                    view.findViewById(R.id.linearlayout_preferences_overview_item_options_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
                    view.findViewById(R.id.linearlayout_preferences_overview_item_options_internal).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 9));
                }
            }

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            // This card screen always uses the blue toolbar colors, unlike the new-transaction
            // screen.
            new ViewColors(ctx).setToolbarColors(MainActivity.mToolbar, "blue", true);

            switch (typeView) {
                case'S':
                    setPrefOverviewSummary();
                    break;
                case'A':
                    setPrefOverviewAccounts();
                    break;
                case'I':
                case'E':
                    setPrefOverviewTransactions();
                    break;
                case'C':
                    setPrefOverviewChart();
                    break;
                case'B':
                    setPrefOverviewBudgets();
                    break;
                default:
                    ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                    return;
            }

            // Only reached for a known card type, so the save button gets a listener only after
            // its options are filled.
            view.findViewById(R.id.button_preferences_overview_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveOverviewPreferences();
                }
            }
            );
        }

        private void setPrefOverviewSummary(){
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

            ((TextView) view.findViewById(R.id.textview_preferences_overview_title)).setText(getString(R.string.summary));

            Spinner spinner = view.findViewById(R.id.spinner_preferences_overview_item_number_type);
            // Position p holds the count p+1, so a stored count n selects position n-1; the
            // default count 2 selects position 1.
            final Integer[] numbers = {1, 2, 3, 4, 5, 6};

            ArrayAdapter<Integer> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, numbers);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            spinner.setAdapter(adapter);

            spinner.setSelection(sharedPref.getInt("overview_summary_item_number", 2) - 1);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);

                    // Hide the rows past the chosen number, then show the rows up to it
                    switch ((Integer) parent.getItemAtPosition(position)) {
                        // Falling through hides every row after the chosen count. Example:
                        // choosing 3 enters at case 3 and hides rows 4, 5 and 6. Choosing 6
                        // matches no case and hides nothing.
                        case 1:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_2).setVisibility(View.GONE);
                        case 2:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_3).setVisibility(View.GONE);
                        case 3:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_4).setVisibility(View.GONE);
                        case 4:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_5).setVisibility(View.GONE);
                        case 5:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_6).setVisibility(View.GONE);
                    }
                    // Falling through shows the chosen row and every row below it down to row 2.
                    // Example: choosing 3 shows rows 3 and 2. Row 1 is never hidden, so the
                    // smallest count of 1 still leaves one row.
                    switch ((Integer) parent.getItemAtPosition(position)) {
                        case 6:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_6).setVisibility(View.VISIBLE);
                        case 5:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_5).setVisibility(View.VISIBLE);
                        case 4:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_4).setVisibility(View.VISIBLE);
                        case 3:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_3).setVisibility(View.VISIBLE);
                        case 2:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_2).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // not necessary to write something
                }
            });

            // Seven period labels; stored values are compared with these localized strings, so a
            // match depends on the text as currently shown.
            final String[] names = {ctx.getString(R.string.today), ctx.getString(R.string.yesterday), ctx.getString(R.string.last_7_days), ctx.getString(R.string.this_month), ctx.getString(R.string.last_31_days), ctx.getString(R.string.this_year), ctx.getString(R.string.total)};
            // One adapter serves all six period spinners.
            ArrayAdapter<String> adapterNames = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, names);
            adapterNames.setDropDownViewResource(R.layout.item_spinner_textview);

            // Spinner #1
            Spinner spinner1 = view.findViewById(R.id.spinner_preferences_overview_item_1);
            spinner1.setAdapter(adapterNames);
            spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // not necessary to write something
                }
            });

            // A missing or empty value selects position 0. A stored text that matches none of the
            // seven labels ends the loop with no call to setSelection.
            String item = sharedPref.getString("overview_summary_item_1", null);

            if (!TextUtils.isEmpty(item)) {
                // The bound 7 is the length of the names array.
                for (int j = 0; j < 7; j++) {
                    if (item.equals(names[j])) {
                        spinner1.setSelection(j);
                        break;
                    }
                }
            } else {
                spinner1.setSelection(0);
            }

            // Spinner #2
            Spinner spinner2 = view.findViewById(R.id.spinner_preferences_overview_item_2);
            spinner2.setAdapter(adapterNames);
            spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // not necessary to write something
                }
            });

            // Same lookup for row 2; it applies its default only when nothing is stored.
            item = sharedPref.getString("overview_summary_item_2", null);

            if (!TextUtils.isEmpty(item)) {
                for (int j = 0; j < 7; j++) {
                    if (item.equals(names[j])) {
                        spinner2.setSelection(j);
                        break;
                    }
                }
            } else {
                // The default 1 selects the yesterday label. An unmatched stored text does not
                // reach this branch and leaves the adapter's selection.
                spinner2.setSelection(1);
            }

            // Spinner #3
            Spinner spinner3 = view.findViewById(R.id.spinner_preferences_overview_item_3);
            spinner3.setAdapter(adapterNames);
            spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // not necessary to write something
                }
            });

            // Row 3 uses the same lookup against the shared labels.
            item = sharedPref.getString("overview_summary_item_3", null);

            if (!TextUtils.isEmpty(item)) {
                for (int j = 0; j < 7; j++) {
                    if (item.equals(names[j])) {
                        spinner3.setSelection(j);
                        break;
                    }
                }
            } else {
                // The default 2 selects the last-7-days label.
                spinner3.setSelection(2);
            }

            // Spinner #4
            Spinner spinner4 = view.findViewById(R.id.spinner_preferences_overview_item_4);
            spinner4.setAdapter(adapterNames);
            spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // not necessary to write something
                }
            });

            // Row 4 uses the same lookup.
            item = sharedPref.getString("overview_summary_item_4", null);

            if (!TextUtils.isEmpty(item)) {
                for (int j = 0; j < 7; j++) {
                    if (item.equals(names[j])) {
                        spinner4.setSelection(j);
                        break;
                    }
                }
            } else {
                // The default 3 selects the this-month label.
                spinner4.setSelection(3);
            }

            // Spinner #5
            Spinner spinner5 = view.findViewById(R.id.spinner_preferences_overview_item_5);
            spinner5.setAdapter(adapterNames);
            spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // not necessary to write something
                }
            });

            // Row 5 uses the same lookup.
            item = sharedPref.getString("overview_summary_item_5", null);

            if (!TextUtils.isEmpty(item)) {
                for (int j = 0; j < 7; j++) {
                    if (item.equals(names[j])) {
                        spinner5.setSelection(j);
                        break;
                    }
                }
            } else {
                // The default 4 selects the last-31-days label.
                spinner5.setSelection(4);
            }

            // Spinner #6
            Spinner spinner6 = view.findViewById(R.id.spinner_preferences_overview_item_6);
            spinner6.setAdapter(adapterNames);
            spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // not necessary to write something
                }
            });

            // Row 6 uses the same lookup.
            item = sharedPref.getString("overview_summary_item_6", null);

            if (!TextUtils.isEmpty(item)) {
                for (int j = 0; j < 7; j++) {
                    if (item.equals(names[j])) {
                        spinner6.setSelection(j);
                        break;
                    }
                }
            } else {
                // The default 5 selects the this-year label. Across the six rows the defaults
                // cover positions 0 to 5, so the total label at position 6 appears only when a
                // user has chosen it.
                spinner6.setSelection(5);
            }
        }

    }

}
