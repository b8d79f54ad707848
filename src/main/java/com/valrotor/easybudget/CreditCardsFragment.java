/*
 * Credit-card screens of a budgeting app, all nested in one fragment class: a list page, a detail
 * pane with a per-period spending chart, a create/edit form, a payment form, a confirmation screen
 * and an options sheet. The screens read and write the credit_cards table through BudgetDatabase,
 * or through a BudgetDbHelper opened on either the trial database file or the name taken from
 * preferences, and close it before returning. Navigation goes through MainActivity.showFragment,
 * using tagged fragments and argument bundles keyed by package-prefixed strings. The static
 * pageThemeColor is written from preferences by the list, form and payment screens and read by
 * every nested screen to theme its inflation and toolbar. The static lastClickTime debounces taps
 * shared by openNewCreditCardScreen and setCardVisibility.
 */
package com.valrotor.easybudget;

import com.google.android.material.snackbar.Snackbar;
import androidx.recyclerview.widget.ItemTouchHelper;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import unnamed.AppUtils2;
import unnamed.AccountData;
import unnamed.ActionRunner;
import unnamed.AmountFocusListener;
import unnamed.Analytics;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AutoPaymentCheckListener;
import unnamed.BarChartView;
import unnamed.BudgetDatabase;
import unnamed.BundleUtils;
import unnamed.CardPaymentClickListener;
import unnamed.AppHelpers;
import unnamed.ClickDispatcher2;
import unnamed.ClickDispatcher3;
import unnamed.CreditCard;
import unnamed.CreditCardLoader;
import unnamed.CreditCardOptionsClickListener;
import unnamed.CreditCardSaveClickListener;
import unnamed.CurrencyFormatter;
import unnamed.BudgetDbHelper;
import unnamed.DateFormatHelper;
import unnamed.DispatchRunnable3;
import unnamed.ErrorReporter;
import unnamed.DateRange;
import unnamed.RecyclerFabScrollListener;
import unnamed.RegionUtils;
import unnamed.StringUtils;
import unnamed.SyncHelpers;
import unnamed.TaskRunnable2;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;
import unnamed.ValueCallback;
import unnamed.RecyclerSwipeCallback;
import unnamed.ViewUpdateDispatcher;

public class CreditCardsFragment extends Fragment {
    /**
     * Theme index shared by every screen in this class. It is written from the
     * credit_cards_page_theme_color preference (default 3) by the list page, the payment form and
     * the new-card form, and the form switches to the accounts page preference in mode 2. Screens
     * that only read it, such as the details, confirmation and options screens, inherit whatever
     * value was written last.
     */
    public static int pageThemeColor;
    /**
     * Generated once when the class is initialised, so the id stays the same for the whole
     * process.
     */
    public static final int viewId = View.generateViewId();
    /**
     * Elapsed-realtime stamp of the last accepted tap. openNewCreditCardScreen ignores taps within
     * 400 ms of it and setCardVisibility ignores taps within 300 ms, and each method updates it,
     * so a tap on one also debounces the other.
     */
    public static long lastClickTime = 0L;
    /**
     * Resolved in onViewCreated from the backgroundColorNormal attribute of a context themed with
     * the page colour.
     */
    public int backgroundColor;
    public View rootView;
    public AppCompatActivity host;
    /**
     * Only carried across recreation here: saved and restored under VARIABLE_3.
     */
    public boolean wasOpenedFromBundle = false;
    /**
     * Name of the card whose detail pane is shown in landscape. It is restored from saved state,
     * defaulted to the first active card in onViewCreated, replaced by reloadCards and
     * openCardDetails, and reopened in onResume.
     */
    public String accountName = null;
    /**
     * Built when the fragment is constructed, with a RecyclerSwipeCallback that receives code 1
     * and this fragment.
     */
    public final ItemTouchHelper loader = new ItemTouchHelper(new RecyclerSwipeCallback(1, this));

    /**
     * Opens the new card form. Mode 0 and other modes differ only in the navigation getArguments(), and
     * any non-zero mode keeps the back button. Taps are debounced on the shared timestamp.
     */
    public static void openNewCreditCardScreen(AppCompatActivity host, int mode){
        // ignores repeated taps
        if(SystemClock.elapsedRealtime() - lastClickTime < 400L)
            return;

        // The stamp is taken before the limit check, so a tap that ends on the limit screen still
        // opens a new 400 ms window.
        lastClickTime = SystemClock.elapsedRealtime();

        // Non-pro installs are held to a card count. The rows of credit_cards are counted and
        // compared with resolveProductTier(host, 1); at or above that value the limit screen is
        // shown instead of the form, and the method returns.
        if(!AppFlags.isPro){
            // Trial mode always uses the fixed trial database file, otherwise the file name comes
            // from app preferences. The same choice is repeated wherever this class opens
            // BudgetDbHelper directly.
            SQLiteDatabase db = (!AppContext.isTrialMode
                    ? new BudgetDbHelper(host.getApplicationContext(), AppContext.appPrefs.getDatabaseName(host)) :
                    new BudgetDbHelper(host.getApplicationContext(), "fast_budget_trial_database.db")).getWritableDatabase();

            // No selection is passed, so every row counts, archived cards included.
            int creditCards = (int) DatabaseUtils.queryNumEntries(db, "credit_cards", null, null);

            // Closed before navigating, since only the count is needed.
            if(db != null && db.isOpen())
                db.close();

            // limit of the current product tier reached
            if(creditCards >= AppContext.resolveProductTier(host, 1)){
                String modalTitle = host.getString(R.string.new_credit_card);
                // The description is the limit message and the pro-version message, separated by a
                // blank line.
                String modalDesc = StringUtils.concat3(host.getString(R.string.max_credit_card_number), "\n\n", host.getString(R.string.pro_version_remove_limit));
                // Mode 0 passes 5 to showFragment and any other mode passes 6. Mode 0 also passes
                // no keep_back_btn tag.
                int keep = mode == 0 ? 5 : 6;
                Fragment confirmationFragment = new unnamed.ConfirmationFragment();
                Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 1, "com.valrotor.easybudget.VARIABLE_2");
                args.putString("com.valrotor.easybudget.VARIABLE_3", modalTitle);
                args.putString("com.valrotor.easybudget.VARIABLE_4", modalDesc);
                args.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
                confirmationFragment.setArguments(args);
                MainActivity.showFragment(host, keep, confirmationFragment, null, true, mode == 0 ? null : "keep_back_btn", false, 1, 1, false);

                return;
            }
        }

        // A separate check for quotaMode 1 counts the rows against the same tier value, but it
        // only warns with a long toast and then falls through to open the form. On pro installs it
        // is the only count check that runs.
        if(AppFlags.quotaMode == 1) {
            SQLiteDatabase db = (!AppContext.isTrialMode ?
                    new BudgetDbHelper(host.getApplicationContext(), AppContext.appPrefs.getDatabaseName(host)) :
                    new BudgetDbHelper(host.getApplicationContext(), "fast_budget_trial_database.db")).getWritableDatabase();

            int creditCards = (int) DatabaseUtils.queryNumEntries(db, "credit_cards", null, null);

            if(db != null && db.isOpen())
                db.close();

            if(creditCards >= AppContext.resolveProductTier(host, 1))
                Toast.makeText(host, host.getString(R.string.over_quota_element), Toast.LENGTH_LONG).show();
        }


        // The form opens with 3 for mode 0 and 6 otherwise. The mode is also stored in the form's
        // arguments, where mode 2 switches its theme to the accounts page colour.
        int keep = mode == 0 ? 3 : 6;
        Fragment baseFragment = new NewCreditCardFragment();
        Bundle args = new Bundle();
        args.putInt("com.valrotor.easybudget.VARIABLE_1", mode);
        baseFragment.setArguments(args);
        // Shown under the tag fragment_credit_card_new.
        MainActivity.showFragment(host, keep, baseFragment, "fragment_credit_card_new", true, mode == 0 ? null : "keep_back_btn", false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached for every later callback. requireActivity throws if the fragment is not attached.
        host = ((AppCompatActivity) requireActivity());

        // State written by onSaveInstanceState is read back here, before onViewCreated runs. A
        // restored selection therefore skips the default-card lookup there.
        if(savedInstanceState != null) {
            wasOpenedFromBundle = savedInstanceState.getBoolean("com.valrotor.easybudget.VARIABLE_3", false);
            accountName = savedInstanceState.getString("com.valrotor.easybudget.ACCOUNT", null);
        }

        // The preference is read into the shared static before inflation, so screens opened from
        // this page are themed the same.
        int themeColor = pageThemeColor = AppContext.appPrefs.getSharedPreferences(host).getInt("credit_cards_page_theme_color", 3);

        return ThemeHelper.inflateThemed(host, R.layout.fragment_credit_cards, inflater, container, themeColor);
    }


