/*
 * Drives the screen that creates or edits one money record: a plain expense or income, a scheduled
 * one, a debt or credit payback, or a transaction waiting for confirmation. onCreate builds the
 * working TransactionData from saved state, from the fragment arguments or from a database row.
 * onCreateView and onViewCreated inflate and wire the form and create the
 * AddTransactionCategoryRows helper, and onActivityCreated then copies the loaded values into the
 * widgets; later methods rely on that order, and onViewCreated, onActivityCreated and onResume do
 * nothing when loading left transaction null. saveTransaction validates the form, writes to the
 * pending, scheduled or transaction tables, adjusts account balances, debts and linked transfer
 * rows, and leaves through closeWithAd. The static transactionKind and themeColor are shared with
 * the nested ConfirmationFragment and MessageFragment pages, which this class opens for help,
 * warnings and the pro offer.
 */
package com.valrotor.easybudget;

import unnamed.ScheduledTransactionData;
import unnamed.TransactionData;
import unnamed.DebtRecord;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import com.google.android.material.snackbar.Snackbar;
import unnamed.BudgetDbHelper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.widgetsAndShortcuts.WidgetAccountValue;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AccountData;
import unnamed.ActionRunner;
import unnamed.AddTransactionCategoryRows;
import unnamed.AddTransactionClickListener;
import unnamed.Analytics;
import unnamed.AnimationHolder;
import unnamed.AppFlags;
import unnamed.AppHelpers;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.ArrayUtils;
import unnamed.BudgetActionClickListener;
import unnamed.BudgetAppUtils;
import unnamed.BudgetData;
import unnamed.BudgetDatabase;
import unnamed.BundleUtils;
import unnamed.Callback;
import unnamed.ClickDispatcher2;
import unnamed.ClickDispatcher3;
import unnamed.CreationPolicyListener;
import unnamed.CreditCard;
import unnamed.CurrencyFormatter;
import unnamed.DateFormatHelper;
import unnamed.DateSelectionCallback;
import unnamed.DialogButtonListener;
import unnamed.EditorActionListener;
import unnamed.FragmentLifecycleObserver;
import unnamed.FromToFocusListener;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import unnamed.InterstitialLoadCallback;
import unnamed.ItemListFragment;
import unnamed.JsonUtils;
import unnamed.ShowcaseLayout;
import unnamed.MessageButtonListener;
import unnamed.MultiCallback;
import unnamed.PeriodSpinnerItemListener;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import unnamed.PhotoLoader;
import unnamed.PhotoUtils;
import unnamed.RecordWrapper;
import unnamed.RepeatEditorActionListener;
import unnamed.RepeatEveryFocusListener;
import unnamed.RequestTriple;
import unnamed.SaveClickListener;
import com.google.firebase.auth.FirebaseUser;
import unnamed.SpinnerToggleFocusListener;
import unnamed.StringUtils;
import unnamed.SuggestionItemClickListener;
import unnamed.SwitchCheckedListener;
import unnamed.SyncHelpers;
import unnamed.TaskCompletionListener;
import unnamed.TaskRunnable2;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;
import unnamed.TimePickerCallback;
import unnamed.TutorialClickListener;
import unnamed.ErrorReporter;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import unnamed.Template;
import unnamed.ValueCallback;

/**
 * Hosts the form and implements ValueCallback, so picks made on other pages (category, account,
 * template, calculator amount, keypad keys) come back through onValueChanged. Its state lives in
 * public fields, and the many listener objects built with a reference to this fragment can reach
 * the same fields that the save path reads.
 */
public class AddTransactionFragment extends Fragment implements ValueCallback {
    /**
     * Kind of the record being edited, static so the nested pages can read it. Kind 0 is handled
     * as an expense (subtracted from the account, red help title, expense default account, budget
     * check) and 1 as income; onCreate sets it from the loaded record, from a debt's type or from
     * the EI argument.
     */
    public static int transactionKind;
    /**
     * Colour index for the theme of this page and of the nested pages, which inflate their layouts
     * with it. onCreate sets it to -1 first, so that unless a kind 2 schedule picked the accounts
     * page colour, the end of onCreate chooses 0 for expenses and 4 for any other kind.
     */
    public static int themeColor;
    /**
     * Set when loadAdIfReady could not load yet because ArrayUtils.flag was false; setAccount and
     * setCategory retry the load while it is set, and a successful attempt clears it.
     */
    public static boolean pendingAdLoad;
    /**
     * Wall-clock time of the last interstitial shown outside the widget flow; closeWithAd shows
     * another one only when this is more than 180000 ms, three minutes, in the past.
     */
    public static long lastAdShownTime;
    /**
     * Interstitial that closeWithAd shows when it is set; nothing in this class assigns it, the
     * load in loadAdIfReady hands its result to InterstitialLoadCallback.
     */
    public static InterstitialAd interstitialAd;
    public boolean launchFromWidget;
    /**
     * Working copy of the record behind the form. onCreate fills it and leaves it null only when
     * loading failed, which makes the view callbacks skip their work; saveTransaction builds a
     * separate TransactionData from the widgets and reads only the type, date, account, loaded
     * value and photo from here.
     */
    public TransactionData transaction;
    /**
     * Debt or credit linked to a payback or to a kind 3 schedule. It is handed to the category
     * rows as budgetInfo, and its id is stored as the schedule's installment when a new schedule
     * is inserted.
     */
    public DebtRecord debtOrCredit;
    /**
     * Content URI of a file or photo picked during this session and not yet copied into app
     * storage. persistAttachment copies a PDF from it, and onSaveInstanceState keeps it across
     * recreation as a string.
     */
    public Uri attachmentUri;
    public TutorialClickListener progressHolder;
    public View rootView;
    public AppCompatActivity activity;
    /**
     * True once the zero amount has been cleared for quick typing, or when no automatic clearing
     * should happen; edits and users who turned off opening the keyboard automatically start with
     * it already true.
     */
    public boolean fastFillApplied = false;
    /**
     * Lets a future-dated save go through on the second press: the first press shows the warning
     * page and sets this, and any save that passes that check resets it.
     */
    public boolean futureWarningShown = false;
    /**
     * Whether a reminder is attached. Only types 1 and 3 turn it on in onCreate, and
     * scheduleReminder cancels the alarm of the row when it is false.
     */
    public boolean hasReminder = false;
    /**
     * Page mode from the EXTRA_TYPE argument: 0 plain record, 1 scheduled, 2 payback of a debt or
     * credit, 3 scheduled payback, 4 transaction pending confirmation. It decides the title, which
     * scheduling fields show, which table an id refers to and which save branch runs.
     */
    public int transactionType = 0;
    /**
     * Row id of the record being edited, in the table that transactionType selects, or 0 for a new
     * one. A copy request sets it back to 0 after loading, and saving a schedule whose first
     * occurrence is today sets it to 0 so that occurrence is inserted as a new transaction.
     */
    public int transactionId = 0;
    /**
     * Repeat interval, number of repetitions and period spinner position of a schedule.
     * repeatCount -1 means no value yet, so the field stays empty; saveTransaction accepts 0 to
     * 99999, where 1 is a single occurrence and 0 is never counted down.
     */
    public int repeatEvery = 1;
    public int repeatCount = -1;
    public int periodIndex = 2;
    /**
     * 0 when the creation policy switch is on and 1 when it is off; stored in the schedule's
     * repeatCount column.
     */
    public int creationPolicy = 0;
    /**
     * Subscription flag of a schedule; saving keeps it only for transactionType 1 with kind 0 and
     * forces false otherwise.
     */
    public boolean isSubscription = false;
    /**
     * Reminder moment. While the page is open it is an absolute time in ms; in the database
     * (createdAt) and in saved state it is an offset from the transaction or start date, added in
     * onCreate and subtracted again when saving.
     */
    public long reminderTime = 0L;
    /**
     * Shared debounce time from SystemClock.elapsedRealtime for save, menu, attachment and picker
     * taps. closeWithAd in the widget flow treats 0 as no tap yet and then skips the ad.
     */
    public long lastClickTime = 0L;
    /**
     * True when the loaded record has an onlineId. The total must stay as loaded (a different
     * total blocks the save), the account and date cannot be tapped, the rows leave manual mode,
     * and the fixed from/to handling of special categories is skipped.
     */
    public boolean categoryLocked = false;
    public AddTransactionCategoryRows categoryView = null;
    /**
     * True only after a new attachment was chosen or shot in this session; persistAttachment
     * writes a file only then and otherwise returns the existing name unchanged.
     */
    public boolean attachmentSet = false;
    /**
     * Holds the decoded photo. It is released and nulled in onStop, on removal and before another
     * load, and persistAttachment takes its bitmap for the background write.
     */
    public PhotoLoader photoLoader = null;
    /**
     * Built once and reused by showDatePicker: dateCallback when dateMode is true, timeCallback
     * otherwise.
     */
    public final TimePickerCallback dateCallback = new TimePickerCallback(0, this);
    public final TimePickerCallback timeCallback = new TimePickerCallback(1, this);

