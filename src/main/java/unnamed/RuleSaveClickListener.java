/*
 * Handles clicks on the rule editing screen, with action choosing the behaviour: 0 opens the
 * category list, 1 adds a search-term field, 2 goes back, and any other value validates and saves
 * the rule. Validation checks the name, the category stored as tags on its TextView, and the
 * joined search terms. A valid rule is then inserted into rules_table as a new row, or the row
 * with holder.ruleId is updated. After saving, the database is closed, an auto sync is requested,
 * the back stack is popped and the host is notified through ValueCallback.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.snackbar.Snackbar;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public final class RuleSaveClickListener implements View.OnClickListener {

    public final UserRulesFragment.RuleNewFragment holder;
    public final int action;

    public RuleSaveClickListener(UserRulesFragment.RuleNewFragment holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        boolean hasErrors;
        TextView categoryDisplay;
        String ruleName;
        String ruleCategory;
        ArrayList<ReportArgs> existingRules;
        String ruleTerms;
        BudgetDatabase userRulesManager;
        int ruleIndex;

        final UserRulesFragment.RuleNewFragment holder = this.holder;
        switch (this.action) {
            case 0:
                if (holder.rootView != null) {
                    // Clicks within 400 ms of the last handled one are ignored; the save branch
                    // shares UserRulesFragment.refreshInterval, so a category tap 150 ms after a
                    // save tap returns here.
                    if (SystemClock.elapsedRealtime() - UserRulesFragment.refreshInterval < 400L) {
                        return;
                    }
                    UserRulesFragment.refreshInterval = SystemClock.elapsedRealtime();
                    androidx.fragment.app.FragmentActivity parentActivity = holder.host;
                    final View root = holder.rootView;
                    View currentFocusedView;
                    // The keyboard is hidden only when some view has focus, and the name field's
                    // error is cleared before the category list is shown.
                    if ((currentFocusedView = parentActivity.getCurrentFocus()) != null) {
                        TextFormatter.hideKeyboard(currentFocusedView,
                                (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE), 2);
                    }
                    ((EditText) root.findViewById(R.id.edittext_user_rule_new_name)).setError(null);
                }
                // When rootView is null, the debounce above is skipped and the list opens anyway.
                final ItemListFragment categoryFragment = new ItemListFragment();
                Bundle args = new Bundle();
                args.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
                args.putInt("com.valrotor.easybudget.VARIABLE_2", 90);
                categoryFragment.setArguments(args);
                MainActivity.showFragment(holder.host, 6, categoryFragment, "f_lists", true,
                        "keep_back_btn", false);
                break;
            case 1:
                // addSearchTermField runs only when collectSearchTerms(false) is non-empty; once
                // its return value reaches 8 or more, the add button turns INVISIBLE and keeps its
                // layout space.
                if (TextUtils.isEmpty(holder.collectSearchTerms(false)) ||
                        holder.addSearchTermField(null) < 8)  break;
                (holder.rootView.findViewById(R.id.fab_user_rule_new_add_search_terms)).setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                break;
            default:
                // Save branch: a tap within 400 ms of the last handled click does nothing.
                if (SystemClock.elapsedRealtime() -
                        UserRulesFragment.refreshInterval >= 400L) {
                    UserRulesFragment.refreshInterval = SystemClock.elapsedRealtime();
                    ruleName = TextFormatter.getTrimmedText((EditText) holder.rootView.findViewById(R.id.edittext_user_rule_new_name));
                    // Every check records its error and the rest still run, so name and category
                    // problems appear in the same click; names of 25 characters or more are
                    // rejected.
                    if (TextUtils.isEmpty(ruleName)) {
                        ((TextInputLayout) holder.rootView.findViewById(R.id.textinputlayout_user_rule_new_name)).setError(holder.host.getString(R.string.error_field_required));
                        hasErrors = true;
                    } else if (ruleName.length() >= 25) {
                        ((TextInputLayout) holder.rootView.findViewById(R.id.textinputlayout_user_rule_new_name)).setError(holder.host.getString(R.string.error_long_value, 150));
                        hasErrors = true;
                    } else {
                        ((TextInputLayout) holder.rootView.findViewById(R.id.textinputlayout_user_rule_new_name)).setError(null);
                        hasErrors = false;
                    }
                    categoryDisplay = (TextView) holder.rootView.findViewById(R.id.textview_user_rule_new_category);
                    ruleCategory = (String) categoryDisplay.getTag(R.id.name);
                    ruleIndex = -1;
                    // A missing R.id.type tag leaves ruleIndex at -1, which fails the check below
                    // just as a missing category name does.
                    if (categoryDisplay.getTag(R.id.type) != null)  ruleIndex = (Integer) categoryDisplay.getTag(R.id.type);
                    if (ruleIndex < 0 || TextUtils.isEmpty(ruleCategory)) {
                        String categoryError = ComputeUtils.concat3(holder.host.getString(R.string.error), ": ",
                                holder.host.getString(R.string.select_category));
                        Snackbar feedbackSnackbar = Snackbar.make(holder.rootView, categoryError, Snackbar.LENGTH_LONG);
                        feedbackSnackbar.setBackgroundTint(holder.host.getColor(R.color.red_primary_color_300));
                        TextFormatter.styleSnackbar(holder.host, R.color.black, feedbackSnackbar);
                        hasErrors = true;
                    }
                    ruleTerms = holder.collectSearchTerms(true);
                    // A null result from collectSearchTerms(true) counts as an error. Once any
                    // error is set, the base-rule and length checks below are skipped.
                    if ((ruleTerms == null || hasErrors))  hasErrors = true;
                    else {
                        // Empty terms make this a base rule, so the stored rules for the same
                        // ruleIndex are loaded to look for another keyword-less one.
                        if (TextUtils.isEmpty(ruleTerms)) {
                            // Only one rule without search terms is allowed per category type
                            Context context = holder.host;
                            Context applicationContext = context.getApplicationContext();
                            // In trial mode the trial database file is used; otherwise the name
                            // comes from the app preferences.
                            SQLiteDatabase rulesDatabase = (!AppContext.isTrialMode
                                    ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                                    : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db"))
                                    .getWritableDatabase();
                            String rulePredicate = null;
                            // Reaching here means ruleIndex passed the non-negative check above,
                            // so the query is always filtered by ruleIndex.
                            if (ruleIndex >= 0)  rulePredicate = StringUtils.appendInt(ruleIndex,
                                    "rule_apply_to=");
                            ArrayList<ReportArgs> rulesList = BudgetDatabase.readRules(rulesDatabase.query("rules_table", null,
                                    rulePredicate, null, null, null, "rule_position ASC"));
                            // readRules receives the cursor before the database is closed.
                            if (rulesDatabase != null && rulesDatabase.isOpen()) {
                                rulesDatabase.close();
                            }
                            for (ReportArgs rule : rulesList) {
                                // A keyword-less rule whose id matches holder.ruleId is skipped,
                                // so the existing base rule can be edited; the error is shown on
                                // the first search-term field.
                                if (TextUtils.isEmpty(rule.keyword) && holder.ruleId != rule.id) {
                                    ((TextInputLayout) ((LinearLayout) holder.rootView.findViewById(R.id.linearlayout_user_rule_new_search_terms_container)).getChildAt(0).findViewById(R.id.textinputlayout_element))
                                            .setError(holder.host.getString(R.string.error_field_required) + ". " +
                                                    holder.host.getString(R.string.only_one_base_rule));
                                    hasErrors = true;
                                    break;
                                }
                            }
                        }
                        else if (ruleTerms.length() >= 200) {
                            ViewGroup outerTerms = (LinearLayout) holder.rootView.findViewById(R.id.linearlayout_user_rule_new_search_terms_container);
                            ((TextInputLayout) outerTerms.getChildAt(outerTerms.getChildCount() - 1).findViewById(R.id.textinputlayout_element))
                                    .setError(holder.host.getString(R.string.error));
                            View anchor = holder.rootView;
                            Snackbar lengthSnackbar = TextFormatter.makeSnackbar(holder.host.getString(R.string.search_terms), ": ", holder.host.getString(R.string.error_long_value, 100),
                                    anchor, -1);
                            lengthSnackbar.setBackgroundTint(holder.host.getColor(R.color.red_primary_color_300));
                            TextFormatter.styleSnackbar(holder.host, R.color.black, lengthSnackbar);
                            hasErrors = true;
                        }
                    }
                    if (!hasErrors) {
                        Integer syncState = 0;
                        userRulesManager = new BudgetDatabase(holder.host);
                        userRulesManager.openWritableDatabase();
                        int currentRuleId = holder.ruleId;
                        int newRulePosition;
                        // A ruleId of 0 or less means a new rule. Its position is the number of
                        // rules with a keyword in getRules(ruleIndex); for example, three keyword
                        // rules plus one base rule give position 3.
                        if (currentRuleId <= 0)  {
                            existingRules = userRulesManager.getRules(ruleIndex);
                            newRulePosition = 0;
                            for (ReportArgs rule : existingRules)  {
                                if (!TextUtils.isEmpty(rule.keyword))  newRulePosition++;
                            }

                            ContentValues values = new ContentValues();
                            values.put("rule_name", ruleName);
                            values.put("rule_keyword", ruleTerms);
                            values.put("rule_category", ruleCategory);
                            values.put("rule_apply_to", ruleIndex);
                            values.put("rule_position", newRulePosition);
                            values.put("creation_time_ms", Long.valueOf(System.currentTimeMillis()));
                            // The two timestamps come from separate clock reads, so they can
                            // differ by a millisecond.
                            values.put("last_edit_time_ms", Long.valueOf(System.currentTimeMillis()));
                            values.put("syncState", syncState);
                            if (AppFlags.syncEnabled) {
                                // Firebase's push().getKey() makes a new unique key on the device
                                // without writing any data, so onlineId is set before the row
                                // exists anywhere online.
                                values.put("onlineId", AppContext.appPrefs.getFirebaseDatabase(userRulesManager.context)
                                        .getReference().child("usersDatabase").push().getKey());
                            }
                            // When the row id returned by insert, cast to int, is -1, an error
                            // message is shown and the screen closes without requesting a sync.
                            if ((int) userRulesManager.readableDatabase.insert("rules_table", null, values) == -1)  {
                                userRulesManager.close();
                                BundleUtils.showMessage(holder.host, R.string.error, holder.rootView, 0);
                                holder.host.getSupportFragmentManager().popBackStack();
                                ((ValueCallback) holder.host).onValueChanged(111,
                                        null, 1);
                                return;
                            }
                        } else {
                            // Get the existing rule from database
                            ReportArgs existingRule = userRulesManager.getRuleById(currentRuleId);
                            String ruleName_existing = existingRule.name;
                            newRulePosition = existingRule.position;
                            int ruleId = holder.ruleId;

                            // Update the existing rule
                            ContentValues values = new ContentValues();
                            values.put("rule_name", ruleName);
                            values.put("rule_keyword", ruleTerms);
                            values.put("rule_category", ruleCategory);
                            values.put("rule_apply_to", ruleIndex);
                            values.put("rule_position", newRulePosition);
                            values.put("last_edit_time_ms", Long.valueOf(System.currentTimeMillis()));
                            values.put("syncState", syncState);

                            String whereClause = StringUtils.appendInt(ruleId, "_id=");
                            userRulesManager.readableDatabase.update("rules_table", values, whereClause, null);
                        }
                        userRulesManager.close();
                        // Reached after any update and after a successful insert.
                        SyncHelpers.requestAutoSync(holder.host, false, null, null);
                        // The host must implement ValueCallback, or the cast below throws
                        // ClassCastException.
                        holder.host.getSupportFragmentManager().popBackStack();
                        ((ValueCallback) holder.host).onValueChanged(111,
                                null, 1);
                    }
                }
                break;
        }
    }
}
