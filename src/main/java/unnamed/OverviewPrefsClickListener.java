/*
 * Saves or discards the overview settings screen when one of its buttons is clicked. clickType 0
 * only pops the back stack. Any other value reads the host's widgets for the overview kind named
 * by host.overviewType, writes them through one SharedPreferences editor, applies it, pops the
 * back stack and reports the save. The budget branch validates its slots and can return early with
 * an error snackbar, leaving nothing written and the screen open. Overview kinds with no case
 * still apply an empty edit, close and report. The host fragment supplies all state: its rootView
 * widgets, activity, overviewType and, for budgets, budgetIds.
 */
package unnamed;

import android.content.Context;
import com.google.android.material.snackbar.Snackbar;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.PreferencesFragments;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.Arrays;

/**
 * Serves both the close and the save action, told apart by a clickType fixed at construction.
 */
public final class OverviewPrefsClickListener implements View.OnClickListener {
    /**
     * 0 means close without saving; every other value runs the save path.
     */
    public final int clickType;
    public final PreferencesFragments.OverviewSettingsFragment host;

    public OverviewPrefsClickListener(PreferencesFragments.OverviewSettingsFragment host, int clickType) {
        this.clickType = clickType;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (clickType) {
            case 0:
                // Nothing is written on this path, so changes made in the widgets are discarded.
                this.host.activity.getSupportFragmentManager().popBackStack();
                break;
            default:
                PreferencesFragments.OverviewSettingsFragment host = this.host;
                // All keys below go into this single editor, and none reach storage until apply
                // near the end, so any early return drops every pending write.
                SharedPreferences.Editor overviewPreferencesEditor = AppContext.appPrefs.getSharedPreferences(host.activity).edit();
                // Each case reads a different set of widgets from rootView, and widget ids such as
                // spinner_pref_overview_item_1 are reused across cases with different meanings; an
                // unmatched code writes nothing. A null overviewType throws NullPointerException
                // from the string switch.
                switch (host.overviewType) {
                    case "A":
                        // The count spinner holds Integer items, so its selection is unboxed and
                        // stored as the number of account slots shown; the cast throws if the
                        // adapter holds another type.
                        int selectedAccountsNumber = ((Integer) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_number_type)).getSelectedItem()).intValue();
                        overviewPreferencesEditor.putInt("overview_accounts_item_number", selectedAccountsNumber);
                        // Placeholder label compared against slots 2 to 9; a match is stored as
                        // null.
                        String noAccountSelectedString = host.getString(R.string.no_account_selected);
                        // Slot 1 is stored as selected, with no placeholder check.
                        overviewPreferencesEditor.putString("overview_accounts_item_1", (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_1)).getSelectedItem());
                        String secondAccountSelected = (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_2)).getSelectedItem();
                        // putString with a null value removes the key, so an empty slot leaves no
                        // entry rather than the placeholder text.
                        if (secondAccountSelected.equals(noAccountSelectedString))
                            secondAccountSelected = null;
                        overviewPreferencesEditor.putString("overview_accounts_item_2", secondAccountSelected);
                        // Slots 3 to 9 repeat the same placeholder-to-null step under their own
                        // keys.
                        String thirdAccountSelected = (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_3)).getSelectedItem();
                        if (thirdAccountSelected.equals(noAccountSelectedString))
                            thirdAccountSelected = null;
                        overviewPreferencesEditor.putString("overview_accounts_item_3", thirdAccountSelected);
                        String fourthAccountSelected = (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_4)).getSelectedItem();
                        if (fourthAccountSelected.equals(noAccountSelectedString))
                            fourthAccountSelected = null;
                        overviewPreferencesEditor.putString("overview_accounts_item_4", fourthAccountSelected);
                        String fifthAccountSelected = (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_5)).getSelectedItem();
                        if (fifthAccountSelected.equals(noAccountSelectedString))
                            fifthAccountSelected = null;
                        overviewPreferencesEditor.putString("overview_accounts_item_5", fifthAccountSelected);
                        String sixthAccountSelected = (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_6)).getSelectedItem();
                        if (sixthAccountSelected.equals(noAccountSelectedString))
                            sixthAccountSelected = null;
                        overviewPreferencesEditor.putString("overview_accounts_item_6", sixthAccountSelected);
                        String seventhAccountSelected = (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_7)).getSelectedItem();
                        if (seventhAccountSelected.equals(noAccountSelectedString))
                            seventhAccountSelected = null;
                        overviewPreferencesEditor.putString("overview_accounts_item_7", seventhAccountSelected);
                        String eighthAccountSelected = (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_8)).getSelectedItem();
                        if (eighthAccountSelected.equals(noAccountSelectedString))
                            eighthAccountSelected = null;
                        overviewPreferencesEditor.putString("overview_accounts_item_8", eighthAccountSelected);
                        String ninthAccountSelected = (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_9)).getSelectedItem();
                        if (ninthAccountSelected.equals(noAccountSelectedString))
                            ninthAccountSelected = null;
                        overviewPreferencesEditor.putString("overview_accounts_item_9", ninthAccountSelected);
                        // Clear every slot above the selected number of items
                        switch (selectedAccountsNumber) {
                            // Cases fall through without break, so entering at the selected count
                            // clears every slot above it. Example: count 3 enters at case 3 and
                            // removes slots 4 to 9; count 9 or any unlisted value matches nothing
                            // and keeps all nine slots as chosen above.
                            case 1:
                                overviewPreferencesEditor.putString("overview_accounts_item_2", null);
                            case 2:
                                overviewPreferencesEditor.putString("overview_accounts_item_3", null);
                            case 3:
                                overviewPreferencesEditor.putString("overview_accounts_item_4", null);
                            case 4:
                                overviewPreferencesEditor.putString("overview_accounts_item_5", null);
                            case 5:
                                overviewPreferencesEditor.putString("overview_accounts_item_6", null);
                            case 6:
                                overviewPreferencesEditor.putString("overview_accounts_item_7", null);
                            case 7:
                                overviewPreferencesEditor.putString("overview_accounts_item_8", null);
                            case 8:
                                overviewPreferencesEditor.putString("overview_accounts_item_9", null);
                        }
                        break;
                    case "B":
                        // The budget count is read and stored the same way as the account count.
                        int selectedBudgetsNumber = ((Integer) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_number_type)).getSelectedItem()).intValue();
                        overviewPreferencesEditor.putInt("overview_budgets_item_number", selectedBudgetsNumber);
                        // Placeholder label; a slot showing it keeps the id 0.
                        String noBudgetSelectedString = host.getString(R.string.no_budget_selected);
                        Context applicationContext = host.activity.getApplicationContext();
                        // Trial mode opens the fixed trial database file, otherwise the database
                        // name kept in app preferences; the handle is opened writable and closed
                        // below.
                        SQLiteDatabase readableDatabase = (!AppContext.isTrialMode ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(host.activity)) : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
                        Spinner spinner1 = (Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_1);
                        // 0 stands for an empty slot; the check below treats any id above 0 as a
                        // chosen budget.
                        int firstBudgetSelectedId = 0;
                        if (!spinner1.getSelectedItem().equals(noBudgetSelectedString))
                            firstBudgetSelectedId = host.budgetIds[spinner1.getSelectedItemPosition()];
                        // Slots 2 to 9 repeat the same placeholder check and position-to-id
                        // lookup.
                        Spinner spinner2 = (Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_2);
                        int secondBudgetSelectedId = 0;
                        if (!spinner2.getSelectedItem().equals(noBudgetSelectedString))
                            secondBudgetSelectedId = host.budgetIds[spinner2.getSelectedItemPosition()];
                        Spinner spinner3 = (Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_3);
                        int thirdBudgetSelectedId = 0;
                        if (!spinner3.getSelectedItem().equals(noBudgetSelectedString))
                            thirdBudgetSelectedId = host.budgetIds[spinner3.getSelectedItemPosition()];
                        Spinner spinner4 = (Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_4);
                        int fourthBudgetSelectedId = 0;
                        if (!spinner4.getSelectedItem().equals(noBudgetSelectedString))
                            fourthBudgetSelectedId = host.budgetIds[spinner4.getSelectedItemPosition()];
                        Spinner spinner5 = (Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_5);
                        int fifthBudgetSelectedId = 0;
                        if (!spinner5.getSelectedItem().equals(noBudgetSelectedString))
                            fifthBudgetSelectedId = host.budgetIds[spinner5.getSelectedItemPosition()];

                        Spinner spinner6 = (Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_6);
                        int sixthBudgetSelectedId = 0;
                        if (!spinner6.getSelectedItem().equals(noBudgetSelectedString))
                            sixthBudgetSelectedId = host.budgetIds[spinner6.getSelectedItemPosition()];
                        Spinner spinner7 = (Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_7);
                        int seventhBudgetSelectedId = 0;
                        if (!spinner7.getSelectedItem().equals(noBudgetSelectedString))
                            seventhBudgetSelectedId = host.budgetIds[spinner7.getSelectedItemPosition()];

                        Spinner spinner8 = (Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_8);
                        int eighthBudgetSelectedId = 0;
                        if (!spinner8.getSelectedItem().equals(noBudgetSelectedString))
                            eighthBudgetSelectedId = host.budgetIds[spinner8.getSelectedItemPosition()];

                        Spinner spinner9 = (Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_9);
                        int ninthBudgetSelectedId = 0;
                        if (!spinner9.getSelectedItem().equals(noBudgetSelectedString))
                            ninthBudgetSelectedId = host.budgetIds[spinner9.getSelectedItemPosition()];

                        // Closed before validation, so the early return below does not leave it
                        // open.
                        if (readableDatabase != null && readableDatabase.isOpen())
                            readableDatabase.close();
                        // Slot 1 must be filled whenever any later slot is. Example: slot 1 at 0
                        // with slot 3 at id 12 fails and shows the error; all nine at 0 passes and
                        // stores nine zeros; slot 1 at 5 passes whatever the rest hold.
                        if (firstBudgetSelectedId <= 0 && (secondBudgetSelectedId > 0 || thirdBudgetSelectedId > 0 || fourthBudgetSelectedId > 0 || fifthBudgetSelectedId > 0 || sixthBudgetSelectedId > 0 || seventhBudgetSelectedId > 0 || eighthBudgetSelectedId > 0 || ninthBudgetSelectedId > 0)) {
                            // Builds the message from the localized error label, a colon and
                            // space, and the first-budget-required text.
                            String message = ComputeUtils.concat3(host.activity.getString(R.string.error), ": ", host.activity.getString(R.string.first_budget_required));
                            // Duration 0 is Snackbar.LENGTH_LONG; the bar is tinted red and then
                            // handed to TextFormatter.styleSnackbar with the black color resource.
                            Snackbar snackBar3 = Snackbar.make(host.rootView, message, 0);
                            snackBar3.setBackgroundTint(host.activity.getColor(R.color.red_primary_color_300));
                            TextFormatter.styleSnackbar(host.activity, R.color.black, snackBar3);
                            // Returns before apply and popBackStack, so the count put above is
                            // dropped too and the user stays on the screen to correct slot 1.
                            return;
                        }
                        // Budget slots are stored as int ids, 0 for empty, unlike account slots,
                        // which are strings.
                        overviewPreferencesEditor.putInt("overview_budget_item_1", firstBudgetSelectedId);
                        overviewPreferencesEditor.putInt("overview_budget_item_2", secondBudgetSelectedId);
                        overviewPreferencesEditor.putInt("overview_budget_item_3", thirdBudgetSelectedId);
                        overviewPreferencesEditor.putInt("overview_budget_item_4", fourthBudgetSelectedId);
                        overviewPreferencesEditor.putInt("overview_budget_item_5", fifthBudgetSelectedId);
                        overviewPreferencesEditor.putInt("overview_budget_item_6", sixthBudgetSelectedId);
                        overviewPreferencesEditor.putInt("overview_budget_item_7", seventhBudgetSelectedId);
                        overviewPreferencesEditor.putInt("overview_budget_item_8", eighthBudgetSelectedId);
                        overviewPreferencesEditor.putInt("overview_budget_item_9", ninthBudgetSelectedId);
                        // Clear every slot above the selected number of items
                        switch (selectedBudgetsNumber) {
                            // Same fall-through clearing as for accounts; each null putString
                            // replaces the putInt made above for that key in this editor, so the
                            // key is removed. Example: count 2 removes slots 3 to 9.
                            case 1:
                                overviewPreferencesEditor.putString("overview_budget_item_2", null);
                            case 2:
                                overviewPreferencesEditor.putString("overview_budget_item_3", null);
                            case 3:
                                overviewPreferencesEditor.putString("overview_budget_item_4", null);
                            case 4:
                                overviewPreferencesEditor.putString("overview_budget_item_5", null);
                            case 5:
                                overviewPreferencesEditor.putString("overview_budget_item_6", null);
                            case 6:
                                overviewPreferencesEditor.putString("overview_budget_item_7", null);
                            case 7:
                                overviewPreferencesEditor.putString("overview_budget_item_8", null);
                            case 8:
                                overviewPreferencesEditor.putString("overview_budget_item_9", null);
                        }
                        break;
                    case "C":
                        // The chart type is stored as the spinner position itself, and the divide
                        // flag as the switch state.
                        overviewPreferencesEditor.putInt("overview_time_chart_type", ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_number_type)).getSelectedItemPosition());
                        overviewPreferencesEditor.putBoolean("overview_time_chart_divide_type", ((SwitchMaterial) host.rootView.findViewById(R.id.switch_pref_overview)).isChecked());
                        break;
                    case "D":
                        // Debts store the type spinner's position and the Integer item count
                        // chosen in the first spinner.
                        overviewPreferencesEditor.putInt("overview_debts_type", ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_number_type)).getSelectedItemPosition());
                        overviewPreferencesEditor.putInt("overview_debts_number", ((Integer) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_1)).getSelectedItem()).intValue());
                        break;
                    case "E":
                        // The type is stored as a spinner position and the item count as the
                        // selected Integer value.
                        overviewPreferencesEditor.putInt("overview_transactions_2_transaction_type", ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_number_type)).getSelectedItemPosition());
                        overviewPreferencesEditor.putInt("overview_transactions_2_item_number", ((Integer) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_1)).getSelectedItem()).intValue());
                        Spinner spinner = (Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_account);
                        // Position 0 stores an empty string instead of removing the key; any other
                        // position stores the selected item's text.
                        if (spinner.getSelectedItemPosition() == 0) {
                            overviewPreferencesEditor.putString("overview_transactions_2_selected_account", "");
                            break;
                        } else {
                            overviewPreferencesEditor.putString("overview_transactions_2_selected_account", spinner.getSelectedItem().toString());
                            break;
                        }

                    case "F":
                        // Positions map in reverse order: 0 stores 2, 1 stores 1, and any other
                        // position stores 0.
                        switch (((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_1)).getSelectedItemPosition()) {
                            case 0:
                                overviewPreferencesEditor.putInt("overview_balance_period_shown", 2);
                                break;
                            case 1:
                                overviewPreferencesEditor.putInt("overview_balance_period_shown", 1);
                                break;
                            default:
                                overviewPreferencesEditor.putInt("overview_balance_period_shown", 0);
                                break;
                        }
                        Spinner spinner10 = (Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_number_type);
                        // Position 0 removes the account key outright; later positions store the
                        // item's text through String.valueOf.
                        if (spinner10.getSelectedItemPosition() > 0)
                            overviewPreferencesEditor.putString("overview_balance_account_shown", String.valueOf(spinner10.getSelectedItem()));
                        else
                            overviewPreferencesEditor.remove("overview_balance_account_shown");
                        break;
                    case "I":
                        // Same reads and layout as case E, written under the transactions_1 keys.
                        overviewPreferencesEditor.putInt("overview_transactions_1_transaction_type", ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_number_type)).getSelectedItemPosition());
                        overviewPreferencesEditor.putInt("overview_transactions_1_item_number", ((Integer) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_1)).getSelectedItem()).intValue());
                        Spinner spinner11 = (Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_account);
                        if (spinner11.getSelectedItemPosition() == 0) {
                            overviewPreferencesEditor.putString("overview_transactions_1_selected_account", "");
                            break;
                        } else {
                            overviewPreferencesEditor.putString("overview_transactions_1_selected_account", spinner11.getSelectedItem().toString());
                            break;
                        }
                    case "S":
                        // Summary count from the Integer count spinner; up to six slots are read.
                        int selectedSummarySModels = ((Integer) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_number_type)).getSelectedItem()).intValue();
                        overviewPreferencesEditor.putInt("overview_summary_item_number", selectedSummarySModels);
                        // Slot 1 is always stored as selected.
                        overviewPreferencesEditor.putString("overview_summary_item_1", (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_1)).getSelectedItem());
                        String secondSummarySModel = (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_2)).getSelectedItem();
                        // Each slot past the count is nulled and so removed; there is no
                        // placeholder check here. Example: count 3 keeps slots 1 to 3 and removes
                        // 4 to 6; count 1 or less keeps only slot 1.
                        if (selectedSummarySModels <= 1) secondSummarySModel = null;
                        overviewPreferencesEditor.putString("overview_summary_item_2", secondSummarySModel);
                        String thirdSummarySModel = (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_3)).getSelectedItem();
                        if (selectedSummarySModels <= 2) thirdSummarySModel = null;
                        overviewPreferencesEditor.putString("overview_summary_item_3", thirdSummarySModel);
                        String fourthSummarySModel = (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_4)).getSelectedItem();
                        if (selectedSummarySModels <= 3) fourthSummarySModel = null;
                        overviewPreferencesEditor.putString("overview_summary_item_4", fourthSummarySModel);
                        String fifthSummarySModel = (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_5)).getSelectedItem();
                        if (selectedSummarySModels <= 4) fifthSummarySModel = null;
                        overviewPreferencesEditor.putString("overview_summary_item_5", fifthSummarySModel);
                        String sixthSummarySModel = (String) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_item_6)).getSelectedItem();
                        if (selectedSummarySModels <= 5) sixthSummarySModel = null;
                        overviewPreferencesEditor.putString("overview_summary_item_6", sixthSummarySModel);
                        break;
                    case "U":
                        RadioGroup choicesRadioGroup = (RadioGroup) host.rootView.findViewById(R.id.radiogroup_pref_overview_choices);
                        // Stores 1 only when the first choice is checked; any other choice, or
                        // none (getCheckedRadioButtonId returns -1), stores 0.
                        if (choicesRadioGroup.getCheckedRadioButtonId() == R.id.radiobutton_pref_overview_choice_1)
                            overviewPreferencesEditor.putInt("overview_balance_by_currency_include", 1);
                        else
                            overviewPreferencesEditor.putInt("overview_balance_by_currency_include", 0);
                        break;
                    case "V":
                        // Category pie settings: the type by spinner position, subcategories shown
                        // for any position but 0, and an Integer maximum count.
                        overviewPreferencesEditor.putInt("overview_pie_cat_type", ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_categories_type)).getSelectedItemPosition());
                        overviewPreferencesEditor.putBoolean("overview_pie_cat_show_subcat", ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_categories_main_or_sub)).getSelectedItemPosition() != 0);
                        overviewPreferencesEditor.putInt("overview_pie_cat_max_count", ((Integer) ((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_categories_element_shown)).getSelectedItem()).intValue());
                        // Map the spinner position to the stored period code
                        switch (((Spinner) host.rootView.findViewById(R.id.spinner_pref_overview_categories_time_period)).getSelectedItemPosition()) {
                            // Positions 1 to 5 store 3, 4, 7, 5 and 8. Example: position 3 stores
                            // 7; position 0 or anything above 5 falls to default and stores 2.
                            case 1:
                                overviewPreferencesEditor.putInt("overview_pie_cat_period", 3);
                                break;
                            case 2:
                                overviewPreferencesEditor.putInt("overview_pie_cat_period", 4);
                                break;
                            case 3:
                                overviewPreferencesEditor.putInt("overview_pie_cat_period", 7);
                                break;
                            case 4:
                                overviewPreferencesEditor.putInt("overview_pie_cat_period", 5);
                                break;
                            case 5:
                                overviewPreferencesEditor.putInt("overview_pie_cat_period", 8);
                                break;
                            default:
                                overviewPreferencesEditor.putInt("overview_pie_cat_period", 2);
                                break;
                        }
                        break;
                }
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so it does not block the click.
                overviewPreferencesEditor.apply();
                // Reached only on paths that applied the editor; the budget error path returns
                // before this.
                host.activity.getSupportFragmentManager().popBackStack();
                // A missing argument counts as true, giving a saved message anchored on rootView;
                // false hands the message to the activity, which must implement ValueCallback or
                // the cast throws ClassCastException.
                if (host.requireArguments().getBoolean("com.valrotor.easybudget.VARIABLE_4", true)) {
                    BundleUtils.showMessage(host.activity, R.string.preference_saved, host.rootView, 0);
                } else {
                    // The third argument passed below is 1 when overviewType is I, E, C or V and 0
                    // otherwise. Example: "V" passes 1, "B" passes 0.
                    String[] dualOverviewsOptions = new String[]{"I", "E", "C", "V"};
                    ((ValueCallback) host.activity).onValueChanged(0, host.activity.getString(R.string.preference_saved), Arrays.asList(dualOverviewsOptions).contains(host.overviewType) ? 1 : 0);
                }
                break;
        }
    }
}