    /**
     * Decides what the form starts from, in three ways: a recreated fragment reads the JSON and
     * extras written by onSaveInstanceState; an id reads a row from the table EXTRA_TYPE selects;
     * no id builds a new record from the arguments or from a debt. Failed loads show a red
     * snackbar, pop the page and return with transaction still null. Afterwards the date, reminder
     * and theme colour are normalised.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();

        // Locale preferences are loaded only while AppUtils2.cachedPackage is still empty.
        if (TextUtils.isEmpty(AppUtils2.cachedPackage)) {
            AppUtils2.loadLocalePreferences(activity);
        }

        themeColor = -1;

        Bundle args = this.getArguments();
        // VARIABLE_1 tells how a loaded row is used: 1 copies it (the id is cleared after loading
        // so saving inserts a new row), 2 keeps the stored date and a schedule's reminder, other
        // values move the date to now; a pending transaction opened with 0 is refused.
        int type = args.getInt("com.valrotor.easybudget.VARIABLE_1", 0);
        transactionId = args.getInt("com.valrotor.easybudget.ID", 0);
        launchFromWidget = args.getBoolean("com.valrotor.easybudget.LAUNCH_FROM_WIDGET", false);
        categoryLocked = false;
        debtOrCredit = null;

        // Recreation path: the form values come back from the bundle, not from the database, so
        // changes typed before a rotation survive.
        if (savedInstanceState != null) {
            transactionType = savedInstanceState.getInt("com.valrotor.easybudget.EXTRA_TYPE", 0);

            if (savedInstanceState.containsKey("com.valrotor.easybudget.VARIABLE_4")) {
                attachmentUri = Uri.parse(savedInstanceState.getString("com.valrotor.easybudget.VARIABLE_4", ""));
            }

            reminderTime = savedInstanceState.getLong("com.valrotor.easybudget.VARIABLE_5", 0L);

            String jsonRepresentation = savedInstanceState.getString("com.valrotor.easybudget.VARIABLE_1", "");
            if (!TextUtils.isEmpty(jsonRepresentation)) {
                Gson converter = new Gson();
                // Broken JSON falls back to an empty record dated now instead of failing the page.
                try {
                    transaction = converter.fromJson(jsonRepresentation, TransactionData.class);
                } catch (JsonSyntaxException jse) {
                    transaction = new TransactionData();
                    transaction.date = System.currentTimeMillis();
                }
                // The restored record gets the same lock rule, kind and debt link as on a first
                // load, using the type stored inside the JSON.
                categoryLocked = !TextUtils.isEmpty(transaction.onlineId);
                BudgetDatabase database = new BudgetDatabase(activity);
                database.openWritableDatabase();
                database.getCurrency(transaction.account);
                transactionKind = transaction.type;
                // As on a first start: a kind 3 schedule links its debt through installment, and a
                // new payback (type 2 or 3) through VARIABLE_2.
                ScheduledTransactionData scheduledRecord = (transactionId > 0 && (transactionType == 1 || transactionType == 3))
                        ? database.getScheduledTransactionById(transactionId) : null;
                if (scheduledRecord != null && scheduledRecord.kind == 3) {
                    debtOrCredit = database.getDebtById(scheduledRecord.installment);
                } else if (transactionId == 0 && (transactionType == 2 || transactionType == 3)) {
                    debtOrCredit = database.getDebtById(args.getInt("com.valrotor.easybudget.VARIABLE_2", 0));
                }
                database.close();
            }
        } else {
            int requestType = args.getInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
            transactionType = requestType;

            // An id means an existing row: pending rows (type 4) come from their own table,
            // schedules (types 1 and 3) from the scheduled table, and plain or payback rows (types
            // 0 and 2) through getTransactionById.
            if (transactionId > 0) {
                BudgetDatabase database = new BudgetDatabase(activity);
                database.openWritableDatabase();

                if (transactionType != 0 && transactionType != 2) {
                    if (transactionType == 4) {
                        RecordWrapper recordWrapper = database.getPendingTransactionById(transactionId);

                        // A missing pending row, or a pending row opened with type 0, ends the
                        // page: the snackbar reports the error, the page pops itself and
                        // transaction stays null.
                        if (recordWrapper == null || type == 0) {
                            database.close();

                            View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                            if (contentView != null) {
                                Snackbar snackbar = TextFormatter.makeSnackbar(
                                        activity.getString(R.string.error),
                                        ": ",
                                        activity.getString(R.string.pending_confirmation_transaction),
                                        contentView,
                                        0);
                                snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                                TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
                            }
                            activity.getSupportFragmentManager().popBackStack();

                            // The early exits still run the ad load and the screen log that the
                            // normal path runs at the end of onCreate.
                            loadAdIfReady();
                            Analytics.logScreen(activity, "Add Transaction", "Fragment AddTransaction");
                            return;
                        }
                        transaction = recordWrapper.getRecord();
                        transactionKind = transaction.type;
                        // Only type 2 keeps the stored date; any other open moves it to now.
                        // categoryLocked is forced off for pending rows.
                        long transactionDate = (type == 2) ?
                                transaction.date : System.currentTimeMillis();
                        transaction.date = transactionDate;
                        categoryLocked = false;
                        database.getCurrency(transaction.account);
                    } else {
                        ScheduledTransactionData budgetRecord = database.getScheduledTransactionById(transactionId);

                        // A schedule that no longer exists ends the page the same way as a missing
                        // pending row.
                        if (budgetRecord == null) {
                            database.close();
                            transaction = null;

                            View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                            if (contentView != null) {
                                Snackbar snackbar = Snackbar.make(
                                        contentView,
                                        activity.getString(R.string.error) + ": " +
                                        activity.getString(R.string.scheduled_transaction),
                                        Snackbar.LENGTH_SHORT);
                                snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                                TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
                            }
                            activity.getSupportFragmentManager().popBackStack();

                            loadAdIfReady();
                            Analytics.logScreen(activity, "Add Transaction", "Fragment AddTransaction");
                            return;
                        }
                        int kind = budgetRecord.kind;
                        // Kind 3 marks a scheduled payback: the linked debt comes from the
                        // installment column, and the record takes the debt's type as its kind.
                        // When that debt is gone the schedule cannot be shown, so the user is told
                        // in Italian or English to delete and recreate it and the page pops.
                        if (kind == 3) {
                            debtOrCredit = database.getDebtById(budgetRecord.installment);
                            if (debtOrCredit == null) {
                                database.close();
                                transaction = null;

                                String warningMsg = "it".equals(AppUtils2.getLanguageCode(activity))
                                        ? "cancella e ricrea la transazione programmata"
                                        : "delete and recreate the scheduled transaction";
                                View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                                if (contentView != null) {
                                    Snackbar snackbar = TextFormatter.makeSnackbar(
                                            activity.getString(R.string.error),
                                            ": ",
                                            warningMsg,
                                            contentView,
                                            -1
                                    );
                                    snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                                    TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
                                }
                                activity.getSupportFragmentManager().popBackStack();

                                loadAdIfReady();
                                Analytics.logScreen(activity, "Add Transaction", "Fragment AddTransaction");
                                return;
                            }
                            transactionKind = debtOrCredit.type;
                        } else if (kind == 2) {
                            transactionKind = 1;
                            themeColor = AppContext.appPrefs.getSharedPreferences(activity)
                                    .getInt("accounts_page_theme_color", 3);
                        } else {
                            transactionKind = kind;
                        }
                        // The scheduled columns map onto the form like this: note is the category,
                        // currency the split JSON, symbol the account, color the from/to, icon the
                        // notes, reference the photo, active the refund flag, sortOrder the
                        // interval, priority the period, flags the repetitions, repeatCount the
                        // creation policy, paid the subscription flag and createdAt the reminder
                        // offset. saveTransaction writes them back the same way.
                        transaction = new TransactionData();
                        transaction.type = transactionKind;
                        transaction.isRefund = budgetRecord.active;
                        transaction.value = budgetRecord.amount;
                        transaction.category = budgetRecord.note;
                        // A category of "-" marks a split record whose categories and amounts live
                        // in the JSON of multiCategory.
                        if ("-".equals(transaction.category)) {
                            transaction.multiCategory = budgetRecord.currency;
                        }
                        transaction.account = budgetRecord.symbol;
                        long transactionDate = (type == 2) ?
                                budgetRecord.date : System.currentTimeMillis();
                        transaction.date = transactionDate;
                        transaction.fromOrTo = budgetRecord.color;
                        transaction.notes = budgetRecord.icon;
                        transaction.photo = budgetRecord.reference;
                        database.getCurrency(budgetRecord.symbol);

                        repeatEvery = budgetRecord.sortOrder;
                        periodIndex = budgetRecord.priority;
                        repeatCount = budgetRecord.flags;
                        creationPolicy = budgetRecord.repeatCount;
                        isSubscription = budgetRecord.paid;
                        // Only an open with type 2 keeps the stored reminder offset; copies and
                        // other opens start without a reminder.
                        reminderTime = (type == 2 ?
                                budgetRecord.createdAt : 0L);
                    }
                } else {
                    transaction = database.getTransactionById(transactionId);
                    if (transaction != null) {
                        transactionKind = transaction.type;
                        long transactionDate = (type == 2) ?
                                transaction.date : System.currentTimeMillis();
                        transaction.date = transactionDate;
                        // Rows with an onlineId are locked so their amount, account and date stay
                        // as loaded.
                        categoryLocked = !TextUtils.isEmpty(transaction.onlineId);
                        database.getCurrency(transaction.account);
                    }
                }
                database.close();
                // Type 1 turns the loaded row into the start of a new one: with the id at 0,
                // saving inserts instead of updating.
                if (type == 1) {
                    transactionId = 0;
                }
            } else if (requestType != 2 && requestType != 3) {
                if (requestType == 4) {
                    transaction = null;
                    View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    if (contentView != null) {
                        Snackbar snackbar = Snackbar.make(
                                contentView,
                                activity.getString(R.string.error),
                                Snackbar.LENGTH_SHORT);
                        snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                        TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
                    }
                    activity.getSupportFragmentManager().popBackStack();

                    loadAdIfReady();
                    Analytics.logScreen(activity, "Add Transaction", "Fragment AddTransaction");
                    return;
                }
                // A new record is filled from the arguments: kind from EI, amount, category, split
                // rows when the category is "-", account, date (now when absent), from/to and
                // notes; the scheduling fields get their defaults.
                transaction = new TransactionData();
                transactionKind = args.getInt("com.valrotor.easybudget.EI", 0);
                transaction.type = transactionKind;
                transaction.value = args.getDouble("com.valrotor.easybudget.VALUE", 0.0);
                transaction.category = args.getString("com.valrotor.easybudget.CATEGORY", null);
                if ("-".equals(transaction.category)) {
                    transaction.multiCategory = args.getString("com.valrotor.easybudget.VARIABLE_3", null);
                }
                transaction.account = args.getString("com.valrotor.easybudget.ACCOUNT", null);
                transaction.date = args.getLong("com.valrotor.easybudget.DATE", System.currentTimeMillis());
                transaction.fromOrTo = args.getString("com.valrotor.easybudget.FROM_TO", "");
                transaction.notes = args.getString("com.valrotor.easybudget.NOTES", "");

                SharedPreferences appPreferences = AppContext.appPrefs.getSharedPreferences(activity);
                // pref_tr_def_status 1 makes new records start unchecked; every other value starts
                // them checked, and values of 2 or more also hide the switch in onViewCreated.
                boolean trDefStatus = appPreferences.getInt("pref_tr_def_status", 0) != 1;
                transaction.checked = trDefStatus;
                transaction.isRefund = false;

                isSubscription = args.getBoolean("com.valrotor.easybudget.VARIABLE_4", false);
                repeatEvery = 1;
                periodIndex = 2;
                repeatCount = -1;
                creationPolicy = 0;
                reminderTime = 0L;
            } else {
                // A payback offers what is still open: for a debt of 500 with 120 repaid, the
                // amount is 500 - 120 = 380. The category is the marker "_debt_" for type 0 and
                // "_credit_" otherwise, and the account and counterpart come from the debt.
                int debtOrCreditId = args.getInt("com.valrotor.easybudget.VARIABLE_2", 0);
                transaction = new TransactionData();
                transaction.isRefund = false;

                BudgetDatabase database = new BudgetDatabase(activity);
                database.openWritableDatabase();
                debtOrCredit = database.getDebtById(debtOrCreditId);

                if (debtOrCredit != null) {
                    transactionKind = debtOrCredit.type;
                    transaction.type = debtOrCredit.type;
                    transaction.value = debtOrCredit.value - debtOrCredit.repaidAmount;
                    transaction.category = (debtOrCredit.type == 0 ? "_debt_" : "_credit_");
                    transaction.account = debtOrCredit.account;
                    transaction.fromOrTo = debtOrCredit.fromTo;
                    database.getCurrency(debtOrCredit.account);
                }
                database.close();
                transaction.isRefund = false;
                repeatEvery = 1;
                periodIndex = 2;
                repeatCount = -1;
                creationPolicy = 0;
                isSubscription = false;
                reminderTime = 0L;
            }
        }
        // A missing or zero date becomes now, so every later date calculation works on a real
        // time.
        if (transaction.date <= 0L) {
            transaction.date = System.currentTimeMillis();
        }
        // The stored reminder is an offset from the date: for a date D and an offset of -3600000
        // the reminder becomes D minus one hour. A zero offset, or a mode other than 1 and 3,
        // means no reminder.
        if (reminderTime != 0L &&
                (transactionType == 1 || transactionType == 3)) {
            // Scheduled transactions store the reminder as an offset from the transaction date
            reminderTime += transaction.date;
            hasReminder = true;
        } else {
            hasReminder = false;
        }
        // Default colour when nothing chose one: 0 for expenses, 4 for any other kind.
        if (themeColor < 0) {
            themeColor = transactionKind != 0 ? 4 : 0;
        }

        loadAdIfReady();
        Analytics.logScreen(activity, "Add Transaction", "Fragment AddTransaction");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is told that a child page is shown, unless it is finishing or already
        // destroyed.
        AppCompatActivity hostActivity = (AppCompatActivity) getActivity();
        if (hostActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) hostActivity;
            if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                mainActivity.onChildFragmentShown();
            }
        }

        // Only a new record without an account takes a default: income reads
        // pref_account_for_income and any other kind pref_account_for_expense; the preference may
        // also be unset, leaving the account null.
        if (transaction != null && transactionId == 0 && TextUtils.isEmpty(transaction.account)) {
            // Load the default account
            SharedPreferences appPreferences = AppContext.appPrefs.getSharedPreferences(activity);
            transaction.account = appPreferences.getString(
                    transactionKind == 1 ? "pref_account_for_income" : "pref_account_for_expense", null);
        }

        SharedPreferences appPreferences = AppUtils2.getPrefs(activity);
        // fastFillApplied starts true for edits and when the keyboard should not open by itself,
        // so the zero amount is not cleared for quick typing in those cases.
        fastFillApplied = transactionId > 0
                || !appPreferences.getBoolean("pref_new_trans_open_keyboard_automatically", true);

        return ThemeHelper.inflateThemed(
                activity,
                R.layout.fragment_add_transaction,
                inflater,
                container,
                themeColor
        );
    }

    @Override
    public final void onPause() {
        super.onPause();
        // A tutorial overlay still on screen is removed when the page pauses, so it does not stay
        // behind over other pages.
        if (progressHolder != null) {
            ShowcaseLayout tutorialView = progressHolder.showcase;
            if (tutorialView != null) {
                tutorialView.removeFromParent();
            }
        }
    }

    /**
     * Saves the mode, the record as JSON, the picked URI and the reminder as an offset; onCreate
     * reads exactly these keys back on recreation.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putInt("com.valrotor.easybudget.EXTRA_TYPE", transactionType);

        // The current rows are copied into the record before it is serialised, so typed amounts
        // and categories survive; when validateAndBuild returns null the previous values stay.
        if (categoryView != null) {
            RequestTriple requestTriple = categoryView.validateAndBuild(null, true);
            if (requestTriple != null) {
                transaction.value = (Double) requestTriple.first;
                transaction.category = (String) requestTriple.second;
                transaction.multiCategory = (String) requestTriple.third;
            }
            // The refund flag only counts for income.
            transaction.isRefund = transactionKind == 1 && categoryView.refund;
        }
        outState.putString("com.valrotor.easybudget.VARIABLE_1", new Gson().toJson(transaction));

        if (attachmentUri != null) {
            outState.putString("com.valrotor.easybudget.VARIABLE_4", attachmentUri.toString());
        }
        if (hasReminder) {
            // Stored as an offset, onCreate adds the transaction date again
            outState.putLong("com.valrotor.easybudget.VARIABLE_5", reminderTime - transaction.date);
        }
    }

    @Override
    public final void onResume() {
        // Nothing to restore when loading failed.
        if (transaction == null) {
            super.onResume();
            return;
        }
        // Attachments are redrawn after onStop released the photo: a name ending in pdf shows the
        // file row, and a photo is decoded again from the picked URI when there is one, otherwise
        // from the file in the photo directory.
        if (!TextUtils.isEmpty(transaction.photo)) {
            if (transaction.photo.endsWith("pdf")) {
                showPdfAttachment(attachmentUri, transaction.photo);
            } else if (photoLoader == null) {
                if (attachmentUri != null) {
                    showPhotoAttachment(attachmentUri, transaction.photo);
                } else {
                    loadPhoto(transaction.photo);
                }
            }
        }
        // With fast filling off and the amount still zero, the zero is cleared once on resume;
        // categoryView exists by now because onViewCreated ran first.
        if (!fastFillApplied && transaction.value == 0.0
                && AppContext.appPrefs.getSharedPreferences(activity).getBoolean("pref_disable_fast_filling", false)) {
            fastFillApplied = true;
            categoryView.clearZeroValue();
        }
        super.onResume();
    }

    @Override
    public final void onStop() {
        // The decoded bitmap is dropped while the page is not visible and the image view is
        // emptied; onResume loads it again.
        if (photoLoader != null) {
            photoLoader.release();
            photoLoader = null;
            ImageView photo = rootView.findViewById(R.id.imageview_addtransaction_photo_container);
            photo.setImageBitmap(null);
        }
        super.onStop();
    }

    /**
     * Builds and wires the whole form for the mode in transactionType, while onActivityCreated
     * fills the values later. It creates categoryView, which the save, restore and pick methods
     * all need.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;

        if (transaction == null) {
            return;
        }
        // The window pans for the keyboard and keeps the system keyboard hidden when the page
        // opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SharedPreferences appPreferences = AppContext.appPrefs.getSharedPreferences(activity);
        boolean disableFastFilling = appPreferences.getBoolean("pref_disable_fast_filling", false);
        boolean fastFillEnabled = !disableFastFilling;
        boolean includeTime = appPreferences.getBoolean("pref_use_transaction_hour", false);
        MainActivity.drawerController.setDrawerIndicatorEnabled(false);

        // Title order: editing wins, then payback (debt for a debt of type 0, credit otherwise or
        // when the debt is missing), then pending, then new expense or income.
        String page_title = "";
        if (transactionId > 0) {
            page_title = activity.getString(R.string.modify_transaction);
        } else if (transactionType == 2 || transactionType == 3) {
            page_title = activity.getString(R.string.payback);
            if (debtOrCredit == null || debtOrCredit.type != 0) {
                page_title = page_title.concat(" (").concat(activity.getString(R.string.credit)).concat(")");
            } else {
                page_title = page_title.concat(" (").concat(activity.getString(R.string.debt)).concat(")");
            }
        } else if (transactionType == 4) {
            page_title = activity.getString(R.string.pending_confirmation_transaction);
        } else {
            page_title = activity.getString(transactionKind == 0 ? R.string.new_expense : R.string.new_income);
        }

        // Phones style the activity toolbar and add the menu through a menu provider tied to the
        // view lifecycle; tablets show the page as a card with its own toolbar and menu.
        if (!AppContext.isTablet(activity)) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            toolbar.setTitle(page_title);

            ThemeHelper theme = new ThemeHelper(activity, 1);
            theme.styleToolbar(toolbar, themeColor, 0);

            FragmentLifecycleObserver menuProvider = new FragmentLifecycleObserver(0, this);
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);
        } else {
            if (AppContext.isTablet(activity)) {
                CardView cardView = rootView.findViewById(R.id.cardview_modal_addtransaction);
                LinearLayout.LayoutParams cardViewParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                int screenWidth = getResources().getDisplayMetrics().widthPixels;

                // The card takes 2/3 of the screen width in landscape and 4/5 in portrait: on an
                // 1800 px wide screen that is 1200 px, on a 1200 px one 960 px.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape orientation
                    cardViewParams.width = screenWidth * 2 / 3;
                } else {
                    // Portrait orientation
                    cardViewParams.topMargin = AppUtils.adsConsentCountN;
                    cardViewParams.bottomMargin = AppUtils.adsConsentCountM * 2;
                    cardViewParams.width = screenWidth * 4 / 5;
                }
            }

            ThemeHelper theme = new ThemeHelper(activity, 1);
            Toolbar toolbar = rootView.findViewById(R.id.toolbar_addtransaction);
            toolbar.setTitle(page_title);
            toolbar.setNavigationIcon(activity.getDrawable(R.drawable.baseline_arrow_back_white_24));
            toolbar.setNavigationOnClickListener(new AddTransactionClickListener(this, 7));
            toolbar.inflateMenu(R.menu.menu_add_transaction);
            MenuItem showTemplatesMenuItem = toolbar.getMenu().findItem(R.id.action_addtransaction_show_templates);
            if (showTemplatesMenuItem != null) {
                // Templates are offered only for new plain or scheduled records, that is id 0 and
                // type 0 or 1; otherwise the item is hidden.
                if (transactionId != 0 || transactionType >= 2) {
                    showTemplatesMenuItem.setVisible(false);
                } else {
                    Drawable icon = showTemplatesMenuItem.getIcon();
                    theme.tintDrawable(themeColor, icon);
                }
            }
            toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);
            theme.styleToolbar(toolbar, themeColor, -1);

            if (launchFromWidget) {
                // The main screen toolbar shows the app name
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                Toolbar mainScreenToolbar = activity.findViewById(R.id.toolbar);
                theme.styleToolbar(mainScreenToolbar, themeColor, -1);
                mainScreenToolbar.setTitle(activity.getString(R.string.app_name));
            }
        }

        ErrorReporter.prepareView(rootView);

        // Transfers, credit card bills, debts and credits have a fixed from/to field
        boolean specialTransaction = !TextUtils.isEmpty(transaction.category) && !categoryLocked &&
                Arrays.asList("Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill", "_debt_",
                        "_credit_").contains(transaction.category);

        // For these categories the editable from/to field is swapped for a fixed text that shows
        // the stored counterpart.
        if (specialTransaction) {
            rootView.findViewById(R.id.textinputlayout_addtransaction_from_to).setVisibility(View.GONE);
            TextView textView =
                    rootView.findViewById(R.id.textview_addtransaction_from_to_special_transaction_fixed);

            textView.setVisibility(View.VISIBLE);
            textView.setText(transaction.fromOrTo);
        }

        // The rows container is emptied first so only the rows built here are in it.
        LinearLayout categoryValuesContainer = rootView.findViewById(R.id.linearlayout_addtransaction_category_value);
        categoryValuesContainer.removeAllViews();
        TextView totalTextView = rootView.findViewById(R.id.textview_addtransaction_total_value_txt);
        TextFormatter.setFormattedText(activity.getString(R.string.total), ":", totalTextView);

        TextView totalValueView = rootView.findViewById(R.id.textview_addtransaction_total_value);
        String zeroValue = CurrencyFormatter.formatForCurrency(activity, AppUtils2.appInstallId, 0.0);
        totalValueView.setText(zeroValue);
        TextView syncErrorView = rootView.findViewById(R.id.textview_addtransaction_total_value_bank_sync_error);
        FloatingActionButton addCategoryValueButton = rootView.findViewById(R.id.fab_addtransaction_add_category_value_element);

        // AddTransactionCategoryRows owns the category and amount rows, their total and the add
        // button; the rest of the class reaches the amounts only through it.
        categoryView = new AddTransactionCategoryRows(
                activity,
                transactionKind,
                transaction.account,
                0,
                categoryValuesContainer,
                totalValueView,
                syncErrorView,
                addCategoryValueButton,
                themeColor, launchFromWidget
        );
        if (debtOrCredit != null) {
            categoryView.budgetInfo = debtOrCredit;
        }
        // A locked record's amount is given to the rows as bankBalance with manual mode off, and
        // on tablets the first row's menu is shown.
        if (categoryLocked) {
            double amount = transaction.value;
            categoryView.manualMode = false;
            categoryView.bankBalance = amount;
            if (AppContext.isTablet(categoryView.context)) {
                View firstRowMenu = categoryView.firstRowMenu;
                if (firstRowMenu != null) {
                    ((View) firstRowMenu.getParent()).setVisibility(View.VISIBLE);
                }
            }
        }
        // Special categories get one fixed row: the rows are marked inactive, so the add button
        // stays hidden after the visibility check below.
        if (specialTransaction) {
            categoryView.active = false;
            categoryView.addButtonShown = true;
        }
        categoryView.addRow();

        // Splitting into several categories is allowed only for plain, scheduled and pending
        // records whose category is not special.
        boolean multiCategoryAllowed = !specialTransaction
                && (transactionType == 0 || transactionType == 1 || transactionType == 4);
        addCategoryValueButton.setOnClickListener(new SaveClickListener(this, multiCategoryAllowed, fastFillEnabled));

        categoryView.addButtonShown = categoryView.active && multiCategoryAllowed;
        categoryView.addButton.setVisibility(categoryView.addButtonShown ? View.VISIBLE : View.INVISIBLE);

        // bsState 9 makes the pending_bs_tr_text note visible.
        if (transaction.bsState == 9) {
            rootView.findViewById(R.id.textview_addtransaction_pending_bs_tr_text).setVisibility(View.VISIBLE);
        }

        // The account can be changed unless the record is a transfer or card bill or is locked;
        // the date can be changed unless the record is locked.
        if (!Arrays.asList("Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill")
                .contains(transaction.category) && !categoryLocked) {
            rootView.findViewById(R.id.textview_addtransaction_account)
                    .setOnClickListener(new AddTransactionClickListener(this, 11));
        }
        if (!categoryLocked) {
            rootView.findViewById(R.id.textview_addtransaction_date)
                    .setOnClickListener(new AddTransactionClickListener(this, 12));
        }
        View hourTextView = rootView.findViewById(R.id.textview_addtransaction_hour);
        // The hour can be picked only with pref_use_transaction_hour on, and never for type 1,
        // whose start time is fixed when saving.
        if (includeTime) {
            hourTextView.setOnClickListener(new AddTransactionClickListener(this, 13));
        } else {
            hourTextView.setVisibility(View.INVISIBLE);
        }
        if (transactionType == 1) {
            hourTextView.setVisibility(View.INVISIBLE);
        }
        // Hints drop both the ASCII colon and the full-width colon U+FF1A, so a label such as
        // "Repeats every:" becomes "Repeats every".
        TextInputLayout repeatEveryInputLayout = rootView.findViewById(R.id.textinputlayout_addtransaction_repeat_every);
        String repeatEveryHint = activity.getString(R.string.repeats_every);
        repeatEveryHint = repeatEveryHint.replace(":", "");
        repeatEveryHint = repeatEveryHint.replace("\uff1a", "");
        repeatEveryInputLayout.setHint(repeatEveryHint);
        TextInputLayout repeatTimesInputLayout = rootView.findViewById(R.id.textinputlayout_addtransaction_number_of_repeat);
        String numberOfTimesHint = activity.getString(R.string.number_of_times);
        numberOfTimesHint = numberOfTimesHint.replace(":", "");
        numberOfTimesHint = numberOfTimesHint.replace("\uff1a", "");
        repeatTimesInputLayout.setHint(numberOfTimesHint);
        // The counterpart hint reads To for expenses and From otherwise, with the optional marker
        // appended.
        if (transactionKind == 0) {
            TextInputLayout fromToInputLayout = rootView.findViewById(R.id.textinputlayout_addtransaction_from_to);
            String fromToHint = activity.getString(R.string.to_colon);
            fromToHint = fromToHint.replace(":", "");
            fromToHint = fromToHint.replace("\uff1a", "");
            fromToInputLayout.setHint(fromToHint + " (" + activity.getString(R.string.optional) + ")");
        } else {
            TextInputLayout fromToInputLayout = rootView.findViewById(R.id.textinputlayout_addtransaction_from_to);
            String fromToHint = activity.getString(R.string.from_colon);
            fromToHint = fromToHint.replace(":", "");
            fromToHint = fromToHint.replace("\uff1a", "");
            fromToInputLayout.setHint(fromToHint + " (" + activity.getString(R.string.optional) + ")");
        }
        TextInputLayout notesInputLayout = rootView.findViewById(R.id.textinputlayout_addtransaction_notes);
        notesInputLayout.setHint(activity.getString(R.string.notes).replace(":", "").replace("\uff1a", "")
                + " (" + activity.getString(R.string.optional) + ")");

        // Earlier counterparts of this kind feed the autocomplete, and its dropdown opens after
        // one typed character; with no rows the adapter is not set.
        AutoCompleteTextView autoTextView = rootView.findViewById(R.id.autocompletetextview_addtransaction_from_to);
        BudgetDatabase database = new BudgetDatabase(activity);
        database.openWritableDatabase();
        Cursor cursor = database.queryFromOrToSuggestions(transactionKind, true);

        // The array is sized from getCount before the walk, so each row fills exactly one slot.
        if (cursor.moveToFirst()) {
            String[] suggestions = new String[cursor.getCount()];
            int columnIndex = cursor.getColumnIndexOrThrow("from_or_to");
            int i = 0;

            do {
                suggestions[i] = cursor.getString(columnIndex);
                i++;
            } while (cursor.moveToNext());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, suggestions);
            autoTextView.setAdapter(adapter);
            autoTextView.setThreshold(1);
            autoTextView.setDropDownWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cursor.close();
        database.close();
        autoTextView.setOnItemClickListener(new SuggestionItemClickListener(this, 0));
        autoTextView.setOnFocusChangeListener(new FromToFocusListener(this, 0));
        autoTextView.setOnEditorActionListener(new EditorActionListener(autoTextView, 0));
        rootView.findViewById(R.id.edittext_addtransaction_notes)
                .setOnFocusChangeListener(new FromToFocusListener(this, 1));
        SwitchCompat transactionCheckedSwitch = rootView.findViewById(R.id.switch_addtransaction_tr_checked);
        transactionCheckedSwitch.setChecked(transaction.checked);

        if (appPreferences.getInt("pref_tr_def_status", 0) >= 2) {
            rootView.findViewById(R.id.switch_addtransaction_tr_checked).setVisibility(View.GONE);
        }

        SwitchMaterial createPeriodicTransactionFlag = rootView.findViewById(R.id.switch_addtransaction_is_scheduled);
        LinearLayout scheduledTransactionFieldsContainer = rootView.findViewById(R.id.linearlayout_addtransaction_scheduled_fields);
        createPeriodicTransactionFlag.setText(activity.getString(
                transactionKind == 0 ? R.string.scheduled_expense : R.string.scheduled_income));

        // scheduledFieldsShown stays true only for a new plain record and for types 1 and 3; it
        // decides whether the schedule listeners below are attached at all.
        boolean scheduledFieldsShown = true;
        if (transactionType == 0) {
            // New expense
            createPeriodicTransactionFlag.setChecked(false);
            if (transactionId != 0) {
                // The scheduled transaction fields are not visible during editing.
                rootView.findViewById(R.id.cardview_addtransaction_scheduled_fields).setVisibility(View.GONE);
                scheduledFieldsShown = false;
            } else {
                scheduledTransactionFieldsContainer.setVisibility(View.GONE);
            }
        }

        if (transactionType == 1) {
            createPeriodicTransactionFlag.setChecked(true);

            // A new schedule that is not a subscription can still be switched off; edits and
            // subscriptions keep the switch locked on.
            if (transactionId == 0 && !isSubscription) {
                scheduledTransactionFieldsContainer.setVisibility(View.VISIBLE);
            } else {
                createPeriodicTransactionFlag.setEnabled(false);
                scheduledTransactionFieldsContainer.setVisibility(View.VISIBLE);
            }
        } else if (transactionType == 2) {
            createPeriodicTransactionFlag.setChecked(false);
            rootView.findViewById(R.id.cardview_addtransaction_scheduled_fields).setVisibility(View.GONE);
            scheduledFieldsShown = false;
        } else if (transactionType == 3) {
            // Debt repayment from the debt view is always scheduled
            createPeriodicTransactionFlag.setChecked(true);
            createPeriodicTransactionFlag.setEnabled(false);
            scheduledTransactionFieldsContainer.setVisibility(View.VISIBLE);
        } else if (transactionType == 4) {
            // Pending confirmation transaction: a single instance, no repetitions
            createPeriodicTransactionFlag.setChecked(false);
            rootView.findViewById(R.id.cardview_addtransaction_scheduled_fields).setVisibility(View.GONE);
            scheduledFieldsShown = false;
        }
        // The schedule switch listener gets the scroll view and the fields container, and the
        // repeat fields get focus and editor listeners tied to the period spinner.
        if (scheduledFieldsShown) {
            ViewGroup scrollView = rootView.findViewById(R.id.scrollview_add_transaction);
            createPeriodicTransactionFlag.setOnCheckedChangeListener(new SwitchCheckedListener(this, scrollView, scheduledTransactionFieldsContainer, includeTime));

            Spinner periodSpinner = rootView.findViewById(R.id.spinner_addtransaction_period);
            periodSpinner.setSelection(periodIndex);
            periodSpinner.setOnItemSelectedListener(new PeriodSpinnerItemListener(this, 0));

            EditText repeatEveryEditText = rootView.findViewById(R.id.edittext_addtransaction_repeat_every);
            repeatEveryEditText.setOnFocusChangeListener(new RepeatEveryFocusListener(this, periodSpinner, repeatEveryEditText));
            EditText numberOfTimesEditText = rootView.findViewById(R.id.edittext_addtransaction_number_of_repetitions);
            numberOfTimesEditText.setOnFocusChangeListener(new SpinnerToggleFocusListener(this, numberOfTimesEditText, periodSpinner, repeatEveryEditText));
            numberOfTimesEditText.setOnEditorActionListener(new RepeatEditorActionListener(periodSpinner, repeatEveryEditText));

            // The creation policy does not apply to transfers and credit card bills
            boolean specialTr = Arrays.asList("Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill")
                    .contains(transaction.category);

            // The listener is attached after setChecked(true), so the policy loaded for an edit
            // stays. onActivityCreated later applies it.
            SwitchMaterial creationPolicySwitch = rootView.findViewById(R.id.switch_addtransaction_creation_policy);
            creationPolicySwitch.setChecked(true);
            creationPolicySwitch.setOnCheckedChangeListener(new CreationPolicyListener(this, 1));
            if (specialTr) {
                rootView.findViewById(R.id.linearlayout_addtransaction_creation_policy).setVisibility(View.GONE);
            }
            // The subscription option is offered only for expenses of type 0 or 1 that are not
            // transfers or card bills.
            boolean showSubscriptionDetails = transactionKind == 0 &&
                    transactionType < 2 &&
                    !specialTr;
            SwitchMaterial subscriptionSwitch = rootView.findViewById(R.id.switch_addtransaction_st_is_subs);
            subscriptionSwitch.setChecked(false);

            rootView.findViewById(R.id.linearlayout_addtransaction_st_is_subs)
                    .setVisibility(showSubscriptionDetails ? View.VISIBLE : View.GONE);

            // The reminder text opens the picker and the cross clears the reminder; the cross is
            // visible only while a reminder is set.
            rootView.findViewById(R.id.textview_addtransaction_reminder)
                    .setOnClickListener(new AddTransactionClickListener(this, 5));

            ImageView clearReminderButton = rootView.findViewById(R.id.imageview_addtransaction_reminder_clear);
            clearReminderButton.setVisibility(hasReminder ? View.VISIBLE : View.GONE);
            clearReminderButton.setOnClickListener(new AddTransactionClickListener(this, 6));
        }

        rootView.findViewById(R.id.button_addtransaction_take_photo)
                .setOnClickListener(new AddTransactionClickListener(this, 0));
        rootView.findViewById(R.id.button_addtransaction_attach_file)
                .setOnClickListener(new AddTransactionClickListener(this, 1));
        rootView.findViewById(R.id.fab_addtransaction_photo_remove)
                .setOnClickListener(new AddTransactionClickListener(this, 2));
        rootView.findViewById(R.id.imageview_addtransaction_pdf_remove)
                .setOnClickListener(new AddTransactionClickListener(this, 3));

        // Modes other than pending get the plain Back and Save actions.
        if (transactionType != 4) {
            rootView.findViewById(R.id.button_addtransaction_back)
                    .setOnClickListener(new AddTransactionClickListener(this, 4));
            rootView.findViewById(R.id.button_addtransaction_save)
                    .setOnClickListener(new AddTransactionClickListener(this, 8));
        } else {
            // Pending confirmation transactions: the back button saves, the save button saves and confirms
            Button backButton = rootView.findViewById(R.id.button_addtransaction_back);
            backButton.setText(activity.getString(R.string.save));
            backButton.setOnClickListener(new AddTransactionClickListener(this, 9));
            Button saveButton = rootView.findViewById(R.id.button_addtransaction_save);
            saveButton.setText(activity.getString(R.string.save) + " -> " + activity.getString(R.string.confirm));
            saveButton.setOnClickListener(new AddTransactionClickListener(this, 10));
        }
        // A brand-new record without a category opens the category list at once, but not after
        // recreation; the first flag is true when no account is set yet.
        if (transactionId == 0 &&
                fastFillEnabled &&
                TextUtils.isEmpty(transaction.category) &&
                savedInstanceState == null &&
                !Arrays.asList("Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill")
                        .contains(transaction.category)) {
            if (TextUtils.isEmpty(transaction.account)) {
                categoryView.openCategoryList(true, true);
            } else {
                categoryView.openCategoryList(false, true);
            }
        }
        // The tutorial starts 120 ms later on the main thread, after this layout has been set up.
        if (TutorialClickListener.isAddTransactionTutorialPending(activity)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ActionRunner(this, 19), 120L);
        }
    }

    /**
     * Puts the loaded values into the widgets built in onViewCreated: date, time, account,
     * category rows, counterpart, notes and, for schedules, the repeat, policy, subscription and
     * reminder fields.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (transaction == null) {
            return;
        }
        TextView dateTextView = rootView.findViewById(R.id.textview_addtransaction_date);
        dateTextView.setText(DateFormatHelper.formatDate(activity, transaction.date));
        // The rows get the record date as well.
        categoryView.date = transaction.date;
        TextView hourTextView = rootView.findViewById(R.id.textview_addtransaction_hour);
        hourTextView.setText(DateFormatHelper.formatTime(transaction.date));

        // setAccount also applies the account's currency and, for bank-synced schedules, may move
        // the date to tomorrow.
        if (!TextUtils.isEmpty(transaction.account)) {
            setAccount(transaction.account);
        }
        // A single category fills one row with the amount, while "-" rebuilds all split rows from
        // the JSON.
        if (!TextUtils.isEmpty(transaction.category)) {
            if (!"-".equals(transaction.category)) {
                categoryView.setSingleEntry(transaction.category, transaction.value);
            } else {
                categoryView.loadRows(transaction.multiCategory);
            }
        }

        AutoCompleteTextView fromToEditText = rootView.findViewById(R.id.autocompletetextview_addtransaction_from_to);
        fromToEditText.setText(transaction.fromOrTo);
        TextView notesEditText = rootView.findViewById(R.id.edittext_addtransaction_notes);
        notesEditText.setText(transaction.notes);

        if (transactionType == 1 || transactionType == 3) {
            EditText repeatEveryEditText = rootView.findViewById(R.id.edittext_addtransaction_repeat_every);
            // Numbers are written with Locale.US so the digits parse back with Integer.parseInt
            // when saving.
            repeatEveryEditText.setText(String.format(Locale.US, "%d", repeatEvery));
            Spinner periodSpinner = rootView.findViewById(R.id.spinner_addtransaction_period);
            periodSpinner.setSelection(periodIndex);
            // An interval below 2 uses the singular period names.
            updatePeriodSpinner(periodSpinner, repeatEvery < 2);
            if (repeatCount >= 0) {
                EditText numberOfTimesEditText = rootView.findViewById(R.id.edittext_addtransaction_number_of_repetitions);
                numberOfTimesEditText.setText(String.format(Locale.US, "%d", repeatCount));
                // One repetition is a single occurrence, so the period and interval are disabled.
                if (repeatCount == 1) {
                    periodSpinner.setEnabled(false);
                    View selectedView = periodSpinner.getSelectedView();
                    if (selectedView != null) {
                        selectedView.setEnabled(false);
                    }
                    repeatEveryEditText.setEnabled(false);
                }
            }
            SwitchMaterial creationPolicySwitch = rootView.findViewById(R.id.switch_addtransaction_creation_policy);
            creationPolicySwitch.setChecked(creationPolicy == 0);

            SwitchMaterial subscriptionSwitch = rootView.findViewById(R.id.switch_addtransaction_st_is_subs);
            subscriptionSwitch.setChecked(isSubscription);

            TextView reminderTextView = rootView.findViewById(R.id.textview_addtransaction_reminder);
            reminderTextView.setText(hasReminder ? DateFormatHelper.formatDateTime(activity, reminderTime) : "");
            rootView.findViewById(R.id.imageview_addtransaction_reminder_clear)
                    .setVisibility(hasReminder ? View.VISIBLE : View.GONE);
            // From TIRAMISU on a reminder needs POST_NOTIFICATIONS; without it the permission is
            // requested with code 1000 and the revoked-permission notice is shown.
            if (hasReminder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{"android.permission.POST_NOTIFICATIONS"},
                        1000);

                AppContext.showPermissionRevoked(
                        activity,
                        rootView,
                        "notification_permission_already_requested",
                        activity.getString(R.string.notifications)
                );
            }
        }
    }

    /**
     * Leaves the page once a save is done, by one of two routes chosen by launchFromWidget.
     */
    public final void closeWithAd() {
        if (launchFromWidget) {
            int appLaunches = AppUtils2.migrateLegacyPrefs(activity);
            // The widget route skips the ad when ads are off, when AppUtils2.migrateLegacyPrefs
            // returns 4 or less, when no tap time was recorded or when no ad is loaded, and then
            // pops two entries; with an ad it pops one and shows the ad. The activity finishes
            // either way.
            if (!AppFlags.adsEnabled || appLaunches <= 4 || lastClickTime == 0L || interstitialAd == null) {
                activity.getSupportFragmentManager().popBackStack();
                activity.getSupportFragmentManager().popBackStack();
                activity.finish();
            } else {
                activity.getSupportFragmentManager().popBackStack();
                interstitialAd.show(activity);

                Analytics.logScreen(activity, "Interstitial Ad", "Activity Interstitial Ad");
                activity.finish();
            }
            return;
        }
        redirectIfNeeded();

        // Outside the widget an ad needs the previous one to be over 180000 ms old: shown at
        // 10:00:00, the next can appear only after 10:03:00.
        if (AppFlags.adsEnabled && interstitialAd != null && lastAdShownTime < System.currentTimeMillis() - 180000L) {
            interstitialAd.show(activity);

            Analytics.logScreen(activity, "Interstitial Ad", "Activity Interstitial Ad");
            lastAdShownTime = System.currentTimeMillis();
        }
    }

