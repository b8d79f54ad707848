/*
 * Routes clicks from many screens through one listener: the id2 chosen at construction selects a
 * branch, and lifeCycleListener is cast to the type that branch expects. A mismatched pair throws
 * ClassCastException on click. Most branches close a dialog-style fragment through the back-press
 * dispatcher or pop the host's fragment back stack. The larger branches ignore rapid repeat taps,
 * build a privacy-policy dialog, enforce budget limits before offering budget creation, and check
 * a chart date range, save chart preferences and open the chart screen with its arguments in a
 * Bundle.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

public final class ClickDispatcher3
implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value without its own case, including 0, 1, 19, 20 and
     * 21, falls into the default branch.
     */
    public final int id2;
    /**
     * Target of the click, cast per branch; its runtime type must match what the branch for id2
     * expects.
     */
    public final Object lifeCycleListener;

    public ClickDispatcher3(Object object, int n) {
        this.id2 = n;
        this.lifeCycleListener = object;
    }

    @Override
    public final void onClick(View view) {
        // Every branch returns right after its action, so exactly one branch runs per click.
        switch (this.id2) {
            // Default branch: treats the target as the store screen's message fragment and closes
            // it through the activity's back-press dispatcher.
            default: {
                ((com.valrotor.easybudget.earningsAndTracking.StoreFragment.MessageFragment)this.lifeCycleListener).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 28: {
                ((com.valrotor.easybudget.SettingsFragment.MessageFragment)this.lifeCycleListener).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 27: {
                ((com.valrotor.easybudget.SettingsFragment.ConfirmationFragment)this.lifeCycleListener).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 26: {
                ((UserRulesFragment.RuleOptionsFragment)this.lifeCycleListener).host.getSupportFragmentManager().popBackStack();
                return;
            }
            case 25: {
                ((UserRulesFragment.ConfirmationFragment)this.lifeCycleListener).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 24: {
                AdsConsentFragment fragment = (AdsConsentFragment)this.lifeCycleListener;
                // Ignores taps less than 300 ms after the last accepted one; for example, with the
                // last tap at 10,000 ms a tap at 10,250 ms is dropped. elapsedRealtime does not
                // jump when the wall clock is changed.
                if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 300L) return;
                fragment.lastClickTime = SystemClock.elapsedRealtime();
                ScrollView scrollView = new ScrollView(fragment.activity);
                LinearLayout linearLayout = new LinearLayout(fragment.activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Link rows use adsConsentCountL as top padding and three times that value as side
                // padding; only the partners heading gets a 25 dp top gap, converted to pixels.
                int padding = AppUtils.adsConsentCountL;
                int topPadding = AppUtils.dpToPx(25, fragment.activity.getResources().getDisplayMetrics());
                int sidePadding = AppUtils.adsConsentCountL * 3;
                TextView policyView = new TextView(fragment.activity);
                StringBuilder stringBuilder = new StringBuilder("<a href=");
                String languageCode = AppUtils2.getLanguageCode(fragment.activity);
                // Maps the language code to an index: "de" keeps the initial 1, each listed code
                // gets its own index from 0 to 13, and any other code becomes -1.
                int languageIndex = 1;
                switch (languageCode) {
                    case "cs":
                        languageIndex = 0;
                        break;
                    case "de":
                        break;
                    case "el":
                        languageIndex = 2;
                        break;
                    case "es":
                        languageIndex = 3;
                        break;
                    case "fr":
                        languageIndex = 4;
                        break;
                    case "hu":
                        languageIndex = 5;
                        break;
                    case "id":
                        languageIndex = 6;
                        break;
                    case "in":
                        languageIndex = 7;
                        break;
                    case "it":
                        languageIndex = 8;
                        break;
                    case "nl":
                        languageIndex = 9;
                        break;
                    case "pl":
                        languageIndex = 10;
                        break;
                    case "pt":
                        languageIndex = 11;
                        break;
                    case "tr":
                        languageIndex = 12;
                        break;
                    case "vi":
                        languageIndex = 13;
                        break;
                    default:
                        languageIndex = -1;
                        break;
                }
                String policyUrl;
                // Every index from 0 to 13 selects the localized policy page, whose address ends
                // in "-" plus the language code; for example "fr" gets "-fr". Index -1 selects the
                // page with no suffix.
                switch (languageIndex) {
                    case 0: 
                    case 1: 
                    case 2: 
                    case 3: 
                    case 4: 
                    case 5: 
                    case 6: 
                    case 7: 
                    case 8: 
                    case 9: 
                    case 10: 
                    case 11: 
                    case 12: 
                    case 13:
                        policyUrl = "https://appvendor.example/legal/privacy-policy-".concat(languageCode);
                        break;
                    default:
                        policyUrl = "https://appvendor.example/legal/privacy-policy";
                        break;
                }
                // Builds an anchor whose visible text is the app name, with an unquoted href, and
                // parses it with Html.fromHtml in legacy mode (flag 0).
                policyView.setText(Html.fromHtml(stringBuilder.append(policyUrl).append(">").append(fragment.requireContext().getString(R.string.app_name)).append("</a>").toString(), 0));
                // Without LinkMovementMethod the anchor would render but taps would not open it.
                policyView.setMovementMethod(LinkMovementMethod.getInstance());
                policyView.setPadding(sidePadding, padding, sidePadding, 0);
                linearLayout.addView(policyView);
                TextView partnersView = new TextView(fragment.activity);
                partnersView.setText(R.string.google_partners);
                partnersView.setPadding(sidePadding, topPadding, sidePadding, 0);
                linearLayout.addView(partnersView);
                TextView googleView = new TextView(fragment.activity);
                googleView.setText(Html.fromHtml("<a href=https://www.google.com/policies/technologies/partner-sites/>Google</a>", 0));
                googleView.setPadding(sidePadding, padding, sidePadding, 0);
                googleView.setMovementMethod(LinkMovementMethod.getInstance());
                linearLayout.addView(googleView);
                TextView criteoView = new TextView(fragment.activity);
                criteoView.setText(Html.fromHtml("<a href=https://www.criteo.com/privacy/>Criteo</a>", 0));
                criteoView.setPadding(sidePadding, padding, sidePadding, 0);
                criteoView.setMovementMethod(LinkMovementMethod.getInstance());
                linearLayout.addView(criteoView);
                TextView metaView = new TextView(fragment.activity);
                metaView.setText(Html.fromHtml("<a href=https://www.facebook.com/ads/about/?entry_product=ad_preferences>Meta Audience Network</a>", 0));
                metaView.setPadding(sidePadding, padding, sidePadding, 0);
                metaView.setMovementMethod(LinkMovementMethod.getInstance());
                linearLayout.addView(metaView);
                scrollView.addView(linearLayout);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.activity);
                builder.setTitle(R.string.privacy_policy);
                builder.setView(scrollView);
                // A null listener on the positive button still closes the dialog when it is
                // pressed.
                builder.setPositiveButton(R.string.ok, null);
                (fragment.dialog = builder.create()).show();
                return;
            }
            case 23: {
                ((com.valrotor.easybudget.PreferencesFragments.ConfirmationFragment)this.lifeCycleListener).activity.getSupportFragmentManager().popBackStack();
                return;
            }
            case 22: {
                ((com.valrotor.easybudget.PreferencesFragments.CategTempOptionsFragment)this.lifeCycleListener).hostActivity.getSupportFragmentManager().popBackStack();
                return;
            }
            /* Left out: nothing creates these cases (21, 20, 19); need OverviewLoader.contextRef, HostedActionsFragment, HostedOptionsFragment (open work)
            case 21: {
                OverviewLoader loader = (OverviewLoader)this.lifeCycleListener;
                // The context is held weakly. If it has been collected, the click does nothing.
                Context context = (Context)loader.contextRef.get();
                if (context == null) return;
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setTitle(R.string.trial_version);
                String message = context.getString(R.string.exit_trial_mode);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok, new ShareChooserListener(6, loader, context));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                return;
            }
            case 20: {
                ((HostedActionsFragment)this.lifeCycleListener).host.getSupportFragmentManager().popBackStack();
                return;
            }
            case 19: {
                ((HostedOptionsFragment)this.lifeCycleListener).host.getSupportFragmentManager().popBackStack();
                return;
            }
            */
            case 18: {
                ((com.valrotor.easybudget.DebtsFragment.DebtOptionsFragment)this.lifeCycleListener).hostActivity.getSupportFragmentManager().popBackStack();
                return;
            }
            case 17: {
                com.valrotor.easybudget.DebtsAdapter adapter = (com.valrotor.easybudget.DebtsAdapter)this.lifeCycleListener;
                // Same 300 ms tap filter, but the time stamp is a static field on DebtsFragment,
                // so it is shared by every debts screen and adapter.
                if (SystemClock.elapsedRealtime() - com.valrotor.easybudget.DebtsFragment.lastClickTime < 300L) return;
                com.valrotor.easybudget.DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();
                com.valrotor.easybudget.DebtsFragment host = adapter.host;
                // The archived-debts flag is set before the task is submitted, so the search
                // lists the archived debts.
                host.isDetailPaneOpen = true;
                DebtSearchTask task = new DebtSearchTask(host);
                ThreadPoolExecutor executor = AppContext.executor;
                ViewUpdateDispatcher dispatcher = new ViewUpdateDispatcher(task, 4);
                // The search task runs on the shared ThreadPoolExecutor rather than on the click's
                // UI thread.
                executor.execute(new TaskRunnable2(task, dispatcher, null, 28));
                return;
            }
            case 16: {
                ((CurrencyListFragment)this.lifeCycleListener).activity.getSupportFragmentManager().popBackStack();
                return;
            }
            case 15: {
                com.valrotor.easybudget.CreditCardsFragment.CardDetailsFragment details = (com.valrotor.easybudget.CreditCardsFragment.CardDetailsFragment)this.lifeCycleListener;
                androidx.fragment.app.Fragment confirmation = new com.valrotor.easybudget.CreditCardsFragment.ConfirmationFragment();
                // The confirmation screen receives the card's name and notes through its arguments
                // Bundle.
                Bundle bundle = BundleUtils.createBundle(11, "com.valrotor.easybudget.VARIABLE_1");
                bundle.putString("com.valrotor.easybudget.ACCOUNT", details.creditCard.name);
                bundle.putString("com.valrotor.easybudget.NOTES", details.creditCard.notes);
                confirmation.setArguments(bundle);
                // Opens the confirmation screen through MainActivity.showFragment with the
                // "keep_back_btn" tag string.
                MainActivity.showFragment(details.host, 5, confirmation, null, true, "keep_back_btn", false);
                return;
            }
            case 14: {
                ((com.valrotor.easybudget.CreditCardsFragment.ConfirmationFragment)this.lifeCycleListener).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 13: {
                com.valrotor.easybudget.CreditCardsFragment fragment = (com.valrotor.easybudget.CreditCardsFragment)this.lifeCycleListener;
                int viewId = com.valrotor.easybudget.CreditCardsFragment.viewId;
                com.valrotor.easybudget.CreditCardsFragment.openNewCreditCardScreen(fragment.host, 0);
                return;
            }
            case 12: {
                ChartsTimeFragment fragment = (ChartsTimeFragment)this.lifeCycleListener;
                // This screen uses a longer 400 ms window for ignoring repeat taps.
                if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 400L) return;
                fragment.lastClickTime = SystemClock.elapsedRealtime();
                int selectedPeriod = ((Spinner)fragment.rootView.findViewById(R.id.spinner_charts_time_period)).getSelectedItemPosition();
                // Spinner position 0 maps to type 3, 1 to 2, 2 to 1, and any other position to 0.
                int periodType;
                if (selectedPeriod == 0) {
                    periodType = 3;
                } else if (selectedPeriod == 1) {
                    periodType = 2;
                } else {
                    periodType = selectedPeriod == 2 ? 1 : 0;
                }
                // Only position 0 builds the range from the year spinners; other positions reuse
                // the startTime and endTime already held by the fragment.
                if (selectedPeriod == 0) {
                    Spinner fromYear = (Spinner)fragment.rootView.findViewById(R.id.spinner_charts_date_from_year);
                    Spinner toYear = (Spinner)fragment.rootView.findViewById(R.id.spinner_charts_date_to_year);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, Integer.parseInt((String)fromYear.getSelectedItem()));
                    calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    // The arguments 13 and 14 are Calendar.SECOND and Calendar.MILLISECOND, so the
                    // range starts on January 1 at 00:00:00.000 of the from-year.
                    fragment.startTime = TextFormatter.setAndGetMillis(calendar, 13, 0, 14, 0);
                    int toYearValue = Integer.parseInt((String)toYear.getSelectedItem());
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    calendar.set(Calendar.YEAR, toYearValue);
                    // A to-year before the current year ends on December 31 at 23:59:59.999 of
                    // that year.
                    if (toYearValue < currentYear) {
                        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                        calendar.set(Calendar.DAY_OF_MONTH, 31);
                    } else {
                        // Resetting to the current time overwrites the year set just above, so a
                        // to-year equal to or after the current year ends at 23:59:59.999 today.
                        calendar.setTimeInMillis(System.currentTimeMillis());
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    fragment.endTime = TextFormatter.setAndGetMillis(calendar, 13, 59, 14, 999);
                }
                // Rejects equal or reversed ranges; for example, a from-year after the to-year
                // puts startTime past endTime, and nothing is saved or opened.
                if (fragment.startTime >= fragment.endTime) {
                    // A Snackbar duration of 0 is Snackbar.LENGTH_LONG.
                    com.google.android.material.snackbar.Snackbar messageBar = com.google.android.material.snackbar.Snackbar.make(fragment.rootView, fragment.activity.getString(R.string.date_from_greater_than_date_to), 0);
                    messageBar.setBackgroundTint(fragment.activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(fragment.activity, R.color.black, messageBar);
                    return;
                }
                SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(fragment.activity).edit();
                int displayedItems = ((Spinner)fragment.rootView.findViewById(R.id.spinner_charts_time_displayed_items)).getSelectedItemPosition();
                // The account comes from the chooser's tag, not its text, so the tag must be set
                // or toString throws a NullPointerException.
                String account = fragment.rootView.findViewById(R.id.textview_charts_account_chooser).getTag().toString();
                // Choosing all accounts clears the saved preference and passes a null account to
                // the chart.
                if (fragment.activity.getString(R.string.all_accounts).equals(account)) {
                    editor.remove("pref_charts_account_selected");
                    account = null;
                } else {
                    editor.putString("pref_charts_account_selected", account);
                }
                String category;
                boolean categoryType;
                // Only display modes 0 to 2 filter by category; mode 3 and above always pass a
                // null category and a false type.
                if (displayedItems < 3) {
                    TextView categoryView = (TextView)fragment.rootView.findViewById(R.id.textview_charts_category_chooser);
                    category = categoryView.getText().toString();
                    if (!fragment.activity.getString(R.string.all_categories).equals(category)) {
                        // A missing type tag counts as false.
                        categoryType = categoryView.getTag(R.id.type) != null && (Boolean)categoryView.getTag(R.id.type);
                    } else {
                        categoryType = false;
                        category = null;
                    }
                } else {
                    categoryType = false;
                    category = null;
                }
                boolean compareWithPast = false;
                // Comparison with the past period needs both premium status and the checked box;
                // the result is saved in either case.
                if (AppFlags.isPremium && ((CheckBox)fragment.rootView.findViewById(R.id.checkbox_charts_compare_with_past_period)).isChecked()) {
                    compareWithPast = true;
                }
                editor.putBoolean("pref_charts_time_compare_enabled", compareWithPast);
                // apply writes the preferences asynchronously, so the chart screen opens without
                // waiting for the write.
                editor.apply();
                androidx.fragment.app.Fragment chartFragment = new ChartsTimeFragment.ChartShowFragment();
                // The chart screen reads the account, category, type flag, display mode,
                // comparison flag, period type and both time bounds from these keys.
                Bundle bundle = new Bundle();
                bundle.putString("com.valrotor.easybudget.ACCOUNT", account);
                bundle.putString("com.valrotor.easybudget.CATEGORY", category);
                bundle.putBoolean("com.valrotor.easybudget.VARIABLE_5", categoryType);
                bundle.putInt("com.valrotor.easybudget.EXTRA_TYPE", displayedItems);
                bundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", compareWithPast);
                bundle.putInt("com.valrotor.easybudget.VARIABLE_2", periodType);
                bundle.putLong("com.valrotor.easybudget.VARIABLE_3", fragment.startTime);
                bundle.putLong("com.valrotor.easybudget.VARIABLE_4", fragment.endTime);
                chartFragment.setArguments(bundle);
                // Shows the chart screen under the "fragment_charts_show" tag.
                MainActivity.showFragment(fragment.activity, 7, chartFragment, "fragment_charts_show", true, null, false);
                return;
            }
            case 11: {
                ((com.valrotor.easybudget.BudgetsFragment.DeleteConfirmationFragment)this.lifeCycleListener).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 10: {
                ((com.valrotor.easybudget.BudgetsFragment.ReorderBudgetFragment)this.lifeCycleListener).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 9: {
                com.valrotor.easybudget.BudgetsFragment fragment = (com.valrotor.easybudget.BudgetsFragment)this.lifeCycleListener;
                // Non-premium users face a hard limit on the number of budgets.
                if (!AppFlags.isPremium) {
                    Context activity = fragment.activity;
                    Context applicationContext = activity.getApplicationContext();
                    // Trial mode counts budgets in the separate trial database file; otherwise the
                    // database name comes from the app preferences.
                    SQLiteDatabase database = (!AppContext.isTrialMode
                            ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
                            : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
                    // Counts all rows of the "budget" table.
                    long budgetCount = DatabaseUtils.queryNumEntries(database, "budget");
                    // The database is closed right after counting, before any dialog is shown.
                    if (database != null && database.isOpen()) {
                        database.close();
                    }
                    // Reaching the limit from resolveProductTier(..., 2) opens an upgrade message
                    // and returns, so the creation dialog never appears; for example, a limit of 3
                    // with 3 budgets blocks creation.
                    if (budgetCount >= AppContext.resolveProductTier(fragment.activity, 2)) {
                        String title = fragment.activity.getString(R.string.create_new_budget);
                        String message = ComputeUtils.concat3(fragment.activity.getString(R.string.max_budget_number), "\n\n", fragment.activity.getString(R.string.pro_version_remove_limit));
                        androidx.fragment.app.Fragment confirmation = new ConfirmationFragment();
                        Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 1, "com.valrotor.easybudget.VARIABLE_2");
                        bundle.putString("com.valrotor.easybudget.VARIABLE_3", title);
                        bundle.putString("com.valrotor.easybudget.VARIABLE_4", message);
                        bundle.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
                        confirmation.setArguments(bundle);
                        MainActivity.showFragment(fragment.activity, 5, confirmation, null, true, null, false);
                        return;
                    }
                }
                // With quotaMode 1 the same count produces only a long Toast (duration 1 is
                // Toast.LENGTH_LONG), and creation still goes ahead. Premium users reach this
                // check as well.
                if (AppFlags.quotaMode == 1) {
                    Context activity = fragment.activity;
                    Context applicationContext = activity.getApplicationContext();
                    SQLiteDatabase database = (!AppContext.isTrialMode
                            ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
                            : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
                    long budgetCount = DatabaseUtils.queryNumEntries(database, "budget");
                    if (database != null && database.isOpen()) {
                        database.close();
                    }
                    if (budgetCount >= AppContext.resolveProductTier(fragment.activity, 2)) {
                        Context context = fragment.activity;
                        Toast.makeText(context, context.getString(R.string.over_quota_element), 1).show();
                    }
                }
                // Offers single category, multiple categories or all categories; ItemClickListener
                // mode 6 receives the index of the chosen item.
                CharSequence[] items = new CharSequence[]{fragment.activity.getString(R.string.single_category), fragment.activity.getString(R.string.multi_category), fragment.activity.getString(R.string.all_categories)};
                com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(fragment.activity);
                String title = fragment.activity.getString(R.string.create_new_budget);
                builder.setTitle(title);
                builder.setItems(items, new ItemClickListener(fragment, 6));
                builder.show();
                return;
            }
            case 8: {
                ((com.valrotor.easybudget.AddTransactionFragment.MessageFragment)this.lifeCycleListener).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 7: {
                ((com.valrotor.easybudget.AddTransactionFragment.ConfirmationFragment)this.lifeCycleListener).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 6: {
                ((Spinner)this.lifeCycleListener).performClick();
                return;
            }
            case 5: {
                SwitchMaterial switchView = (SwitchMaterial)this.lifeCycleListener;
                // This branch can only turn the switch off; clicking an unchecked switch does
                // nothing.
                if (!switchView.isChecked()) return;
                switchView.setChecked(false);
                return;
            }
            case 4: {
                ((com.valrotor.easybudget.AccountsFragment.ConfirmationFragment)this.lifeCycleListener).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 3: {
                com.valrotor.easybudget.AccountListAdapter adapter = (com.valrotor.easybudget.AccountListAdapter)this.lifeCycleListener;
                // Same 300 ms tap filter, using the static AccountsFragment.lastActionTime shared
                // by every accounts screen.
                if (SystemClock.elapsedRealtime() - com.valrotor.easybudget.AccountsFragment.lastActionTime < 300L) return;
                com.valrotor.easybudget.AccountsFragment.lastActionTime = SystemClock.elapsedRealtime();
                com.valrotor.easybudget.AccountsFragment host = adapter.host;
                // The host flag is set before the loader is queued, so the background load sees
                // it.
                host.hasSavedState = true;
                com.valrotor.easybudget.AccountsLoader loader = new com.valrotor.easybudget.AccountsLoader(host, 0);
                ThreadPoolExecutor executor = AppContext.executor;
                ViewUpdateDispatcher runnable = new ViewUpdateDispatcher(loader, 19);
                // The accounts load runs on the shared ThreadPoolExecutor instead of the UI
                // thread.
                executor.execute(new TaskRunnable2(loader, runnable, null, 28));
                return;
            }
            case 2: {
                ((QueryWrapper)this.lifeCycleListener).toggle();
                return;
            }
            /* Left out: Material text-field end-icon internals (the served library does this itself); no app path creates ids 0 and 1.
            case 1: {
                ((ClickActionHandler)this.lifeCycleListener).handleClick();
                return;
            }
            case 0: 
        }
        // Reached only for id2 == 0.
        ClearTextController controller = (ClearTextController)this.lifeCycleListener;
        EditText editText = controller.editText;
        // With no field, nothing is cleared and onTextCleared is not called.
        if (editText == null) return;
        Editable text = editText.getText();
        // Focus moves to the field only if the clicked view held it, so clearing does not pull
        // focus from elsewhere.
        if (view.hasFocus()) {
            controller.editText.requestFocus();
        }
        // A null Editable skips the clear but still notifies onTextCleared.
        if (text != null) {
            text.clear();
        }
        controller.onTextCleared();
        */
        }
    }
}
