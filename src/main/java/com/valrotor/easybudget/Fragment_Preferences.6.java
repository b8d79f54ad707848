/*
 * Builds a settings card that chooses which accounts, or which budgets, appear on an overview
 * screen, with up to six item rows. Each of the two fill methods reads the shared preference file
 * and opens Database. It then titles the card and wires a count spinner that shows rows 2 through
 * N and hides the rest. Finally it loads names from a cursor into adapters for six per-row
 * spinners and preselects each one from its stored key. The nested fragment's ctx and view must
 * both be set before either method runs, because every step dereferences them; both methods fill
 * the same view ids, so whichever runs last decides what the card shows.
 */
package com.valrotor.easybudget;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class Fragment_Preferences extends Fragment {
    /**
     * Context and root view of the outer fragment; the nested card class is static, so it cannot
     * reach these and keeps its own pair.
     */
    private Context ctx;
    private View view;

    /**
     * Being a static nested class, it has no link to an outer instance, so everything it needs
     * comes through its own ctx and view fields.
     */
    public static class Fragment_Pref_Overview_Card_Options extends Fragment {
        /**
         * Used for the preference file, the Database constructor and ctx.getString lookups; must
         * be non-null before setPrefOverviewAccounts or setPrefOverviewBudgets is called.
         */
        private Context ctx;
        /**
         * Root of the card layout; every findViewById, including those made later from the count
         * listener through Fragment_Pref_Overview_Card_Options.this.view, resolves rows and
         * spinners through it, so it must hold the title, the count spinner and all six item rows.
         */
        private View view;

        /**
         * Fills the card for accounts: title, count spinner with row visibility, then six spinners
         * listing account and credit card names, each preselected from the string key
         * overview_accounts_item_N. Slot 1 always has a real account chosen when any exist, while
         * slots 2 to 6 can show the no-account entry.
         */
        private void setPrefOverviewAccounts() {
            // Private-mode file that both methods read; keys read here are
            // overview_accounts_item_number and overview_accounts_item_1 to _6.
            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            // Stays open across every cursor read in this method and is closed as its last step.
            Database db = new Database(ctx); //Database
            db.open(); //Open Database

            //Set the name of the card
            TextView tv = (TextView) view.findViewById(R.id.textview_preferences_overview_title);
            tv.setText(getString(R.string.accounts));

            //Set the adapter for the item number selection
            Spinner spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_number_type);
            // Position p in this adapter holds the count p + 1, which is why the stored count is
            // turned into a position by subtracting one; the default of 3 selects position 2.
            Integer[] spinner_items = new Integer[]{1, 2, 3, 4, 5, 6};
            ArrayAdapter<Integer> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, spinner_items);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            spinner.setAdapter(adapter);
            //Set the Selection
            spinner.setSelection(sharedPref.getInt("overview_accounts_item_number", 3) - 1);
            // Runs on each count choice and makes rows 2 through the chosen count visible and the
            // rows above it gone; row 1 is never touched, so it stays in whatever state the layout
            // gives it.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The selected view can be null, so the cast and restyle only happen when a
                    // view was passed.
                    if (view != null) {
                        TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                    }

                    // Hides from the row after the chosen count up to row 6 by falling through.
                    // For 4: case 4 hides row 5, then falls into case 5 and hides row 6. For 6 no
                    // case matches, so nothing is hidden.
                    switch ((int) parent.getItemAtPosition(position)) {
                        //No Break!
                        case 1:
                            // Qualified with the outer this because the listener's own view
                            // parameter shadows the field and is only the selected spinner item.
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_2)
                                    .setVisibility(View.GONE);
                        case 2:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_3)
                                    .setVisibility(View.GONE);
                        case 3:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_4)
                                    .setVisibility(View.GONE);
                        case 4:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_5)
                                    .setVisibility(View.GONE);
                        case 5:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_6)
                                    .setVisibility(View.GONE);
                    }

                    //No Break!
                    switch ((int) parent.getItemAtPosition(position)) {
                        // Shows rows from the chosen count down to row 2 by falling through. For
                        // 4: rows 4, 3 and 2 become visible. For 1 no case matches, so after the
                        // first switch only row 1 remains.
                        case 6:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_6)
                                    .setVisibility(View.VISIBLE);
                        case 5:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_5)
                                    .setVisibility(View.VISIBLE);
                        case 4:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_4)
                                    .setVisibility(View.VISIBLE);
                        case 3:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_3)
                                    .setVisibility(View.VISIBLE);
                        case 2:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_2)
                                    .setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            //Get the names of the accounts and credit cards
            Cursor c = db.fetchAccountsAndCCards(false);
            // Number of accounts and credit cards; it sizes both arrays, and it also marks the
            // index where the no-account entry sits in names.
            int cursor_count = c.getCount();
            // Column index looked up once and reused for every row of this cursor.
            int rows = c.getColumnIndex("name");
            // Holds only real names, for the slot 1 spinner, so that slot cannot pick the
            // no-account entry; names has one extra slot for it.
            String[] names_spinner_1 = new String[cursor_count];
            String[] names = new String[cursor_count + 1];

            //Add all to the array
            if (c.moveToFirst()) {
                // Row counter local to this loop; it fills index 0 up to cursor_count - 1 in both
                // arrays in cursor order.
                int i = 0;
                do {
                    // Stored once and written into both arrays, so an index means the same account
                    // in either adapter.
                    String name = c.getString(rows);
                    names_spinner_1[i] = name;
                    names[i] = name;
                    i++;

                } while (c.moveToNext());
            }

            // The cursor is released here because everything needed from it is now in the arrays.
            c.close();
            // Last entry, at index cursor_count, is the no-account choice that slots 2 to 6 fall
            // back to.
            names[cursor_count] = getString(R.string.no_account_selected);

            //Set the adapters
            ArrayAdapter<String> names_adapter_spinner_1 = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, names_spinner_1);
            // Only the dropdown rows use the app layout; the closed spinner uses the platform
            // simple_spinner_item.
            names_adapter_spinner_1.setDropDownViewResource(R.layout.item_spinner_textview);
            // One adapter object is shared by slots 2 to 6; they all list the same accounts plus
            // the no-account entry.
            ArrayAdapter<String> names_adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, names);
            names_adapter.setDropDownViewResource(R.layout.item_spinner_textview);

            // Zero-based slot index, raised after each spinner is set up. A slot reads its stored
            // account only while i < cursor_count. With 2 accounts, slots 1 and 2 (i = 0, 1) read
            // their keys and slots 3 to 6 go straight to the no-account entry.
            int i = 0;
            //Set Adapter number 1
            spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_1);
            // Uses the adapter without the no-account entry, so its positions run 0 to
            // cursor_count - 1.
            spinner.setAdapter(names_adapter_spinner_1);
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
            // False only when there are no accounts at all, since i is 0 here.
            if (i < cursor_count) {
                String account = sharedPref.getString("overview_accounts_item_1", null);
                if (!TextUtils.isEmpty(account)) {
                    // Linear search by name over the real accounts; with duplicate names the first
                    // match wins. If the stored name is not found, no setSelection call is made
                    // and the spinner keeps its current position.
                    for (int j = 0; j < cursor_count; j++) {
                        if (account.equals(names_spinner_1[j])) {
                            spinner.setSelection(j);
                            break;
                        }
                    }
                } else {
                    // With nothing stored, slot 1 defaults to the first account in cursor order.
                    spinner.setSelection(0);
                }
            } else {
                // Reached only with zero accounts, where cursor_count is 0 and the adapter is
                // empty.
                spinner.setSelection(cursor_count);
            }

            // Advances to the second slot, so i is 1 for the next check.
            i++;
            //Set adapter number 2
            spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_2);
            // Shares names_adapter, so index cursor_count here is the no-account entry.
            spinner.setAdapter(names_adapter);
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
            // Slot 2 uses a stored account only when at least two accounts exist. With one
            // account, i = 1 is not below 1, so it shows no-account even if a name is stored.
            if (i < cursor_count) {
                // A name stored for a missing account falls through the search below without a
                // match and changes no selection.
                String account = sharedPref.getString("overview_accounts_item_2", null);
                if (!TextUtils.isEmpty(account)) {
                    for (int j = 0; j < cursor_count; j++) {
                        if (account.equals(names[j])) {
                            spinner.setSelection(j);
                            break;
                        }
                    }
                } else {
                    // Unlike slot 1, an empty stored value here selects the no-account entry.
                    spinner.setSelection(cursor_count);
                }
            } else {
                // Fewer accounts than this slot's number, so it shows the no-account entry.
                spinner.setSelection(cursor_count);
            }

            i++;
            //Set adapter number 3
            spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_3);
            spinner.setAdapter(names_adapter);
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
            // Same rule as slot 2, with i = 2 and key overview_accounts_item_3; needs at least
            // three accounts to use the stored name.
            if (i < cursor_count) {
                String account = sharedPref.getString("overview_accounts_item_3", null);
                if (!TextUtils.isEmpty(account)) {
                    for (int j = 0; j < cursor_count; j++) {
                        if (account.equals(names[j])) {
                            spinner.setSelection(j);
                            break;
                        }
                    }
                } else {
                    spinner.setSelection(cursor_count);
                }
            } else {
                spinner.setSelection(cursor_count);
            }

            i++;
            //Set adapter number 4
            spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_4);
            spinner.setAdapter(names_adapter);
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
            // Same rule with i = 3 and key overview_accounts_item_4; needs at least four accounts.
            if (i < cursor_count) {
                String account = sharedPref.getString("overview_accounts_item_4", null);
                if (!TextUtils.isEmpty(account)) {
                    for (int j = 0; j < cursor_count; j++) {
                        if (account.equals(names[j])) {
                            spinner.setSelection(j);
                            break;
                        }
                    }
                } else {
                    spinner.setSelection(cursor_count);
                }
            } else {
                spinner.setSelection(cursor_count);
            }

            i++;
            //Set adapter number 5
            spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_5);
            spinner.setAdapter(names_adapter);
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
            // Same rule with i = 4 and key overview_accounts_item_5; needs at least five accounts.
            if (i < cursor_count) {
                String account = sharedPref.getString("overview_accounts_item_5", null);
                if (!TextUtils.isEmpty(account)) {
                    for (int j = 0; j < cursor_count; j++) {
                        if (account.equals(names[j])) {
                            spinner.setSelection(j);
                            break;
                        }
                    }
                } else {
                    spinner.setSelection(cursor_count);
                }
            } else {
                spinner.setSelection(cursor_count);
            }

            i++;
            //Set adapter number 6
            spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_6);
            spinner.setAdapter(names_adapter);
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
            // Same rule with i = 5 and key overview_accounts_item_6; needs at least six accounts.
            if (i < cursor_count) {
                String account = sharedPref.getString("overview_accounts_item_6", null);
                if (!TextUtils.isEmpty(account)) {
                    for (int j = 0; j < cursor_count; j++) {
                        if (account.equals(names[j])) {
                            spinner.setSelection(j);
                            break;
                        }
                    }
                } else {
                    spinner.setSelection(cursor_count);
                }
            } else {
                spinner.setSelection(cursor_count);
            }


            // Closed only after all spinners are filled; the accounts cursor was already closed
            // once the arrays were built.
            db.close(); //Close Database
        }

        /**
         * Fills the card for budgets in the same shape as the accounts version, but each slot
         * stores a budget ID under overview_budget_item_N. Labels combine name and period. All six
         * slots, slot 1 included, can show the no-budget entry.
         */
        private void setPrefOverviewBudgets() {
            // Same private file as the accounts card; the count is read from
            // overview_budgets_item_number, but the slot keys use the singular
            // overview_budget_item_N.
            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            // Kept open for the list query and every by-ID lookup below; closed as the method's
            // final step.
            Database db = new Database(ctx); //Database
            db.open(); //Open Database

            //Set the name of the card
            TextView tv = (TextView) view.findViewById(R.id.textview_preferences_overview_title);
            tv.setText(getString(R.string.budgets));

            //Set the adapter for the item number selection
            Spinner spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_number_type);
            // Positions 0 to 5 map to counts 1 to 6; the stored count, default 3, selects position
            // count - 1.
            Integer[] spinner_items = new Integer[]{1, 2, 3, 4, 5, 6};
            ArrayAdapter<Integer> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, spinner_items);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            spinner.setAdapter(adapter);
            //Set the Selection
            spinner.setSelection(sharedPref.getInt("overview_budgets_item_number", 3) - 1);

            // Same row visibility logic as the accounts card: rows 2 through the chosen count are
            // shown, rows above it are hidden, and row 1 is left untouched.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) {
                        TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
                    }

                    // Fall-through hide: for 2, rows 3, 4, 5 and 6 are set to gone.
                    switch ((int) parent.getItemAtPosition(position)) {
                        //No Break!
                        case 1:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_2)
                                    .setVisibility(View.GONE);
                        case 2:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_3)
                                    .setVisibility(View.GONE);
                        case 3:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_4)
                                    .setVisibility(View.GONE);
                        case 4:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_5)
                                    .setVisibility(View.GONE);
                        case 5:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_6)
                                    .setVisibility(View.GONE);
                    }

                    //No Break!
                    switch ((int) parent.getItemAtPosition(position)) {
                        // Fall-through show: for 5, rows 5, 4, 3 and 2 are set visible.
                        case 6:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_6)
                                    .setVisibility(View.VISIBLE);
                        case 5:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_5)
                                    .setVisibility(View.VISIBLE);
                        case 4:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_4)
                                    .setVisibility(View.VISIBLE);
                        case 3:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_3)
                                    .setVisibility(View.VISIBLE);
                        case 2:
                            Fragment_Pref_Overview_Card_Options.this.view.findViewById(R.id.layout_preferences_overview_item_2)
                                    .setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Every budget; its row order is the order of names and of the spinner positions.
            Cursor c = db.fetchBudgets();
            int cursor_count = c.getCount();
            // Both column indexes come from this cursor and are reused later on each
            // fetchBudgetByID cursor, so those cursors must put name and time at the same
            // positions.
            int rows = c.getColumnIndex("name");
            int row_time = c.getColumnIndex("time");
            // One extra slot at index cursor_count for the no-budget entry.
            String[] names = new String[cursor_count + 1];

            //Add all to the array
            if (c.moveToFirst()) {
                int i = 0;
                do {
                    // Each entry is the formatted label, not the bare name, so the stored budgets
                    // below are matched by comparing formatted labels.
                    names[i] = createBudgetLine(c.getString(rows), c.getInt(row_time));
                    i++;

                } while (c.moveToNext());
            }

            // List cursor released; c is reused later for the by-ID lookups.
            c.close();
            // No-budget entry at the last index, the fallback for any slot that has no usable
            // stored ID.
            names[cursor_count] = getString(R.string.no_budget_selected);

            //Set the adapters
            ArrayAdapter<String> names_adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, names);
            // A single adapter serves all six slots.
            names_adapter.setDropDownViewResource(R.layout.item_spinner_textview);

            // Zero-based slot index; a slot looks up its stored ID only while i < cursor_count, so
            // with 3 budgets only slots 1 to 3 can show a stored budget.
            int i = 0;
            //Set Adapter number 1
            spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_1);
            // Unlike the accounts card, slot 1 also uses the list that ends with the no-budget
            // entry.
            spinner.setAdapter(names_adapter);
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
            // Stored IDs count only when above 0; the default 0 means nothing is chosen.
            int budget_ID = sharedPref.getInt("overview_budget_item_1", 0);
            if (i < cursor_count && budget_ID > 0) {
                // No close is needed before this reassignment because the list cursor was closed
                // above.
                c = db.fetchBudgetByID(budget_ID);
                if (c.moveToFirst()) {
                    // Rebuilds the label from the fetched row so it can be compared with the
                    // entries in names.
                    String budget = createBudgetLine(c.getString(rows), c.getInt(row_time));
                    // Label search; two budgets with the same name and period give identical
                    // labels, and the first one wins. If no label matches, no selection is made.
                    for (int j = 0; j < cursor_count; j++) {
                        if (budget.equals(names[j])) {
                            spinner.setSelection(j);
                            break;
                        }
                    }
                } else {
                    // The stored ID has no row, so the slot shows the no-budget entry.
                    spinner.setSelection(cursor_count);
                }
            } else {
                // Either there are not enough budgets for this slot or no ID is stored.
                spinner.setSelection(cursor_count);
            }

            i++;
            //Set adapter number 2
            spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_2);
            spinner.setAdapter(names_adapter);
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
            // Slot 2 key; i is now 1, so at least two budgets must exist.
            budget_ID = sharedPref.getInt("overview_budget_item_2", 0);
            if (i < cursor_count && budget_ID > 0) {
                // Releases the previous cursor before c is pointed at a new by-ID result.
                c.close();
                c = db.fetchBudgetByID(budget_ID);
                if (c.moveToFirst()) {
                    String budget = createBudgetLine(c.getString(rows), c.getInt(row_time));
                    for (int j = 0; j < cursor_count; j++) {
                        if (budget.equals(names[j])) {
                            spinner.setSelection(j);
                            break;
                        }
                    }
                } else {
                    spinner.setSelection(cursor_count);
                }
            } else {
                spinner.setSelection(cursor_count);
            }

            i++;
            //Set adapter number 3
            spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_3);
            spinner.setAdapter(names_adapter);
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
            // Slot 3, needs at least three budgets; same lookup and fallbacks as slot 2.
            budget_ID = sharedPref.getInt("overview_budget_item_3", 0);
            if (i < cursor_count && budget_ID > 0) {
                c.close();
                c = db.fetchBudgetByID(budget_ID);
                if (c.moveToFirst()) {
                    String budget = createBudgetLine(c.getString(rows), c.getInt(row_time));
                    for (int j = 0; j < cursor_count; j++) {
                        if (budget.equals(names[j])) {
                            spinner.setSelection(j);
                            break;
                        }
                    }
                } else {
                    spinner.setSelection(cursor_count);
                }
            } else {
                spinner.setSelection(cursor_count);
            }

            i++;
            //Set adapter number 4
            spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_4);
            spinner.setAdapter(names_adapter);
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
            // Slot 4, needs at least four budgets.
            budget_ID = sharedPref.getInt("overview_budget_item_4", 0);
            if (i < cursor_count && budget_ID > 0) {
                c.close();
                c = db.fetchBudgetByID(budget_ID);
                if (c.moveToFirst()) {
                    String budget = createBudgetLine(c.getString(rows), c.getInt(row_time));
                    for (int j = 0; j < cursor_count; j++) {
                        if (budget.equals(names[j])) {
                            spinner.setSelection(j);
                            break;
                        }
                    }
                } else {
                    spinner.setSelection(cursor_count);
                }
            } else {
                spinner.setSelection(cursor_count);
            }

            i++;
            //Set adapter number 5
            spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_5);
            spinner.setAdapter(names_adapter);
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
            // Slot 5, needs at least five budgets.
            budget_ID = sharedPref.getInt("overview_budget_item_5", 0);
            if (i < cursor_count && budget_ID > 0) {
                c.close();
                c = db.fetchBudgetByID(budget_ID);
                if (c.moveToFirst()) {
                    String budget = createBudgetLine(c.getString(rows), c.getInt(row_time));
                    for (int j = 0; j < cursor_count; j++) {
                        if (budget.equals(names[j])) {
                            spinner.setSelection(j);
                            break;
                        }
                    }
                } else {
                    spinner.setSelection(cursor_count);
                }
            } else {
                spinner.setSelection(cursor_count);
            }

            i++;
            //Set adapter number 6
            spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_item_6);
            spinner.setAdapter(names_adapter);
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
            // Slot 6, needs at least six budgets.
            budget_ID = sharedPref.getInt("overview_budget_item_6", 0);
            if (i < cursor_count && budget_ID > 0) {
                c.close();
                c = db.fetchBudgetByID(budget_ID);
                if (c.moveToFirst()) {
                    String budget = createBudgetLine(c.getString(rows), c.getInt(row_time));
                    for (int j = 0; j < cursor_count; j++) {
                        if (budget.equals(names[j])) {
                            spinner.setSelection(j);
                            break;
                        }
                    }
                } else {
                    spinner.setSelection(cursor_count);
                }
            } else {
                spinner.setSelection(cursor_count);
            }


            // Closes whichever cursor c holds last: the final by-ID result or the list cursor.
            c.close();
            db.close(); //Close Database

        }

        //Build the label of a budget: its name followed by its time period
        private String createBudgetLine(String name, int time) {
            // The periods come from ctx.getString, so labels follow the current locale. The list
            // labels and the lookup labels are built the same way in one pass, so they compare
            // equal.
            String time_period;
            // Period codes: 0 is weekly, 1 is monthly, 2 is yearly, and any other value is shown
            // with the generic other text.
            switch (time) {
                case 0:
                    time_period = ctx.getString(R.string.weekly_budget);
                    break;
                case 1:
                    time_period = ctx.getString(R.string.monthly_budget);
                    break;
                case 2:
                    time_period = ctx.getString(R.string.yearly_budget);
                    break;
                default:
                    time_period = ctx.getString(R.string.other);
                    break;
            }

            // For a budget named Food with time 1, this gives Food, a space-dash-space separator,
            // then the monthly text.
            return name + " - " + time_period;
        }
    }
}