    /**
     * Shows a message when the transaction takes the spending of an expense budget over its limit.
     *
     * @param tr         transaction to be stored
     * @param fromWidget true if the app is launched from the widget
     * @return true if a warning message is shown, false otherwise
     */
    public final boolean showBudgetExceededWarning(TransactionData tr, boolean fromWidget) {
        // Income never triggers the warning.
        if (transactionKind == 1) {
            return false;
        }
        BudgetDatabase database = new BudgetDatabase(activity);
        database.openWritableDatabase();
        Map<String, Double> categoryValues;

        // Each category gets its amount: one entry for a single category, or the split amounts
        // parsed from the JSON.
        if (!"-".equals(tr.category)) {
            categoryValues = new HashMap<>();
            categoryValues.put(tr.category, tr.value);
        } else {
            categoryValues = JsonUtils.parseCategoryAmounts(tr.multiCategory);
        }
        boolean basedOnAccounts = AppContext.appPrefs.getSharedPreferences(activity)
                .getBoolean("accounts_with_different_currency", false);
        Calendar calendar = Calendar.getInstance();
        for (Map.Entry<String, Double> categoryValue : categoryValues.entrySet()) {
            // Budgets are read per category with getBudgetsByCategory(2, ...); categories without
            // any are skipped.
            ArrayList<BudgetData> budgetList = database.getBudgetsByCategory(2, categoryValue.getKey());
            if (budgetList.isEmpty()) {
                continue;
            }
            for (BudgetData budget : budgetList) {
                // Each budget's current period bounds come from AppUtils2.getCurrentPeriodBounds
                // with a calendar set to now.
                long[] range = AppUtils2.getCurrentPeriodBounds(calendar, budget);
                long rangeStart = range[0];
                long rangeEnd = range[1];

                if (rangeEnd < tr.date) {
                    // The budget period does not include the transaction date.
                    continue;
                }
                // The second value from computeRemainingAmounts is used as the amount spent for
                // the budget's category and account in that period; the record is already stored
                // when this method runs, so it is included.
                double spent = AppUtils2.computeRemainingAmounts(activity, database, calendar, budget.category,
                        budget.account, rangeStart, rangeEnd, basedOnAccounts)[1];
                double budgetLimit = budget.value;

                // Only an amount above the limit warns: with a limit of 300 and 340 spent the page
                // reports 40, while exactly 300 does not warn.
                if (spent > budgetLimit) {
                    double overLimitValue = spent - budgetLimit;
                    String periodType;

                    // Period label: times 0, 1 and 2 use fixed names, and any other time shows its
                    // date range.
                    switch (budget.time) {
                        case 0:
                            periodType = activity.getString(R.string.weekly_budget);
                            break;
                        case 1:
                            periodType = activity.getString(R.string.monthly_budget);
                            break;
                        case 2:
                            periodType = activity.getString(R.string.yearly_budget);
                            break;
                        default:
                            String fromDate = DateFormatHelper.formatDate(activity, rangeStart);
                            String toDate = DateFormatHelper.formatDate(activity, rangeEnd);
                            periodType = fromDate + " - " + toDate;
                    }

                    MessageFragment messageFragment = new MessageFragment();
                    Bundle arguments = BundleUtils.createBundle(2, "com.valrotor.easybudget.VARIABLE_1");
                    arguments.putString("com.valrotor.easybudget.VARIABLE_3", budget.name);
                    arguments.putDouble("com.valrotor.easybudget.VARIABLE_4", overLimitValue);
                    arguments.putString("com.valrotor.easybudget.VARIABLE_5", periodType);
                    arguments.putBoolean("com.valrotor.easybudget.LAUNCH_FROM_WIDGET", fromWidget);
                    messageFragment.setArguments(arguments);
                    // The first budget over its limit opens the message page and ends the search,
                    // so at most one warning shows per save.
                    MainActivity.showFragment(activity, 6, messageFragment, null, true, "keep_back_btn", false);
                    database.close();
                    return true;
                }
            }
        }
        database.close();
        return false;
    }