    @Override
    public final void onStart() {
        super.onStart();

        // In landscape, onResume adds a new detail pane, so any CardDetailsFragment left from
        // earlier, found by its tag, is removed first. Nothing is done once state is saved, and
        // the removal is committed allowing state loss, so it does not throw late in the
        // lifecycle.
        if(host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !host.getSupportFragmentManager().isStateSaved()){
            Fragment detailFragment = host.getSupportFragmentManager().findFragmentByTag("fragment_card_details");
            if(detailFragment instanceof CardDetailsFragment){
                FragmentManager manager = host.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(detailFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs on every resume in landscape, so the pane follows the current selection.
        // openCardDetails does nothing for an empty name.
        if(host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            openCardDetails(accountName);

        Analytics.logEvent(host, "Credit Cards");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Both values are saved under the same keys that onCreateView reads back.
        outState.putString("com.valrotor.easybudget.ACCOUNT", accountName);

        outState.putBoolean("com.valrotor.easybudget.VARIABLE_3", wasOpenedFromBundle);

        // The list's scroll state is saved only while the view exists. onViewCreated gives it to
        // the new LinearLayoutManager before attaching it.
        RecyclerView recyclerView = rootView != null ? (RecyclerView) rootView.findViewById(R.id.recyclerview_credit_cards) : null;

        if(recyclerView != null)
            outState.putParcelable("com.valrotor.easybudget.VARIABLE_4", recyclerView.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;

        TypedValue tv = new TypedValue();
        // The attribute is resolved against a context themed with the page colour rather than the
        // activity theme, so the colour matches the inflated page.
        ThemeHelper.createThemedContext(host, CreditCardsFragment.pageThemeColor).getTheme().resolveAttribute(R.attr.backgroundColorNormal, tv, true);
        this.backgroundColor = tv.data;
        int pageThemeColor = CreditCardsFragment.pageThemeColor;

        // The list page shows the drawer indicator, and the nested screens turn it off again.
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);

        Toolbar toolbar = host.findViewById(R.id.toolbar);
        toolbar.setTitle(host.getString(R.string.credit_cards));

        new ThemeHelper(host, 1).styleToolbar(toolbar, pageThemeColor, 0);

        AccountsMenuProvider menuProvider = new AccountsMenuProvider();
        // Tied to the view lifecycle, so the menu is added while the view is at least STARTED and
        // removed with the view.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);

        FloatingActionButton fab = rootView.findViewById(R.id.fab_credit_cards_new);
        // FAB clicks go through ClickDispatcher3 with code 13. The FAB's parent is made visible
        // and handed to applyFabInsets.
        fab.setOnClickListener(new ClickDispatcher3(this, 13));
        View viewParent = (View) fab.getParent();
        viewParent.setVisibility(View.VISIBLE);
        ErrorReporter.applyFabInsets(viewParent, null);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview_credit_cards);
        // The scroll listener receives the FAB and code 1.
        recyclerView.addOnScrollListener(new RecyclerFabScrollListener(fab, 1));

        // the landscape layout shows the details of the first card when none is selected
        if(host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && TextUtils.isEmpty(accountName)){
            // Takes the active card (use_account 1) with the lowest position. With no active card,
            // accountName stays empty and onResume opens no pane.
            SQLiteDatabase db = (!AppContext.isTrialMode ?
                    new BudgetDbHelper(host.getApplicationContext(), AppContext.appPrefs.getDatabaseName(host)) :
                    new BudgetDbHelper(host.getApplicationContext(), "fast_budget_trial_database.db")).getWritableDatabase();

            // The cursor is closed by try-with-resources before the database is closed below.
            try(Cursor c = db.query("credit_cards", null, "use_account= 1", null, null, null, "position ASC")) {

                if (c.moveToFirst())
                    accountName = c.getString(c.getColumnIndexOrThrow("name"));
            }

            if(db.isOpen())
                db.close();
        }

        RecyclerView creditCardsRecyclerView = rootView.findViewById(R.id.recyclerview_credit_cards);
        creditCardsRecyclerView.setHasFixedSize(true);

        final LinearLayoutManager layout = new LinearLayoutManager(host);

        // The saved scroll state is applied to the manager before setLayoutManager, so the list
        // reopens at the same place.
        if(savedInstanceState != null) {
            Parcelable scrollPosition = savedInstanceState.getParcelable("com.valrotor.easybudget.VARIABLE_4");
            if(scrollPosition != null)
                layout.onRestoreInstanceState(scrollPosition);
        }

        creditCardsRecyclerView.setLayoutManager(layout);
        // Cards load off the main thread: a CreditCardLoader in mode 0 runs on the shared
        // AppContext.executor inside TaskRunnable2 (code 28), with a ViewUpdateDispatcher over the
        // same task. reloadCards repeats this chain with a mode chosen by the caller.
        CreditCardLoader task = new CreditCardLoader(this, 0);
        ThreadPoolExecutor executor = AppContext.executor;
        ViewUpdateDispatcher dispatcher = new ViewUpdateDispatcher(task, 1);
        executor.execute(new TaskRunnable2(task, dispatcher, null, 28));
        ErrorReporter.prepareView(creditCardsRecyclerView);
    }

    /**
     * Drops the call when there is no activity yet or the view is not attached to a window, so a
     * reload requested after the page was left does nothing. A non-empty name also becomes the
     * selection and, in landscape, has its pane opened. An empty or null name keeps the current
     * selection.
     */
    public final void reloadCards(int mode, String accountName) {
        if(host == null || rootView == null || !rootView.isAttachedToWindow())
            return;

        CreditCardLoader task = new CreditCardLoader(this, mode);
        ThreadPoolExecutor executor = AppContext.executor;
        ViewUpdateDispatcher dispatcher = new ViewUpdateDispatcher(task, 1);
        executor.execute(new TaskRunnable2(task, dispatcher, null, 28));

        if(!TextUtils.isEmpty(accountName)){
            this.accountName = accountName;

            if(host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                openCardDetails(accountName);
        }
    }

    /**
     * The name is stored before navigating so that rotation and onResume reopen the same card. The
     * pane is shown under the tag fragment_card_details, the tag onStart searches for.
     */
    public final void openCardDetails(String ccardName){
        if(TextUtils.isEmpty(ccardName))
            return;

        accountName = ccardName;

        Fragment fragment = new CardDetailsFragment();
        Bundle args = new Bundle();
        args.putString("com.valrotor.easybudget.ACCOUNT", ccardName);
        fragment.setArguments(args);

        MainActivity.showFragment(host, 2, fragment, "fragment_card_details", true, null, false);
    }

    /**
     * Opens the transaction list for one card. EXTRA_TYPE 2 and the other flags come from
     * BundleUtils.createBundle, the card name goes under ACCOUNT, and VARIABLE_2 is false.
     */
    public final void openTransactions(String ccardName){
        Fragment fragment = new TransactionsFragment();
        Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.EXTRA_TYPE", 2, 1, "com.valrotor.easybudget.VARIABLE_1");
        args.putString("com.valrotor.easybudget.ACCOUNT", ccardName);
        args.putBoolean("com.valrotor.easybudget.VARIABLE_2", false);
        fragment.setArguments(args);
        MainActivity.showFragment(host, 0, fragment, "fragment_transactions", true, null, false);
    }

    /**
     * Detail pane for one card, looked up by the name in its getArguments(). In landscape, an unknown
     * name falls back to the first card. When no card is found at all, the database is closed and
     * the screen pops itself.
     */
    public static class CardDetailsFragment extends Fragment {
        /**
         * Stays null only when both lookups fail, and in that case onViewCreated returns before
         * touching any view.
         */
        public CreditCard creditCard;
        public AppCompatActivity host;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            host = ((AppCompatActivity) requireActivity());

            return ThemeHelper.inflateThemed(host, R.layout.fragment_credit_card_details, inflater, container, CreditCardsFragment.pageThemeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            this.rootView = view;

            int pageThemeColor = CreditCardsFragment.pageThemeColor;

            // Only in portrait does this pane turn off the drawer indicator and restyle the
            // toolbar. In landscape both stay as the list page set them.
            if(host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                MainActivity.drawerController.setDrawerIndicatorEnabled(false);

                Toolbar toolbar = host.findViewById(R.id.toolbar);
                new ThemeHelper(host, 1).styleToolbar(toolbar, pageThemeColor, 0);
            }

            // A missing ACCOUNT argument becomes an empty name, which goes through the same
            // not-found path.
            String ccardName = getArguments().getString("com.valrotor.easybudget.ACCOUNT", "");

            // This connection stays open through the lookup, the amount sum and the transaction
            // cursor. It is closed after the cursor, before the chart loop opens its own
            // connections.
            BudgetDatabase database = new BudgetDatabase(host);
            database.openWritableDatabase();

            creditCard = database.getCreditCardByName(ccardName);

            if(creditCard == null) {
                if (host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ArrayList<CreditCard> cards = database.getCreditCards(false);

                    if (!cards.isEmpty())
                        creditCard = cards.get(0);
                }

                if(creditCard == null) {
                    database.close();
                    host.getSupportFragmentManager().popBackStack();

                    return;
                }
            }

            // The currency string is stripped of spaces and split on '-'. Its first part is shown
            // after the card name and later passed to the chart's value formatter; for example "AB
            // - x" gives "AB".
            String[] ccardNameParts = creditCard.currency.replaceAll(" " , "").split("-");

            TextView nameView = rootView.findViewById(R.id.textview_ccard_details_name);
            nameView.setText(String.join("", creditCard.name, " (", ccardNameParts[0], ")"));


            // The amount due is the negated sum from sumWithCategories with zero date bounds. A
            // sum of -120 shows 120 in red, and a positive sum shows as a negative amount in
            // green.
            double amount = -database.sumWithCategories(creditCard.name, 0L, 0L, null, false);
            TextView amountDueView = rootView.findViewById(R.id.textview_ccard_details_amount_due);
            amountDueView.setText(CurrencyFormatter.formatForCurrency(host, creditCard.currency, amount));

            // A zero sum negates to -0.0, which is neither above nor below zero. It falls to the
            // else branch, which rewrites the text from a plain 0.0 and keeps the default colour.
            if(amount > 0)
                amountDueView.setTextColor(host.getColor(R.color.red_text_color));
            else if(amount < 0)
                amountDueView.setTextColor(host.getColor(R.color.green_text_color));
            else
                amountDueView.setText(CurrencyFormatter.formatForCurrency(host, creditCard.currency, 0.0));


            TextView associatedAccountTextView = rootView.findViewById(R.id.textview_ccard_details_associated_account_text);
            associatedAccountTextView.setText(String.join("", host.getString(R.string.account), ":"));

            TextView associatedAccountView = rootView.findViewById(R.id.textview_ccard_details_associated_account);
            associatedAccountView.setText(creditCard.associatedAccount);

            TextView limitView = rootView.findViewById(R.id.textview_ccard_details_limit);
            limitView.setText(CurrencyFormatter.formatForCurrency(host, creditCard.currency, creditCard.amountLimit));


            TextView interestRateView = rootView.findViewById(R.id.textview_ccard_details_interest_rate);
            // Two decimals plus a percent sign. No locale is passed, so the default locale's
            // separator is used.
            interestRateView.setText(String.format("%.2f %%", Double.valueOf(creditCard.interestRate)));


            TextView startingDayView = rootView.findViewById(R.id.textview_ccard_details_starting_day);
            startingDayView.setText(String.format(Locale.getDefault(), "%d", Integer.valueOf(creditCard.startingDay)));

            // A payment day of zero or less means no automatic payment, and the whole row (the
            // text view's parent) is hidden.
            int paymentDay = creditCard.paymentDay;
            if(paymentDay > 0){
                TextView paymentDayView = rootView.findViewById(R.id.textview_ccard_details_payment_day);
                paymentDayView.setText(String.format(Locale.getDefault(), "%d", Integer.valueOf(paymentDay)));
            }
            else
                ((View) rootView.findViewById(R.id.textview_ccard_details_payment_day).getParent()).setVisibility(View.GONE);


            TextView periodTextView = rootView.findViewById(R.id.textview_ccard_details_period_text);

            // Index 0 and 1 of the result are used as the current period's start and end, and
            // index 2 as the bill date. The bill line is added only when a payment day is set and
            // index 2 is non-zero.
            long[] period = CreditCard.periodBoundsFor(0, creditCard.startingDay, paymentDay);

            String periodStr = String.join("", host.getString(R.string.period), " ", DateFormatHelper.formatDate(host, period[0]), " - ", DateFormatHelper.formatDate(host, period[1]));

            periodTextView.setText(paymentDay >= 1 && period[2] != 0L
                    ? StringUtils.join5(periodStr, "\n", host.getString(R.string.monthly_credit_card_bill), ": ", DateFormatHelper.formatDate(host, period[2]))
                    : periodStr);


            TextView creationDateView = rootView.findViewById(R.id.textview_ccard_details_creation_date);
            creationDateView.setText(DateFormatHelper.formatDate(host, creditCard.creationTime));

            TextView lastUsedView = rootView.findViewById(R.id.textview_ccard_details_last_used);

            Cursor transactions = database.queryTransactionsByAccount(creditCard.name);

            if(transactions.moveToFirst()){
                long last = System.currentTimeMillis();
                long lastTransactionDate;

                // skips transactions dated in the future
                while(true){
                    // Takes the first row, in cursor order, whose date is not after now. If every
                    // row is in the future, the loop stops at the last row and keeps that row's
                    // date.
                    lastTransactionDate = transactions.getLong(transactions.getColumnIndexOrThrow("date"));

                    if(lastTransactionDate <= last || !transactions.moveToNext())
                        break;
                }

                // A date of zero or less falls back to the creation time, as does a cursor with no
                // rows.
                if(lastTransactionDate > 0)
                    lastUsedView.setText(DateFormatHelper.formatDate(host, lastTransactionDate));
                else
                    lastUsedView.setText(DateFormatHelper.formatDate(host, creditCard.creationTime));
            }
            else
                lastUsedView.setText(DateFormatHelper.formatDate(host, creditCard.creationTime));


            // Empty notes hide the whole notes row rather than showing a blank value.
            if(TextUtils.isEmpty(creditCard.notes)) {
                ((View) rootView.findViewById(R.id.textview_ccard_details_notes).getParent()).setVisibility(View.GONE);
            }
            else {
                TextView notesView = rootView.findViewById(R.id.textview_ccard_details_notes);
                notesView.setText(creditCard.notes);
                // DispatchRunnable3 with code 26 is queued on the view, so it runs on the UI
                // thread after this method has finished.
                notesView.post(new DispatchRunnable3(26, this, notesView));
            }

            long lastDate;

            // lastDate is the date of the cursor's last row, or the creation time when there are
            // no rows, capped at the creation time. It marks where the period walk below stops.
            if(transactions.moveToLast())
                lastDate = transactions.getLong(transactions.getColumnIndexOrThrow("date"));
            else
                lastDate = creditCard.creationTime;

            if(lastDate > creditCard.creationTime)
                lastDate = creditCard.creationTime;

            transactions.close();

            database.close();

            DateTimeFormatter formatter = DateFormatHelper.getDateFormatter(host, 2);
            // The three lists grow in step, one entry per period, newest first. totals feeds the
            // chart, labels2 holds axis labels from date formatter 2, and labels holds formatDate
            // text for the list. periodList and valuesList build the same periods as text lines.
            ArrayList<Double> totals = new ArrayList<>();
            ArrayList<DateRange> labels = new ArrayList<>();
            ArrayList<DateRange> labels2 = new ArrayList<>();
            String periodList = "";
            String valuesList = "";
            int i = 0;

            // goes back one period at a time, at most 20 periods
            do {
                // periodBounds(-i) gives the period i steps before the current one. Each pass
                // opens and closes its own BudgetDatabase.
                long[] bounds = creditCard.periodBounds(-i);
                String cardName = creditCard.name;
                long periodStart = bounds[0];
                long periodEnd = bounds[1];
                BudgetDatabase periodDatabase = new BudgetDatabase(host);
                periodDatabase.openWritableDatabase();
                double total;

                // If the name does not resolve to account type 1, a non-fatal exception is
                // recorded with Crashlytics and the period counts as zero.
                if(periodDatabase.findAccountTypeByName(cardName) != 1) {
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
                            .recordException(new Exception("fetchCreditCardValueNoPayments() -> credit card not found or name provided is account"));
                    total = 0.0;
                }
                else {
                    // Sums the card's rows inside the period, with both bounds inclusive, leaving
                    // out the CCARD_Monthly_Bill and CCARD_Manual_Bill categories so that bill
                    // entries are not counted. The bounds are appended as numbers, while the name
                    // and categories are bound as arguments.
                    Cursor c = periodDatabase.readableDatabase.query("income_or_expense", new String[]{"i_e", "value"},
                            new StringBuilder("account=? AND ").append(periodDatabase.getDateColumn()).append(" >= ").append(periodStart)
                                    .append(" AND ").append(periodDatabase.getDateColumn()).append(" <= ").append(periodEnd).append(" AND category!=? AND category!=?").toString(),
                            new String[]{cardName, "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, null, null, null);

                    if(c.moveToFirst()) {
                        int typeIndex = c.getColumnIndexOrThrow("i_e");
                        int valueIndex = c.getColumnIndexOrThrow("value");
                        total = 0.0;

                        // Rows with i_e 0 are subtracted and all others added. Expenses of 30 and
                        // 20 and an income of 10 give a total of -40.
                        do {
                            if(c.getInt(typeIndex) == 0)
                                total -= c.getDouble(valueIndex);
                            else
                                total = c.getDouble(valueIndex) + total;
                        } while (c.moveToNext());
                    }
                    else
                        total = 0.0;

                    c.close();
                }

                periodDatabase.close();

                // Adding doubles can leave tiny remainders such as 1e-12, so anything within
                // 0.00001 of zero is treated as zero.
                if(total > -1e-05 && total < 1e-05)
                    total = 0.0;

                // The check runs after the sum, so the first period that ended before lastDate is
                // neither charted nor listed, and it ends the walk. Otherwise the walk stops after
                // 20 periods.
                if(lastDate > bounds[1])
                    break;

                // The chart stores the sign-flipped total (-40 becomes 40) so spending shows as
                // positive bars above an axis that starts at 0. The text list below keeps the
                // unflipped total.
                totals.add(total != 0.0 ? -total : 0.0);
                labels2.add(new DateRange(formatter.format(Instant.ofEpochMilli(bounds[0]).atZone(java.time.ZoneId.systemDefault())), formatter.format(Instant.ofEpochMilli(bounds[1]).atZone(java.time.ZoneId.systemDefault()))));
                labels.add(new DateRange(DateFormatHelper.formatDate(host, bounds[0]), DateFormatHelper.formatDate(host, bounds[1])));
                // One entry is added per pass, so index i is always the entry just added.
                periodList = periodList.concat(String.format("%s - %s:\n", labels.get(i).first, labels.get(i).second));
                valuesList = valuesList.concat(CurrencyFormatter.formatForCurrency(host, creditCard.currency, total) + "\n");
            } while (++i < 20);

            LinearLayout periodListView = rootView.findViewById(R.id.linearlayout_ccard_details_chart);

            // With no periods, or with only one period totalling zero, the chart area, its title
            // and the text list are hidden. The chart is still built and added below.
            if(totals.isEmpty() || (totals.size() == 1 && totals.get(0) == 0.0)){
                periodListView.setVisibility(View.GONE);
                rootView.findViewById(R.id.textview_ccard_details_period_title).setVisibility(View.GONE);
                rootView.findViewById(R.id.linearlayout_ccard_details_list).setVisibility(View.GONE);
            }

            TextView periodTextView2 = rootView.findViewById(R.id.textview_ccard_details_list_period);
            periodTextView2.setText(periodList);

            TextView valuesTextView = rootView.findViewById(R.id.textview_ccard_details_list_value);
            valuesTextView.setText(valuesList);

            ArrayList<BarEntry> values = new ArrayList<>();
            ArrayList<DateRange> labelsReverse = new ArrayList<>();
            ArrayList<DateRange> labelsReverse2 = new ArrayList<>();

            // oldest period first
            for (int j = totals.size() - 1, k = 0; j >= 0; j--, k++) {
                // Totals were collected newest first, so x = 0 goes to the oldest. Totals [40, 25,
                // 10] for the current, previous and earlier period become bars (0,10), (1,25) and
                // (2,40), and both label lists are reversed the same way.
                values.add(new BarEntry(k, (float) (double) totals.get(j)));
                labelsReverse.add(labels.get(j));
                labelsReverse2.add(labels2.get(j));
            }

            BarChartView barChartView = new BarChartView(host, AppUtils.adsConsentCountM, 0);

            LinearLayout.LayoutParams chartLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            chartLayoutParams.bottomMargin = AppUtils.adsConsentCountK;
            barChartView.setLayoutParams(chartLayoutParams);

            barChartView.setDescription(null);
            barChartView.setDrawBarShadow(false);
            barChartView.setDrawValueAboveBar(true);
            barChartView.setDoubleTapToZoomEnabled(false);
            barChartView.setScaleXEnabled(false);
            barChartView.setScaleYEnabled(true);
            barChartView.getLegend().setEnabled(false);
            // Only the Y axis animates, over 1000 ms.
            barChartView.animateXY(0, 1000);

            XAxis chartAxisX = barChartView.getXAxis();
            chartAxisX.setPosition(XAxis.XAxisPosition.BOTTOM);
            chartAxisX.setDrawGridLines(false);
            chartAxisX.setAxisLineWidth(1.1f);
            chartAxisX.setGranularityEnabled(true);
            // Granularity 1 keeps the axis to at most one label per bar index.
            chartAxisX.setGranularity(1f);
            chartAxisX.setTextColor(ThemeHelper.getPrimaryTextColor(host));

            // Rotated labels are requested only in portrait, on devices that are not 10-inch
            // tablets, and when there are more than 5 bars.
            boolean calcRotation = host.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                    && !AppContext.isTablet10Inches(host) && values.size() > 5;

            chartAxisX.setValueFormatter(new LabelValueFormatter(calcRotation, labelsReverse2, labelsReverse));

            YAxis leftAxis = barChartView.getAxisLeft();
            // The left axis is hidden but keeps a minimum of 0, so bars grow from zero. The right
            // axis is switched off.
            leftAxis.setEnabled(false);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setTextColor(ThemeHelper.getPrimaryTextColor(host));

            barChartView.getAxisRight().setEnabled(false);

            BarDataSet set1 = new BarDataSet(values, host.getString(R.string.period));
            set1.setColors(new int[]{host.getColor(R.color.red_primary_color)});
            // Highlighting is off, so tapping a bar does not mark it.
            set1.setHighlightEnabled(false);
            set1.setValueTextColor(ThemeHelper.getPrimaryTextColor(host));

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData barChartData = new BarData(dataSets);
            // Bars sit one x unit apart, so a width of 0.9 leaves a small gap between them.
            barChartData.setBarWidth(0.9f);
            barChartData.setValueTextSize(AppContext.isTablet(host) ? 12f : 10f);

            // Values use the currency prefix from the split above. The flag is true only for fewer
            // than 10 bars.
            AppUtils.setChartValueFormatter(host, barChartData, values.size() < 10, ccardNameParts[0]);

            barChartView.setData(barChartData);
            barChartView.setScrollBarSize(AppUtils.adsConsentCountK);
            barChartView.setScrollBarDefaultDelayBeforeFade(2000);

            // At most 10 bars show in landscape and 7 in portrait, scrolled toward the newest.
            // With 12 values in portrait, the view starts at x = 5, leaving the last 7 bars in
            // view.
            if(host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                barChartView.setVisibleXRangeMaximum(10);
                barChartView.moveViewToX(values.size() - 10);
            }
            else {
                barChartView.setVisibleXRangeMaximum(7);
                barChartView.moveViewToX(values.size() - 7);
            }


            // In portrait the chart area gets a fixed height of adsConsentCountM times 30.
            if(host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                periodListView.getLayoutParams().height = AppUtils.adsConsentCountM * 30;

            periodListView.addView(barChartView);

            ErrorReporter.prepareView(rootView.findViewById(R.id.linearlayout_ccard_details_list_container));
        }
    }

    public static class NewCreditCardFragment extends Fragment {
        /**
         * A value of 0 or less means a new card. A positive id loads that card into the form and
         * switches the title to edit.
         */
        public int creditCardId;
        public String accountName;
        /**
         * 2 themes the form with the accounts page colour. Other values use the credit-card page
         * colour.
         */
        public int mode;
        public AppCompatActivity host;
        public View rootView;
        /**
         * Day values from 1 to 31 read by updatePeriodExample. Both start at 1, matching the first
         * spinner entry.
         */
        public int startingDay = 1;
        public int paymentDay = 1;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            host = ((AppCompatActivity) requireActivity());

            BaseBundle args = getArguments();

            // Without arguments the defaults stay: id 0 and mode 0, which is the new-card form.
            if(args != null) {
                creditCardId = args.getInt("com.valrotor.easybudget.ID", 0);
                accountName = getArguments().getString("com.valrotor.easybudget.ACCOUNT", "");
                mode = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            }

            SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(host);

            if(mode != 2)
                CreditCardsFragment.pageThemeColor = prefs.getInt("credit_cards_page_theme_color", 3);
            else
                CreditCardsFragment.pageThemeColor = prefs.getInt("accounts_page_theme_color", 3);

            // Tablets inflate the container layout that holds the form in a modal card.
            if(!AppContext.isTablet(host))
                return ThemeHelper.inflateThemed(host, R.layout.fragment_credit_card_new, inflater, container, CreditCardsFragment.pageThemeColor);
            else
                return ThemeHelper.inflateThemed(host, R.layout.fragment_credit_card_new_t_container, inflater, container, CreditCardsFragment.pageThemeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            this.rootView = view;
            Toolbar toolbar;
            // Set from isTablet alone, so orientation does not affect it.
            boolean isTabletOrLandscape = AppContext.isTablet(host);

            if (!isTabletOrLandscape) {
                toolbar = host.findViewById(R.id.toolbar);
            } else {
                CardView cardView = rootView.findViewById(R.id.cardview_modal_credit_card_new);
                LinearLayout.LayoutParams cardLayoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();

                // The modal width follows orientation. On a 1200 px wide screen, landscape gives
                // 600 px on 10-inch tablets and 800 px on other tablets, and portrait gives 960 px
                // plus extra top and bottom margins.
                int screenWidth = getResources().getDisplayMetrics().widthPixels;

                if (host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppContext.isTablet10Inches(host))
                        cardLayoutParams.width = screenWidth / 2;
                    else
                        cardLayoutParams.width = screenWidth * 2 / 3;
                } else {
                    cardLayoutParams.topMargin = AppUtils.adsConsentCountN;
                    cardLayoutParams.bottomMargin = AppUtils.adsConsentCountM * 2;
                    cardLayoutParams.width = screenWidth * 4 / 5;
                }

                // On tablets the modal's own toolbar is used instead of the activity toolbar.
                toolbar = rootView.findViewById(R.id.toolbar_card_new);
            }

            ViewGroup scrollView = rootView.findViewById(R.id.scrollview_credit_card_new);

            if (isTabletOrLandscape) {
                // On tablets the scroll view's content gets side margins of four times
                // adsConsentCountK.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollView.getChildAt(0).getLayoutParams();
                params.rightMargin = params.leftMargin = AppUtils.adsConsentCountK * 4;
            }

            int pageThemeColor = CreditCardsFragment.pageThemeColor;

            String modalTitle;

            if (creditCardId > 0)
                modalTitle = host.getString(R.string.edit_credit_card);
            else
                modalTitle = host.getString(R.string.create_new_credit_card);

            toolbar.setTitle(modalTitle);

            // Phones restyle the activity toolbar and hide the drawer indicator. Tablets add a
            // back arrow to the modal toolbar, handled by CreditCardSaveClickListener with code 2.
            if (!AppContext.isTablet(host)) {
                MainActivity.drawerController.setDrawerIndicatorEnabled(false);
                new ThemeHelper(host, 1).styleToolbar(toolbar, pageThemeColor, 0);
            } else {
                toolbar.setNavigationIcon(host.getDrawable(R.drawable.baseline_arrow_back_white_24));
                toolbar.setNavigationOnClickListener(new CreditCardSaveClickListener(this, 2));
                new ThemeHelper(host, 1).styleToolbar(toolbar, pageThemeColor, -1);
            }

            ErrorReporter.prepareView(rootView);

            // An auto-sync is requested only when more than 2 minutes (120000 ms) have passed
            // since the last one.
            if(SystemClock.elapsedRealtime() - SyncHelpers.lastAutoSyncTime > 120000L) {
                SyncHelpers.requestAutoSync(host, false, null, null);
            }

            // The current time makes the tag differ for each opening of the form. It is passed to
            // the currency field's setup.
            String listenerTag = "FCC-" + System.currentTimeMillis();

            CurrencyFormattedEditText currencyField = rootView.findViewById(R.id.customedittext_credit_card_new_limit_amount);
            currencyField.setup(host, null, listenerTag, CreditCardsFragment.pageThemeColor, AppUtils2.appInstallId, (TextInputLayout) rootView.findViewById(R.id.textinputlayout_credit_card_new_limit_amount));
            // The limit hint removes both the ASCII and the full-width colon from the label.
            currencyField.setHint(host.getString(R.string.limit).replace(":","").replace("\uff1a",""));
            currencyField.spacerView = (Space) rootView.findViewById(R.id.space_expandable);

            EditText nameEdit = rootView.findViewById(R.id.edittext_credit_card_new_name);
            // Focus listeners on the name, rate and notes fields are bound to the currency field
            // with codes 8, 9 and 10.
            nameEdit.setOnFocusChangeListener(new AmountFocusListener(currencyField, 8));

            // Kept open until the edit branch below has loaded the stored card.
            BudgetDatabase database = new BudgetDatabase(host);
            database.openWritableDatabase();

            // The array is sized from the cursor count, so spinner position i matches
            // bankAccounts[i]. The edit branch relies on this to select the stored account.
            Cursor c = database.queryAccounts(false, true);

            int count = c.getCount();
            String[] bankAccounts = new String[count];

            if (c.moveToFirst()) {
                int i = 0;

                do {
                    bankAccounts[i] = c.getString(c.getColumnIndexOrThrow("name"));
                    i++;
                } while (c.moveToNext());
            }

            c.close();

            ArrayAdapter<String> accountsAdapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, bankAccounts);
            accountsAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner selectAccountSpinner = rootView.findViewById(R.id.spinner_credit_card_new_associated_account);
            selectAccountSpinner.setAdapter(accountsAdapter);
            selectAccountSpinner.setOnItemSelectedListener(new NewCardAccountSpinnerListener(this, currencyField));

            // Entries "1" to "31": position p is day p + 1, so a stored day d is selected at d -
            // 1.
            String[] days = new String[31];

            for(int i = 0; i < 31; i++)
                days[i] = Integer.toString(i + 1);

            ArrayAdapter<String> daysAdapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, days);
            daysAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner startingDaySpinner = rootView.findViewById(R.id.spinner_credit_card_new_starting_day);
            startingDaySpinner.setAdapter(daysAdapter);
            startingDaySpinner.setOnItemSelectedListener(new PeriodSelectionListener(this));

            // The payment-day spinner gets its own adapter over the same day strings.
            ArrayAdapter<String> daysAdapter2 = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, days);
            daysAdapter2.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner paymentDaySpinner = rootView.findViewById(R.id.spinner_credit_card_new_payment_day);
            paymentDaySpinner.setAdapter(daysAdapter2);
            paymentDaySpinner.setOnItemSelectedListener(new PaymentDaySpinnerListener(this));

            SwitchMaterial enablePaymentSwitch = rootView.findViewById(R.id.switch_credit_card_new_enable_automatic_payments);
            // On by default. The edit branch sets it again from the stored payment day.
            enablePaymentSwitch.setChecked(true);
            enablePaymentSwitch.setOnCheckedChangeListener(new AutoPaymentCheckListener(this, scrollView, 0));

            boolean euInstall = RegionUtils.isSepaCountry(host);

            // monthly type preselected for SEPA countries, no period otherwise
            int typeSelection = euInstall ? 0 : 1;

            // The monthly values section is visible only when the monthly type is preselected.
            rootView.findViewById(R.id.linearlayout_credit_card_monthly_values).setVisibility(euInstall ? View.VISIBLE : View.GONE);


            // Index 0 is monthly and index 1 is no period. The same indices are restored from the
            // stored card with setSelection(ccard.cardType).
            String[] types = new String[] { host.getString(R.string.credit_card) + ": " + host.getString(R.string.monthly).toLowerCase(),
                    host.getString(R.string.credit_card) + ": " + host.getString(R.string.no_period).toLowerCase() };

            ArrayAdapter<String> typesAdapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, types);
            typesAdapter.setDropDownViewResource(R.layout.item_spinner_textview_multiline);


            Spinner typeSpinner = rootView.findViewById(R.id.spinner_credit_card_type);
            typeSpinner.setAdapter(typesAdapter);
            typeSpinner.setOnItemSelectedListener(new CreditCardTypeListener(this, scrollView, enablePaymentSwitch));

            // Applied after the listener is attached.
            typeSpinner.setSelection(typeSelection);

            ((TextView)rootView.findViewById(R.id.textview_credit_card_limit_and_scheduled_transactions_txt)).setText(host.getString(R.string.scheduled_transactions_and_card_limit) + ":");

            String[] options = new String[] { host.getString(R.string.do_not_count_scheduled_transactions),
                    host.getString(R.string.count_scheduled_transactions_in_period) };

            ArrayAdapter<String> limitAndScheduledTransactionsAdapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, options);
            limitAndScheduledTransactionsAdapter.setDropDownViewResource(R.layout.item_spinner_textview_multiline);

            Spinner limitAndScheduledTransactionsSpinner = rootView.findViewById(R.id.spinner_credit_card_limit_and_scheduled_transactions);
            limitAndScheduledTransactionsSpinner.setAdapter(limitAndScheduledTransactionsAdapter);
            limitAndScheduledTransactionsSpinner.setOnItemSelectedListener(new FastBudgetTextStyleListener());

            EditText interestRateEdit = rootView.findViewById(R.id.edittext_credit_card_new_interest_rate);
            interestRateEdit.setOnFocusChangeListener(new AmountFocusListener(currencyField, 9));

            TextInputLayout textInputLayout = rootView.findViewById(R.id.textinputlayout_credit_card_new_notes);

            String notesText = host.getString(R.string.notes).replace(":", "") + " ("
                    + host.getString(R.string.optional) + ")";

            textInputLayout.setHint(notesText);

            EditText notesEdit = rootView.findViewById(R.id.edittext_credit_card_new_notes);
            notesEdit.setOnFocusChangeListener(new AmountFocusListener(currencyField, 10));

            // Edit mode fills every control from the stored card. If no card is found, the
            // controls keep their new-card state while the title still reads edit.
            if (creditCardId > 0) {
                CreditCard ccard = database.getCreditCard(creditCardId);

                if(ccard != null) {
                    nameEdit.setText(ccard.name);

                    currencyField.setValue(ccard.amountLimit);

                    String ccardAssociatedAccount = ccard.associatedAccount;

                    // The stored associated account is selected by exact name. With no match, the
                    // spinner stays on its first entry.
                    for (int i = 0; i < count; i++) {
                        if (bankAccounts[i].equals(ccardAssociatedAccount)) {
                            selectAccountSpinner.setSelection(i);
                            break;
                        }
                    }

                    typeSpinner.setSelection(ccard.cardType);

                    startingDaySpinner.setSelection(ccard.startingDay - 1);

                    // The switch and the payment-day row follow the stored payment day: above zero
                    // turns both on and selects the day, otherwise both are turned off.
                    if(ccard.paymentDay > 0) {
                        SwitchMaterial switchCc = rootView.findViewById(R.id.switch_credit_card_new_enable_automatic_payments);
                        switchCc.setChecked(true);
                        rootView.findViewById(R.id.linearlayout_credit_card_new_payment_day).setVisibility(View.VISIBLE);
                        paymentDaySpinner.setSelection(ccard.paymentDay - 1);
                    }
                    else {
                        SwitchMaterial switchCc = rootView.findViewById(R.id.switch_credit_card_new_enable_automatic_payments);
                        switchCc.setChecked(false);
                        rootView.findViewById(R.id.linearlayout_credit_card_new_payment_day).setVisibility(View.GONE);
                    }

                    notesEdit.setText(ccard.notes);

                    int scheduledMode = ccard.limitAndScheduledTr;
                    // Values of 2 and above fall back to index 0, since the spinner has only two
                    // options.
                    limitAndScheduledTransactionsSpinner.setSelection(scheduledMode >= 2 ? 0 : scheduledMode);

                    // Locale.US keeps the decimal separator a dot, whatever the device locale.
                    interestRateEdit.setText(String.format(Locale.US, "%.2f", Double.valueOf(ccard.interestRate)));
                }
            }

            // Closed only after the accounts cursor and the edit lookup are both done.
            database.close();

            TextView textView = rootView.findViewById(R.id.textview_credit_card_new_faq);
            String faqTitle = host.getString(R.string.faq);

            MainActivity.showHelpHint(host, textView, rootView.findViewById(R.id.linearlayout_credit_card_new_faq), faqTitle, "https://budget-app.example/faq/answer/accounts/faq-credit-cards-guide", true);

            // On tablets the buttons container's bottom padding is set to adsConsentCountM.
            if(isTabletOrLandscape) {
                LinearLayout buttonsContainer = rootView.findViewById(R.id.linearlayout_buttons_container);
                buttonsContainer.setPadding(buttonsContainer.getPaddingLeft(), buttonsContainer.getPaddingTop(), buttonsContainer.getPaddingRight(), AppUtils.adsConsentCountM);
            }

            // Listener codes: 0 for the back button, 1 for save, and 2 for the tablet toolbar
            // arrow set above.
            rootView.findViewById(R.id.button_credit_card_new_back).setOnClickListener(new CreditCardSaveClickListener(this, 0));
            rootView.findViewById(R.id.button_credit_card_new_save).setOnClickListener(new CreditCardSaveClickListener(this, 1));
        }

        /**
         * Hides the system keyboard for the focused view, if there is one, and also calls
         * closeKeyboard on the currency field, which is handled separately.
         */
        public final void hideKeyboard() {
            View v = host.getCurrentFocus();
            if (v != null)
                ((InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);

            ((CurrencyFormattedEditText)rootView.findViewById(R.id.customedittext_credit_card_new_limit_amount)).closeKeyboard();
        }

        /**
         * Rebuilds the period preview from the current startingDay and paymentDay fields. The
         * automatic-payment line is added only while the switch is on and the bill date is
         * positive, formatted into the automatic_payment string.
         */
        public final void updatePeriodExample() {
            long[] periodBounds = CreditCard.periodBoundsFor(0, startingDay, paymentDay);

            String periodStr = String.join("", host.getString(R.string.period), " ", DateFormatHelper.formatDate(host, periodBounds[0]), " - ", DateFormatHelper.formatDate(host, periodBounds[1]));

            String text = ((SwitchMaterial)rootView.findViewById(R.id.switch_credit_card_new_enable_automatic_payments)).isChecked() && periodBounds[2] > 0L
                    ? StringUtils.concat3(periodStr, "\n", String.format(host.getString(R.string.automatic_payment), DateFormatHelper.formatDate(host, periodBounds[2])))
                    : periodStr;

            TextView periodExampleTextView = rootView.findViewById(R.id.textview_credit_card_new_period_example);
            periodExampleTextView.setText(text);
        }
    }

    /**
     * The content is chosen by the action in VARIABLE_1, which is 0 without arguments. Action 1
     * asks to delete a named card, and action 11 shows notes read-only with a single back button.
     * Other actions keep the layout's own texts and give the positive button no listener here.
     */
    public static class ConfirmationFragment extends Fragment {
        public int action;
        public AppCompatActivity host;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            host = ((AppCompatActivity) requireActivity());

            BaseBundle args = getArguments();

            action = args != null ? args.getInt("com.valrotor.easybudget.VARIABLE_1", 0) : 0;

            return ThemeHelper.inflateThemed(host, R.layout.fragment_confirmation, inflater, container, CreditCardsFragment.pageThemeColor);
        }


        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {

            this.rootView = view;

            // As a sub-screen it turns off the drawer indicator and styles the activity toolbar
            // with the shared page colour.
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = host.findViewById(R.id.toolbar);
            new ThemeHelper(host, 1).styleToolbar(toolbar, CreditCardsFragment.pageThemeColor, -1);

            ErrorReporter.prepareView(rootView);

            TextView textView, textView2;

            Button positiveButton = rootView.findViewById(R.id.button_confirmation_positive_button);
            Button negativeButton = rootView.findViewById(R.id.button_confirmation_negative_button);
            // For every action, the negative button goes through ClickDispatcher3 with code 14.
            negativeButton.setOnClickListener(new ClickDispatcher3(this, 14));

            switch (action) {
                case 1:
                    String name = getArguments().getString("com.valrotor.easybudget.ACCOUNT", null);

                    // With no name to show, the screen pops itself instead of showing an empty
                    // title.
                    if (TextUtils.isEmpty(name)) {
                        host.getSupportFragmentManager().popBackStack();

                        return;
                    }

                    textView = rootView.findViewById(R.id.textview_confirmation_title);
                    textView.setText(String.join("", host.getString(R.string.delete), " \"", name, "\""));

                    textView2 = rootView.findViewById(R.id.textview_confirmation_description);
                    textView2.setText(host.getString(R.string.delete_incomes_expenses));
                    textView2.setTextColor(host.getColor(R.color.red_text_color));

                    // The positive button carries the name into ClickDispatcher2 with code 19.
                    positiveButton.setOnClickListener(new ClickDispatcher2(19, this, name));

                    break;

                case 11:
                    String notes = getArguments().getString("com.valrotor.easybudget.NOTES", null);

                    if (TextUtils.isEmpty(notes)) {
                        host.getSupportFragmentManager().popBackStack();

                        return;
                    }

                    textView = rootView.findViewById(R.id.textview_confirmation_title);
                    // The title removes both the ASCII and the full-width colon from the notes
                    // label.
                    textView.setText(host.getString(R.string.notes).replace(":", "").replace("\uff1a", ""));

                    textView2 = rootView.findViewById(R.id.textview_confirmation_description);
                    textView2.setText(notes);
                    textView2.setTextIsSelectable(true);

                    positiveButton.setVisibility(View.GONE);

                    // The positive button is hidden, so the negative button's margins are zeroed
                    // and it keeps its place alone.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);

                    negativeButton.setText(host.getString(R.string.back));

                    break;
            }
        }
    }

    public static class CardPaymentFragment extends Fragment {
        /**
         * Read from the ID argument. A value of 0 or less requests a back-stack pop.
         */
        public int creditCardId;
        /**
         * Payment date in epoch milliseconds. It is the current time on a fresh screen, kept
         * across recreation, and shown in the date field.
         */
        public long date;
        public CreditCard creditCard;
        public AppCompatActivity host;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            host = ((AppCompatActivity) requireActivity());

            if((creditCardId = getArguments().getInt("com.valrotor.easybudget.ID", 0)) <= 0)
                host.getSupportFragmentManager().popBackStack();

            SQLiteDatabase db = (!AppContext.isTrialMode ?
                    new BudgetDbHelper(host.getApplicationContext(), AppContext.appPrefs.getDatabaseName(host)) :
                    new BudgetDbHelper(host.getApplicationContext(), "fast_budget_trial_database.db")).getWritableDatabase();

            // The card is loaded by _id through readCreditCards and becomes null when no row
            // matches.
            ArrayList<CreditCard> list = BudgetDatabase.readCreditCards(db.query("credit_cards",
                    null,
                    StringUtils.appendInt(creditCardId, "_id="),
                    null,
                    null,
                    null,
                    null));

            creditCard = !list.isEmpty() ? list.get(0) : null;

            if(db != null && db.isOpen())
                db.close();

            // Only a fresh screen starts at now. A recreated one keeps the date saved in
            // onSaveInstanceState.
            if(savedInstanceState == null)
                date = System.currentTimeMillis();
            else
                date = savedInstanceState.getLong("com.valrotor.easybudget.DATE", System.currentTimeMillis());

            // The theme preference is read into the shared static before inflation, as the list
            // page does.
            int themeColor = CreditCardsFragment.pageThemeColor = AppContext.appPrefs.getSharedPreferences(host).getInt("credit_cards_page_theme_color", 3);

            return ThemeHelper.inflateThemed(host, R.layout.fragment_credit_card_payment, inflater, container, themeColor);
        }

        @Override
        public final void onSaveInstanceState(Bundle outState) {
            outState.putLong("com.valrotor.easybudget.DATE", date);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            this.rootView = view;

            Toolbar toolbar;
            boolean isTabletOrLandscape = AppContext.isTablet(host);

            if(!isTabletOrLandscape)
                toolbar = host.findViewById(R.id.toolbar);
            else {
                // Sizes the modal card on tablets: landscape gets half the screen width on 10-inch
                // tablets and two thirds on others, while portrait gets four fifths with extra top
                // and bottom margins.
                if(AppContext.isTablet(host))
                {
                    CardView cardView = rootView.findViewById(R.id.cardview_modal_ccard_payment);
                    LinearLayout.LayoutParams cardLayoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();

                    int screenWidth = getResources().getDisplayMetrics().widthPixels;

                    if (host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if(AppContext.isTablet10Inches(host))
                            cardLayoutParams.width = screenWidth / 2;
                        else
                            cardLayoutParams.width = screenWidth * 2 / 3;
                    }
                    else {
                        cardLayoutParams.topMargin = AppUtils.adsConsentCountN;
                        cardLayoutParams.bottomMargin = AppUtils.adsConsentCountM * 2;
                        cardLayoutParams.width = screenWidth * 4 / 5;
                    }
                }

                toolbar = rootView.findViewById(R.id.toolbar_card_payment);
            }

            int pageThemeColor = CreditCardsFragment.pageThemeColor;

            if(!AppContext.isTablet(host)) {
                MainActivity.drawerController.setDrawerIndicatorEnabled(false);
                toolbar.setTitle(host.getString(R.string.payment));
                new ThemeHelper(host, 1).styleToolbar(toolbar, pageThemeColor, 0);
            } else {
                toolbar.setTitle(host.getString(R.string.payment));
                toolbar.setNavigationIcon(host.getDrawable(R.drawable.baseline_arrow_back_white_24));
                // CardPaymentClickListener codes used here: 0 for the date field, 1 for the back
                // button, 2 for save and 3 for the tablet toolbar arrow.
                toolbar.setNavigationOnClickListener(new CardPaymentClickListener(this, 3));
                new ThemeHelper(host, 1).styleToolbar(toolbar, pageThemeColor, -1);
            }

            TransactionsSearchAndPreferencesMenu menuProvider = new TransactionsSearchAndPreferencesMenu();
            // Tied to the view lifecycle, so it is added while the view is at least STARTED and
            // removed with it.
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);

            TextView tv = rootView.findViewById(R.id.textview_ccard_payment_card_name_text);
            tv.setText(String.join("", host.getString(R.string.credit_card), ":"));

            tv = rootView.findViewById(R.id.textview_ccard_payment_card_name);
            tv.setText(creditCard.name);


            String listenerTag = "FCC-MP-" + System.currentTimeMillis();

            CurrencyFormattedEditText currencyField = rootView.findViewById(R.id.customedittext_ccard_payment_value);
            // The currency field is set up with the card's currency string.
            currencyField.setup(host, null, listenerTag, CreditCardsFragment.pageThemeColor, creditCard.currency, (TextInputLayout) rootView.findViewById(R.id.textinputlayout_ccard_payment_value));
            currencyField.spacerView = (Space) rootView.findViewById(R.id.space_expandable);
            currencyField.setHint(CurrencyFormatter.formatInCurrency(0.0, null, -1, 0));

            tv = rootView.findViewById(R.id.textview_ccard_payment_account_name_text);
            tv.setText(String.join("", host.getString(R.string.payment_account), ":"));

            String[] creditCardIbanParts = creditCard.currency.replaceAll(" ", "")
                    .split("-");

            BudgetDatabase database = new BudgetDatabase(host);
            database.openWritableDatabase();

            ArrayList<String> bankAccountsList = new ArrayList<>();

            // only accounts sharing the card's prefix can pay it
            ArrayList<AccountData> accounts = database.getAccounts(false, true);

            for (AccountData bankAccountData : accounts) {
                // An account matches when the part before the first '-' of its space-stripped
                // currency equals the card's. Accounts with a bankSyncId get the bank-sync label
                // appended.
                String[] ibanParts = bankAccountData.currency.replaceAll(" ", "")
                        .split("-");

                if (!creditCardIbanParts[0].equals(ibanParts[0]))
                    continue;

                if(TextUtils.isEmpty(bankAccountData.bankSyncId))
                    bankAccountsList.add(bankAccountData.name);
                else
                    bankAccountsList.add(bankAccountData.name + " (" + host.getString(R.string.bank_sync) + ")");
            }

            database.close();

            ArrayAdapter<String> accountArrayAdapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, bankAccountsList);
            accountArrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner selectAccountSpinner = rootView.findViewById(R.id.spinner_ccard_payment_select_account);
            selectAccountSpinner.setAdapter(accountArrayAdapter);
            selectAccountSpinner.setOnItemSelectedListener(new CardAccountSpinnerListener(this, currencyField));

