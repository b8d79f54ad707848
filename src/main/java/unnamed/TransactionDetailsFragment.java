/*
 * Shows the details page for one budget transaction. onCreateView finds the record from the
 * arguments, first through a lookup by type and id and then through a JSON copy, picks a theme
 * color and inflates the themed layout. onViewCreated either fills every view from that record or
 * pops the page when no usable record exists. onStart then calls loadAttachment, which shows a
 * local image through showPhoto, shows a local PDF link, or starts a background download. The
 * activity, rootView, transaction and themeColor fields carry state between these callbacks, so
 * they rely on the fragment order onCreateView, onViewCreated, onStart.
 */
package unnamed;

import com.google.gson.Gson;
import androidx.lifecycle.Lifecycle;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

public class TransactionDetailsFragment extends Fragment {
    /**
     * Host activity, cast in onCreateView; every later view lookup, string, color and preference
     * read goes through it, so it stays null until onCreateView has run.
     */
    public AppCompatActivity activity;
    public View rootView;
    /**
     * Image loader task created by the constructor; onStart releases it and sets it to null, and
     * onStop releases it without clearing the reference.
     */
    public PhotoLoader disposable;

    /**
     * Taken from the EXTRA_TYPE argument, default 0; value 1 makes onCreateView read the theme
     * from the scheduled_transaction table, and value 2 makes onViewCreated consider an auto sync.
     */
    public int detailsType = 0;
    /**
     * Taken from the ID argument, default 0; only ids above 0 get the options button in
     * onViewCreated.
     */
    public int transactionId = 0;
    /**
     * Theme value after the VARIABLE_5 argument override; onViewCreated tints the toolbar with it,
     * while the layout is inflated with onCreateView's local value.
     */
    public int themeColor;
    /**
     * Stays null when neither the lookup nor the JSON argument yields a record, and onViewCreated
     * then leaves the page.
     */
    public TransactionData transaction;

    /**
     * The task exists from construction so onStart and onStop can cancel it before any
     * image is shown.
     */
    public TransactionDetailsFragment() {
        disposable = new PhotoLoader(0);
    }