    /**
     * Validates the form and stores it; mode 0 matters only for pending records, where it saves
     * without confirming. Order: debounce, build tr from the widgets, run every check, then the
     * pending, scheduled or plain branch (a schedule starting today also books a plain record),
     * and finally sync, widget refresh, budget warning and closeWithAd.
     */
    public final void saveTransaction(int mode) {
        Integer maxDigits = 9;
        // Taps within 400 ms of the previous one are ignored, so a double tap cannot store the
        // record twice.
        if (SystemClock.elapsedRealtime() - lastClickTime < 400L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // tr is a fresh copy built from the widgets; transaction keeps what was loaded, which some
        // checks below compare against.
        TransactionData tr = new TransactionData();
        tr.type = transaction.type;
        tr.date = transaction.date;

        // Get values from the category and values fields
        RequestTriple rows = categoryView.validateAndBuild(rootView, false);

        boolean showError = false;
        if (rows != null) {
            tr.value = (Double) rows.first;
            tr.category = (String) rows.second;
            tr.multiCategory = (String) rows.third;

            // A locked record whose total differs from the loaded one cannot be saved.
            if (categoryLocked && transaction.value != tr.value) {
                showError = true;
            }
        } else {
            // Null rows mean the category rows did not validate.
            showError = true;
        }
        tr.isRefund = transactionKind == 1 && categoryView.refund;

        tr.account = transaction.account;
        if (TextUtils.isEmpty(tr.account)) {
            TextView account = rootView.findViewById(R.id.textview_addtransaction_account);
            account.setTextColor(activity.getColor(R.color.red_text_color));
            String errorMessage = StringUtils.concat(activity.getString(R.string.error), ": ",
                    activity.getString(R.string.select_account));
            Snackbar snackbar = Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG);
            snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
            TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
            showError = true;
        } else if (!showError) {
            BudgetDatabase database = new BudgetDatabase(activity);
            database.openWritableDatabase();
            // findAccountTypeByName gives 0 for an account, 1 for a credit card and a negative
            // value when nothing matches; other values pass without checks.
            int accountType = database.findAccountTypeByName(tr.account);
            if (accountType >= 0) {
                if (accountType == 0) {
                    AccountData accountData = database.getAccountByName(tr.account);
                    if (accountData == null) {
                        TextView account = rootView.findViewById(R.id.textview_addtransaction_account);
                        account.setTextColor(activity.getColor(R.color.red_text_color));
                        showError = true;
                    } else {
                        // New records, other than type 1 schedules, cannot go into a bank-synced
                        // account.
                        boolean newTr = transactionId <= 0 && transactionType != 1;
                        if (newTr && accountData.isBankSynced()) {
                            TextView accountTextView = rootView.findViewById(R.id.textview_addtransaction_account);
                            accountTextView.setTextColor(activity.getColor(R.color.red_text_color));
                            showError = true;
                        }
                    }
                } else if (accountType == 1) {
                    // Check if the expense exceeds the credit card limit.
                    CreditCard creditCard = database.getCreditCardByName(tr.account);
                    if (creditCard == null) {
                        TextView account = rootView.findViewById(R.id.textview_addtransaction_account);
                        account.setTextColor(activity.getColor(R.color.red_text_color));
                        showError = true;
                    } else if (transactionKind == 0) {
                        // The card check runs only for expenses and takes the second value of
                        // AppHelpers.computeCardSummary as remainingAmount.
                        double remainingAmount = (Double) AppHelpers.computeCardSummary(database, creditCard).second;
                        double newTransactionAmount;
                        // An edit counts only the change: an old value of 50 edited to 80 adds 30.
                        if (transactionId <= 0) {
                            newTransactionAmount = tr.value;
                        } else {
                            TransactionData oldRecord = database.getTransactionById(transactionId);
                            if (oldRecord == null) {
                                newTransactionAmount = tr.value;
                            } else {
                                newTransactionAmount = tr.value - oldRecord.value;
                            }
                        }
                        // The new amount minus what remains is compared with the card limit: 200
                        // with 50 remaining gives 150, which blocks the save only when amountLimit
                        // is below 150.
                        double creditLimitDelta = newTransactionAmount - remainingAmount;

                        if (creditLimitDelta > creditCard.amountLimit) {
                            MessageFragment messageFragment = new MessageFragment();
                            Bundle arguments = new Bundle();
                            arguments.putInt("com.valrotor.easybudget.VARIABLE_1", 8);
                            messageFragment.setArguments(arguments);
                            MainActivity.showFragment(activity, 6, messageFragment, null, true, "keep_back_btn", false);
                            showError = true;
                        }
                    }
                }
            } else {
                TextView account = rootView.findViewById(R.id.textview_addtransaction_account);
                account.setTextColor(activity.getColor(R.color.red_text_color));
                String errorMessage = StringUtils.concat(activity.getString(R.string.error), ": ",
                        activity.getString(R.string.select_account));
                Snackbar snackbar = Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
                showError = true;
            }
            database.close();
        }

        // The counterpart is trimmed and may hold at most 200 characters; longer text shows an
        // error and is not copied into tr.
        String fromToString = ((AutoCompleteTextView) rootView.findViewById(
                R.id.autocompletetextview_addtransaction_from_to)).getText().toString().trim();
        if (!TextUtils.isEmpty(fromToString) && fromToString.length() > 200) {
            TextInputLayout inputLayout = rootView.findViewById(R.id.textinputlayout_addtransaction_from_to);
            inputLayout.setError(activity.getString(R.string.error_long_value, Integer.valueOf(200)));
            showError = true;
        } else {
            tr.fromOrTo = fromToString;
        }

        // Notes follow the same rule with 400 characters.
        String notesString = TextFormatter.getTrimmedText((EditText) rootView.findViewById(R.id.edittext_addtransaction_notes));
        if (!TextUtils.isEmpty(notesString) && notesString.length() > 400) {
            TextInputLayout notesInputLayout = rootView.findViewById(R.id.textinputlayout_addtransaction_notes);
            notesInputLayout.setError(activity.getString(R.string.error_long_value, Integer.valueOf(400)));
            showError = true;
        } else {
            tr.notes = notesString;
        }

        SwitchCompat transactionCheckedSwitch = rootView.findViewById(R.id.switch_addtransaction_tr_checked);
        tr.checked = transactionCheckedSwitch.isChecked();

        // Every check above runs before this return, so all field errors show at once.
        if (showError) {
            return;
        }
        // The firebase_device_user preference is stamped on the record, empty when not set.
        tr.deviceUser = AppContext.appPrefs.getSharedPreferences(activity).getString("firebase_device_user", "");

        if (transactionType == 4) {
            // Pending records are always stored as checked.
            tr.checked = true;
            if (mode == 0) {
                // Update the pending transaction without confirming it
                int pendingId = transactionId;
                Context applicationContext = activity.getApplicationContext();
                // The pending table is opened through BudgetDbHelper directly, on the trial
                // database in trial mode and on the named database otherwise.
                SQLiteDatabase pendingDatabase = (!AppContext.isTrialMode
                        ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
                        : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();

                ArrayList<RecordWrapper> pendingList = BudgetDatabase.readPendingTransactions(pendingDatabase.query(
                        "pending_conf_trs", null, StringUtils.appendInt(pendingId, "_id="), null, null, null, null));
                // The row must still exist; otherwise the database is closed and an error snackbar
                // is the only result.
                RecordWrapper recordWrapper = pendingList.isEmpty() ? null : pendingList.get(0);
                if (recordWrapper == null) {
                    if (pendingDatabase != null && pendingDatabase.isOpen()) {
                        pendingDatabase.close();
                    }
                    Snackbar snackbar = Snackbar.make(rootView, activity.getString(R.string.error), Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
                    return;
                }
                double amount = tr.value;
                String category = tr.category;
                String multiCategory = tr.multiCategory;
                String account = tr.account;
                long date = tr.date;
                String fromOrTo = tr.fromOrTo;
                String notes = tr.notes;
                int isRefund = tr.isRefund ? 1 : 0;
                String fileName = persistAttachment(tr);
                // The row is updated only with a positive id, a category and an account. The value
                // is stored as its absolute value, the edit time is set to now and syncState to 0.
                if (pendingId > 0 && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(account)) {
                    ContentValues values = new ContentValues();
                    values.put("value", Double.valueOf(Math.abs(amount)));
                    values.put("category", category);
                    values.put("multi_category", multiCategory);
                    values.put("account", account);
                    values.put("date", Long.valueOf(date));
                    values.put("from_or_to", fromOrTo);
                    values.put("notes", notes);
                    values.put("is_refund", Integer.valueOf(isRefund));
                    values.put("file_name", fileName);
                    values.put("last_edit_time_ms", Long.valueOf(System.currentTimeMillis()));
                    values.put("syncState", Integer.valueOf(0));

                    pendingDatabase.update("pending_conf_trs", values, "_id=" + pendingId, null);
                }
                if (pendingDatabase != null && pendingDatabase.isOpen()) {
                    pendingDatabase.close();
                }
                // Saving without confirming skips the budget warning.
                SyncHelpers.requestAutoSync(activity, false, null, null);
                closeWithAd();
                return;
            }
            // Confirm the pending transaction
            Context applicationContext = activity.getApplicationContext();
            SQLiteDatabase pendingDatabase = (!AppContext.isTrialMode
                    ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
                    : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
            ArrayList<RecordWrapper> pendingList = BudgetDatabase.readPendingTransactions(pendingDatabase.query(
                    "pending_conf_trs", null, StringUtils.appendInt(transactionId, "_id="), null, null, null, null));
            RecordWrapper recordWrapper = pendingList.isEmpty() ? null : pendingList.get(0);
            if (pendingDatabase != null && pendingDatabase.isOpen()) {
                pendingDatabase.close();
            }
            if (recordWrapper == null) {
                Snackbar snackbar = Snackbar.make(rootView, activity.getString(R.string.error), Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
                return;
            }
            recordWrapper.value = tr.value;
            recordWrapper.account = tr.account;
            recordWrapper.category = tr.category;
            recordWrapper.multiCategory = tr.multiCategory;
            recordWrapper.date = tr.date;
            recordWrapper.fromOrTo = tr.fromOrTo;
            recordWrapper.notes = tr.notes;
            recordWrapper.isRefund = tr.isRefund;
            recordWrapper.fileName = persistAttachment(tr);
            SyncHelpers.processPendingTransaction(activity, recordWrapper);
            if (!showBudgetExceededWarning(tr, launchFromWidget)) {
                closeWithAd();
            }
            return;
        }

        // Types 1 and 3 build a schedule. When its first occurrence is today the code continues
        // below and also stores that occurrence as a normal record.
        boolean scheduled = transactionType == 1 || transactionType == 3;
        if (scheduled) {
            // A scheduled payback must use a single category.
            if (transactionType == 3 && "-".equals(tr.category)) {
                // Scheduled debt repayment with multi-category is not allowed
                Snackbar snackbar = Snackbar.make(
                        rootView,
                        activity.getString(R.string.error) + ": Multi-category scheduled debt repayment",
                        Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
                showError = true;
            }
            EditText numberOfTimes = rootView.findViewById(R.id.edittext_addtransaction_number_of_repetitions);
            String numberOfTimesText = numberOfTimes.getText().toString();
            if (TextUtils.isEmpty(numberOfTimesText)) {
                TextInputLayout til = rootView.findViewById(R.id.textinputlayout_addtransaction_number_of_repeat);
                til.setError(activity.getString(R.string.error_field_required));
                showError = true;
            } else {
                try {
                    repeatCount = Integer.parseInt(numberOfTimesText);
                    // 0 to 99999 repetitions are accepted; for example -1 or 100000 show the
                    // invalid-value error.
                    if (repeatCount >= 0 && repeatCount < 100000) {
                        TextInputLayout til = rootView.findViewById(R.id.textinputlayout_addtransaction_number_of_repeat);
                        til.setError(null);
                    } else {
                        TextInputLayout til = rootView.findViewById(R.id.textinputlayout_addtransaction_number_of_repeat);
                        til.setError(activity.getString(R.string.error_invalid_value));
                        showError = true;
                    }
                } catch (NumberFormatException nfe) {
                    // Text that does not parse: fewer than 9 characters is reported as invalid, 9
                    // or more as too long with the limit 9, so "1234567890" gets the length
                    // message.
                    TextInputLayout til = rootView.findViewById(R.id.textinputlayout_addtransaction_number_of_repeat);
                    if (numberOfTimes.getText().toString().length() < 9) {
                        til.setError(activity.getString(R.string.error_invalid_value));
                    } else {
                        til.setError(activity.getString(R.string.error_long_value, maxDigits));
                    }
                    showError = true;
                }
            }
            EditText editText = rootView.findViewById(R.id.edittext_addtransaction_repeat_every);
            try {
                repeatEvery = Integer.parseInt(editText.getText().toString());
                // The interval must be at least 1 and below 100000, except that a single
                // occurrence, repeatCount 1, accepts any value below 1.
                if (repeatEvery < 1 && repeatCount != 1) {
                    TextInputLayout repeatEveryTextInputLayout = rootView.findViewById(R.id.textinputlayout_addtransaction_repeat_every);
                    repeatEveryTextInputLayout.setError(activity.getString(R.string.enter_value_greater_0));
                    showError = true;
                } else if (repeatEvery >= 100000) {
                    TextInputLayout repeatEveryTextInputLayout = rootView.findViewById(R.id.textinputlayout_addtransaction_repeat_every);
                    repeatEveryTextInputLayout.setError(activity.getString(R.string.error_invalid_value));
                    showError = true;
                } else {
                    TextInputLayout repeatEveryTextInputLayout = rootView.findViewById(R.id.textinputlayout_addtransaction_repeat_every);
                    repeatEveryTextInputLayout.setError(null);
                }
            } catch (NumberFormatException nfe) {
                // An empty or unreadable interval is accepted for a single occurrence and set to
                // 1.
                if (repeatCount == 1) {
                    repeatEvery = 1;
                    TextInputLayout repeatEveryTextInputLayout = rootView.findViewById(R.id.textinputlayout_addtransaction_repeat_every);
                    repeatEveryTextInputLayout.setError(null);
                } else {
                    TextInputLayout repeatEveryTextInputLayout = rootView.findViewById(R.id.textinputlayout_addtransaction_repeat_every);
                    if (editText.getText().toString().length() < 9) {
                        repeatEveryTextInputLayout.setError(activity.getString(R.string.error_field_required));
                    } else {
                        repeatEveryTextInputLayout.setError(activity.getString(R.string.error_long_value, maxDigits));
                    }
                    showError = true;
                }
            }

            Spinner periodSpinner = rootView.findViewById(R.id.spinner_addtransaction_period);
            periodIndex = periodSpinner.getSelectedItemPosition();

            // Today at 00:00:00.000 is the earliest allowed start; an earlier start opens message
            // page 9.
            Calendar calendarLimit = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, 0, Calendar.MINUTE, 0);
            calendarLimit.set(Calendar.SECOND, 0);
            calendarLimit.set(Calendar.MILLISECOND, 0);

            if (transaction.date < calendarLimit.getTimeInMillis()) {
                // The start date cannot be in the past.
                TextView dateTextView = rootView.findViewById(R.id.textview_addtransaction_date);
                dateTextView.setTextColor(activity.getColor(R.color.red_text_color));
                MessageFragment messageFragment = new MessageFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("com.valrotor.easybudget.VARIABLE_1", 9);
                messageFragment.setArguments(arguments);
                MainActivity.showFragment(activity, 6, messageFragment, null, true, "keep_back_btn", false);
                showError = true;
            }
            if (transactionId > 0) {
                // An edited scheduled transaction must start after today
                calendarLimit.set(Calendar.HOUR, 23);
                calendarLimit.set(Calendar.MINUTE, 59);
                calendarLimit.set(Calendar.SECOND, 59);
                calendarLimit.set(Calendar.MILLISECOND, 999);

                if (transaction.date < calendarLimit.getTimeInMillis()) {
                    TextView dateTextView = rootView.findViewById(R.id.textview_addtransaction_date);
                    dateTextView.setTextColor(activity.getColor(R.color.red_text_color));
                    showError = true;
                }
            }

            SwitchMaterial creationPolicySwitch = rootView.findViewById(R.id.switch_addtransaction_creation_policy);
            // The switch on means policy 0, off means 1.
            creationPolicy = !creationPolicySwitch.isChecked() ? 1 : 0;

            // Only scheduled expenses can be subscriptions
            boolean applySubscriptionDetails = transactionKind == 0 && transactionType == 1;
            if (applySubscriptionDetails) {
                SwitchMaterial subscriptionSwitch = rootView.findViewById(R.id.switch_addtransaction_st_is_subs);
                isSubscription = subscriptionSwitch.isChecked();
            } else {
                isSubscription = false;
            }

            // A subscription needs a recipient or a description
            if (isSubscription &&
                    TextUtils.isEmpty(fromToString) &&
                    (TextUtils.isEmpty(notesString) || notesString.length() < 2)) {
                // Notes of 0 or 1 characters count as missing when there is no counterpart. The
                // page scrolls only when no earlier error was flagged.
                if (!showError) {
                    ScrollView scrollView = rootView.findViewById(R.id.scrollview_add_transaction);
                    scrollView.post(new ActionRunner(scrollView, 18));
                }
                TextInputLayout til = rootView.findViewById(R.id.textinputlayout_addtransaction_notes);
                til.setError(activity.getString(R.string.error_field_required));
                showError = true;
            }

            if (showError) {
                return;
            }
            // The form goes into the scheduled columns with the same mapping onCreate reads back.
            ScheduledTransactionData scheduledTransaction = new ScheduledTransactionData();
            scheduledTransaction.amount = tr.value;
            scheduledTransaction.note = tr.category;
            scheduledTransaction.currency = tr.multiCategory;
            scheduledTransaction.symbol = tr.account;
            scheduledTransaction.color = tr.fromOrTo;
            scheduledTransaction.icon = tr.notes;
            scheduledTransaction.deviceUser = tr.deviceUser;
            scheduledTransaction.reference = tr.photo;
            scheduledTransaction.active = tr.isRefund;
            scheduledTransaction.repeatCount = creationPolicy;
            scheduledTransaction.priority = periodIndex;
            scheduledTransaction.flags = repeatCount;
            scheduledTransaction.sortOrder = repeatEvery;
            scheduledTransaction.paid = isSubscription;

            // todayEnd is today at 23:59:59.999; the start is the chosen day with the time set to
            // 6:00, so the schedule does not depend on the hour picked.
            Calendar finalDate = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, 23, Calendar.MINUTE, 59);
            long todayEnd = TextFormatter.setAndGetMillis(finalDate, Calendar.SECOND, 59, Calendar.MILLISECOND, 999);
            finalDate.setTimeInMillis(tr.date);
            finalDate.set(Calendar.HOUR_OF_DAY, 6);
            long startDate = TextFormatter.setAndGetMillis(finalDate, Calendar.MINUTE, 0, Calendar.SECOND, 0);
            scheduledTransaction.date = startDate;
            // nextOccurrence is computed from the start and the repeat settings; it becomes the
            // stored date when today's occurrence is booked now.
            long nextOccurrence = BudgetAppUtils.nextOccurrenceTime(scheduledTransaction);

            TextView reminderTextView = rootView.findViewById(R.id.textview_addtransaction_reminder);
            // A reminder is checked only when set and shown, and is kept as an offset from the
            // start: a start at 6:00 and a reminder at 18:00 the day before gives -43200000. A
            // repeating schedule (count 0 or above 1) cannot remind after its next occurrence, and
            // no reminder may lie in the past.
            if (hasReminder && !TextUtils.isEmpty(reminderTextView.getText().toString())) {
                long reminderOffset = reminderTime - startDate;
                String reminderError;
                if (reminderTime == 0L) {
                    reminderError = activity.getString(R.string.error);
                } else if ((repeatCount > 1 || repeatCount == 0) && reminderTime > nextOccurrence) {
                    reminderError = activity.getString(R.string.error_reminder_scheduled_transaction);
                } else if (reminderTime < System.currentTimeMillis()) {
                    reminderError = activity.getString(R.string.error_reminder_cannot_be_in_the_past);
                } else {
                    scheduledTransaction.createdAt = reminderOffset;
                    reminderError = null;
                }
                if (!TextUtils.isEmpty(reminderError)) {
                    reminderTextView.setTextColor(activity.getColor(R.color.red_text_color));
                    Snackbar snackbar = Snackbar.make(rootView, reminderError, Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
                    // A reminder error stops the save before anything is written.
                    return;
                }
            }
            scheduledTransaction.reference = persistAttachment(tr);

            BudgetDatabase db = new BudgetDatabase(activity);
            db.openWritableDatabase();

            // A start after today only stores or updates the schedule; nothing is booked yet.
            if (startDate > todayEnd) {
                // The first occurrence is after today: only the scheduled transaction is stored
                int rowId;
                if (transactionId != 0) {
                    if (db.getScheduledTransactionById(transactionId) == null) {
                        db.close();
                        return;
                    }
                    rowId = transactionId;
                    db.updateScheduledTransaction(rowId, scheduledTransaction);
                } else {
                    // Types 0 to 2 store the record's kind; type 3 stores kind 3 with the debt id
                    // in installment, which onCreate uses to find the debt again.
                    scheduledTransaction.kind = transactionType < 3 ? transactionKind : 3;
                    scheduledTransaction.installment = debtOrCredit != null ? debtOrCredit.id : 0;
                    rowId = db.insertScheduledTransaction(scheduledTransaction);
                }
                db.close();
                // scheduleReminder sets or cancels the alarm for the row.
                scheduleReminder(rowId);

                SyncHelpers.requestAutoSync(activity, false, null, null);
                closeWithAd();
                return;
            }
            // The first occurrence is today: the schedule moves to the next one and the transaction is stored below
            scheduledTransaction.date = nextOccurrence;

            int rowId;
            if (transactionId != 0) {
                if (db.getScheduledTransactionById(transactionId) == null) {
                    return;
                }
                rowId = transactionId;
                // The schedule moves past today's occurrence and counts it: 5 repetitions become 4
                // and 0 stays 0. A count of 1 means today's was the last, so the schedule is
                // deleted, or kept with flags -1 when a reminder must stay.
                if (repeatCount != 1) {
                    if (repeatCount != 0) {
                        repeatCount--;
                    }
                    scheduledTransaction.flags = repeatCount;
                    db.updateScheduledTransaction(rowId, scheduledTransaction);
                } else if (!hasReminder) {
                    // The row's onlineId is read so the deletion can pass it on; the cursor is
                    // closed on both the normal and the exception path.
                    Cursor cursor = db.queryScheduledTransactionById(rowId);
                    try {
                        if (cursor.moveToFirst()) {
                            db.deleteScheduledTransactionNow(transactionId,
                                    cursor.getString(cursor.getColumnIndexOrThrow("onlineId")));
                        }
                    } catch (Throwable e) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable t) {
                                e.addSuppressed(t);
                            }
                        }
                        throw e;
                    }
                    cursor.close();
                } else {
                    // The reminder is kept: the schedule stays without repetitions
                    scheduledTransaction.flags = -1;
                    db.updateScheduledTransaction(rowId, scheduledTransaction);
                }
                // From here today's occurrence is inserted as a new record rather than updated
                // under the schedule's id.
                transactionId = 0;
            } else {
                scheduledTransaction.kind = transactionType < 3 ? transactionKind : 3;
                scheduledTransaction.installment = debtOrCredit != null ? debtOrCredit.id : 0;

                if (repeatCount != 1) {
                    if (repeatCount != 0) {
                        repeatCount--;
                    }
                    scheduledTransaction.flags = repeatCount;
                    rowId = db.insertScheduledTransaction(scheduledTransaction);
                } else if (hasReminder) {
                    scheduledTransaction.flags = -1;
                    rowId = db.insertScheduledTransaction(scheduledTransaction);
                } else {
                    // A single occurrence without reminder needs no schedule row; rowId 0 makes
                    // scheduleReminder return.
                    rowId = 0;
                }
            }
            db.close();
            scheduleReminder(rowId);
        }

        // A plain record after today shows a warning once unless show_warning_future_transaction
        // is off; pressing save again then stores it.
        if (!scheduled) {
            Calendar calendarLimit = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, 23, Calendar.MINUTE, 59);
            calendarLimit.set(Calendar.SECOND, 59);
            calendarLimit.set(Calendar.MILLISECOND, 999);

            if (transaction.date > calendarLimit.getTimeInMillis() && !futureWarningShown
                    && AppUtils2.getPrefs(activity).getBoolean("show_warning_future_transaction", true)) {
                MessageFragment messageFragment = new MessageFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("com.valrotor.easybudget.VARIABLE_1", 3);
                messageFragment.setArguments(arguments);
                MainActivity.showFragment(activity, 6, messageFragment, null, true, "keep_back_btn", false);
                futureWarningShown = true;
                return;
            }
        }
        futureWarningShown = false;
        BudgetDatabase database = new BudgetDatabase(activity);
        database.openWritableDatabase();
        // The attachment is written now and its file name stored with the record.
        tr.photo = persistAttachment(tr);

        int editedId = transactionId;
        if (editedId <= 0) {
            int result = (int) database.insertTransaction(tr);

            // A negative id means the insert failed: the error is recorded, a dialog asks to
            // contact support and BudgetDbHelper.ensureIncomeColumns runs on the readable database
            // before returning.
            if (result < 0) {
                ErrorReporter.create(activity, null).record(new Exception("New transaction creation failed"));
                AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                adb.setTitle(R.string.error);
                String message = StringUtils.appendAll(
                        ")\n",
                        activity.getString(R.string.contact_the_support),
                        StringUtils.builderOf(activity.getString(R.string.error), ": ",
                                activity.getString(R.string.database), " (",
                                activity.getString(R.string.new_transactions))
                );
                adb.setMessage(message);
                adb.setPositiveButton(R.string.ok, new DialogButtonListener(15));
                adb.show();

                BudgetDbHelper.ensureIncomeColumns(database.readableDatabase);
                database.close();
                return;
            }
            // Update the account balance
            database.adjustAccountBalance(tr.account, transactionKind == 0 ? -tr.value : tr.value, tr.date);
            // A payback also updates the debt whose id came in the VARIABLE_2 argument, using the
            // stored row read back by its new id.
            if ("_debt_".equals(tr.category) || "_credit_".equals(tr.category)) {
                DebtRecord debt = database.getDebtById(this.getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 0));
                if (debt != null) {
                    BudgetAppUtils.applyTransactionToAccount(database, debt, database.getTransactionById(result));
                }
            }
        } else {
            // Pending records never reach the edit path.
            if (transactionType == 4) {
                return;
            }
            if (transactionType != 4) {
                // The edit uses its own BudgetDatabase next to the one opened above.
                BudgetDatabase editDatabase = new BudgetDatabase(activity);
                editDatabase.openWritableDatabase();
                TransactionData oldRecord = editDatabase.getTransactionById(editedId);

                if (oldRecord == null) {
                    editDatabase.close();

                    Snackbar snackbar = Snackbar.make(
                            rootView,
                            StringUtils.concat4(activity.getString(R.string.error), " (",
                                    activity.getString(R.string.edit), "): Old transaction not found"),
                            Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
                } else {
                    double oldAmount = oldRecord.value;
                    long oldDate = oldRecord.date;
                    String oldAccount = oldRecord.account;
                    // Whether the amount changed decides if the linked row gets a new amount and
                    // if the other account is recalculated.
                    boolean amountUpdated = oldAmount != tr.value;

                    if (Arrays.asList("Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill")
                            .contains(tr.category)) {
                        // Transfers and credit card bills have a linked transaction in the other account
                        editDatabase.updateTransaction(editedId, tr);
                        // findTransaction locates the counterpart row of the transfer or bill;
                        // without one only this row is updated.
                        TransactionData linkedRecord = editDatabase.findTransaction(tr);
                        if (linkedRecord != null) {
                            String ccAccount = oldRecord.fromOrTo;
                            double accountRate = editDatabase.getExchangeRate(tr.account);
                            double fromOrToRate = editDatabase.getExchangeRate(ccAccount);

                            if (amountUpdated) {
                                double linkedAmount;
                                // Plain transfers copy the amount unchanged.
                                if (!"CCARD_Monthly_Bill".equals(tr.category) && !"CCARD_Manual_Bill".equals(tr.category)) {
                                    linkedAmount = tr.value;
                                } else if (transactionKind == 0) {
                                    // Credit card payment: the interest rate of the card in the from/to field is removed
                                    Cursor cursor = editDatabase.queryCreditCardsByName(ccAccount);
                                    try {
                                        linkedAmount = tr.value;
                                        if (cursor.moveToFirst()) {
                                            double interestRate = cursor.getDouble(cursor.getColumnIndexOrThrow("interest_rate"));
                                            // For a card with 2% interest a payment of 100 books
                                            // 100 - 2 = 98 on the other side.
                                            if (!(interestRate <= 0.0)) {
                                                linkedAmount -= interestRate / 100.0 * linkedAmount;
                                            }
                                        }
                                    } catch (Throwable e) {
                                        if (cursor != null) {
                                            try {
                                                cursor.close();
                                            } catch (Throwable t) {
                                                e.addSuppressed(t);
                                            }
                                        }
                                        throw e;
                                    }
                                    cursor.close();
                                } else {
                                    // Credit card charge: the interest rate of the card in the account field is added
                                    Cursor cursor = editDatabase.queryCreditCardsByName(tr.account);
                                    try {
                                        linkedAmount = tr.value;
                                        if (cursor.moveToFirst()) {
                                            double interestRate = cursor.getDouble(cursor.getColumnIndexOrThrow("interest_rate"));
                                            // With 2% interest a charge of 100 books 102 on the
                                            // other side.
                                            if (!(interestRate <= 0.0)) {
                                                linkedAmount = tr.value + interestRate / 100.0 * tr.value;
                                            }
                                        }
                                    } catch (Throwable e) {
                                        if (cursor != null) {
                                            try {
                                                cursor.close();
                                            } catch (Throwable t) {
                                                e.addSuppressed(t);
                                            }
                                        }
                                        throw e;
                                    }
                                    cursor.close();
                                }
                                // Different currencies require the conversion
                                if (accountRate != fromOrToRate) {
                                    // With accountRate 1 the amount is multiplied by the other
                                    // rate, so 100 at 0.9 gives 90; otherwise it is multiplied by
                                    // the other rate when that is not 1 and divided by
                                    // accountRate, so 100 with rates 2 and 1 gives 50.
                                    if (accountRate == 1.0) {
                                        linkedAmount *= fromOrToRate;
                                    } else {
                                        if (fromOrToRate != 1.0) {
                                            linkedAmount *= fromOrToRate;
                                        }
                                        linkedAmount /= accountRate;
                                    }
                                }
                                linkedRecord.value = linkedAmount;
                            }
                            // Date, counterpart (this account), notes and checked state always
                            // follow the edited row.
                            linkedRecord.date = tr.date;
                            linkedRecord.fromOrTo = tr.account;
                            linkedRecord.notes = tr.notes;
                            linkedRecord.checked = tr.checked;
                            editDatabase.updateTransaction(linkedRecord.id, linkedRecord);

                            // After an amount change the counterpart account's balance is
                            // recalculated from its row.
                            if (amountUpdated) {
                                long transactionDate = tr.date;
                                Context applicationContext = activity.getApplicationContext();
                                SQLiteDatabase sqlDatabase = (!AppContext.isTrialMode
                                        ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
                                        : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db"))
                                        .getWritableDatabase();

                                AccountData accountData = null;
                                if (!TextUtils.isEmpty(ccAccount)) {
                                    ArrayList<AccountData> accounts = BudgetDatabase.readSnapshot(sqlDatabase.query(
                                            "account", null, "name=? COLLATE NOCASE", new String[]{ccAccount},
                                            null, null, null));
                                    if (!accounts.isEmpty()) {
                                        accountData = accounts.get(0);
                                    }
                                }
                                if (sqlDatabase != null && sqlDatabase.isOpen()) {
                                    sqlDatabase.close();
                                }
                                if (accountData != null) {
                                    BudgetAppUtils.recalculateAccountBalance(activity, accountData, true);
                                }
                            }
                        }
                    } else if (!"_debt_".equals(tr.category) && !"_credit_".equals(tr.category)) {
                        // A locked record moved away from a debt or credit category first reverts
                        // its effect on the old debt.
                        if (categoryLocked && ("_debt_".equals(oldRecord.category) || "_credit_".equals(oldRecord.category))) {
                            DebtRecord oldDebtOrCredit = editDatabase.getDebtByTransactionId(editedId);
                            if (oldDebtOrCredit != null) {
                                // The debt needs to be reverted since another category was selected
                                BudgetAppUtils.revertTransactionFromAccount(editDatabase, oldDebtOrCredit, oldRecord);
                            }
                        }
                        editDatabase.updateTransaction(editedId, tr);
                    } else {
                        // Debt or credit records update the linked debt's repaid amount when its
                        // type matches the kind: a debt with an expense, a credit with income.
                        DebtRecord linkedDebtOrCredit = editDatabase.getDebtByTransactionId(editedId);

                        if (linkedDebtOrCredit != null) {
                            String debtOrCreditAccount = linkedDebtOrCredit.account;
                            int debtType = linkedDebtOrCredit.type;
                            if (debtType == 0 && transactionKind == 0 || debtType == 1 && transactionKind == 1) {
                                double newBalance;
                                // Same account or same currency applies the change directly: 200
                                // repaid, old 50 and new 80 give 200 - 50 + 80 = 230.
                                if (debtOrCreditAccount.equals(tr.account)) {
                                    newBalance = linkedDebtOrCredit.repaidAmount - oldAmount + tr.value;
                                } else {
                                    boolean sameCurrency = editDatabase.getCurrency(tr.account)
                                            .equals(editDatabase.getCurrency(debtOrCreditAccount));
                                    if (sameCurrency) {
                                        newBalance = linkedDebtOrCredit.repaidAmount - oldAmount + tr.value;
                                    } else {
                                        // Different currencies convert the change: +30 divided by
                                        // this account's rate 2 is 15, times the debt account's
                                        // rate 1 adds 15.
                                        double remoteAmount = (-oldAmount + tr.value) / editDatabase.getExchangeRate(tr.account);
                                        newBalance = editDatabase.getExchangeRate(debtOrCreditAccount) * remoteAmount
                                                + linkedDebtOrCredit.repaidAmount;
                                    }
                                }
                                linkedDebtOrCredit.repaidAmount = newBalance;
                                editDatabase.updateDebt(linkedDebtOrCredit.id, linkedDebtOrCredit);
                            }
                        }
                        editDatabase.updateTransaction(editedId, tr);
                    }
                    // The old amount is undone on the old account and date before the new one is
                    // applied, so a change of account, date or amount moves the money; an expense
                    // is added back, income taken off.
                    if (oldAmount != 0.0) {
                        // Remove the old value from the old account
                        if (transactionKind == 0) {
                            if (!TextUtils.isEmpty(oldAccount)) {
                                editDatabase.adjustAccountBalance(oldAccount, oldAmount, oldDate);
                            }
                        } else if (!TextUtils.isEmpty(oldAccount)) {
                            editDatabase.adjustAccountBalance(oldAccount, -oldAmount, oldDate);
                        }
                    } else if (!TextUtils.isEmpty(oldAccount)) {
                        // With an old amount of zero nothing is undone; the old account's balance
                        // is recalculated from its row instead.
                        Context applicationContext = activity.getApplicationContext();
                        SQLiteDatabase sqlDatabase = (!AppContext.isTrialMode
                                ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
                                : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db"))
                                .getWritableDatabase();

                        AccountData accountData = null;
                        if (!TextUtils.isEmpty(oldAccount)) {
                            ArrayList<AccountData> accounts = BudgetDatabase.readSnapshot(sqlDatabase.query(
                                    "account", null, "name=? COLLATE NOCASE", new String[]{oldAccount},
                                    null, null, null));
                            if (!accounts.isEmpty()) {
                                accountData = accounts.get(0);
                            }
                        }
                        if (sqlDatabase != null && sqlDatabase.isOpen()) {
                            sqlDatabase.close();
                        }
                        if (accountData != null) {
                            BudgetAppUtils.recalculateAccountBalance(activity, accountData, false);
                        }
                    }
                    // Add the new value to the account
                    editDatabase.adjustAccountBalance(tr.account, transactionKind == 0 ? -tr.value : tr.value, tr.date);
                    editDatabase.close();

                    // When a record with an onlineId changes category, a Firebase ID token is
                    // fetched and TaskCompletionListener receives the old and the new record.
                    if (!TextUtils.isEmpty(oldRecord.onlineId) && !tr.category.equals(oldRecord.category)) {
                        FirebaseUser user = AppContext.appPrefs.getFirebaseUser(activity);
                        if (user != null) {
                            user.getIdToken(false).addOnCompleteListener(
                                    new TaskCompletionListener(this, user, oldRecord, tr, 1));
                        }
                    }
                }
            }
        }
        database.close();
        // Every save that gets here requests a sync and refreshes the account widgets before the
        // budget check chooses between the warning page and closeWithAd.
        SyncHelpers.requestAutoSync(activity, false, null, null);
        WidgetAccountValue.updateAll(activity);

        if (!showBudgetExceededWarning(tr, launchFromWidget)) {
            closeWithAd();
        }
    }

    /**
     * Drops the attachment from the record and the view and shows the attachment buttons again; a
     * file already stored is left in place by this method.
     */
    public final void clearAttachment() {
        transaction.photo = null;
        attachmentUri = null;
        attachmentSet = false;
        if (photoLoader != null) {
            photoLoader.release();
            photoLoader = null;
        }
        ImageView photo = rootView.findViewById(R.id.imageview_addtransaction_photo_container);
        photo.setImageBitmap(null);
        rootView.findViewById(R.id.framelayout_addtransaction_photo_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.linearlayout_addtransaction_pdf_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.linearlayout_addtransaction_attachment_buttons).setVisibility(View.VISIBLE);
    }

    /**
     * Sets or cancels the alarm for schedule row rowId; rows of 0 or below and trial mode are
     * skipped. The PendingIntent is built from the row id and the Firebase user id, and a set
     * reminder also asks for POST_NOTIFICATIONS from TIRAMISU on when missing.
     */
    public final void scheduleReminder(int rowId) {
        if (rowId <= 0 || AppContext.isTrialMode) {
            return;
        }
        String userId = AppContext.appPrefs.getFirebaseUserId(activity);
        AnimationHolder alarmHelper = new AnimationHolder(activity, 7);
        if (!hasReminder) {
            // Cancel the reminder
            PendingIntent pendingIntent = alarmHelper.createPendingIntent(rowId, userId);
            ((AlarmManager) alarmHelper.alarmManager).cancel(pendingIntent);
            return;
        }
        alarmHelper.setAlarm(reminderTime, alarmHelper.createPendingIntent(rowId, userId));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{"android.permission.POST_NOTIFICATIONS"},
                    1000);

            AppContext.showPermissionRevoked(
                    activity,
                    rootView,
                    "notification_permission_already_requested",
                    activity.getString(R.string.notifications)
            );
        }
    }