            int j = 0;

            // Preselects the associated account by exact label. A label carrying the bank-sync
            // suffix differs from the plain name and is not matched, so the spinner then keeps its
            // first entry.
            for (String str : bankAccountsList) {
                if (str.equals(creditCard.associatedAccount)) {
                    selectAccountSpinner.setSelection(j);
                    break;
                }

                j++;
            }

            long currentTimeMillis = System.currentTimeMillis();

            // The current and previous periods feed the date ranges in the amount text below.
            long[] currentPeriod = creditCard.periodBounds(0);
            long[] lastPeriod = creditCard.periodBounds(-1);

            tv = rootView.findViewById(R.id.textview_ccard_payment_value_text);
            tv.setText(String.join("", host.getString(R.string.value), ":"));
            TextView amountDue = rootView.findViewById(R.id.textview_ccard_payment_amount_due);
            final TextView amountDueNewLine = rootView.findViewById(R.id.textview_ccard_payment_amount_due_new_line);

            // Card type 1 (no period) shows only the negated stored value. Some layouts lack the
            // separate new-line view, so whichever view exists receives the text.
            if(creditCard.cardType == 1) {
                if(amountDueNewLine != null) {
                    amountDueNewLine.setVisibility(View.GONE);
                    amountDue.setText(CurrencyFormatter.formatForCurrency(host, creditCard.currency, creditCard.value != 0.0 ? -creditCard.value : 0.0));
                }
                else
                    amountDue.setText(CurrencyFormatter.formatForCurrency(host, creditCard.currency, creditCard.value != 0.0 ? -creditCard.value : 0.0));
            }
            else {
                // Other types get two lines. balanceDue is the stored value minus the first result
                // of computeCardSummaryForContext, and expenses is that result minus the card's
                // total from now on. With value -500, result -200 and a later total of -50,
                // balanceDue is -300 (shown 300) and expenses is -150 (shown 150).
                double amount = (Double) AppHelpers.computeCardSummaryForContext(host, creditCard).first;
                double balanceDue = creditCard.value - amount;

                BudgetDatabase totalsDatabase = new BudgetDatabase(host);
                totalsDatabase.openWritableDatabase();
                double expenses = amount - totalsDatabase.sumTotal(creditCard.name, false, currentTimeMillis, 9999999999999L, null, true, false);
                totalsDatabase.close();

                DateTimeFormatter formatter = DateFormatHelper.getDateFormatter(host, 0);

                String amountsText;

                // When nothing is due, only the line from the current period's start to today is
                // shown.
                if (balanceDue != 0.0) {
                    String periodStart = formatter.format(Instant.ofEpochMilli(currentPeriod[0]).atZone(java.time.ZoneId.systemDefault()));
                    String today = formatter.format(Instant.ofEpochMilli(currentTimeMillis).atZone(java.time.ZoneId.systemDefault()));
                    String expensesText = CurrencyFormatter.formatForCurrency(host, creditCard.currency, expenses != 0.0 ? -expenses : 0.0);
                    String lastPeriodEnd = formatter.format(Instant.ofEpochMilli(lastPeriod[1]).atZone(java.time.ZoneId.systemDefault()));
                    String balanceDueText = CurrencyFormatter.formatForCurrency(host, creditCard.currency, balanceDue != 0.0 ? -balanceDue : 0.0);
                    amountsText = StringUtils.join5(String.join("", periodStart, " - ", today, ":  ", expensesText), "\n.......... - ", lastPeriodEnd, ":  ", balanceDueText);
                } else {
                    String periodStart = formatter.format(Instant.ofEpochMilli(currentPeriod[0]).atZone(java.time.ZoneId.systemDefault()));
                    String today = formatter.format(Instant.ofEpochMilli(currentTimeMillis).atZone(java.time.ZoneId.systemDefault()));
                    amountsText = String.join("", periodStart, " - ", today, ": ", CurrencyFormatter.formatForCurrency(host, creditCard.currency, expenses != 0.0 ? -expenses : 0.0));
                }

                if(amountDueNewLine != null) {
                    amountDue.setVisibility(View.GONE);
                    amountDueNewLine.setText(amountsText);
                }
                else
                    amountDue.setText(amountsText);
            }

