/*
 * Handles a click by running one of many UI actions, picked by the int kind given at construction,
 * with the stored target and payload as that action's inputs. Most branches cast target to a
 * fragment or adapter, build a Bundle of arguments and open a new fragment through
 * MainActivity.showFragment. Others show a dialog or popup menu, delete a budget, write
 * SharedPreferences, or report back to the host activity cast to ValueCallback. Several branches
 * pop the fragment back stack first and only then report or navigate. Static timestamps on
 * PreferencesFragments, BudgetsFragment and OverviewFragment are shared across instances and used
 * to ignore taps that come too soon after an earlier one.
 */
package unnamed;

import android.view.Menu;
import androidx.appcompat.widget.PopupMenu;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.BudgetCategoryAdapter;
import com.valrotor.easybudget.BudgetChartTask;
import com.valrotor.easybudget.BudgetsFragment;
import com.valrotor.easybudget.PreferencesFragments;
import com.valrotor.easybudget.CreditCardsFragment;
import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.FutureChartsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.OverviewFragment;
import com.valrotor.easybudget.TemplateManagementAdapter;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SummaryItem;
import com.valrotor.easybudget.TemplateListAdapter;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

/**
 * Routes a click to one of many handlers chosen by kind. For each kind, target and payload must
 * hold the types that branch casts to, or the click throws ClassCastException. Any kind with no
 * case of its own goes to the default branch, which expects an TemplateManagementAdapter and a
 * Template.
 */