    /**
     * Shows a PDF attachment row. A picked URI is accepted as it is; without one the file must
     * exist in the photo directory, otherwise the name is dropped and a not-found message with the
     * name shows.
     */
    public final void showPdfAttachment(Uri attachment, String path) {
        if (photoLoader != null) {
            photoLoader.release();
            photoLoader = null;
        }
        rootView.findViewById(R.id.framelayout_addtransaction_photo_container).setVisibility(View.GONE);
        TextView errorMessage = rootView.findViewById(R.id.textview_addtransaction_attachment_not_found);
        if (attachment != null) {
            attachmentSet = true;
        } else {
            String fullPath = StringUtils.appendAll("/", path, new StringBuilder(AppUtils2.getPhotoDirectory(activity)));
            if (!new File(fullPath).exists()) {
                transaction.photo = null;
                TextFormatter.setFormattedText(activity.getString(R.string.file_not_found), " (", path, ")", errorMessage);
                errorMessage.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.linearlayout_addtransaction_attachment_buttons).setVisibility(View.VISIBLE);
                return;
            }
        }
        transaction.photo = path;
        errorMessage.setVisibility(View.GONE);
        rootView.findViewById(R.id.linearlayout_addtransaction_attachment_buttons).setVisibility(View.GONE);
        rootView.findViewById(R.id.linearlayout_addtransaction_pdf_container).setVisibility(View.VISIBLE);
        TextView nameTextView = rootView.findViewById(R.id.textview_addtransaction_pdf_name);
        nameTextView.setText(path);
    }

    /**
     * Decodes a picked image from the URI: on success the name is kept and the buttons hidden, on
     * failure the name is cleared and the photo-not-found text shows.
     */
    public final void showPhotoAttachment(Uri attachment, String photoName) {
        rootView.findViewById(R.id.linearlayout_addtransaction_pdf_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.textview_addtransaction_attachment_not_found).setVisibility(View.GONE);

        if (photoLoader != null) {
            photoLoader.release();
        }
        photoLoader = new PhotoLoader(0);
        ImageView imageContainer = rootView.findViewById(R.id.imageview_addtransaction_photo_container);
        if (photoLoader.loadFromUri(activity, attachment, imageContainer)) {
            attachmentSet = true;
            transaction.photo = photoName;

            rootView.findViewById(R.id.framelayout_addtransaction_photo_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.linearlayout_addtransaction_attachment_buttons).setVisibility(View.GONE);
            return;
        }
        transaction.photo = null;
        rootView.findViewById(R.id.framelayout_addtransaction_photo_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.linearlayout_addtransaction_attachment_buttons).setVisibility(View.VISIBLE);
        TextView errorMessage = rootView.findViewById(R.id.textview_addtransaction_attachment_not_found);
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(activity.getString(R.string.photo_not_found));
    }

    /**
     * Closes this page and refreshes the page below it, switching page when the transaction type
     * does not match the one the page was opened for.
     */
    public final void redirectIfNeeded() {
        // Nothing is popped once the state is saved, since back-stack changes are then not
        // allowed.
        if (activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        // The app's keypad, when still open, is closed first: the pop below then leaves this page.
        Fragment keyboard = activity.getSupportFragmentManager().findFragmentByTag("fragment_keyboard");
        if (keyboard != null && keyboard.isVisible()) activity.getSupportFragmentManager().popBackStack();
        activity.getSupportFragmentManager().popBackStack();
        // In sections 2 and 4, a mode different from the one the page was opened with pops one
        // more page and calls onValueChanged with 4 or 2, null and 10 instead of refreshing.
        if (Arrays.asList(2, 4, 5).contains(MainActivity.selectedSection)) {
            MainActivity.drawerController.setDrawerIndicatorEnabled(true);
            if (MainActivity.selectedSection == 2) {
                Bundle arguments = this.getArguments();
                if (arguments != null && arguments.getInt("com.valrotor.easybudget.EXTRA_TYPE", 0) != transactionType) {
                    activity.getSupportFragmentManager().popBackStack();
                    ((ValueCallback) activity).onValueChanged(4, null, 10);
                    return;
                }
            } else if (MainActivity.selectedSection == 4) {
                Bundle arguments = this.getArguments();
                if (arguments != null && arguments.getInt("com.valrotor.easybudget.EXTRA_TYPE", 0) != transactionType) {
                    activity.getSupportFragmentManager().popBackStack();
                    ((ValueCallback) activity).onValueChanged(2, null, 10);
                    return;
                }
            }
        }
        // Otherwise the main list is refreshed on tablets or outside section 0, with the date for
        // new records, 0 for edits, and the account.
        if (AppContext.isTablet(activity) || MainActivity.selectedSection != 0) {
            Callback.refreshMain((ValueCallback) activity, transactionId == 0 ? transaction.date : 0L, transaction.account);
        }
    }

    /**
     * Hides the keyboard of the focused view, releases the row editors and clears errors on the
     * two repeat fields; it needs categoryView and the form view.
     */
    public final void hideKeyboardAndClearErrors(Context context, View view) {
        View currentFocus = ((Activity) context).getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            TextFormatter.hideKeyboard(currentFocus, imm, 2);
        }
        categoryView.releaseEditors();

        // Clear the error messages to avoid fields with the red color when the user comes back.
        EditText repeatEveryEditText = view.findViewById(R.id.edittext_addtransaction_repeat_every);
        repeatEveryEditText.setError(null);
        EditText numberOfTimesEditText = view.findViewById(R.id.edittext_addtransaction_number_of_repetitions);
        numberOfTimesEditText.setError(null);
    }

    /**
     * Loads an interstitial only when feature 5 is on and ArrayUtils.flag, read under
     * ArrayUtils.lock, is true; otherwise pendingAdLoad asks setAccount or setCategory to try
     * again.
     */
    public final void loadAdIfReady() {
        if (!MainActivity.isFeatureEnabled(activity, 5)) {
            return;
        }
        boolean ready;
        synchronized (ArrayUtils.lock) {
            ready = ArrayUtils.flag;
        }
        if (!ready) {
            // Loaded later, when the account or the category is set
            pendingAdLoad = true;
            return;
        }
        pendingAdLoad = false;

        InterstitialAd.load(AppUtils.buildAdRequest(activity), new InterstitialLoadCallback(2));
    }

    /**
     * Handles the three menu items after a 300 ms debounce; a debounced tap still counts as
     * handled.
     */
    public final boolean onMenuItemSelected(MenuItem item) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 300L) {
            return true;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        hideKeyboardAndClearErrors(activity, rootView);
        if (item.getItemId() == R.id.action_addtransaction_show_templates) {
            // An open list page is popped first so only one is stacked.
            if (activity.getSupportFragmentManager().findFragmentByTag("f_lists") != null) {
                activity.getSupportFragmentManager().popBackStack();
            }
            ItemListFragment itemListFragment = new ItemListFragment();

            Bundle args = new Bundle();
            // The list is opened with 7 for expenses and 8 for income.
            args.putInt("com.valrotor.easybudget.VARIABLE_1", transactionKind == 0 ? 7 : 8);
            args.putInt("com.valrotor.easybudget.VARIABLE_2", 0);
            args.putInt("com.valrotor.easybudget.VARIABLE_3", 0);
            args.putBoolean("com.valrotor.easybudget.LAUNCH_FROM_WIDGET", launchFromWidget);
            itemListFragment.setArguments(args);

            MainActivity.showFragment(activity, 6, itemListFragment, "f_lists", true, "keep_back_btn", false);
            return true;
        }
        if (item.getItemId() == R.id.action_addtransaction_preferences) {
            // On tablets the card is closed before the preferences open.
            if (AppContext.isTablet(activity)) {
                hideKeyboardAndClearErrors(activity, rootView);
                activity.getSupportFragmentManager().popBackStack();
            }
            PreferencesFragments.NewTransactionsPreferencesFragment newTransactionsPreferencesFragment =
                    new PreferencesFragments.NewTransactionsPreferencesFragment();

            Bundle args = new Bundle();
            args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
            newTransactionsPreferencesFragment.setArguments(args);
            MainActivity.showFragment(activity, 0, newTransactionsPreferencesFragment, null, true, "keep_back_btn", false);
            return true;
        }
        if (item.getItemId() == R.id.action_addtransaction_help) {
            hideKeyboardAndClearErrors(activity, rootView);
            // The help page is a ConfirmationFragment of type 1.
            ConfirmationFragment dialogFragment = new ConfirmationFragment();

            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
            dialogFragment.setArguments(args);
            MainActivity.showFragment(activity, 6, dialogFragment, null, true, "keep_back_btn", false);
            return true;
        }
        return false;
    }

    /**
     * Loads a photo file into the view. An empty name means a new camera shot at
     * PhotoUtils.defaultPhotoPath, which counts as a new attachment whose name stays null until
     * saving; the bitmap is limited to 1920 by 1920 and MultiCallback receives the name.
     */
    public final void loadPhoto(String fileName) {
        rootView.findViewById(R.id.linearlayout_addtransaction_pdf_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.textview_addtransaction_attachment_not_found).setVisibility(View.GONE);
        attachmentUri = null;
        if (photoLoader != null) {
            photoLoader.release();
            photoLoader = null;
        }
        String filePath;
        if (TextUtils.isEmpty(fileName)) {
            // A new photo has just been taken
            attachmentSet = true;
            transaction.photo = null;
            filePath = PhotoUtils.defaultPhotoPath(activity);
        } else {
            filePath = StringUtils.appendAll("/", fileName, new StringBuilder(AppUtils2.getPhotoDirectory(activity)));
        }
        photoLoader = new PhotoLoader(0);
        ImageView imageContainer = rootView.findViewById(R.id.imageview_addtransaction_photo_container);
        photoLoader.loadFromPath(
                activity,
                filePath,
                imageContainer,
                1920,
                1920,
                true,
                new MultiCallback(18, this, fileName));
    }

    /**
     * Returns the file name to store and starts writing a new attachment. Without a new pick the
     * current name is returned; a PDF from a URI is copied in the background under a name built
     * from the record date, and a decoded photo is written the same way from its bitmap.
     */
    public final String persistAttachment(TransactionData newTr) {
        String fileName = transaction.photo;
        if (!attachmentSet) {
            return fileName;
        }
        // A PDF without a URI is one already stored, so its name is kept.
        if (!TextUtils.isEmpty(fileName) && fileName.endsWith("pdf")) {
            if (attachmentUri == null) {
                return fileName;
            }
            String pdfFileName = AppUtils2.buildPdfFileName(newTr.date, fileName);
            AppContext.executor.execute(new TaskRunnable2(activity, pdfFileName, attachmentUri, 18));
            return pdfFileName;
        }
        if (photoLoader != null && (Bitmap) photoLoader.bitmap != null) {
            String photoFileName = PhotoUtils.buildPhotoFileName(newTr.date);
            transaction.photo = photoFileName;

            PhotoLoader loader = photoLoader;
            Bitmap bitmap = (Bitmap) loader.bitmap;
            if (bitmap == null) {
                return photoFileName;
            }
            // The loader is marked with ownsBitmap before the bitmap is handed to the background
            // write.
            loader.ownsBitmap = true;
            AppContext.executor.execute(new TaskRunnable2(bitmap, activity, photoFileName, 19));
            return photoFileName;
        }
        // Null means a new attachment was set but neither a PDF nor a decoded photo is available.
        return null;
    }

    public final void openFilePicker() {
        String[] mimetypes = {"application/pdf", "image/*"};
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

        activity.startActivityForResult(
                Intent.createChooser(intent, activity.getString(R.string.add_photo)),
                11
        );
    }

    /**
     * With dateOnlyFlag it picks the record date, otherwise the reminder day; the choice goes to a
     * DateSelectionCallback built with 0 for a plain date, 1 for a schedule date and 2 for the
     * reminder.
     */
    public final void showReminderPicker(boolean dateOnlyFlag) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 300L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        hideKeyboardAndClearErrors(activity, rootView);

        if (dateOnlyFlag) {
            // Plain records have no lower limit on the date.
            if (transactionType != 1 && transactionType != 3) {
                ErrorReporter.showDatePicker(activity, transaction.date, themeColor, (picker, year, month, day) -> { Calendar picked = Calendar.getInstance(); picked.set(year, month, day); new DateSelectionCallback(this, 0).onResult(picked.getTimeInMillis()); });
                return;
            }
            // Scheduled transactions cannot start in the past
            long minDate = System.currentTimeMillis();
            if ((transactionType == 1 || transactionType == 3) &&
                    AppFlags.bankSyncEnabled && !TextUtils.isEmpty(transaction.account)) {
                Context applicationContext = activity.getApplicationContext();
                SQLiteDatabase sqlDatabase = (!AppContext.isTrialMode
                        ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
                        : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();

                AccountData accountData = null;
                String accountName = transaction.account;
                if (!TextUtils.isEmpty(accountName)) {
                    ArrayList<AccountData> accountDataArray = BudgetDatabase.readSnapshot(sqlDatabase.query(
                            "account", null, "name=? COLLATE NOCASE", new String[]{accountName},
                            null, null, null));
                    if (!accountDataArray.isEmpty()) {
                        accountData = accountDataArray.get(0);
                    }
                }
                if (sqlDatabase != null && sqlDatabase.isOpen()) {
                    sqlDatabase.close();
                }
                if (accountData != null && accountData.isBankSynced()) {
                    // Bank synced accounts: scheduled transactions start from tomorrow
                    minDate += 86400000L;
                }
            }
            ErrorReporter.showDatePicker(activity, transaction.date, minDate, 0L, themeColor, (picker, year, month, day) -> { Calendar picked = Calendar.getInstance(); picked.set(year, month, day); new DateSelectionCallback(this, 1).onResult(picked.getTimeInMillis()); });
            return;
        }
        // A reminder without notification permission from TIRAMISU on only requests it and
        // returns; the picker opens on a later tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{"android.permission.POST_NOTIFICATIONS"},
                    1000);

            AppContext.showPermissionRevoked(
                    activity,
                    rootView,
                    "notification_permission_already_requested",
                    activity.getString(R.string.notifications)
            );
            return;
        }
        long pickerDate = reminderTime;
        // Without a reminder the picker starts on the record day, or a day earlier when that is
        // more than 24 hours ahead: a date three days out opens two days out. The earliest day is
        // now.
        if (!hasReminder || pickerDate == 0L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(transaction.date);
            if (transaction.date > System.currentTimeMillis() + 86400000L) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            pickerDate = calendar.getTimeInMillis();
        }
        ErrorReporter.showDatePicker(activity, pickerDate, System.currentTimeMillis(), 0L, themeColor, (picker, year, month, day) -> { Calendar picked = Calendar.getInstance(); picked.set(year, month, day); new DateSelectionCallback(this, 2).onResult(picked.getTimeInMillis()); });
    }

    /**
     * Starts adding an attachment after a 400 ms debounce and clears the previous one first;
     * attachmentType 1 opens the camera and any other value the file picker.
     */
    public final void showAttachmentOptions(int attachmentType, boolean allowMultiple) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 400L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        hideKeyboardAndClearErrors(activity, rootView);

        transaction.photo = null;
        attachmentUri = null;
        if (photoLoader != null) {
            photoLoader.release();
            photoLoader = null;
        }
        // With allowMultiple and ads on, the pro page opens instead, given the count of stored
        // records that have a photo.
        if (allowMultiple && AppFlags.adsEnabled) {
            Context applicationContext = activity.getApplicationContext();
            SQLiteDatabase sqlDatabase = (!AppContext.isTrialMode
                    ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
                    : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();

            Cursor cursor = sqlDatabase.query(
                    "income_or_expense",
                    null,
                    "photo IS NOT NULL",
                    null, null, null, null
            );
            int storedPhotos;
            try {
                storedPhotos = cursor.getCount();
            } catch (Throwable e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable t) {
                        e.addSuppressed(t);
                    }
                }
                throw e;
            }
            cursor.close();

            if (sqlDatabase.isOpen()) {
                sqlDatabase.close();
            }
            ConfirmationFragment dialogFragment = new ConfirmationFragment();

            Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 2, storedPhotos,
                    "com.valrotor.easybudget.VARIABLE_2");
            args.putInt("com.valrotor.easybudget.VARIABLE_3", attachmentType);
            dialogFragment.setArguments(args);

            MainActivity.showFragment(activity, 6, dialogFragment, null, true, "keep_back_btn", false);
            return;
        }
        SharedPreferences appPreferences = AppUtils2.getPrefs(activity);
        // The storage help is shown once and then remembered in new_transaction_photo_help_shown.
        if (allowMultiple &&
                !appPreferences.getBoolean("new_transaction_photo_help_shown", false)) {
            MessageFragment messageFragment = new MessageFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("com.valrotor.easybudget.VARIABLE_1", 7);
            messageFragment.setArguments(arguments);
            MainActivity.showFragment(activity, 6, messageFragment, null, true, "keep_back_btn", false);

            AppUtils2.getPrefs(activity).edit().putBoolean("new_transaction_photo_help_shown", true).apply();
        }
        // Before R the storage permission is needed; without it the request is made and nothing
        // opens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);

                AppContext.showPermissionRevoked(
                        activity,
                        rootView,
                        "storage_permission_already_requested",
                        ""
                );
                return;
            }
            if (attachmentType == 1) {
                PhotoUtils.openCamera(activity, rootView, 10);
                return;
            }
            openFilePicker();
            return;
        }
        if (attachmentType == 1) {
            PhotoUtils.openCamera(activity, rootView, 10);
            return;
        }
        openFilePicker();
    }

    /**
     * Both modes open ErrorReporter.showTimePicker: dateMode true passes dateCallback and false
     * timeCallback. Only dateMode is debounced, at 200 ms.
     */
    public final void showDatePicker(long currentDate, boolean dateMode) {
        if (dateMode && SystemClock.elapsedRealtime() - lastClickTime < 200L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        hideKeyboardAndClearErrors(activity, rootView);

        if (dateMode) {
            ErrorReporter.showTimePicker(activity, currentDate, themeColor, dateCallback);
            return;
        }
        ErrorReporter.showTimePicker(activity, currentDate, themeColor, timeCallback);
    }

    public final void updatePeriodSpinner(Spinner periodSpinner, boolean isSingular) {
        // The tag remembers whether the singular list is in place, so a call with the same form
        // returns at once.
        Object currentTagValue = periodSpinner.getTag();
        if (currentTagValue != null && ((Boolean) currentTagValue) == isSingular) {
            return; // The list already uses the right singular or plural form
        }
        int selectedItem = periodSpinner.getSelectedItemPosition();

        // The listener is removed while the adapter is swapped so the rebuild is not taken as a
        // user choice, and the selection is restored by position; both lists therefore need the
        // same order.
        periodSpinner.setOnItemSelectedListener(null);
        ArrayAdapter<String> periodAdapter;

        if (isSingular) {
            String[] periods = activity.getResources().getStringArray(R.array.list_period);
            periodAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, periods);
            periodSpinner.setTag(Boolean.TRUE);
        } else {
            String[] periods = {activity.getString(R.string.days), activity.getString(R.string.weeks), activity.getString(R.string.months), activity.getString(R.string.years)};
            periodAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, periods);
            periodSpinner.setTag(Boolean.FALSE);
        }
        periodAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
        periodSpinner.setAdapter(periodAdapter);
        periodSpinner.setSelection(selectedItem, false);
        periodSpinner.setOnItemSelectedListener(new PeriodSpinnerItemListener(this, 1));
    }

    /**
     * The picks that come back through the activity (503): flag 0 a category, 10 an account, 20 a
     * template, 1 and 2 an amount from the calculator for the current category row; and the keys
     * of the app's keypad (763249832).
     */
    @Override
    public void onValueChanged(int code, Object payload, int flag) {
        if (code == 763249832 && payload instanceof RequestTriple && rootView != null) {
            // A key of the app's keypad for the amount field tagged with the key's third value.
            View field = rootView.findViewWithTag(((RequestTriple) payload).third);
            if (field instanceof CurrencyFormattedEditText) {
                ((CurrencyFormattedEditText) field).applyKey((String) ((RequestTriple) payload).first);
            }
            return;
        }
        if (code == 502 && flag == 3 && payload instanceof Integer && rootView != null) {
            // "Add photo" on the pro page: the camera (1) or the file picker (0), without that page again.
            showAttachmentOptions((Integer) payload, false);
            return;
        }
        // Everything else must be a 503 pick carrying a string, after the view exists.
        if (code != 503 || !(payload instanceof String) || rootView == null) {
            return;
        }
        String value = (String) payload;
        if (flag == 0) {
            setCategory(value);
        } else if (flag == 10) {
            setAccount(value);
        } else if (flag == 20) {
            applyTemplate(value);
        } else if (flag == 1 || flag == 2) {
            // Amounts use the decimal separator preference: with "," the text "12,50" parses as
            // 12.5, and unreadable text is ignored.
            String separator = AppContext.appPrefs.getSharedPreferences(activity).getString("pref_currency_decimal_separator", ".");
            try {
                categoryView.setValue(Double.parseDouble(value.replace(separator, ".")), null);
                categoryView.updateTotal();
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Fills the form from the template called name: amount and category (or the split rows),
     * account, from/to and notes.
     */
    public final void applyTemplate(String name) {
        BudgetDatabase database = new BudgetDatabase(activity);
        database.openWritableDatabase();
        Template template = database.getRecurrentTransactionByName(name);
        database.close();
        // A missing template leaves the form untouched.
        if (template == null) {
            return;
        }
        if ("-".equals(template.category)) {
            categoryView.loadRows(template.multiCategory);
        } else {
            categoryView.setSingleEntry(template.category, template.value);
        }
        // updateTotal refreshes the total after the rows change.
        categoryView.updateTotal();
        setAccount(template.account);
        ((AutoCompleteTextView) rootView.findViewById(R.id.autocompletetextview_addtransaction_from_to)).setText(template.fromOrTo);
        ((EditText) rootView.findViewById(R.id.edittext_addtransaction_notes)).setText(template.notes);
    }

    /**
     * Sets the account in the record and the form and recolours the text that an error may have
     * turned red; empty names are ignored.
     */
    public final void setAccount(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }
        transaction.account = accountName;
        TextView accountTextView = rootView.findViewById(R.id.textview_addtransaction_account);
        accountTextView.setText(accountName);
        accountTextView.setTextColor(ThemeHelper.getPrimaryTextColor(activity));

        // With accounts_with_different_currency on, the rows switch to the account's currency.
        if (AppContext.appPrefs.getSharedPreferences(activity).getBoolean("accounts_with_different_currency", false)) {
            String currency = AppContext.getCurrency(activity, accountName);
            categoryView.setCurrency(accountName, currency);
        }
        if ((transactionType == 1 || transactionType == 3) && AppFlags.bankSyncEnabled) {
            Context applicationContext = activity.getApplicationContext();
            SQLiteDatabase sqlDatabase = (!AppContext.isTrialMode
                    ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
                    : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();

            AccountData accountData = null;
            if (!TextUtils.isEmpty(accountName)) {
                ArrayList<AccountData> accountDataArray = BudgetDatabase.readSnapshot(sqlDatabase.query(
                        "account", null, "name=? COLLATE NOCASE", new String[]{accountName},
                        null, null, null));
                if (!accountDataArray.isEmpty()) {
                    accountData = accountDataArray.get(0);
                }
            }
            if (sqlDatabase != null && sqlDatabase.isOpen()) {
                sqlDatabase.close();
            }
            TextView bankSyncInfoView = rootView.findViewById(R.id.textview_addtransaction_account_info);
            bankSyncInfoView.setVisibility(View.GONE);
            if (accountData != null && accountData.isBankSynced()) {
                bankSyncInfoView.setText(String.format(
                        activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "%s. %s." : "%s.\n%s.",
                        activity.getString(R.string.bs_transactions_automatically_downloaded),
                        activity.getString(R.string.scheduled_trs_only_for_future)));
                bankSyncInfoView.setVisibility(View.VISIBLE);

                // Scheduled transactions of bank synced accounts start from tomorrow
                Calendar calendarLimit = Calendar.getInstance();
                calendarLimit.add(Calendar.DAY_OF_MONTH, 1);
                calendarLimit.set(Calendar.HOUR_OF_DAY, 0);
                calendarLimit.set(Calendar.MINUTE, 0);
                calendarLimit.set(Calendar.SECOND, 1);

                // A start before tomorrow 00:00:01 moves ahead by one day: today at 10:00 becomes
                // tomorrow at 10:00.
                if (transaction.date < calendarLimit.getTimeInMillis()) {
                    transaction.date += 86400000L;

                    TextView dateTextView = rootView.findViewById(R.id.textview_addtransaction_date);
                    dateTextView.setText(DateFormatHelper.formatDate(activity, transaction.date));
                }
            }
        }
        if (!fastFillApplied) {
            // The total view's tag holds the current total; at zero the amount is cleared once for
            // quick typing.
            if ((double) categoryView.totalView.getTag() == 0) {
                categoryView.clearZeroValue();
                fastFillApplied = true;
            }
        }
        if (pendingAdLoad) {
            loadAdIfReady();
        }
    }

    /**
     * Puts the picked category into the rows and the record; empty names are ignored.
     */
    public final void setCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            return;
        }
        boolean categorySet = categoryView.setCategory(null, category);

        // The record's category follows what validateAndBuild returns; with invalid rows it keeps
        // the old one.
        RequestTriple rows = categoryView.validateAndBuild(null, true);
        if (rows != null) {
            transaction.category = (String) rows.second;
        }

        // When setCategory returns false and an account is set, the zero amount is cleared once.
        if (!categorySet &&
                !fastFillApplied &&
                !TextUtils.isEmpty(transaction.account)) {
            categoryView.clearZeroValue();
            fastFillApplied = true;
        }

        if (pendingAdLoad) {
            loadAdIfReady();
        }
    }

    /**
     * Page with two buttons; VARIABLE_1 selects 1 for help or 2 for the pro offer about photos,
     * and other values only get the close button.
     */
    public static class ConfirmationFragment extends Fragment {
        public int pageType;
        public AppCompatActivity activity;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) getActivity();
            Bundle args = this.getArguments();
            pageType = args != null ? args.getInt("com.valrotor.easybudget.VARIABLE_1", 0) : 0;
            return ThemeHelper.inflateThemed(
                    activity,
                    R.layout.fragment_confirmation,
                    inflater,
                    container,
                    AddTransactionFragment.themeColor
            );
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            int primaryColor = AddTransactionFragment.themeColor;

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            if (!AppContext.isTablet(activity)) {
                Toolbar toolbar = activity.findViewById(R.id.toolbar);
                ThemeHelper theme = new ThemeHelper(activity, 1);
                theme.tintToolbarNavIcon(toolbar, primaryColor);
            }
            AddTransactionMenuProvider menuProvider = new AddTransactionMenuProvider();
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(view);
            Button positiveButton = view.findViewById(R.id.button_confirmation_positive_button);
            Button negativeButton = view.findViewById(R.id.button_confirmation_negative_button);

            negativeButton.setOnClickListener(new ClickDispatcher3(this, 7));
            if (pageType == 2) {
                // Photo attachments for non-pro users
                int storedPhotos = this.getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 0);
                int attachmentType = this.getArguments().getInt("com.valrotor.easybudget.VARIABLE_3", 0);
                view.findViewById(R.id.textview_confirmation_title).setVisibility(View.GONE);
                TextView textView = view.findViewById(R.id.textview_confirmation_description);
                textView.setText(activity.getString(R.string.only_pro_user));

                ThemeHelper theme = new ThemeHelper(activity, 1);
                theme.tintButton(negativeButton, 6, 500);
                theme.tintButton(positiveButton, 6, 500);

                // Below 4 stored photos the negative button becomes Add photo; from 4 on it is
                // hidden and the store button loses its margins.
                if (storedPhotos < 4) {
                    negativeButton.setText(activity.getString(R.string.add_photo));
                    negativeButton.setOnClickListener(new BudgetActionClickListener(this, positiveButton, attachmentType, 0));
                } else {
                    negativeButton.setVisibility(View.GONE);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                positiveButton.setText(activity.getString(R.string.store));
                positiveButton.setOnClickListener(new ClickDispatcher2(5, this, positiveButton));
            } else if (pageType == 1) {
                TextView title = view.findViewById(R.id.textview_confirmation_title);
                title.setText(activity.getString(R.string.help));
                int helpColor = AddTransactionFragment.transactionKind == 0 ?
                        R.color.red_primary_color_700 :
                        R.color.green_primary_color_700;
                title.setTextColor(activity.getColor(helpColor));

                TextView textView = view.findViewById(R.id.textview_confirmation_description);
                String helpText = activity.getString(R.string.addtransaction_help_text);
                String photos = activity.getString(R.string.photo).toUpperCase();
                String photoWarning = activity.getString(R.string.photo_no_backup);
                String photoFolder = activity.getString(R.string.photo_copy_folder,
                        AppUtils2.getPhotoDirectory(activity).replace("/storage/emulated/0/", ""));
                String externalProviderWarning = activity.getString(R.string.photo_sync_dropbox);
                String settings = activity.getString(R.string.settings);
                String backup = activity.getString(R.string.backup);

                StringBuilder sb = StringUtils.builderOf(helpText, "\n\n", photos, "\n", photoWarning);
                StringUtils.appendParts(sb, "\n", photoFolder, "\n", externalProviderWarning);
                StringUtils.appendParts(sb, " (", settings, " -> ", backup);

                textView.setText(sb.append(")").toString());
                // The long help text is 4 px smaller than the layout's size.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() - 4.0F);
                view.findViewById(R.id.button_confirmation_positive_button).setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                negativeButton.setText(activity.getString(R.string.back));
            }
        }
    }

    /**
     * Message page with one OK button; VARIABLE_1 picks the text: 2 budget exceeded, 3 future
     * record, 6 budget details, 7 photo storage, 8 card limit, 9 schedule in the past, and
     * anything else closes at once.
     */
    public static class MessageFragment extends Fragment {
        public int pageType;
        public AppCompatActivity activity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) getActivity();
            Bundle args = this.getArguments();
            pageType = args != null ? args.getInt("com.valrotor.easybudget.VARIABLE_1", 0) : 0;
            return ThemeHelper.inflateThemed(
                    activity,
                    R.layout.fragment_message,
                    inflater,
                    container,
                    AddTransactionFragment.themeColor
            );
        }

        @Override
        public final void onStop() {
            super.onStop();
            // Closing the budget warning tells the activity with code 502 and flag 10, unless the
            // state is already saved.
            if (pageType == 2 && !activity.getSupportFragmentManager().isStateSaved()) {
                ((ValueCallback) activity).onValueChanged(502, null, 10);
            }
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;

            int primaryColor = AddTransactionFragment.themeColor;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            if (!AppContext.isTablet(activity)) {
                Toolbar toolbar = activity.findViewById(R.id.toolbar);
                ThemeHelper theme = new ThemeHelper(activity, 1);
                theme.tintToolbarNavIcon(toolbar, primaryColor);
            }
            AddTransactionMessageMenuProvider menuProvider = new AddTransactionMessageMenuProvider();
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(rootView);
            TextView textView = rootView.findViewById(R.id.textview_message_text);

            Button button = rootView.findViewById(R.id.button_message_ok);
            button.setOnClickListener(new ClickDispatcher3(this, 8));

            switch (pageType) {
                case 2 -> {
                    // Budget exceeded
                    MainActivity.drawerController.setDrawerIndicatorEnabled(true);

                    // Name, excess and period come from the arguments set by
                    // showBudgetExceededWarning, with "-" and 0 as fallbacks.
                    String category = this.getArguments().getString("com.valrotor.easybudget.VARIABLE_3", "-");
                    double overLimitValue = this.getArguments().getDouble("com.valrotor.easybudget.VARIABLE_4", 0.0);
                    String periodSummary = this.getArguments().getString("com.valrotor.easybudget.VARIABLE_5", "-");

                    String template = activity.getString(R.string.budget_exceeded);
                    String formattedCurrency = CurrencyFormatter.formatDefault(activity, overLimitValue);
                    String fullMsg = String.format(template, category, formattedCurrency, periodSummary);

                    // The first line is shown in bold capital letters
                    String[] lines = fullMsg.split("\n");
                    SpannableString spannableMsg = new SpannableString(
                            lines[0].toUpperCase().concat(fullMsg.substring(lines[0].length())));
                    // StyleSpan(1) is Typeface.BOLD and 33 is SPAN_EXCLUSIVE_EXCLUSIVE, applied
                    // over the first line only.
                    spannableMsg.setSpan(new StyleSpan(1), 0, lines[0].length(), 33);
                    textView.setText(spannableMsg);

                    button.setOnClickListener(new MessageButtonListener(this, button, 0));
                }
                case 3 -> {
                    // Future transaction
                    CheckBox checkBox = rootView.findViewById(R.id.checkbox_message);
                    checkBox.setVisibility(View.VISIBLE);
                    textView.setText(activity.getString(R.string.future_transaction));
                    button.setOnClickListener(new MessageButtonListener(this, button, 1));
                }
                case 6 -> {
                    // Budget details
                    String budgetDetails = this.getArguments().getString("com.valrotor.easybudget.VARIABLE_2", "");
                    int budgetId = this.getArguments().getInt("com.valrotor.easybudget.VARIABLE_3", -1);
                    // A missing budget id closes the page at once.
                    if (budgetId < 0) {
                        activity.getSupportFragmentManager().popBackStack();
                        return;
                    }

                    Context applicationContext = activity.getApplicationContext();
                    SQLiteDatabase sqlDatabase = (!AppContext.isTrialMode
                            ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity))
                            : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db"))
                            .getWritableDatabase();

                    ArrayList<BudgetData> budgetArray = BudgetDatabase.readBudgets(sqlDatabase.query(
                            "budget", null, StringUtils.appendInt(budgetId, "_id="), null, null, null, null), 1);
                    BudgetData budget;
                    if (!budgetArray.isEmpty()) {
                        budget = budgetArray.get(0);
                    } else {
                        budget = null;
                    }

                    if (sqlDatabase != null && sqlDatabase.isOpen()) {
                        sqlDatabase.close();
                    }
                    TextView title = rootView.findViewById(R.id.textview_message_title);
                    title.setVisibility(View.VISIBLE);
                    title.setText(budget.name);

                    String budgetTitle;
                    switch (budget.time) {
                        case 0 -> budgetTitle = activity.getString(R.string.weekly_budget);
                        case 1 -> budgetTitle = activity.getString(R.string.monthly_budget);
                        case 2 -> budgetTitle = activity.getString(R.string.yearly_budget);
                        default -> budgetTitle = activity.getString(R.string.other);
                    }

                    // Html.fromHtml with mode 0 renders the <br> breaks and any markup in
                    // budgetDetails.
                    String message = StringUtils.join5(budgetTitle, "<br><br>", activity.getString(R.string.residual_amount_long), "<br>", budgetDetails);
                    textView.setText(Html.fromHtml(message, 0));
                }
                case 7 -> {
                    // Photo attachments are stored only on the device
                    TextView title = rootView.findViewById(R.id.textview_message_title);
                    title.setVisibility(View.VISIBLE);
                    title.setText(activity.getString(R.string.photo));

                    String photoWarning = activity.getString(R.string.photo_no_backup);
                    String appUninstallFileLostMsg = activity.getString(R.string.app_uninstall_file_lost);
                    String externalProviderWarning = activity.getString(R.string.photo_sync_dropbox);
                    String settings = activity.getString(R.string.settings);
                    String backup = activity.getString(R.string.backup);
                    String photoFolder = activity.getString(R.string.photo_copy_folder,
                            AppUtils2.getPhotoDirectory(activity).replace("/storage/emulated/0/", ""));

                    StringBuilder sb = StringUtils.builderOf(photoWarning, "\n", appUninstallFileLostMsg, ".\n\n", externalProviderWarning);
                    StringUtils.appendParts(sb, "\n(", settings, " -> ", backup);
                    textView.setText(sb.append(")\n\n").append(photoFolder).toString());
                }
                case 8 -> {
                    // Credit card limit reached
                    TextView title = rootView.findViewById(R.id.textview_message_title);
                    title.setVisibility(View.VISIBLE);
                    title.setText(activity.getString(R.string.credit_card));
                    textView.setText(activity.getString(R.string.limit_reached));
                }
                case 9 -> textView.setText(activity.getString(R.string.scheduled_transaction_past));
                // Unknown types close the page.
                default -> activity.getSupportFragmentManager().popBackStack();
            }
        }
    }
}
