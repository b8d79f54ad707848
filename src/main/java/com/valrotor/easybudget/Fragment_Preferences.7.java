/*
 * Builds the settings screens for the overview cards. The nested card-options fragment fills two
 * spinners per card from the shared preferences file, and its role is set by the typeView
 * character. saveOverviewPreferences reads the spinners back, writes that card's keys, pops the
 * back stack and reports the result by snackbar or through the listener. For budget cards,
 * getBudgetId turns the displayed "name - period" label back into a database id. The second nested
 * fragment keeps the six card layout ids and the order and visibility strings; here it stores its
 * context on attach and inflates its layout with an options menu.
 */
package com.valrotor.easybudget;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class Fragment_Preferences extends Fragment {

    /**
     * Context of the host, used for resources, the preferences file and the fragment manager.
     */
    private Context ctx;

    /**
     * Root view of the outer fragment.
     */
    private View view;

    /**
     * Edits the options of one overview card; the spinners it fills are read back by
     * saveOverviewPreferences with the same view ids.
     */
    public static class Fragment_Pref_Overview_Card_Options extends Fragment {

        private Context ctx;

        /**
         * Receives the save result when the fragment was opened with VARIABLE_4 set to false.
         */
        private Fragment_Listener mListener;

        /**
         * Selects the card being edited: 'A' accounts, 'B' budgets, 'C' time chart, 'E' and 'I'
         * the two transactions cards, 'S' summary; any other value writes no card keys when
         * saving.
         */
        private char typeView;

        /**
         * Inflated root that every findViewById in this class searches.
         */
        private View view;

        /**
         * Get the budget item id based on the String shown.
         *
         * @param db    the database
         * @param item  the item name to get the id from
         * @return      the budget id
         */
        private int getBudgetId(Database db, String item) {
            // The label is split on " - ", so a budget name that contains the separator arrives in
            // several pieces.
            String[] items = item.split(" - ");
            // Stays 0 when no matching row is found, which is also the value stored for an empty
            // budget slot.
            int budget_id = 0;
            int budget_period;
            // Different period are possible - budget can have the same name but different period
            for (int i = 1; i < items.length - 1; i++) {
                items[0] = String.format("%s - %s", items[0], items[i]);
            }
            // Maps the period label to its stored code: weekly 0, monthly 1, yearly 2, and 3 for
            // any other text. With no separator the whole label is both the name and the tested
            // piece, so it gets code 3.
            if (ctx.getString(R.string.weekly_budget).equals(items[items.length - 1])) {
                budget_period = 0;
            } else if (ctx.getString(R.string.monthly_budget).equals(items[items.length - 1])) {
                budget_period = 1;
            } else if (ctx.getString(R.string.yearly_budget).equals(items[items.length - 1])) {
                budget_period = 2;
            } else {
                budget_period = 3;
            }
            // Only the first matching row is used; the cursor is closed on both paths before
            // returning.
            Cursor cursor = db.fetchBudgetByNameAndPeriod(items[0], budget_period);
            if (cursor.moveToFirst()) {
                budget_id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            cursor.close();
            return budget_id;
        }

        /**
         * Set the preferences for the transactions card.
         * Allows to choose the transaction type and the number of items shown.
         */
        private void setPrefOverviewTransactions() {
            // Opens the same private preferences file that saveOverviewPreferences writes, so the
            // spinners start from the saved values.
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            ((TextView) view.findViewById(R.id.textview_preferences_overview_title)).setText(String.format("%s %d", ctx.getString(R.string.transactions), typeView == 'I' ? 1 : 2));
            Spinner spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_number_type);
            // Expenses, incomes, both or scheduled
            String[] type = {ctx.getString(R.string.expenses), ctx.getString(R.string.income), ctx.getString(R.string.both), ctx.getString(R.string.scheduled_expenses), ctx.getString(R.string.scheduled_income)};
            ArrayAdapter<String> adapter_type = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, type);
            adapter_type.setDropDownViewResource(R.layout.item_spinner_textview);
            spinner.setAdapter(adapter_type);
            // Current setting depending of the card number
            if (typeView == 'I') {
                // The stored type is a spinner position, so it indexes the five labels above; card
                // 1 defaults to 2 (both), card 2 to 3 (scheduled expenses).
                spinner.setSelection(sharedPref.getInt("overview_transactions_1_transaction_type", 2));
            } else {
                spinner.setSelection(sharedPref.getInt("overview_transactions_2_transaction_type", 3));
            }
            // Each selection restyles the view that the spinner shows with Text_Style. The view
            // can be null, hence the check.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) {
                        TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_1);
            // Offers 1 to 25 items; position is the count minus one.
            Integer[] numbers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
            ArrayAdapter<Integer> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, numbers);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            spinner.setAdapter(adapter);
            if (typeView == 'I') {
                // The stored value is the count itself, so it is shifted to a position: the
                // default 6 selects index 5. Saving stores getSelectedItem, which keeps the round
                // trip consistent.
                spinner.setSelection(sharedPref.getInt("overview_transactions_1_item_number", 6) - 1);
            } else {
                spinner.setSelection(sharedPref.getInt("overview_transactions_2_item_number", 5) - 1);
            }
            // Layout personalization
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) {
                        TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        /**
         * Set the preferences for the time charts card, to choose to show income or expenses chart.
         */
        private void setPrefOverviewChart() {
            // The chart type saved by case 'C' is the spinner position read here, 0 for expenses
            // and 1 for income.
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            ((TextView) view.findViewById(R.id.textview_preferences_overview_title)).setText(ctx.getString(R.string.charts));
            Spinner spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_number_type);
            // Income or expenses
            String[] type = {ctx.getString(R.string.expenses), ctx.getString(R.string.income)};
            ArrayAdapter<String> adapter_type = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, type);
            adapter_type.setDropDownViewResource(R.layout.item_spinner_textview);
            spinner.setAdapter(adapter_type);
            spinner.setSelection(sharedPref.getInt("overview_time_chart_type", 0));
            // Layout personalization
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) {
                        TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The second spinner row is not used for the chart card. INVISIBLE hides it but keeps
            // its space in the layout.
            view.findViewById(R.id.textview_preferences_overview_item_1_text).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.spinner_preferences_overview_item_1).setVisibility(View.INVISIBLE);
        }

        /**
         * Save the choices for each overview card.
         */
        private void saveOverviewPreferences() {
            // Get the editor associated to the file to edit
            SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
            // Depending on the card
            switch (typeView) {
                // For accounts, the first spinner holds an Integer count, unboxed by the cast; the
                // six item spinners hold account names.
                case 'A':
                    // Get the items number
                    int items_number = (int) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_number_type)).getSelectedItem();
                    editor.putInt("overview_accounts_item_number", items_number);
                    String no_account_selected = getString(R.string.no_account_selected);
                    // Set the items name
                    String account_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_1)).getSelectedItem();
                    // Slot 1 is stored as selected without the "no account" check.
                    editor.putString("overview_accounts_item_1", account_item_name);
                    account_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_2)).getSelectedItem();
                    // The placeholder label is stored as null so the slot reads as empty.
                    if (account_item_name.equals(no_account_selected)) {
                        editor.putString("overview_accounts_item_2", null);
                    } else {
                        editor.putString("overview_accounts_item_2", account_item_name);
                    }
                    account_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_3)).getSelectedItem();
                    if (account_item_name.equals(no_account_selected)) {
                        editor.putString("overview_accounts_item_3", null);
                    } else {
                        editor.putString("overview_accounts_item_3", account_item_name);
                    }
                    account_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_4)).getSelectedItem();
                    if (account_item_name.equals(no_account_selected)) {
                        editor.putString("overview_accounts_item_4", null);
                    } else {
                        editor.putString("overview_accounts_item_4", account_item_name);
                    }
                    account_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_5)).getSelectedItem();
                    if (account_item_name.equals(no_account_selected)) {
                        editor.putString("overview_accounts_item_5", null);
                    } else {
                        editor.putString("overview_accounts_item_5", account_item_name);
                    }
                    account_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_6)).getSelectedItem();
                    if (account_item_name.equals(no_account_selected)) {
                        editor.putString("overview_accounts_item_6", null);
                    } else {
                        editor.putString("overview_accounts_item_6", account_item_name);
                    }
                    // Deliberate fall-through clears every slot above the chosen count: with 3 the
                    // jump lands on case 3 and nulls slots 4, 5 and 6; with 6 or any other value
                    // nothing is cleared.
                    switch (items_number) {
                        case 1:
                            editor.putString("overview_accounts_item_2", null);
                        case 2:
                            editor.putString("overview_accounts_item_3", null);
                        case 3:
                            editor.putString("overview_accounts_item_4", null);
                        case 4:
                            editor.putString("overview_accounts_item_5", null);
                        case 5:
                            editor.putString("overview_accounts_item_6", null);
                        default:
                    }
                    break;
                // For budgets, slots store database ids found from the displayed labels, with 0
                // for an empty slot.
                case 'B':
                    // Get the items number
                    items_number = (int) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_number_type)).getSelectedItem();
                    editor.putInt("overview_budgets_item_number", items_number);
                    String no_budget_selected = getString(R.string.no_budget_selected);
                    String budget_item_name;
                    // The database stays open for all the getBudgetId lookups and is closed on
                    // both exit paths.
                    Database db = new Database(ctx);
                    db.open();
                    // Set the items id
                    budget_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_1)).getSelectedItem();
                    // At least one budget is required. Returning here skips apply and
                    // popBackStack, so nothing from this card is saved and the screen stays open,
                    // with the error shown in red.
                    if (budget_item_name.equals(no_budget_selected)) {
                        String error = String.format("%s: %s", ctx.getString(R.string.error), ctx.getString(R.string.first_budget_required));
                        Snackbar snackbar = Snackbar.make(view, error, Snackbar.LENGTH_LONG);
                        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                        snackbar.show();
                        db.close();
                        return;
                    } else {
                        editor.putInt("overview_budget_item_1", getBudgetId(db, budget_item_name));
                    }
                    budget_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_2)).getSelectedItem();
                    if (budget_item_name.equals(no_budget_selected)) {
                        editor.putInt("overview_budget_item_2", 0);
                    } else {
                        editor.putInt("overview_budget_item_2", getBudgetId(db, budget_item_name));
                    }
                    budget_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_3)).getSelectedItem();
                    if (budget_item_name.equals(no_budget_selected)) {
                        editor.putInt("overview_budget_item_3", 0);
                    } else {
                        editor.putInt("overview_budget_item_3", getBudgetId(db, budget_item_name));
                    }
                    budget_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_4)).getSelectedItem();
                    if (budget_item_name.equals(no_budget_selected)) {
                        editor.putInt("overview_budget_item_4", 0);
                    } else {
                        editor.putInt("overview_budget_item_4", getBudgetId(db, budget_item_name));
                    }
                    budget_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_5)).getSelectedItem();
                    if (budget_item_name.equals(no_budget_selected)) {
                        editor.putInt("overview_budget_item_5", 0);
                    } else {
                        editor.putInt("overview_budget_item_5", getBudgetId(db, budget_item_name));
                    }
                    budget_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_6)).getSelectedItem();
                    if (budget_item_name.equals(no_budget_selected)) {
                        editor.putInt("overview_budget_item_6", 0);
                    } else {
                        editor.putInt("overview_budget_item_6", getBudgetId(db, budget_item_name));
                    }
                    // Same fall-through as the accounts case, clearing slots above the chosen
                    // count.
                    switch (items_number) {
                        case 1:
                            editor.putString("overview_budget_item_2", null);
                        case 2:
                            editor.putString("overview_budget_item_3", null);
                        case 3:
                            editor.putString("overview_budget_item_4", null);
                        case 4:
                            editor.putString("overview_budget_item_5", null);
                        case 5:
                            editor.putString("overview_budget_item_6", null);
                        default:
                    }
                    db.close();
                    break;
                case 'C':
                    // Stores the position, matching the index used by setPrefOverviewChart.
                    editor.putInt("overview_time_chart_type", ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_number_type)).getSelectedItemPosition());
                    break;
                case 'E':
                    // Card 2 settings: position for the type, and the selected Integer (not the
                    // position) for the item count.
                    editor.putInt("overview_transactions_2_transaction_type", ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_number_type)).getSelectedItemPosition());
                    editor.putInt("overview_transactions_2_item_number", (int) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_1)).getSelectedItem());
                    break;
                case 'I':
                    // Card 1 settings, stored the same way as card 2.
                    editor.putInt("overview_transactions_1_transaction_type", ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_number_type)).getSelectedItemPosition());
                    editor.putInt("overview_transactions_1_item_number", (int) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_1)).getSelectedItem());
                    break;
                // For the summary card, each slot from 2 to 6 keeps its name only if the chosen
                // count reaches that slot; otherwise it is stored as null. Example: with count 4,
                // slots 5 and 6 are nulled.
                case 'S':
                    Spinner spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_number_type);
                    items_number = (int) spinner.getSelectedItem();
                    editor.putInt("overview_summary_item_number", items_number);
                    // Set the items name
                    String summary_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_1)).getSelectedItem();
                    editor.putString("overview_summary_item_1", summary_item_name);
                    summary_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_2)).getSelectedItem();
                    if (items_number > 1) {
                        editor.putString("overview_summary_item_2", summary_item_name);
                    } else {
                        editor.putString("overview_summary_item_2", null);
                    }
                    summary_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_3)).getSelectedItem();
                    if (items_number > 2) {
                        editor.putString("overview_summary_item_3", summary_item_name);
                    } else {
                        editor.putString("overview_summary_item_3", null);
                    }
                    summary_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_4)).getSelectedItem();
                    if (items_number > 3) {
                        editor.putString("overview_summary_item_4", summary_item_name);
                    } else {
                        editor.putString("overview_summary_item_4", null);
                    }
                    summary_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_5)).getSelectedItem();
                    if (items_number > 4) {
                        editor.putString("overview_summary_item_5", summary_item_name);
                    } else {
                        editor.putString("overview_summary_item_5", null);
                    }
                    summary_item_name = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_item_6)).getSelectedItem();
                    if (items_number > 5) {
                        editor.putString("overview_summary_item_6", summary_item_name);
                    } else {
                        editor.putString("overview_summary_item_6", null);
                    }
                    break;
            }
            // apply writes asynchronously; the values are already visible to readers of the same
            // SharedPreferences object.
            editor.apply();
            // Pop the back stack manager
            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            // Show a snackbar or notify the activity depending of the call
            if (getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_4", true)) {
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.preference_saved), Snackbar.LENGTH_LONG);
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.white));
                snackbar.show();
            } else {
                // The transactions cards report with second argument 1 and every other card with
                // 0, so the receiver can tell which kind changed.
                if (typeView == 'E' || typeView == 'I') {
                    mListener.activityReceiver(0, 1, ctx.getString(R.string.preference_saved));
                } else {
                    mListener.activityReceiver(0, 0, ctx.getString(R.string.preference_saved));
                }
            }
        }
    }

    /**
     * Fragment to modify the order and visibility of each overview card.
     */
    public static class Fragment_Pref_Overview extends Fragment {

        /**
         * Container ids of the six card rows, in their position order.
         */
        private final int[] layoutID = {R.id.layout_preferences_overview_item_1,
                R.id.layout_preferences_overview_item_2,
                R.id.layout_preferences_overview_item_3,
                R.id.layout_preferences_overview_item_4,
                R.id.layout_preferences_overview_item_5,
                R.id.layout_preferences_overview_item_6};

        private Context ctx;

        /**
         * Static, so these values are shared by all instances of this fragment and survive it
         * being recreated.
         */
        private static int newPos, oldPos, xTouch;

        /**
         * Order of the cards, kept as a string.
         */
        private String itemsOrder;

        /**
         * Visibility of the cards, kept as a string.
         */
        private String itemsVisibility;

        private View view;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The context is kept so later code can use it outside the attach callback.
            ctx = context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Lets this fragment add items to the options menu.
            setHasOptionsMenu(true);
            // Passes false so the fragment manager, not the inflater, adds the view to the
            // container.
            return inflater.inflate(R.layout.fragment_preferences_overview, container, false);
        }
    }
}
