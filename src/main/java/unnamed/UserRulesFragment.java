/*
 * Screens for managing categorization rules. The outer fragment titles and colors the toolbar and
 * stops early with a message when offline; otherwise it prepares separate expense and income lists
 * and loads them on AppContext.executor. The nested fragments open one rule from rules_table by
 * id. One shows its name and search terms with edit and delete actions, one asks before deleting
 * it, and one creates or edits it, storing the search terms as one lowercase string joined by
 * ';;'. Each nested fragment reads its arguments in onCreateView, which must run before
 * onViewCreated uses the stored fields.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import com.google.android.material.snackbar.Snackbar;

import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Locale;

public class UserRulesFragment extends Fragment {
    public View rootView;
    public FragmentActivity host;
    /**
     * Static, so the value set in onCreateView is shared by every instance and is read in
     * onViewCreated when the background color is resolved.
     */
    public static int themeMode;
    public static long refreshInterval;
    public int backgroundColor;

    public static class RuleOptionsFragment extends Fragment {
        public FragmentActivity host;
        public int mode;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.host = requireActivity();
            // The VARIABLE_5 argument picks the theme passed to ThemeHelper.inflateThemed; 3 is
            // used when it is absent.
            this.mode = getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);

            return ThemeHelper.inflateThemed(this.host, R.layout.fragment_rule_options, inflater, container, this.mode);
        }

        @Override
        public final void onViewCreated(View rootView, Bundle savedInstanceState) {
            // The rule id comes from VARIABLE_1, with -1 when it is absent.
            int ruleId = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", -1);

            Context context = this.host;
            Context applicationContext = context.getApplicationContext();
            // The trial flag chooses between the preference-named database and the fixed trial
            // file. The connection is opened, queried for the row with this _id, and then closed
            // before any view work.
            SQLiteDatabase db = (!AppContext.isTrialMode ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                    : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
            ArrayList rules = BudgetDatabase.readRules(db.query("rules_table", null, StringUtils.appendInt(ruleId, "_id="), null, null, null, null));
            // Only the first row read is used; an empty result leaves the rule null.
            ReportArgs reportContainer = !rules.isEmpty() ? (ReportArgs) rules.get(0) : null;

            if (db != null && db.isOpen()) {
                db.close();
            }
            // A missing rule pops this fragment off the back stack and prepares a red error
            // snackbar instead of filling the view.
            if (reportContainer == null) {
                this.host.getSupportFragmentManager().popBackStack();
                Snackbar snackbar = Snackbar.make(rootView, this.host.getString(R.string.error), Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(this.host.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(this.host, R.color.black, snackbar);
                return;
            }
            String searchTerms = reportContainer.keyword;

            if (AppContext.isTablet(this.host)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.findViewById(R.id.cardview_modal_options_menu).getLayoutParams();
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int screenOrientation = this.host.getResources().getConfiguration().orientation;
                // On tablets the card is narrowed: landscape gets a third of the screen width
                // (1800 px gives 600), and a 10-inch portrait gets two thirds. Any other tablet
                // keeps its layout width.
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    layoutParams.width = screenWidth / 3;
                else if (AppContext.isTablet10Inches(this.host))
                    layoutParams.width = screenWidth * 2 / 3;
            }
            ErrorReporter.prepareView(rootView);
            rootView.setOnClickListener(new ClickDispatcher3(this, 26));

            ((TextView) rootView.findViewById(R.id.textview_rule_options_title)).setText(reportContainer.name);
            if (!TextUtils.isEmpty(searchTerms)) {
                // Stored terms are separated by ';;', so 'food;;rent' becomes two entries. Each
                // entry is decorated with quote marks through StringUtils.appendAll and listed
                // after the search terms label, separated by commas.
                String[] terms = searchTerms.split(";;");
                for (int s = 0; s < terms.length; s++) {
                    terms[s] = StringUtils.appendAll(terms[s], "'", new StringBuilder("'"));
                }
                searchTerms = StringUtils.concat3(this.host.getString(R.string.search_terms), ":\n", TextUtils.join(", ", terms));
                ((TextView) rootView.findViewById(R.id.textview_rule_options_details)).setText(searchTerms);
            }
            else {
                // With no keyword, the details line is hidden rather than left blank.
                rootView.findViewById(R.id.textview_rule_options_details).setVisibility(View.GONE);
            }

            // The edit and delete views share one listener type, told apart by the last argument:
            // 0 for edit and 1 for delete.
            rootView.findViewById(R.id.linearlayout_rule_options_edit).setOnClickListener(new RuleOpenListener(this, ruleId, 0));
            rootView.findViewById(R.id.linearlayout_rule_options_delete).setOnClickListener(new RuleOpenListener(this, ruleId, 1));
        }
    } // END RuleOptionsFragment

    public static class ConfirmationFragment extends Fragment {
        public FragmentActivity host;
        public View rootView;
        public int mode, ruleId;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.host = requireActivity();
            // Here VARIABLE_1 selects what to confirm and defaults to 0, while the rule id comes
            // from the ID key with -1 as its default.
            this.mode = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            this.ruleId = getArguments().getInt("com.valrotor.easybudget.ID", -1);

            int mode = getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);
            return ThemeHelper.inflateThemed(this.host, R.layout.fragment_confirmation, inflater, container, mode);
        }

        @Override
        public final void onViewCreated(View rootView, Bundle savedInstanceState) {
            this.rootView = rootView;
            ErrorReporter.prepareView(rootView);

            // The negative button gets its listener whatever the mode.
            final Button positiveButton = this.rootView.findViewById(R.id.button_confirmation_positive_button);
            ((Button) this.rootView.findViewById(R.id.button_confirmation_negative_button)).setOnClickListener(new ClickDispatcher3(this, 25));

            switch (this.mode) {
                // Mode 1 confirms deleting a rule. It reads the rule through BudgetDatabase and
                // closes it; a missing rule pops the back stack with a red error snackbar.
                case 1:
                    BudgetDatabase budgetDatabase = new BudgetDatabase(this.host);
                    budgetDatabase.openWritableDatabase();
                    final ReportArgs reportContainer = budgetDatabase.getRuleById(this.ruleId);
                    budgetDatabase.close();
                    if (reportContainer == null) {
                        this.host.getSupportFragmentManager().popBackStack();
                        Snackbar snackbar = Snackbar.make(this.rootView, this.host.getString(R.string.error), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(this.host.getColor(R.color.red_primary_color_300));
                        TextFormatter.styleSnackbar(this.host, R.color.black, snackbar);
                        return;
                    }
                    String searchTerms = reportContainer.keyword;

                    // The title reads as the delete label, then the rule name in double quotes and
                    // a question mark, colored red.
                    TextFormatter.setFormattedText(this.host.getString(R.string.delete), " \"", reportContainer.name, "\"?", ((TextView) this.rootView.findViewById(R.id.textview_confirmation_title)));
                    ((TextView) this.rootView.findViewById(R.id.textview_confirmation_title)).setTextColor(this.host.getColor(R.color.red_text_color));

                    // The description starts with the rule's category in single quotes. Search
                    // terms, when present, are appended after a blank line, one per line.
                    String description = StringUtils.concat4(this.host.getString(R.string.category), " '", reportContainer.category, "'");

                    if (!TextUtils.isEmpty(searchTerms)) {
                        String[] terms = searchTerms.split(";;");
                        for (int s = 0; s < terms.length; s++) {
                            terms[s] = StringUtils.appendAll(terms[s], "'", new StringBuilder("'"));
                        }
                        description = StringUtils.join5(description, "\n\n", this.host.getString(R.string.search_terms), ":\n", TextUtils.join("\n", terms));
                    }

                    ((TextView) this.rootView.findViewById(R.id.textview_confirmation_description)).setText(description);

                    // The positive button's handler receives the BudgetDatabase object and the
                    // loaded rule, so it acts on the rule that was shown.
                    positiveButton.setOnClickListener(new ClickHandler3(this, budgetDatabase, reportContainer, 7));
                    break;
            }
        }
    }

    public static class RuleNewFragment extends Fragment {
        public FragmentActivity host;
        public View rootView;
        public int ruleId;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.host = requireActivity();
            // An ID of 0, the default, means a new rule; a positive id makes the code below load
            // that rule and fill the form.
            this.ruleId = getArguments().getInt("com.valrotor.easybudget.ID", 0);

            int mode = getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);
            return ThemeHelper.inflateThemed(this.host, R.layout.fragment_user_rule_new, inflater, container, mode);
        }

        @Override
        public final void onViewCreated(View rootView, Bundle savedInstanceState) {
            this.rootView = rootView;

            if (AppContext.isTablet(this.host)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.rootView.findViewById(R.id.cardview_modal_rule_new).getLayoutParams();
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int screenOrientation = this.host.getResources().getConfiguration().orientation;
                // Tablet widths differ from the options card: landscape takes two fifths (1800 px
                // gives 720), and a 10-inch portrait takes two thirds.
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    layoutParams.width = screenWidth * 2 / 5;
                else if (AppContext.isTablet10Inches(this.host))
                    layoutParams.width = screenWidth * 2 / 3;
            }
            ErrorReporter.prepareView(this.rootView);

            ((TextView) this.rootView.findViewById(R.id.textview_user_rule_new_title)).setText(this.host.getString(this.ruleId == 0 ? R.string.add_new_rule : R.string.edit_rule));

            // The category label and the add, back and save buttons all use RuleSaveClickListener,
            // told apart by the codes 0 to 3.
            this.rootView.findViewById(R.id.textview_user_rule_new_category).setOnClickListener(new RuleSaveClickListener(this, 0));
            ((TextInputLayout) this.rootView.findViewById(R.id.textinputlayout_user_rule_new_name)).setHint(this.host.getString(R.string.name));

            // When editing, the rule row is read and the connection closed before the name,
            // category and search-term fields are filled.
            if (this.ruleId > 0) {
                Context context = this.host;
                Context applicationContext = context.getApplicationContext();
                SQLiteDatabase db = (!AppContext.isTrialMode ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                        : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
                ArrayList rules = BudgetDatabase.readRules(db.query("rules_table", null, StringUtils.appendInt(this.ruleId, "_id="), null, null, null, null));
                ReportArgs reportContainer = !rules.isEmpty() ? (ReportArgs) rules.get(0) : null;

                if (db != null && db.isOpen()) {
                    db.close();
                }
                // If the rule is gone, the error snackbar is prepared first and the fragment is
                // popped afterwards.
                if (reportContainer == null) {
                    Snackbar snackbar = Snackbar.make(this.rootView, this.host.getString(R.string.error), Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(this.host.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(this.host, R.color.black, snackbar);
                    this.host.getSupportFragmentManager().popBackStack();
                    return;
                }
                String searchTerms = reportContainer.keyword;

                ((EditText) this.rootView.findViewById(R.id.edittext_user_rule_new_name)).setText(reportContainer.name);
                // applyTo is passed as the type, so a negative value makes setCategory look the
                // category up by name.
                setCategory(reportContainer.applyTo, reportContainer.category);
                // The form keeps at least one search-term field: an empty keyword gets one blank
                // field, and otherwise there is one field per ';;'-separated term.
                if (TextUtils.isEmpty(searchTerms)) {
                    addSearchTermField(null);
                }
                else {
                    String[] terms = searchTerms.split(";;");
                    for (String term : terms)
                        addSearchTermField(term);
                }
            }
            else {
                // A new rule starts with a single blank search-term field.
                addSearchTermField(null);
            }

            this.rootView.findViewById(R.id.fab_user_rule_new_add_search_terms).setOnClickListener(new RuleSaveClickListener(this, 1));
            this.rootView.findViewById(R.id.button_user_rule_new_back).setOnClickListener(new RuleSaveClickListener(this, 2));
            this.rootView.findViewById(R.id.button_user_rule_new_save).setOnClickListener(new RuleSaveClickListener(this, 3));
        }

        /**
         * An empty name leaves the category untouched. A negative type (0 expense, 1 income) is
         * looked up by name; if no match is found, the label is not changed. The name and type are
         * kept as tags on the label.
         */
        public final void setCategory(int type, String name) {
            // The lookup ignores case and only matches rows with a positive parent_id. The first
            // match supplies the type, and the connection is closed before the null check.
            if (!TextUtils.isEmpty(name)) {
                if (type < 0) {
                    Context context = this.host;
                    Context applicationContext = context.getApplicationContext();
                    SQLiteDatabase db = (!AppContext.isTrialMode ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                            : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
                    ArrayList categories = BudgetDatabase.readCategories(db.query("categories_table", null, "name=? COLLATE NOCASE AND parent_id > CAST(0 AS INTEGER)", new String[]{name}, null, null, null));
                    Category category = !categories.isEmpty() ? (Category) categories.get(0) : null;
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                    if (category == null) return;
                    type = category.type;
                }

                TextView label = this.rootView.findViewById(R.id.textview_user_rule_new_category);
                ImageView icon = this.rootView.findViewById(R.id.imageview_user_rule_new_category);
                // The label text comes from AppUserContext, which also receives the icon view. The
                // tags keep the chosen name and type on the view itself.
                label.setText(new AppUserContext(this.host, false).lookupLabelWithIcon(icon, name));
                label.setTag(R.id.name, name);
                label.setTag(R.id.type, type);
            }
        }

        public final int addSearchTermField(String term) {
            LinearLayout searchTermsContainer = this.rootView.findViewById(R.id.linearlayout_user_rule_new_search_terms_container);
            // Each field is inflated with the container as parent for its layout params but
            // attached by hand, so it is appended after the existing fields.
            View textInputLayoutItem = LayoutInflater.from(this.host).inflate(R.layout.item_textinputlayout, searchTermsContainer, false);
            searchTermsContainer.addView(textInputLayoutItem);

            TextInputLayout container = textInputLayoutItem.findViewById(R.id.textinputlayout_element);
            container.setHint(this.host.getString(R.string.search_terms));
            if (!TextUtils.isEmpty(term)) {
                ((EditText) container.findViewById(R.id.edittext_element)).setText(term);
            }

            // Returns the field count after adding, for example 1 for the first field.
            return searchTermsContainer.getChildCount();
        }

        public final String collectSearchTerms(boolean ignoreEmpty) {
            LinearLayout searchTermsContainer = this.rootView.findViewById(R.id.linearlayout_user_rule_new_search_terms_container);

            boolean hasParsingErrors = false;
            String text, parsedSearchTerms = "";
            // Every field is checked even after an error, so all invalid fields show their message
            // at once.
            for (int s = 0; s < searchTermsContainer.getChildCount(); s++) {
                TextInputLayout container = searchTermsContainer.getChildAt(s).findViewById(R.id.textinputlayout_element);
                text = ((EditText) container.findViewById(R.id.edittext_element)).getText().toString();

                // Empty fields are skipped and count as errors only when ignoreEmpty is false.
                if (TextUtils.isEmpty(text)) {
                    if (!ignoreEmpty) {
                        hasParsingErrors = true;
                        container.setError(this.host.getString(R.string.error_field_required));
                    }
                    continue;
                }

                // Lengths of 25 or more fail, so valid terms run from 3 to 24 characters.
                if (text.length() >= 25) {
                    hasParsingErrors = true;
                    container.setError(this.host.getString(R.string.error_long_value, 25));
                    continue;
                }

                if (text.length() < 3) {
                    hasParsingErrors = true;
                    container.setError(String.format(this.host.getString(R.string.error_short_value), "3"));
                    continue;
                }

                // ';;' is the separator in the stored string, so a term containing it would split
                // into extra terms when read back.
                if (text.contains(";;")) {
                    hasParsingErrors = true;
                    container.setError(this.host.getString(R.string.invalid_character).concat(": ';;'"));
                    continue;
                }

                container.setError(null);

                // Accepted terms are lowercased with Locale.ROOT and joined; for example 'Rent',
                // '', 'Gym' with ignoreEmpty true gives 'rent;;gym'.
                text = text.toLowerCase(Locale.ROOT);
                if (!TextUtils.isEmpty(parsedSearchTerms)) {
                    parsedSearchTerms = StringUtils.concat3(parsedSearchTerms, ";;", text);
                } else {
                    parsedSearchTerms = text;
                }
            }
            // Any error gives null. With no errors, the result can still be empty when every field
            // was blank and ignored.
            return hasParsingErrors ? null : parsedSearchTerms;
        }
    } // END RuleNewFragment

    /////////////////////


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.host = requireActivity();

        Analytics.logScreen(this.host, "Rules", "Fragment Rules");
        // themeMode is reset to 3 each time the view is created, before onViewCreated reads it.
        themeMode = 3;
        return inflater.inflate(R.layout.fragment_user_rules, container, false);
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        this.rootView = rootView;

        // The background color is resolved against a context themed with themeMode rather than the
        // host's own theme.
        TypedValue typedValue = new TypedValue();
        Context themedContext = ThemeHelper.createThemedContext(this.host, themeMode);
        themedContext.getTheme().resolveAttribute(R.attr.backgroundColorNormal, typedValue, true);
        backgroundColor = typedValue.data;

        Toolbar toolbar = this.host.findViewById(R.id.toolbar);
        toolbar.setTitle(this.host.getString(R.string.categorization_rules));

        new ThemeHelper(this.host, 1).setToolbarCustomColor(toolbar, this.host.getColor(R.color.user_page_background_color));

        // The menu provider is bound to the view lifecycle and is active only while at least
        // STARTED, so it goes away with the view.
        requireActivity().addMenuProvider(new RulesMenuProvider(themeMode, 4, this), getViewLifecycleOwner(), Lifecycle.State.STARTED);

        // When offline, the screen shows a top message and returns before the lists, the load task
        // and the buttons below are set up.
        if (!checkInternet()) {
            TextView topMessage = this.rootView.findViewById(R.id.textview_user_rules_top_mex);
            topMessage.setText(this.host.getString(R.string.no_internet_access));
            topMessage.setVisibility(View.VISIBLE);
            return;
        }

        ((AppBarLayout) this.rootView.findViewById(R.id.appbarlayout_rules)).addOnOffsetChangedListener(new ScrollFabListener(this));

        this.rootView.findViewById(R.id.progressbar_user_rules_loading).setVisibility(View.VISIBLE);

        RecyclerView filterExpenseList = this.rootView.findViewById(R.id.recyclerview_user_rules_expenses);
        filterExpenseList.setHasFixedSize(true);
        filterExpenseList.setLayoutManager(new LinearLayoutManager(this.host));

        RecyclerView filterIncomeList = this.rootView.findViewById(R.id.recyclerview_user_rules_incomes);
        filterIncomeList.setHasFixedSize(true);
        filterIncomeList.setLayoutManager(new LinearLayoutManager(this.host));

        // The rules are loaded off the main thread: a WorkerTask and a ViewUpdateDispatcher built
        // on it are wrapped in TaskRunnable2 and run on AppContext.executor.
        WorkerTask t = new WorkerTask(this, 2);
        AppContext.executor.execute(new TaskRunnable2(t, new ViewUpdateDispatcher(t, 14), null, 28));

        ((TextView) this.rootView.findViewById(R.id.textview_user_rules_info)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) this.rootView.findViewById(R.id.textview_user_rules_info)).setText(Html.fromHtml(StringUtils.concat4(this.host.getString(R.string.rule_info), "<br><a href=\"https://app.example/faq/answer/bank/faq-bank-rules\">", this.host.getString(R.string.learn_more), "</a>"), Html.FROM_HTML_MODE_COMPACT));
        this.rootView.findViewById(R.id.fab_user_rules_new).setOnClickListener(new RulesButtonListener(this, 0));

        ArrayList dateRanges = new ArrayList();
        // On phones only, the two titles and two lists are collected with false and handed,
        // together with the info text, to ErrorReporter.applyWindowInsets; tablets pass an empty
        // list.
        if (!AppContext.isTablet(this.host)) {
            dateRanges.add(new DateRange(this.rootView.findViewById(R.id.textview_user_rules_expenses_title), false));
            dateRanges.add(new DateRange(this.rootView.findViewById(R.id.recyclerview_user_rules_expenses), false));
            dateRanges.add(new DateRange(this.rootView.findViewById(R.id.textview_user_rules_incomes_title), false));
            dateRanges.add(new DateRange(this.rootView.findViewById(R.id.recyclerview_user_rules_incomes), false));
        }

        ErrorReporter.applyWindowInsets(this.rootView.findViewById(R.id.textview_user_rules_info), dateRanges);
    }

    /**
     * Returns whether NetworkUtils reports the host online. When it does not, this shows an
     * indefinite snackbar with a retry action and posts ActionRunner with that snackbar to run
     * 4000 ms later.
     */
    public final boolean checkInternet() {
        // Check the Internet connection
        boolean hasInternet = NetworkUtils.isOnline(this.host);
        if (!hasInternet) {
            Snackbar mexContainer = Snackbar.make(this.rootView, this.host.getString(R.string.no_internet_access), Snackbar.LENGTH_INDEFINITE);
            mexContainer.setAction(this.host.getString(R.string.retry), new RulesButtonListener(this, 1));
            mexContainer.setActionTextColor(this.host.getColor(R.color.red_primary_color));
            mexContainer.show();
            this.rootView.postDelayed(new ActionRunner(mexContainer, 4), 4000);
            return false;
        }
        return true;
    }
}