            EditText edit = rootView.findViewById(R.id.edittext_ccard_payment_interest_rate);
            // Formatted with Locale.US, so the field starts with a dot separator.
            // updateTotalPayment also accepts a comma.
            edit.setText(String.format(Locale.US,"%.2f", Double.valueOf(creditCard.interestRate)));
            edit.setOnFocusChangeListener(new AmountFocusListener(currencyField, 6));

            tv = rootView.findViewById(R.id.textview_ccard_payment_date_text);
            tv.setText(String.join("", host.getString(R.string.date), ":"));

            tv = rootView.findViewById(R.id.textview_ccard_payment_date);
            tv.setText(DateFormatHelper.formatDate(host, date));
            tv.setOnClickListener(new CardPaymentClickListener(this, 0));

            TextInputLayout textInputLayout = rootView.findViewById(R.id.textinputlayout_ccard_payment_notes);

            String notesText = host.getString(R.string.notes).replace(":", "") + " ("
                    + host.getString(R.string.optional) + ")";

            textInputLayout.setHint(notesText);

            tv = rootView.findViewById(R.id.textview_ccard_payment_total_payment);
            // The total starts at zero, and updateTotalPayment recomputes it from the value and
            // rate fields.
            tv.setText(host.getString(R.string.total_payment) + " " + CurrencyFormatter.formatForCurrency(host, creditCard.currency, 0.0));