public final class ClickDispatcher2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 through 28 each have a case, and every other value
     * runs the default branch.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on, usually a fragment or adapter; each branch casts it to
     * its own expected type.
     */
    public final Object target;
    /**
     * Second input whose expected type depends on kind, for example a String, a view, a data
     * record, a Snackbar or SharedPreferences.
     */
    public final Object payload;

    /**
     * Stores the three values as given with no checks, so a kind paired with the wrong target or
     * payload types fails only when the click arrives.
     */
    public ClickDispatcher2(final int kind, final Object target, final Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The clicked view anchors the popup menus in kinds 4 and 21, is forwarded unchanged in kind
     * 0, and in kind 8 supplies the budget id through a child's tag.
     */
    @Override
    public final void onClick(final View view) {
        // Every case returns right after its work, so the order of the cases does not matter and
        // no branch falls through into another.
        switch (this.kind) {
            case 27: {
                // The payload String is passed on untouched as VARIABLE_1 of the settings
                // fragment, with VARIABLE_4 set to true.
                final PreferencesFragments.OverviewPreferencesFragment overviewPreferencesFragment = (PreferencesFragments.OverviewPreferencesFragment) this.target;
                final String s = (String) this.payload;
                // Clicks within 400 ms of PreferencesFragments.lastClickTime are ignored. This
                // branch only reads that time and never updates it.
                if (SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime >= 400L) {
                    final PreferencesFragments.OverviewSettingsFragment overviewOptionsModal = new PreferencesFragments.OverviewSettingsFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putString("com.valrotor.easybudget.VARIABLE_1", s);
                    bundle.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
                    overviewOptionsModal.setArguments(bundle);
                    MainActivity.showFragment(overviewPreferencesFragment.activity, 5, overviewOptionsModal, null, true, "keep_back_btn", false);
                }
                return;
            }
            case 20: {
                // The adapter's owner must be a CurrencyListFragment; it supplies the activity for
                // the keyboard and the dialog.
                final CurrencyLanguageAdapter currencyLanguageAdapter = (CurrencyLanguageAdapter) this.target;
                final CurrencyEntry currencyInfo = (CurrencyEntry) this.payload;
                final CurrencyListFragment currencyListFragment = (CurrencyListFragment) currencyLanguageAdapter.owner;
                // Hides the soft keyboard only when some view has focus, since the window token
                // comes from that focused view.
                final View currentFocus = currencyListFragment.activity.getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) currencyListFragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                final String[] signs = currencyInfo.symbols;
                final String code = currencyInfo.code;
                // With more than one sign the user picks one from a dialog. Otherwise the currency
                // is chosen at once.
                if (signs.length > 1) {
                    // The dialog theme comes from the static CurrencyListFragment.sLayoutMode, not
                    // from a field of this fragment instance.
                    final ContextThemeWrapper themedContext = ThemeHelper.createThemedContext(currencyListFragment.activity, CurrencyListFragment.sLayoutMode);
                    final android.widget.ArrayAdapter<String> currencySignAdapter = new android.widget.ArrayAdapter<>(themedContext, android.R.layout.simple_list_item_1, signs);
                    final com.google.android.material.dialog.MaterialAlertDialogBuilder alertDialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(themedContext);
                    alertDialogBuilder.setTitle(R.string.select_currency_sign);
                    // The tapped row index picks the sign, so code "USD" with signs {"$", "US$"}
                    // and the second row chosen gives "USD - US$". Nothing is chosen until a row
                    // is tapped.
                    final android.content.DialogInterface.OnClickListener currencySignClickListener = (dialog, which) -> currencyLanguageAdapter.chooseCurrency(code + " - " + signs[which]);
                    alertDialogBuilder.setAdapter(currencySignAdapter, currencySignClickListener);
                    alertDialogBuilder.show();
                } else {
                    String sign;
                    // When the currency has no signs, the code stands in for the sign. For
                    // example, code "EUR" with signs {"€"} chooses "EUR - €", and with no signs it
                    // chooses "EUR - EUR".
                    if (signs.length > 0) {
                        sign = signs[0];
                    } else {
                        sign = code;
                    }
                    currencyLanguageAdapter.chooseCurrency(new StringBuilder(code).append(" - ").append(sign).toString());
                }
                return;
            }
            case 0: {
                // The wrapper is toggled before the entry's own listener runs, and that listener
                // receives the same clicked view.
                final QueryWrapper queryWrapper = (QueryWrapper) this.target;
                final FabMenuEntry menuItem2 = (FabMenuEntry) this.payload;
                queryWrapper.toggle();
                menuItem2.clickListener.onClick(view);
                return;
            }
            case 1: {
                // Re-enables the drawer indicator and pops the confirmation fragment before
                // telling the activity, so the callback runs once the dialog is off the stack.
                final com.valrotor.easybudget.AccountsFragment.ConfirmationFragment confirmationFragment = (com.valrotor.easybudget.AccountsFragment.ConfirmationFragment) this.target;
                final AccountData account2 = (AccountData) this.payload;
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                confirmationFragment.activity.getSupportFragmentManager().popBackStack();
                final String externalId = account2.bankSyncConnectionId;
                final int id = account2.id;
                // TextUtils.isEmpty treats null and "" alike, so an account with no bank sync
                // connection id is reported with code 8 and any other with 9, both under 6 and the
                // account id.
                final boolean empty = TextUtils.isEmpty(externalId);
                final androidx.fragment.app.FragmentActivity activity = confirmationFragment.activity;
                if (empty) {
                    ((ValueCallback) activity).onValueChanged(6, id, 8);
                } else {
                    ((ValueCallback) activity).onValueChanged(6, id, 9);
                }
                return;
            }
            case 2: {
                final com.valrotor.easybudget.AccountsFragment.AccountDetailsFragment accountDetailsFragment = (com.valrotor.easybudget.AccountsFragment.AccountDetailsFragment) this.target;
                final String notes = (String) this.payload;
                // The confirmation fragment receives the account name from the details fragment
                // and the notes from the payload, added to the Bundle that
                // BundleUtils.createBundle returns.
                final com.valrotor.easybudget.AccountsFragment.ConfirmationFragment confirmationFragment = new com.valrotor.easybudget.AccountsFragment.ConfirmationFragment();
                final Bundle bundle = BundleUtils.createBundle(11, "com.valrotor.easybudget.VARIABLE_1");
                bundle.putString("com.valrotor.easybudget.ACCOUNT", accountDetailsFragment.accountName);
                bundle.putString("com.valrotor.easybudget.NOTES", notes);
                confirmationFragment.setArguments(bundle);
                MainActivity.showFragment(accountDetailsFragment.activity, 5, confirmationFragment, null, true, "keep_back_btn", false);
                return;
            }
            case 11: {
                final BudgetsFragment.DeleteConfirmationFragment deleteConfirmationFragment = (BudgetsFragment.DeleteConfirmationFragment) this.target;
                final BudgetData budgetData = (BudgetData) this.payload;
                // The budget to delete is named by the fragment's budgetId; the payload budget
                // only supplies the time value passed to the activity at the end.
                final int budgetId = deleteConfirmationFragment.budgetId;
                final int budgetType = budgetData.time;
                final BudgetDatabase budgetDatabase = new BudgetDatabase(deleteConfirmationFragment.activity);
                budgetDatabase.openWritableDatabase();
                // When no stored budget has this id, nothing is deleted, but the overview slots,
                // sync request, back stack pop, message and callback below still run.
                final BudgetData storedBudget = budgetDatabase.getBudgetById(budgetId);
                if (storedBudget != null) {
                    String linkKey = storedBudget.onlineId;
                    // An empty online id leads to a second read of the same budget, and linkKey
                    // becomes null if that read finds none.
                    if (TextUtils.isEmpty(linkKey)) {
                        final BudgetData reloadedBudget = budgetDatabase.getBudgetById(budgetId);
                        if (reloadedBudget != null) {
                            linkKey = reloadedBudget.onlineId;
                        } else {
                            linkKey = null;
                        }
                    }
                    // Removes the single row whose _id equals budgetId.
                    budgetDatabase.readableDatabase.delete("budget", "_id=" + budgetId, null);
                    // A deletion record under 5 is kept only for budgets that had a non-empty
                    // online id; budgets without one leave no such record.
                    if (!TextUtils.isEmpty(linkKey)) {
                        budgetDatabase.recordDeletedObjectNow(5, linkKey);
                    }
                    // Runs after the delete, over the budgets still stored with the deleted
                    // budget's time value.
                    budgetDatabase.reorderBudgetsOfType(storedBudget.time);
                }
                budgetDatabase.close();
                // Each of the six overview slots holding the deleted id is reset to 0 and applied
                // on its own. For example, budget 7 held in slots 2 and 5 clears those two and
                // leaves the other four as they were.
                final SharedPreferences i = AppContext.appPrefs.getSharedPreferences(deleteConfirmationFragment.activity);
                final SharedPreferences.Editor edit = AppContext.appPrefs.getSharedPreferences(deleteConfirmationFragment.activity).edit();
                if (i.getInt("overview_budget_item_1", 0) == budgetId) {
                    edit.putInt("overview_budget_item_1", 0).apply();
                }
                if (i.getInt("overview_budget_item_2", 0) == budgetId) {
                    edit.putInt("overview_budget_item_2", 0).apply();
                }
                if (i.getInt("overview_budget_item_3", 0) == budgetId) {
                    edit.putInt("overview_budget_item_3", 0).apply();
                }
                if (i.getInt("overview_budget_item_4", 0) == budgetId) {
                    edit.putInt("overview_budget_item_4", 0).apply();
                }
                if (i.getInt("overview_budget_item_5", 0) == budgetId) {
                    edit.putInt("overview_budget_item_5", 0).apply();
                }
                if (i.getInt("overview_budget_item_6", 0) == budgetId) {
                    edit.putInt("overview_budget_item_6", 0).apply();
                }
                // Requests a sync only after the database is closed and the preferences are
                // updated.
                SyncHelpers.requestAutoSync(deleteConfirmationFragment.activity, false, null, null);
                deleteConfirmationFragment.activity.getSupportFragmentManager().popBackStack();
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                final View rootView = deleteConfirmationFragment.rootView;
                BundleUtils.showMessage(deleteConfirmationFragment.activity, R.string.budget_deleted, rootView, 0);
                ((ValueCallback) deleteConfirmationFragment.activity).onValueChanged(8, budgetType, 0);
                return;
            }
            case 3: {
                ((com.valrotor.easybudget.AccountsFragment.AccountNewFragment) this.target).openCurrencyPicker((String) this.payload);
                return;
            }
            case 4: {
                final com.valrotor.easybudget.AccountsFragment.AccountTransferFragment accountTransferFragment = (com.valrotor.easybudget.AccountsFragment.AccountTransferFragment) this.target;
                final CurrencyFormattedEditText currencyFormattedEditText = (CurrencyFormattedEditText) this.payload;
                // Input focus is cleared before the menu opens. Item id 0 is the calculator and id
                // 1 the percentage calculator.
                accountTransferFragment.clearInputFocus();
                final ContextThemeWrapper themedContext = ThemeHelper.createThemedContext(accountTransferFragment.activity, accountTransferFragment.themeColor);
                final PopupMenu popupMenu = new PopupMenu(themedContext, view);
                final Menu menu = popupMenu.getMenu();
                menu.add(0, 0, 0, accountTransferFragment.activity.getString(R.string.calculator));
                menu.add(0, 1, 1, accountTransferFragment.activity.getString(R.string.percentage_calculator));
                // MultiCallback kind 16 receives the fragment and the edit text and handles the
                // chosen item. The lambda always returns true, whatever that callback does.
                final MultiCallback menuCallback = new MultiCallback(16, accountTransferFragment, currencyFormattedEditText); popupMenu.setOnMenuItemClickListener(item -> { menuCallback.onMenuItemClick(item); return true; });
                popupMenu.show();
                return;
            }
            case 5: {
                final AddTransactionFragment.ConfirmationFragment confirmationFragment2 = (AddTransactionFragment.ConfirmationFragment) this.target;
                final Button button = (Button) this.payload;
                // Removing the button's listener first means further taps on it do nothing while
                // the screen goes away.
                button.setOnClickListener(null);
                confirmationFragment2.activity.getSupportFragmentManager().popBackStack();
                // Tablets pop the back stack a second time before the store activity is started
                // from the fragment.
                if (AppContext.isTablet(confirmationFragment2.activity)) {
                    confirmationFragment2.activity.getSupportFragmentManager().popBackStack();
                }
                confirmationFragment2.startActivity(new Intent(confirmationFragment2.activity, StoreActivity.class));
                return;
            }
            case 6: {
                final AnalyticsConsentFragment dataCollectionFragment = (AnalyticsConsentFragment) this.target;
                ((RadioButton) this.payload).setError(null);
                ((RadioButton) dataCollectionFragment.rootView.findViewById(R.id.radiobutton_app_crash_data_collection_yes)).setError(null);
                return;
            }
            case 7: {
                final BankSyncDialogFragment bankSyncDialogFragment2 = (BankSyncDialogFragment) this.target;
                final String connectionId = (String) this.payload;
                final androidx.appcompat.app.ActionBarDrawerToggle actionBar = MainActivity.drawerController;
                // MainActivity.drawerController is checked for null here, unlike in the other branches.
                if (actionBar != null) {
                    actionBar.setDrawerIndicatorEnabled(true);
                }
                // The dialog is popped before proceed runs with 1 and the payload connection id.
                bankSyncDialogFragment2.activity.getSupportFragmentManager().popBackStack();
                bankSyncDialogFragment2.proceed(1, connectionId);
                return;
            }
            case 8: {
                final BudgetCategoryAdapter budgetCategoryAdapter = (BudgetCategoryAdapter) this.target;
                final BudgetData budgetData2 = (BudgetData) this.payload;
                final BudgetsFragment budgetFragment = budgetCategoryAdapter.budgetFragment;
                // Taps within 400 ms of BudgetsFragment.lastUpdate are ignored; an accepted tap
                // stores the current time so the next window starts from it.
                if (SystemClock.elapsedRealtime() - BudgetsFragment.lastUpdate >= 400L) {
                    BudgetsFragment.lastUpdate = SystemClock.elapsedRealtime();
                    // Maps the budget's time to the fragment's matching period offset: 0 weekly, 1
                    // monthly, 2 yearly, 3 custom. Any other value leaves 0, so a budget with time
                    // 2 passes yearlyOffset.
                    final int type = budgetData2.time;
                    int value = 0;
                    if (type != 0) {
                        if (type != 1) {
                            if (type != 2) {
                                if (type == 3) {
                                    value = budgetFragment.customOffset;
                                }
                            } else {
                                value = budgetFragment.yearlyOffset;
                            }
                        } else {
                            value = budgetFragment.monthlyOffset;
                        }
                    } else {
                        value = budgetFragment.weeklyOffset;
                    }
                    final BudgetsFragment.BudgetOptionsFragment budgetOptionsFragment = new BudgetsFragment.BudgetOptionsFragment();
                    final Bundle bundle2 = new Bundle();
                    // The budget id comes from the tag on the name text view inside the clicked
                    // row, not from the payload. A missing tag throws on unboxing, and a
                    // non-Integer tag throws ClassCastException.
                    bundle2.putInt("com.valrotor.easybudget.ID", (Integer) view.findViewById(R.id.textview_item_budget_name).getTag());
                    bundle2.putInt("com.valrotor.easybudget.VARIABLE_1", value);
                    budgetOptionsFragment.setArguments(bundle2);
                    MainActivity.showFragment(budgetFragment.activity, 5, budgetOptionsFragment, null, true, null, false);
                }
                return;
            }
            case 9: {
                final BudgetsFragment.EditBudgetFragment editBudgetFragment = (BudgetsFragment.EditBudgetFragment) this.target;
                final TextView textView = (TextView) this.payload;
                // Row 0 of the dialog means all accounts and row 1 means select an account;
                // ShareChooserListener kind 1 handles the choice with this fragment and the
                // payload TextView.
                final CharSequence[] array = { editBudgetFragment.activity.getString(R.string.all_accounts), editBudgetFragment.activity.getString(R.string.select_account) };
                final com.google.android.material.dialog.MaterialAlertDialogBuilder alertDialogBuilder2 = new com.google.android.material.dialog.MaterialAlertDialogBuilder(editBudgetFragment.activity);
                final String string = editBudgetFragment.activity.getString(R.string.account);
                alertDialogBuilder2.setTitle(string);
                alertDialogBuilder2.setItems(array, new ShareChooserListener(1, editBudgetFragment, textView));
                alertDialogBuilder2.show();
                return;
            }
            case 10: {
                final BudgetsFragment.NewBudgetFragment newBudgetFragment = (BudgetsFragment.NewBudgetFragment) this.target;
                final TextView textView2 = (TextView) this.payload;
                // Same account dialog as kind 9, here handled by ShareChooserListener kind 2 for
                // the new-budget fragment.
                final CharSequence[] array2 = { newBudgetFragment.activity.getString(R.string.all_accounts), newBudgetFragment.activity.getString(R.string.select_account) };
                final com.google.android.material.dialog.MaterialAlertDialogBuilder alertDialogBuilder3 = new com.google.android.material.dialog.MaterialAlertDialogBuilder(newBudgetFragment.activity);
                final String string = newBudgetFragment.activity.getString(R.string.account);
                alertDialogBuilder3.setTitle(string);
                alertDialogBuilder3.setItems(array2, new ShareChooserListener(2, newBudgetFragment, textView2));
                alertDialogBuilder3.show();
                return;
            }
            case 16: {
                final FutureChartsFragment futureChartsFragment = (FutureChartsFragment) this.target;
                final TextView textView3 = (TextView) this.payload;
                // Same account dialog, handled by ShareChooserListener kind 5 for the future
                // charts fragment.
                final CharSequence[] array3 = { futureChartsFragment.activity.getString(R.string.all_accounts), futureChartsFragment.activity.getString(R.string.select_account) };
                final com.google.android.material.dialog.MaterialAlertDialogBuilder alertDialogBuilder4 = new com.google.android.material.dialog.MaterialAlertDialogBuilder(futureChartsFragment.activity);
                final String string = futureChartsFragment.activity.getString(R.string.account);
                alertDialogBuilder4.setTitle(string);
                alertDialogBuilder4.setItems(array3, new ShareChooserListener(5, futureChartsFragment, textView3));
                alertDialogBuilder4.show();
                return;
            }
            case 14: {
                final ChartsFragment chartsFragment = (ChartsFragment) this.target;
                final TextView textView4 = (TextView) this.payload;
                // Same account dialog, handled by ShareChooserListener kind 4 for the charts
                // fragment.
                final CharSequence[] array4 = { chartsFragment.activity.getString(R.string.all_accounts), chartsFragment.activity.getString(R.string.select_account) };
                final com.google.android.material.dialog.MaterialAlertDialogBuilder alertDialogBuilder5 = new com.google.android.material.dialog.MaterialAlertDialogBuilder(chartsFragment.activity);
                final String string2 = chartsFragment.activity.getString(R.string.account);
                alertDialogBuilder5.setTitle(string2);
                alertDialogBuilder5.setItems(array4, new ShareChooserListener(4, chartsFragment, textView4));
                alertDialogBuilder5.show();
                return;
            }
            case 13: {
                final ChartsCategoriesFragment chartsCategoriesFragment = (ChartsCategoriesFragment) this.target;
                final TextView textView5 = (TextView) this.payload;
                // Same account dialog, handled by ShareChooserListener kind 3 for the chart
                // categories fragment.
                final CharSequence[] array5 = { chartsCategoriesFragment.activity.getString(R.string.all_accounts), chartsCategoriesFragment.activity.getString(R.string.select_account) };
                final com.google.android.material.dialog.MaterialAlertDialogBuilder alertDialogBuilder6 = new com.google.android.material.dialog.MaterialAlertDialogBuilder(chartsCategoriesFragment.activity);
                final String string3 = chartsCategoriesFragment.activity.getString(R.string.account);
                alertDialogBuilder6.setTitle(string3);
                alertDialogBuilder6.setItems(array5, new ShareChooserListener(3, chartsCategoriesFragment, textView5));
                alertDialogBuilder6.show();
                return;
            }
            case 15: {
                final ChartsTimeFragment chartsTimeFragment = (ChartsTimeFragment) this.target;
                ((CheckBox) this.payload).setChecked(false);
                final String concat3 = ComputeUtils.concat3(chartsTimeFragment.activity.getString(R.string.charts), " - ", chartsTimeFragment.activity.getString(R.string.time));
                final ConfirmationFragment messageDialogFragment = new ConfirmationFragment();
                final Bundle k = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 1, "com.valrotor.easybudget.VARIABLE_2");
                k.putString("com.valrotor.easybudget.VARIABLE_3", concat3);
                k.putString("com.valrotor.easybudget.VARIABLE_4", chartsTimeFragment.activity.getString(R.string.only_pro_user));
                k.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
                messageDialogFragment.setArguments(k);
                MainActivity.showFragment(chartsTimeFragment.activity, 5, messageDialogFragment, null, true, null, false);
                return;
            }
            case 17: {
                final BudgetChartTask budgetChartTask = (BudgetChartTask) this.target;
                final SummaryItem summaryItem = (SummaryItem) this.payload;
                final Bundle bundle3 = new Bundle();
                // sortIndex picks the screen. 0 opens transaction details by id with EXTRA_TYPE 0.
                // 1 opens them by scheduledId with EXTRA_TYPE 1. 2 opens debt details with the
                // item's type under EI. Any other value serializes the whole transaction to JSON
                // under VARIABLE_4 and passes no ID.
                final int sortIndex = summaryItem.sortIndex;
                final TransactionData type = summaryItem.transaction;
                final int recordId = type.id;
                if (sortIndex == 0) {
                    final TransactionDetailsFragment transactionDetailsFragment = new TransactionDetailsFragment();
                    bundle3.putInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
                    bundle3.putInt("com.valrotor.easybudget.ID", recordId);
                    bundle3.putInt("com.valrotor.easybudget.VARIABLE_5", FutureChartsFragment.themeColor);
                    transactionDetailsFragment.setArguments(bundle3);
                    MainActivity.showFragment(budgetChartTask.context, 5, transactionDetailsFragment, "fragment_transaction_details", true, "keep_back_btn", false);
                } else if (sortIndex == 1) {
                    final TransactionDetailsFragment transactionDetailsFragment2 = new TransactionDetailsFragment();
                    bundle3.putInt("com.valrotor.easybudget.EXTRA_TYPE", 1);
                    bundle3.putInt("com.valrotor.easybudget.ID", type.scheduledId);
                    bundle3.putInt("com.valrotor.easybudget.VARIABLE_5", FutureChartsFragment.themeColor);
                    transactionDetailsFragment2.setArguments(bundle3);
                    MainActivity.showFragment(budgetChartTask.context, 5, transactionDetailsFragment2, "fragment_transaction_details", true, "keep_back_btn", false);
                } else if (sortIndex == 2) {
                    final DebtsFragment.DebtDetailsFragment debtDetailsFragment = new DebtsFragment.DebtDetailsFragment();
                    bundle3.putInt("com.valrotor.easybudget.ID", recordId);
                    bundle3.putInt("com.valrotor.easybudget.EI", summaryItem.type);
                    bundle3.putInt("com.valrotor.easybudget.VARIABLE_5", FutureChartsFragment.themeColor);
                    debtDetailsFragment.setArguments(bundle3);
                    // Debt details are the only screen here shown with 0 instead of 5 as the
                    // second argument, and without the details tag.
                    MainActivity.showFragment(budgetChartTask.context, 0, debtDetailsFragment, null, true, "keep_back_btn", false);
                } else {
                    final String h = new com.google.gson.Gson().toJson(type);
                    final TransactionDetailsFragment transactionDetailsFragment3 = new TransactionDetailsFragment();
                    bundle3.putInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
                    bundle3.putString("com.valrotor.easybudget.VARIABLE_4", h);
                    bundle3.putInt("com.valrotor.easybudget.VARIABLE_5", FutureChartsFragment.themeColor);
                    transactionDetailsFragment3.setArguments(bundle3);
                    MainActivity.showFragment(budgetChartTask.context, 5, transactionDetailsFragment3, "fragment_transaction_details", true, "keep_back_btn", false);
                }
                return;
            }
            case 18: {
                final ConfirmationFragment messageDialogFragment = (ConfirmationFragment) this.target;
                final String s = (String) this.payload;
                ((ValueCallback) messageDialogFragment.activity).onValueChanged(105, s, 1);
                return;
            }
            case 19: {
                final CreditCardsFragment.ConfirmationFragment confirmationFragment4 = (CreditCardsFragment.ConfirmationFragment) this.target;
                final String cardName = (String) this.payload;
                // The card work is handed to AppContext.executor as DispatchRunnable3 kind 24, not
                // run inline in this branch.
                AppContext.executor.execute(new DispatchRunnable3(24, confirmationFragment4, cardName));
                return;
            }
            case 21: {
                final com.valrotor.easybudget.DebtsFragment.DebtNewFragment debtNewFragment = (com.valrotor.easybudget.DebtsFragment.DebtNewFragment) this.target;
                final CurrencyFormattedEditText currencyFormattedEditText2 = (CurrencyFormattedEditText) this.payload;
                // Follows the same pattern as kind 4, with the debt fragment's hostActivity and
                // rootView, and MultiCallback kind 23 handles the menu choice.
                com.valrotor.easybudget.DebtsFragment.DebtNewFragment.hideKeyboards(debtNewFragment.hostActivity, debtNewFragment.rootView);
                final ContextThemeWrapper themedContext = ThemeHelper.createThemedContext(debtNewFragment.hostActivity, debtNewFragment.themeColor);
                final PopupMenu popupMenu = new PopupMenu(themedContext, view);
                final Menu menu = popupMenu.getMenu();
                menu.add(0, 0, 0, debtNewFragment.hostActivity.getString(R.string.calculator));
                menu.add(0, 1, 1, debtNewFragment.hostActivity.getString(R.string.percentage_calculator));
                final MultiCallback menuCallback = new MultiCallback(23, debtNewFragment, currencyFormattedEditText2); popupMenu.setOnMenuItemClickListener(item -> { menuCallback.onMenuItemClick(item); return true; });
                popupMenu.show();
                return;
            }
            case 22: {
                final CurrencyLanguageAdapter currencyLanguageAdapter2 = (CurrencyLanguageAdapter) this.target;
                final String languageCode = ((LanguageInfo) this.payload).code;
                // The adapter's owner must be a LanguageListFragment. The keyboard is hidden and
                // the list popped before the chosen language code is reported.
                final LanguageListFragment selectionListFragment = (LanguageListFragment) currencyLanguageAdapter2.owner;
                final View currentFocus2 = selectionListFragment.activity.getCurrentFocus();
                if (currentFocus2 != null) {
                    ((InputMethodManager) selectionListFragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                selectionListFragment.activity.getSupportFragmentManager().popBackStack();
                // launchMode 0 reports (51, code, 3) and launchMode 10 reports (501, code, 0); any
                // other mode pops the list without reporting.
                final int launchMode = selectionListFragment.launchMode;
                if (launchMode != 0) {
                    if (launchMode == 10) {
                        ((ValueCallback) selectionListFragment.activity).onValueChanged(501, languageCode, 0);
                    }
                } else {
                    ((ValueCallback) selectionListFragment.activity).onValueChanged(51, languageCode, 3);
                }
                return;
            }
            case 23: {
                final TemplateListAdapter templateListAdapter = (TemplateListAdapter) this.target;
                final ItemTemplateViewHolder itemTemplateViewHolder = (ItemTemplateViewHolder) this.payload;
                final ItemListFragment host = templateListAdapter.host;
                // The keyboard is hidden and the list popped first. The template name is then read
                // from the view holder's text, not from a data object.
                ItemListFragment.hideKeyboard(host.hostActivity);
                host.hostActivity.getSupportFragmentManager().popBackStack();
                final ValueCallback callback = (ValueCallback) host.hostActivity;
                // Offsets the host's launch mode by 20, so launchMode 2 is reported as mode 22
                // with code 503.
                final int mode = host.launchMode + 20;
                callback.onValueChanged(503, itemTemplateViewHolder.nameView.getText().toString(), mode);
                return;
            }
            case 24: {
                // This branch reads OverviewFragment.lastClickTimeMs but never updates it.
                final OverviewFragment overviewFragment = (OverviewFragment) this.target;
                final com.google.android.material.snackbar.Snackbar snackbar = (com.google.android.material.snackbar.Snackbar) this.payload;
                // The sync starts only if 400 ms have passed and connectivity is confirmed. The
                // snackbar is dismissed only in that case.
                if (SystemClock.elapsedRealtime() - OverviewFragment.lastClickTimeMs >= 400L && overviewFragment.checkConnectivity()) {
                    // The fragment's activity must be a MainActivity, because it is cast to build
                    // the sync callback.
                    SyncHelpers.startSync(overviewFragment.activity, overviewFragment.rootView, overviewFragment.getViewLifecycleOwner(), new MainActivityCallback((com.valrotor.easybudget.MainActivity) overviewFragment.activity));
                    snackbar.dismiss();
                }
                return;
            }
            case 25: {
                final RecordWrapper recordWrapper = (RecordWrapper) this.target;
                // The payload Context, not a fragment's activity, hosts the details screen, which
                // is opened through the ten-argument showFragment overload.
                final Context context = (Context) this.payload;
                final TransactionDetailsFragment transactionDetailsFragment4 = new TransactionDetailsFragment();
                final Bundle arguments = BundleUtils.createBundle(2, "com.valrotor.easybudget.EXTRA_TYPE");
                // Details open for the wrapper's id, with OverviewFragment's static theme color.
                arguments.putInt("com.valrotor.easybudget.ID", recordWrapper.id);
                arguments.putInt("com.valrotor.easybudget.VARIABLE_5", OverviewFragment.themeColor);
                transactionDetailsFragment4.setArguments(arguments);
                MainActivity.showFragment(context, 5, transactionDetailsFragment4, "fragment_transaction_details", true, null, false, 1, 1, false);
                return;
            }
            case 26: {
                final PrivacyTosAcceptanceFragment privacyTosAcceptanceFragment = (PrivacyTosAcceptanceFragment) this.target;
                final SharedPreferences sharedPreferences = (SharedPreferences) this.payload;
                // The skip count is read from the payload preferences but written through a fresh
                // AppContext.appPrefs editor, so a stored 2 becomes 3.
                final SharedPreferences.Editor edit2 = AppContext.appPrefs.getSharedPreferences(privacyTosAcceptanceFragment.activity).edit();
                edit2.putInt("pp_tos_skip_number", sharedPreferences.getInt("pp_tos_skip_number", 0) + 1);
                // Backdates the last check by 1555200000 ms, which is exactly 18 days before now.
                edit2.putLong("pp_tos_latest_check_ms", System.currentTimeMillis() - 1555200000L);
                edit2.apply();
                privacyTosAcceptanceFragment.activity.getSupportFragmentManager().popBackStack();
                return;
            }
            case 28: {
                final PreferencesFragments.TemplateGroupFragment templateGroupFragment = (PreferencesFragments.TemplateGroupFragment) this.target;
                final Template template = (Template) this.payload;
                // The options fragment receives the template's type under EI, a fixed 1 under
                // VARIABLE_1, the template id and name, and the group fragment's displayMode.
                final PreferencesFragments.CategTempOptionsFragment categTempOptionsFragment = new PreferencesFragments.CategTempOptionsFragment();
                final Bundle bundle = new Bundle();
                bundle.putInt("com.valrotor.easybudget.EI", template.type);
                bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                bundle.putInt("com.valrotor.easybudget.VARIABLE_2", template.id);
                bundle.putString("com.valrotor.easybudget.VARIABLE_3", template.name);
                bundle.putInt("com.valrotor.easybudget.VARIABLE_5", templateGroupFragment.displayMode);
                categTempOptionsFragment.setArguments(bundle);
                MainActivity.showFragment(templateGroupFragment.activity, 5, categTempOptionsFragment, null, true, "keep_back_btn", false);
                return;
            }
            case 12: {
                final CalendarFragment calendarFragment = (CalendarFragment) this.target;
                final TransactionData transactionRecord2 = (TransactionData) this.payload;
                final int pageThemeColor = CalendarFragment.pageThemeColor;
                final int state = transactionRecord2.state;
                final TransactionDetailsFragment transactionDetailsFragment6 = new TransactionDetailsFragment();
                // The record's state is passed both to BundleUtils.createBundle and to the choice
                // of id below.
                final Bundle arguments = BundleUtils.createBundle(state, "com.valrotor.easybudget.EXTRA_TYPE");
                int recordId;
                // A stored record (state 0) and a pending one (2) open by their own id, an
                // occurrence of a scheduled transaction (1) by the schedule's id; the state goes
                // into EXTRA_TYPE.
                if (state == 0) {
                    recordId = transactionRecord2.id;
                }
                else {
                    // For example, an occurrence with state 1, id 40 and scheduledId 12 opens
                    // details for 12, while state 2 with id 40 opens 40.
                    recordId = state == 1 ? transactionRecord2.scheduledId : transactionRecord2.id;
                }
                arguments.putInt("com.valrotor.easybudget.ID", recordId);
                arguments.putInt("com.valrotor.easybudget.VARIABLE_5", CalendarFragment.pageThemeColor);
                transactionDetailsFragment6.setArguments(arguments);
                // Unlike most details screens opened here, this call passes null rather than
                // "keep_back_btn".
                MainActivity.showFragment(calendarFragment.activity, 5, transactionDetailsFragment6, "fragment_transaction_details", true, null, false);
                return;
            }
            default: {
                final TemplateManagementAdapter overviewItemsAdapter = (TemplateManagementAdapter) this.target;
                final Template template2 = (Template) this.payload;
                final PreferencesFragments.TemplatesManagementFragment fragment = overviewItemsAdapter.fragment;
                // Uses a 300 ms window on the same PreferencesFragments.lastClickTime that kind 27
                // checks with 400 ms. This branch writes the timestamp, so an accepted tap here
                // also holds off kind 27.
                if (SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime >= 300L) {
                    PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();
                    // While the management fragment has a reload pending, the tap is dropped, yet
                    // the timestamp above has already been updated.
                    if (!fragment.pendingReload) {
                        final PreferencesFragments.TemplateGroupFragment templateGroupFragment = new PreferencesFragments.TemplateGroupFragment();
                        final Bundle bundle = new Bundle();
                        bundle.putInt("com.valrotor.easybudget.VARIABLE_1", template2.id);
                        // VARIABLE_5 becomes 4 when the fragment's selectedEi is non-zero and 0
                        // otherwise, so a selectedEi of 3 sends 4.
                        bundle.putInt("com.valrotor.easybudget.VARIABLE_5", fragment.selectedEi != 0 ? 4 : 0);
                        templateGroupFragment.setArguments(bundle);
                        MainActivity.showFragment(fragment.activity, 5, templateGroupFragment, null, true, "keep_back_btn", false);
                    }
                }
                return;
            }
        }
    }
}