    /**
     * Resolves the record and the theme before inflating, because the theme chosen here decides
     * which themed layout is built.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();

        // getArguments() must be set for this fragment; missing keys fall back to 0.
        detailsType = getArguments().getInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
        transactionId = getArguments().getInt("com.valrotor.easybudget.ID", 0);
        // Loads by type and id first; the JSON in the arguments is only consulted when this
        // returns null.
        transaction = Callback.loadItemByType(activity, detailsType, transactionId);
        if(transaction == null) {
            Gson gson = new Gson();
            // An empty or missing string skips parsing, and malformed JSON is swallowed, leaving
            // transaction null so onViewCreated closes the page.
            String json = getArguments().getString("com.valrotor.easybudget.VARIABLE_4", null);
            if(!TextUtils.isEmpty(json)) {
                try {
                    transaction = gson.fromJson(json, TransactionData.class);
                } catch(JsonSyntaxException ignored) {}
            }
        }

        // This local shadows the field: it is what inflateThemed receives at the end, while the
        // field may take the argument override instead.
        int themeColor = 0;
        // For types other than 1, a record with a nonzero type gives 4 and anything else,
        // including a null record, keeps 0.
        if(detailsType != 1) {
            if(transaction != null && transaction.type != 0) {
                themeColor = 4;
            }
        }
        else {
            // Theme color follows the type of the originating scheduled record
            Context applicationContext = activity.getApplicationContext();
            // Trial mode opens a fixed trial database file, otherwise the file named in the app
            // preferences; the handle serves a single query and is closed right after.
            SQLiteDatabase database = (!AppContext.isTrialMode
                    ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
                    : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
            // The selection is built from "_id = " and transactionId, so id 42 selects the row
            // with _id 42; only the first returned row is used.
            ArrayList scheduledTransactions = BudgetDatabase.read(database.query("scheduled_transaction", null,
                    StringUtils.appendInt(transactionId, "_id = "), null, null, null, null), 0, 0, true);
            ScheduledTransactionData originalTransaction = null;
            if(!scheduledTransactions.isEmpty())
                originalTransaction = (ScheduledTransactionData) scheduledTransactions.get(0);
            if(database != null && database.isOpen())
                database.close();
            // A missing scheduled record counts as kind 0 and keeps theme 0; kind 1 gives 4, kinds
            // 2 and 3 read the accounts or debts page theme preference with default 3, and other
            // kinds keep 0.
            switch(originalTransaction != null ? originalTransaction.kind : 0) {
                case 1:
                    themeColor = 4;
                    break;
                case 2:
                    themeColor = AppContext.appPrefs.getSharedPreferences(activity).getInt("accounts_page_theme_color", 3);
                    break;
                case 3:
                    themeColor = AppContext.appPrefs.getSharedPreferences(activity).getInt("debts_page_theme_color", 3);
                    break;
            }
        }
        // The VARIABLE_5 argument overrides only the field; for example a computed 4 with an
        // argument of 2 stores 2 here while the layout below is still inflated with 4.
        this.themeColor = getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
        return ThemeHelper.inflateThemed(activity, R.layout.fragment_transaction_details, inflater, container, themeColor);
    }

    @Override
    public final void onStart() {
        // Each start shows the attachment afresh: a loader still held is released and the image
        // cleared first, as on the scheduled details page.
        if(disposable != null) {
            disposable.release();
            disposable = null;
            ((ImageView) rootView.findViewById(R.id.imageview_transaction_details_photo_container)).setImageDrawable(null);
        }
        // Nothing is loaded without a record; passing false keeps the Wi-Fi-only download
        // preference in force.
        if(transaction != null)
            loadAttachment(transaction.photo, false);
        super.onStart();
    }

    @Override
    public final void onStop() {
        // The reference is kept here, so the next onStart releases it again before clearing it and
        // the image.
        if(disposable != null)
            disposable.release();
        super.onStop();
    }

    /**
     * Fills the page from the resolved record, sets up the toolbar, menu and buttons, and shows
     * the parts that match the record's state.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Stored before the early return so onStart can still look up the image view while the
        // page is being closed.
        rootView = view;
        // A record with an empty category is treated like a missing one; later code calls equals
        // and toLowerCase on category, so it must be non-null past this point.
        if(transaction == null || TextUtils.isEmpty(transaction.category)) {
            activity.getSupportFragmentManager().popBackStack();
            // The snackbar hangs off the window content view; if that view is absent the page is
            // popped without any message.
            View coordinatorLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if(coordinatorLayout != null) {
                Snackbar snackbar = TextFormatter.makeSnackbar(activity.getString(R.string.error), ": ", activity.getString(R.string.to_solve_try_to_refresh_the_page),
                        coordinatorLayout, 0);
                snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
            }
            return;
        }
        if(detailsType == 2) {
            // Measured on elapsedRealtime: with the last auto sync at 100000 ms and now 290000 ms,
            // the gap of 190000 exceeds 180000 (three minutes), so a sync is requested.
            if(SystemClock.elapsedRealtime() - SyncHelpers.lastAutoSyncTime > 180000L)
                SyncHelpers.requestAutoSync(activity, false, null, null);
        }
        // On tablets the card is narrowed: on a 1200 px wide screen it becomes 600 px in
        // landscape, or 800 px in portrait on 10-inch devices; other portrait tablets keep the
        // layout width.
        if(AppContext.isTablet(activity)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_transaction_details)).getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenOrientation = activity.getResources().getConfiguration().orientation;
            if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
                layoutParams.width = screenWidth / 2;
            else {
                if(AppContext.isTablet10Inches(activity))
                    layoutParams.width = 2 * screenWidth / 3;
            }
        }
        SharedPreferences sharedPreferences = AppContext.appPrefs.getSharedPreferences(activity);
        // Final copy of the field, so the tint uses the possibly overridden theme value.
        final int themeColor = this.themeColor;
        MainActivity.drawerController.setDrawerIndicatorEnabled(false);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        new ThemeHelper(activity, 1).tintToolbarNavIcon(toolbar, themeColor);
        PostLifecycleTask hd = new PostLifecycleTask(6);
        // Tied to the view lifecycle at STARTED, so the menu entries are present only while the
        // view is at least started and are dropped when the view is destroyed.
        requireActivity().addMenuProvider(hd, getViewLifecycleOwner(), Lifecycle.State.STARTED);
        ErrorReporter.prepareView(rootView);

        // An empty description only changes how the date line is built further down.
        boolean hideTitle = TextUtils.isEmpty(transaction.description);
        // A bsState of 9 marks the record as pending: the wait text reuses the
        // attachment-not-found view and the check button is withheld later.
        boolean isPending = transaction.bsState == 9;
        if(isPending) {
            TextView textview_transaction_details_attachment_not_found = rootView.findViewById(R.id.textview_transaction_details_attachment_not_found);
            textview_transaction_details_attachment_not_found.setVisibility(View.VISIBLE);
            textview_transaction_details_attachment_not_found.setText(R.string.pending_transaction_wait);
            textview_transaction_details_attachment_not_found.setTextAppearance(android.R.style.TextAppearance_Small);
        }

        FloatingActionButton fab_transaction_details_options = rootView.findViewById(R.id.fab_transaction_details_options);
        // Records without a positive id, such as ones rebuilt from JSON with the default id 0, get
        // no options button; otherwise the button enters with a 200 ms delayed animation.
        if(transactionId > 0) {
            fab_transaction_details_options.post(new ViewPostAction(fab_transaction_details_options, 1));
            Animation anim_fab_enter_animation = AnimationUtils.loadAnimation(activity, R.anim.anim_fab_enter_animation);
            anim_fab_enter_animation.setStartOffset(200L);
            fab_transaction_details_options.startAnimation(anim_fab_enter_animation);
            TransactionDetailsButtonListener optionsListener = new TransactionDetailsButtonListener(this, 2);
            fab_transaction_details_options.setOnClickListener(optionsListener);
        }
        else {
            fab_transaction_details_options.hide();
        }

        TextView textview_transaction_details_value = rootView.findViewById(R.id.textview_transaction_details_value);
        // Type 0 shows the value negated with a "to" label, so 25.0 appears as -25.0; other types
        // show it unchanged with a "from" label. An empty currency uses the default formatting.
        if(transaction.type == 0) {
            if(TextUtils.isEmpty(transaction.currency))
                textview_transaction_details_value.setText(CurrencyFormatter.formatDefault(activity, -transaction.value));
            else
                textview_transaction_details_value.setText(CurrencyFormatter.formatForCurrency(activity, transaction.currency, -transaction.value));

            if(!TextUtils.isEmpty(transaction.fromOrTo)) {
                TextView textview_transaction_details_from_to = rootView.findViewById(R.id.textview_transaction_details_from_to);
                TextFormatter.setFormattedText(activity.getString(R.string.to_colon), " ", transaction.fromOrTo, textview_transaction_details_from_to);
            }
            else {
                TextView textview_transaction_details_from_to = rootView.findViewById(R.id.textview_transaction_details_from_to);
                // An empty counterpart shows a dash after the label instead of leaving it blank.
                TextFormatter.setFormattedText(activity.getString(R.string.to_colon), " -", textview_transaction_details_from_to);
            }
        }
        else {
            if(TextUtils.isEmpty(transaction.currency))
                textview_transaction_details_value.setText(CurrencyFormatter.formatDefault(activity, transaction.value));
            else
                textview_transaction_details_value.setText(CurrencyFormatter.formatForCurrency(activity, transaction.currency, transaction.value));

            if(!TextUtils.isEmpty(transaction.fromOrTo)) {
                TextView textview_transaction_details_from_to = rootView.findViewById(R.id.textview_transaction_details_from_to);
                TextFormatter.setFormattedText(activity.getString(R.string.from_colon), " ", transaction.fromOrTo, textview_transaction_details_from_to);
            }
            else {
                TextView textview_transaction_details_from_to = rootView.findViewById(R.id.textview_transaction_details_from_to);
                TextFormatter.setFormattedText(activity.getString(R.string.from_colon), " -", textview_transaction_details_from_to);
            }
        }

        TextView textview_transaction_details_date = rootView.findViewById(R.id.textview_transaction_details_date);
        // With a description, a set valueDate that differs from date adds a second "made on" line;
        // without one, the time is appended only when the pref_use_transaction_hour preference is
        // on, which defaults to off.
        if(!hideTitle) {
            if(transaction.date != transaction.valueDate && transaction.valueDate != 0L) {
                String transactionDate = DateFormatHelper.formatDate(activity, transaction.date);
                String originalDate = DateFormatHelper.formatDate(activity, transaction.valueDate);
                TextFormatter.setFormattedText(transactionDate, "\n", activity.getString(R.string.made_on_date, originalDate), textview_transaction_details_date);
            }
            else
                textview_transaction_details_date.setText(DateFormatHelper.formatDate(activity, transaction.date));
        }
        else {
            boolean showTransactionTime = sharedPreferences.getBoolean("pref_use_transaction_hour", false);
            if(!showTransactionTime) {
                textview_transaction_details_date.setText(DateFormatHelper.formatDate(activity, transaction.date));
            }
            else {
                String transactionDate = DateFormatHelper.formatDate(activity, transaction.date);
                String transactionHour = DateFormatHelper.formatTime(transaction.date);
                TextFormatter.setFormattedText(transactionDate, "\n", transactionHour, textview_transaction_details_date);
            }
        }

        LinearLayout linearlayout_transaction_categories_container = rootView.findViewById(R.id.linearlayout_transaction_categories_container);
        Callback.addCategoryValueViews(activity, transaction, linearlayout_transaction_categories_container);
        // The "-" category gets extra top padding equal to twice AppUtils.adsConsentCountM on top
        // of the existing padding.
        if("-".equals(transaction.category)) {
            linearlayout_transaction_categories_container.setPadding(
                    linearlayout_transaction_categories_container.getPaddingLeft(),
                    AppUtils.adsConsentCountM * 2 + linearlayout_transaction_categories_container.getPaddingTop(),
                    linearlayout_transaction_categories_container.getPaddingRight(),
                    linearlayout_transaction_categories_container.getPaddingBottom());
        }

        TextView textview_transaction_details_account = rootView.findViewById(R.id.textview_transaction_details_account);
        // The three literal categories replace the single account line with a from/to pair: type 0
        // reads account as source and fromOrTo as target, other types the reverse; an empty side
        // hides both its label and value, and the generic from/to line is hidden.
        if(transaction.category.equals("Transfer between accounts") || transaction.category.equals("CCARD_Monthly_Bill") || transaction.category.equals("CCARD_Manual_Bill")) {
            textview_transaction_details_account.setVisibility(View.GONE);
            rootView.findViewById(R.id.linearlayout_transaction_details_accounts_special_transactions).setVisibility(View.VISIBLE);
            String accountFrom = (transaction.type == 0) ? transaction.account : transaction.fromOrTo;
            String accountTo = (transaction.type == 0) ? transaction.fromOrTo : transaction.account;
            if(!TextUtils.isEmpty(accountFrom)) {
                TextView textview_transaction_details_account_in_special_transactions_from = rootView.findViewById(R.id.textview_transaction_details_account_in_special_transactions_from);
                textview_transaction_details_account_in_special_transactions_from.setText(accountFrom);
            }
            else {
                rootView.findViewById(R.id.textview_transaction_details_account_in_special_transactions_from_txt).setVisibility(View.GONE);
                rootView.findViewById(R.id.textview_transaction_details_account_in_special_transactions_from).setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(accountTo)) {
                TextView textview_transaction_details_account_in_special_transactions_to = rootView.findViewById(R.id.textview_transaction_details_account_in_special_transactions_to);
                textview_transaction_details_account_in_special_transactions_to.setText(accountTo);
            }
            else {
                rootView.findViewById(R.id.textview_transaction_details_account_in_special_transactions_to_txt).setVisibility(View.GONE);
                rootView.findViewById(R.id.textview_transaction_details_account_in_special_transactions_to).setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.textview_transaction_details_from_to).setVisibility(View.GONE);
        }
        else
            TextFormatter.setFormattedText(activity.getString(R.string.account), ": ", transaction.account, textview_transaction_details_account);

        // Empty notes show a dash after the label.
        if(!TextUtils.isEmpty(transaction.notes)) {
            TextView textview_transaction_details_notes = rootView.findViewById(R.id.textview_transaction_details_notes);
            TextFormatter.setFormattedText(activity.getString(R.string.notes), " ", transaction.notes, textview_transaction_details_notes);
        }
        else {
            TextView textview_transaction_details_notes = rootView.findViewById(R.id.textview_transaction_details_notes);
            TextFormatter.setFormattedText(activity.getString(R.string.notes), " -", textview_transaction_details_notes);
        }

        // State 0 offers the check button only when the default status preference is below 2, the
        // record is unchecked and not pending; an empty addedFrom hides its line.
        if(transaction.state == 0) {
            int defaultTransactionStatus = sharedPreferences.getInt("pref_tr_def_status", 0);
            if(defaultTransactionStatus < 2 && !transaction.checked && !isPending) {
                rootView.findViewById(R.id.linearlayout_transaction_details_checked_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.button_transaction_details_checked).setOnClickListener(new TransactionDetailsButtonListener(this, 3));
            }
            if(!TextUtils.isEmpty(transaction.addedFrom)) {
                TextView textview_transaction_details_added_from = rootView.findViewById(R.id.textview_transaction_details_added_from);
                TextFormatter.setFormattedText(activity.getString(R.string.added_from), ": ", transaction.addedFrom, textview_transaction_details_added_from);
            }
            else
                rootView.findViewById(R.id.textview_transaction_details_added_from).setVisibility(View.GONE);
        }
        else if(transaction.state == 1) {
            // State 1 reads the scheduled record by scheduledId; if it is gone the database is
            // closed and the page popped with no message, and the view stays half filled.
            BudgetDatabase budgetDatabase = new BudgetDatabase(activity);
            budgetDatabase.openWritableDatabase();
            ScheduledTransactionData scheduledTransaction = budgetDatabase.getScheduledTransactionById(transaction.scheduledId);
            if(scheduledTransaction == null) {
                budgetDatabase.close();
                activity.getSupportFragmentManager().popBackStack();
                return;
            }
            // The account is matched by the scheduled record's symbol; an archived account hides
            // the options button, and the database is closed before any further view work.
            AccountData account = budgetDatabase.getAccountByName(scheduledTransaction.symbol);
            budgetDatabase.close();
            if(account != null && account.isArchived())
                fab_transaction_details_options.setVisibility(View.GONE);

            // sortOrder is the period count and flags the remaining repetitions; a flags value of
            // 1 hides the repeat line.
            int period = scheduledTransaction.sortOrder;
            int flag = scheduledTransaction.flags;
            TextView textview_transaction_details_repeat_every = rootView.findViewById(R.id.textview_transaction_details_repeat_every);
            if(flag != 1) {
                textview_transaction_details_repeat_every.setVisibility(View.VISIBLE);
                // Counts below 2 use the list_period array, larger counts the four plural unit
                // strings; priority indexes the chosen array, so it must be within its bounds, for
                // example count 3 with priority 1 gives "3" followed by the weeks string.
                String[] arrays = (period < 2)
                        ? activity.getResources().getStringArray(R.array.list_period)
                        : new String[] {
                                activity.getString(R.string.days),
                                activity.getString(R.string.weeks),
                                activity.getString(R.string.months),
                                activity.getString(R.string.years)
                        };
                int arrayIndex = scheduledTransaction.priority;
                textview_transaction_details_repeat_every.setText(String.format(Locale.getDefault(), "%s %d %s",
                        activity.getString(R.string.repeats_every), period, arrays[arrayIndex]));
            }
            else
                textview_transaction_details_repeat_every.setVisibility(View.GONE);
            TextView textview_transaction_details_repetition_remaining = rootView.findViewById(R.id.textview_transaction_details_repetition_remaining);
            textview_transaction_details_repetition_remaining.setVisibility(View.VISIBLE);
            // Any positive flags value is shown as a number, so 5 shows "5" and 1 shows "1" even
            // though the repeat line is hidden; 0 or less shows the limitless text.
            if(flag > 0)
                TextFormatter.setFormattedText(activity.getString(R.string.repetition_remaining), " ",
                        String.format(Locale.getDefault(), "%d", flag), textview_transaction_details_repetition_remaining);
            else
                TextFormatter.setFormattedText(activity.getString(R.string.repetition_remaining), " ", activity.getString(R.string.limitless), textview_transaction_details_repetition_remaining);

            TextView textview_transaction_details_added_from = rootView.findViewById(R.id.textview_transaction_details_added_from);
            textview_transaction_details_added_from.setText(activity.getString(R.string.scheduled_transaction));
            textview_transaction_details_added_from.setGravity(Gravity.CENTER);
        }
        else if(transaction.state == 2) {
            // State 2 reuses the check row as a confirm button (code 4) and marks the record as
            // pending confirmation; other states add none of these extras.
            rootView.findViewById(R.id.linearlayout_transaction_details_checked_container).setVisibility(View.VISIBLE);
            Button button_transaction_details_checked = rootView.findViewById(R.id.button_transaction_details_checked);
            button_transaction_details_checked.setText(activity.getString(R.string.confirm));
            TransactionDetailsButtonListener optionsListener = new TransactionDetailsButtonListener(this, 4);
            button_transaction_details_checked.setOnClickListener(optionsListener);
            TextView textview_transaction_details_added_from = rootView.findViewById(R.id.textview_transaction_details_added_from);
            textview_transaction_details_added_from.setText(activity.getString(R.string.pending_confirmation_transaction));
            textview_transaction_details_added_from.setGravity(Gravity.CENTER);
        }

        // Partner offer only for Italian users of at least 31 days who consented to ads
        boolean isApplicableDevice = Objects.equals(AppUtils2.getLanguageCode(activity), "it")
                && Objects.equals(AppUtils2.getCountryCodeIso3(activity), "ITA")
                && !AppFlags.isPremium
                && AppContext.getFirstInstallTime(activity) <= System.currentTimeMillis() - 2678400000L
                && com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean("switcho_integration")
                && AppUtils2.getPrefs(activity).getInt("ads_consent", 0) == 1;

        if(isApplicableDevice) {
            AppUtils2.getPrefs(activity).getLong("switcho_last_mex_in_tr_list", 0L);
        }
        RequestTriple data = null;
        // The lowercased category is matched by keyword, and the first group that matches wins:
        // "Bolletta gas" picks the "luce-gas" offer, "Fibra casa" the "internet" offer, and any
        // other category leaves data null.
        if(isApplicableDevice) {
            String cat = transaction.category;
            String check = cat.toLowerCase();
            if(check.contains("energetica") || check.contains("luce") || check.contains("gas") || check.contains("riscaldamento"))
                data = RequestTriple.of("luce-gas", "Vuoi risparmiare sulle tue bollette?\nPremi qui per controllare sul sito del nostro partner Switcho se ci sono offerte più vantaggiose per te",
                        PartnerUrls.forType("luce-gas"));
            else if(check.contains("internet") || check.contains("telefono") || check.contains("fibra"))
                data = RequestTriple.of("internet", "Vuoi risparmiare sulla connessione internet di casa?\nPremi qui per controllare sul sito del nostro partner Switcho se ci sono offerte più vantaggiose per te",
                        PartnerUrls.forType("internet"));
        }
        // The same params bundle, holding the offer type and the "tr_details" origin, goes to both
        // the click handler and the shown event.
        if(data != null && data.second != null) {
            Bundle params = new Bundle();
            params.putString("type_str", (String) data.first);
            params.putString("where", "tr_details");
            TextView textview_transaction_details_switcho_partnership = rootView.findViewById(R.id.textview_transaction_details_switcho_partnership);
            textview_transaction_details_switcho_partnership.setText((CharSequence) data.second);
            textview_transaction_details_switcho_partnership.setVisibility(View.VISIBLE);
            textview_transaction_details_switcho_partnership.setOnClickListener(new ClickHandler3(this, data, params, 10));
            Analytics.logEvent(activity, "p_switcho_mex_shown", params);
        }

        // The four back buttons share one listener class and differ only by the codes 5, 6, 0 and
        // 1.
        rootView.findViewById(R.id.button_back_transaction_details_1).setOnClickListener(new TransactionDetailsButtonListener(this, 5));
        rootView.findViewById(R.id.button_back_transaction_details_2).setOnClickListener(new TransactionDetailsButtonListener(this, 6));
        rootView.findViewById(R.id.button_back_transaction_details_3).setOnClickListener(new TransactionDetailsButtonListener(this, 0));
        rootView.findViewById(R.id.button_back_transaction_details_4).setOnClickListener(new TransactionDetailsButtonListener(this, 1));
    }

    /**
     * Shows the attachment named by the relative path: local image, local PDF link, a download, or
     * a not-found note. The format is the lowercased text after the last dot, so "IMG_1.JPG" gives
     * "jpg"; other formats, and an empty path, show nothing.
     */
    public final void loadAttachment(String path, boolean doDownload) {
        final List<String> SUPPORTED_IMAGE_FORMATS = Arrays.asList("png", "jpg", "jpeg");
        final String SUPPORTED_DOCUMENT_FORMAT = "pdf";
        if(!TextUtils.isEmpty(path)) {
            String format = path.substring(path.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
            boolean _isImage = SUPPORTED_IMAGE_FORMATS.contains(format);
            boolean _isPdf = SUPPORTED_DOCUMENT_FORMAT.equals(format);
            if(_isImage || _isPdf) {
                // Both branches build the same full path: the photo directory, a slash, then the
                // relative path.
                String p = (_isImage ? StringUtils.appendAll("/", path, new StringBuilder(AppUtils2.getPhotoDirectory(activity))) : (StringUtils.appendAll("/", path, new StringBuilder(AppUtils2.getPhotoDirectory(activity)))));
                // A local file is shown at once: images through showPhoto, and PDFs as a link
                // whose click listener (code 0) gets the full path.
                if(new File(p).exists()) {
                    if(_isImage) {
                        showPhoto(p);
                        return;
                    }
                    else if(_isPdf) {
                        TextView textview_transaction_details_display_pdf = rootView.findViewById(R.id.textview_transaction_details_display_pdf);
                        textview_transaction_details_display_pdf.setText(Html.fromHtml(activity.getString(R.string.display_attachment) + "<br><a href='#'>" + path + "</a>",
                                Html.FROM_HTML_MODE_LEGACY));
                        textview_transaction_details_display_pdf.setMovementMethod(LinkMovementMethod.getInstance());
                        textview_transaction_details_display_pdf.setVisibility(View.VISIBLE);
                        AttachmentClickListener attachmentClickListener = new AttachmentClickListener(this, p, 0);
                        textview_transaction_details_display_pdf.setOnClickListener(attachmentClickListener);
                        return;
                    }
                }
                // A missing file with photo sync off only shows the not-found view, which gets the
                // file_not_found text for PDFs and keeps its layout text for images.
                SharedPreferences userPreferences = AppUtils2.getPrefs(activity);
                boolean isPhotoSyncEnabled = userPreferences.getBoolean("pref_enable_photos_in_dropbox", false);
                if(isPhotoSyncEnabled) {
                    TextView textview_transaction_details_attachment_download_without_wifi = rootView.findViewById(R.id.textview_transaction_details_attachment_download_without_wifi);
                    // The download prompt starts hidden and is revealed only when the download
                    // cannot start now; PDFs get link text, images an underlined blue label.
                    textview_transaction_details_attachment_download_without_wifi.setVisibility(View.GONE);
                    AttachmentClickListener clickDownloadListener = new AttachmentClickListener(this, path, 4);
                    textview_transaction_details_attachment_download_without_wifi.setOnClickListener(clickDownloadListener);
                    if(_isPdf) {
                        textview_transaction_details_attachment_download_without_wifi.setText(Html.fromHtml(activity.getString(R.string.download_attachment) + "<br><a href='#'>" + path + "</a>",
                                Html.FROM_HTML_MODE_LEGACY));
                        textview_transaction_details_attachment_download_without_wifi.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    else {
                        textview_transaction_details_attachment_download_without_wifi.setTextColor(activity.getColor(R.color.blue_primary_color_400));
                        textview_transaction_details_attachment_download_without_wifi.setPaintFlags(textview_transaction_details_attachment_download_without_wifi.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                    // Being offline always stops here, even when doDownload is true.
                    if(!NetworkUtils.isOnline(activity)) {
                        textview_transaction_details_attachment_download_without_wifi.setVisibility(View.VISIBLE);
                        return;
                    }
                    // doDownload true skips only the Wi-Fi-only preference, which defaults to on;
                    // off Wi-Fi the prompt is shown and nothing is fetched.
                    if(!doDownload && userPreferences.getBoolean("pref_sync_photos_only_over_wifi", true)) {
                        if(!NetworkUtils.isWifi(activity)) {
                            textview_transaction_details_attachment_download_without_wifi.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // The progress bar is shown before the task is queued on the shared app
                    // executor; the callback gets the bar, both format flags and both paths to
                    // finish the display.
                    ProgressBar progressbar = rootView.findViewById(R.id.progressbar_transaction_details_downloading_file);
                    progressbar.setVisibility(View.VISIBLE);
                    AsyncWorkTask callWrapper = new AsyncWorkTask(activity, path, p);
                    ThreadPoolExecutor executor = AppContext.executor;
                    AttachmentDownloadCallback l = new AttachmentDownloadCallback(this, progressbar, _isPdf, _isImage, p, path);
                    executor.execute(new TaskRunnable2(callWrapper, l, null, 28));
                }
                else {
                    TextView textview_transaction_details_attachment_not_found = rootView.findViewById(R.id.textview_transaction_details_attachment_not_found);
                    textview_transaction_details_attachment_not_found.setVisibility(View.VISIBLE);
                    if(_isPdf) {
                        textview_transaction_details_attachment_not_found.setText(activity.getString(R.string.file_not_found));
                    }
                }
            }
        }
    }

    /**
     * Prepares the photo card for the full path p: the image click (code 2) and share button (code
     * 3) get their listeners, and loading waits for a global layout pass so view sizes are
     * measured; the listener is only added while the observer is alive.
     */
    public final void showPhoto(String p) {
        rootView.findViewById(R.id.cardview_transaction_details_photo_container).setVisibility(View.VISIBLE);
        ImageView imageview_transaction_details_photo_container = rootView.findViewById(R.id.imageview_transaction_details_photo_container);
        AttachmentClickListener displayPhotoListener = new AttachmentClickListener(this, p, 2);
        imageview_transaction_details_photo_container.setOnClickListener(displayPhotoListener);
        AttachmentClickListener sharePhotoListener = new AttachmentClickListener(this, p, 3);
        rootView.findViewById(R.id.fab_transaction_details_photo_share).setOnClickListener(sharePhotoListener);
        View coordinatorlayout_transaction_details_internal = rootView.findViewById(R.id.coordinatorlayout_transaction_details_internal);
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        if(vto.isAlive())
            vto.addOnGlobalLayoutListener(new GlobalLayoutLoader(this, p, imageview_transaction_details_photo_container, coordinatorlayout_transaction_details_internal));
    }
}