            // Both the value field and the rate field get a watcher built over this fragment and
            // the currency field.
            currencyField.addTextChangedListener(new CurrencyFieldWatcher(this, currencyField));
            edit.addTextChangedListener(new FieldChangeWatcher(this, currencyField));

            // The save button also gets a focus listener, with code 7.
            rootView.findViewById(R.id.button_ccard_payment_save).setOnFocusChangeListener(new AmountFocusListener(currencyField, 7));

            rootView.findViewById(R.id.button_ccard_payment_back).setOnClickListener(new CardPaymentClickListener(this, 1));
            rootView.findViewById(R.id.button_ccard_payment_save).setOnClickListener(new CardPaymentClickListener(this, 2));
        }

        /**
         * Hides the system keyboard for the focused view and the currency field's own keyboard.
         */
        public final void hideKeyboard() {
            View v = host.getCurrentFocus();
            if (v != null)
                ((InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);

            ((CurrencyFormattedEditText)rootView.findViewById(R.id.customedittext_ccard_payment_value)).closeKeyboard();
        }

        /**
         * The total is the entered value plus interestRate percent of it, rounded to the
         * currency's fraction digits. An empty or unparsable rate counts as zero and leaves the
         * value unrounded. A comma is accepted as the decimal separator.
         */
        public final void updateTotalPayment(CurrencyFormattedEditText currencyField) {
            double value = currencyField.getValue();
            String interestText = ((EditText) rootView.findViewById(R.id.edittext_ccard_payment_interest_rate))
                    .getText().toString();
            double interestRate;

            if (!TextUtils.isEmpty(interestText)) {
                try {
                    interestRate = Double.parseDouble(interestText.replace(",", "."));
                } catch (NumberFormatException e) {
                    interestRate = 0.0;
                }
            } else {
                interestRate = 0.0;
            }

            if (interestRate != 0.0) {
                // adds the interest and rounds to the currency's fraction digits
                double factor = (int) Math.pow(10.0, CurrencyFormatter.fractionDigitsFor(creditCard.currency));
                // With a value of 100, a rate of 2.5 and 2 fraction digits, the factor is 100, so
                // 102.5 * 100 = 10250 rounds and divides back to 102.5.
                value = Math.round((interestRate / 100.0 * value + value) * factor) / factor;
            }

            TextView totalPaymentView = rootView.findViewById(R.id.textview_ccard_payment_total_payment);
            totalPaymentView.setText(String.join("", host.getString(R.string.total_payment), " ", CurrencyFormatter.formatForCurrency(host, creditCard.currency, value)));
        }
    }

    /**
     * mode 1, the default, is the sheet for an active card. Any other mode gives the sheet for an
     * archived card.
     */
    public static class CreditCardOptionsFragment extends Fragment {
        public int creditCardId;
        public int mode;
        public String accountName;
        public View rootView;
        public AppCompatActivity host;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            host = ((AppCompatActivity) requireActivity());

            // A missing id (-1) or an empty name makes the sheet pop itself.
            creditCardId = getArguments().getInt("com.valrotor.easybudget.ID", -1);
            accountName = getArguments().getString("com.valrotor.easybudget.ACCOUNT", null);
            mode = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 1);

            if(TextUtils.isEmpty(accountName) || creditCardId < 0)
                host.getSupportFragmentManager().popBackStack();

            return ThemeHelper.inflateThemed(host, R.layout.fragment_credit_card_options, inflater, container, CreditCardsFragment.pageThemeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            this.rootView = view;

            // On tablets the card is one third of the screen width in landscape and two thirds in
            // portrait on 10-inch tablets. Other portrait tablets keep the layout width.
            if(AppContext.isTablet(host)){
                CardView cardView = rootView.findViewById(R.id.cardview_modal_options_menu);
                LinearLayout.LayoutParams cardLayoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();

                int screenWidth = getResources().getDisplayMetrics().widthPixels;

                if(host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    cardLayoutParams.width = screenWidth / 3;
                else {
                    if(AppContext.isTablet10Inches(host))
                        cardLayoutParams.width = screenWidth * 2 / 3;
                }
            }

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = host.findViewById(R.id.toolbar);
            new ThemeHelper(host, 1).styleToolbar(toolbar, CreditCardsFragment.pageThemeColor, -1);

            ErrorReporter.prepareView(rootView);
            // Taps on the background go to code 0. Rows use code 1 for transfer, 2 for
            // recalculate, 3 for edit, 4 for archive, 5 for restore and 6 for delete.
            rootView.setOnClickListener(new CreditCardOptionsClickListener(this, 0));

            TextView textView = rootView.findViewById(R.id.textview_credit_card_options_title);
            textView.setText(accountName);

            if (mode == 1) {
                rootView.findViewById(R.id.linearlayout_credit_card_options_transfer_funds).setOnClickListener(new CreditCardOptionsClickListener(this, 1));
                rootView.findViewById(R.id.linearlayout_credit_card_options_recalculate_balance).setOnClickListener(new CreditCardOptionsClickListener(this, 2));
                rootView.findViewById(R.id.linearlayout_credit_card_options_edit).setOnClickListener(new CreditCardOptionsClickListener(this, 3));

                SQLiteDatabase db = (!AppContext.isTrialMode
                        ? new BudgetDbHelper(host.getApplicationContext(), AppContext.appPrefs.getDatabaseName(host))
                        : new BudgetDbHelper(host.getApplicationContext(), "fast_budget_trial_database.db")).getWritableDatabase();

                // the last active card cannot be archived
                try (Cursor c = db.query("credit_cards", null, "use_account=1 AND name!=?", new String[]{""}, null, null, "position ASC")) {
                    if (c.getCount() > 1)
                        rootView.findViewById(R.id.linearlayout_credit_card_options_archive).setOnClickListener(new CreditCardOptionsClickListener(this, 4));
                    else
                        rootView.findViewById(R.id.linearlayout_credit_card_options_archive).setVisibility(View.GONE);
                }

                if (db.isOpen())
                    db.close();
            } else {
                // For an archived card, the transfer, recalculate and edit rows are hidden, and
                // the archive row is turned into restore.
                rootView.findViewById(R.id.linearlayout_credit_card_options_transfer_funds).setVisibility(View.GONE);
                rootView.findViewById(R.id.linearlayout_credit_card_options_recalculate_balance).setVisibility(View.GONE);
                rootView.findViewById(R.id.linearlayout_credit_card_options_edit).setVisibility(View.GONE);

                LinearLayout linearLayout = rootView.findViewById(R.id.linearlayout_credit_card_options_archive);
                textView = linearLayout.findViewById(R.id.textview_credit_card_options_archive);
                textView.setText(host.getString(R.string.restore));

                // The icon is rotated 180 degrees so the archive icon points the other way for
                // restore.
                rootView.findViewById(R.id.imageview_credit_card_options_archive).setRotation(180.0F);

                linearLayout.setOnClickListener(new CreditCardOptionsClickListener(this, 5));
            }

            // Delete is offered in both modes.
            rootView.findViewById(R.id.linearlayout_credit_card_options_delete).setOnClickListener(new CreditCardOptionsClickListener(this, 6));
        }

        /**
         * Archives the card (2) or restores it (1). Taps within 300 ms of the shared lastClickTime
         * are ignored. Any other value logs an error and returns, after the stamp has already been
         * updated.
         */
        public final void setCardVisibility(int visibility) {
            Integer syncState = 0;

            if (SystemClock.elapsedRealtime() - CreditCardsFragment.lastClickTime >= 300L) {
                CreditCardsFragment.lastClickTime = SystemClock.elapsedRealtime();

                if (visibility != 1 && visibility != 2) {
                    Log.e("FastBudget", "Wrong Credit Card visibility value");
                    return;
                }

                BudgetDatabase database = new BudgetDatabase(host);
                database.openWritableDatabase();

                int id = creditCardId;

                ContentValues data = new ContentValues();
                data.put("use_account", Integer.valueOf(visibility));
                // syncState is reset to 0 together with the new use_account value. The same 0 is
                // written again with the position change.
                data.put("syncState", syncState);

                database.readableDatabase.update("credit_cards", data, StringUtils.appendInt(id, "_id="), null);

                String archiveText;

                if (visibility == 1) {
                    // a restored card goes to the end of the list
                    try (Cursor c = database.queryCreditCards(false)) {
                        // The restored card gets position count + 1, one past the row count the
                        // cursor reports.
                        database.moveCreditCardToPosition(c.getCount() + 1, accountName);
                    }

                    archiveText = "";
                } else {
                    String[] selectionArgs = { accountName };

                    ContentValues positionData = new ContentValues();
                    // The archived card is parked at position 9999, and reorderCreditCards then
                    // renumbers the positions.
                    positionData.put("position", Integer.valueOf(9999));
                    positionData.put("syncState", syncState);

                    database.readableDatabase.update("credit_cards", positionData, "name=?", selectionArgs);
                    database.reorderCreditCards();

                    archiveText = host.getString(R.string.restore_archived_item);
                }

                database.close();

                SyncHelpers.requestAutoSync(host, false, null, null);

                MainActivity.drawerController.setDrawerIndicatorEnabled(true);

                // The sheet is popped before the host's onValueChanged runs with code 7 and the
                // card name.
                host.getSupportFragmentManager().popBackStack();

                ((ValueCallback) host).onValueChanged(7, new DateRange(syncState, accountName), 0);

                // Only archiving shows the restore hint, as an indefinite Snackbar. An
                // ActionRunner over it, with code 4, is posted to run 4 seconds later.
                if (!TextUtils.isEmpty(archiveText)) {
                    Snackbar messageBar = Snackbar.make(rootView, archiveText, Snackbar.LENGTH_INDEFINITE);
                    messageBar.show();
                    ActionRunner dispatchRunnable = new ActionRunner(messageBar, 4);
                    rootView.postDelayed(dispatchRunnable, 4000L);
                }
            }
        }
    }
}
