/*
 * Shows a modal options menu for a single transaction, whose kind comes from the EXTRA_TYPE
 * argument: 1 is labelled scheduled and 2 pending confirmation. onCreateView loads the transaction
 * and works out a theme color. onViewCreated dismisses itself with an error snackbar when nothing
 * usable was loaded; otherwise it decides which rows are shown and which OptionClickListener code
 * each row gets, based on bank sync state, category and type. openSubOption and openAddTransaction
 * pop this view and open the next screen with the same type, id and theme color. Both share one
 * debounce timestamp.
 */
package com.valrotor.easybudget;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AccountData;
import unnamed.ActionRunner;
import unnamed.ArrayUtils;
import unnamed.BundleUtils;
import unnamed.Callback;
import unnamed.DuplicateCheckRunnable;
import unnamed.ErrorReporter;
import unnamed.OptionClickListener;
import unnamed.PostLifecycleTask;
import unnamed.StringUtils;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;
import unnamed.TransactionEditFragment;
import unnamed.ScheduledTransactionData;
import unnamed.BudgetDbHelper;
import unnamed.BudgetDatabase;
import unnamed.DebtRecord;
import unnamed.TransactionData;

public class TransactionOptionsFragment extends Fragment {
    /**
     * Static, so the 350 ms debounce in both open methods applies across all instances of this
     * fragment.
     */
    public static long lastClickTime = 0;
    /**
     * Loaded in onCreateView. When it is null or has an empty category, onViewCreated closes the
     * view.
     */
    public TransactionData myTransaction;
    public FragmentActivity host;
    public View rootView;
    /**
     * True when the VARIABLE_1 int argument is 0 or absent. In that case openAddTransaction also
     * pops the entry below and removes the details fragment.
     */
    public boolean canGoBack;
    /**
     * Set when the drawer indicator was already disabled before this view opened, and forced off
     * for pending transactions. It is forwarded as the "keep_back_btn" tag to the next screen.
     */
    public boolean keepBackButton = false;
    public int transactionType = 0;
    public int transactionId = 0;
    /**
     * Taken from the VARIABLE_5 argument, falling back to the category color computed in
     * onCreateView. It is forwarded unchanged to the next screen.
     */
    public int themeColor;

    /**
     * Reads the arguments, loads the transaction and inflates a layout themed with the category
     * color. An explicit VARIABLE_5 value only changes themeColor, not the inflated theme.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here because every later method, including the open methods, uses it as the
        // context.
        host = getActivity();
        // Get arguments
        BaseBundle args = this.getArguments();
        int categoryColor = 0;
        transactionType = args.getInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
        transactionId = this.getArguments().getInt("com.valrotor.easybudget.ID", 0);
        canGoBack = this.getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0) == 0;
        // A null result is not handled here; onViewCreated dismisses the view in that case.
        myTransaction = Callback.loadItemByType(host, transactionType, transactionId);
        // Retrieve category color
        if (transactionType != 1) {
            // For non-scheduled items, color code 4 is used when the transaction's type is
            // non-zero, and 0 otherwise. For example, type 1 gives 4.
            if (myTransaction != null && myTransaction.type != 0) // Income_primary_color
                categoryColor = 4;
        } else { // Read scheduled transaction from database
            Context context = host;
            Context applicationContext = context.getApplicationContext();
            // The trial mode keeps its data in a separate database file, so every lookup picks the
            // file by AppContext.isTrialMode.
            SQLiteDatabase database = (!AppContext.isTrialMode ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                    : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
            // Matches a single row by "_id = " plus the id, and only the first parsed result is
            // used.
            ArrayList txs = BudgetDatabase.read(database.query("scheduled_transaction", null,
                    StringUtils.appendInt(transactionId, "_id = "), null, null, null, null), 0, 0, true);
            ScheduledTransactionData tx = !txs.isEmpty() ? (ScheduledTransactionData) txs.get(0) : null;
            // The database is closed right after the read, so nothing below keeps a connection
            // open.
            if (database != null && database.isOpen())
                database.close();
            if(tx != null) {
                // kind 1 gives 4, kind 2 the accounts page color preference, kind 3 the debts page
                // color preference (both default to 3), and any other kind gives 0. If no row was
                // found, the color stays 0.
                switch (tx.kind) {
                    case 1:
                        categoryColor = 4;
                        break;
                    case 2:
                        categoryColor = AppContext.appPrefs.getSharedPreferences(host).getInt("accounts_page_theme_color", 3);
                        break;
                    case 3:
                        categoryColor = AppContext.appPrefs.getSharedPreferences(host).getInt("debts_page_theme_color", 3);
                        break;
                    default:
                        categoryColor = 0;
                        break;
                }
            }
        }
        // Retrieve passed theme color if set
        themeColor = this.getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", categoryColor);
        // Create a new view based on category color and return it
        return ThemeHelper.inflateThemed(host, R.layout.fragment_transaction_options, inflater, container, categoryColor);
    }

    /**
     * Sets up the menu in order: bail-out check, tablet sizing, toolbar state, then row setup. Row
     * setup splits on whether the transaction or its account is bank synced.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Initialize variable;
        rootView = view;
        // Don't show menu if no transaction is selected
        if (myTransaction == null || TextUtils.isEmpty(myTransaction.category)) {
            // Popping removes this options view before anything is bound. The return below keeps
            // the rest of the setup away from a missing transaction.
            host.getSupportFragmentManager().popBackStack();
            View androidContent = host.getWindow().getDecorView().findViewById(android.R.id.content);
            if (androidContent != null) { // Show error in a configured SnackBar
                Snackbar snackbar = TextFormatter.makeSnackbar(host.getString(R.string.error), ": ", host.getString(R.string.to_solve_try_to_refresh_the_page), androidContent, 0);
                snackbar.setBackgroundTint(host.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(host, R.color.black, snackbar);
            }
            return;
        }
        // Resize modal card view
        if(AppContext.isTablet(host)) {
            // On tablets in landscape, the card is one third of the screen width, for example 640
            // px on a 1920 px screen. In portrait, only 10-inch tablets get two thirds, for
            // example 800 px on 1200 px. Other tablets keep the layout width.
            CardView dialogCard = rootView.findViewById(R.id.cardview_modal_options_menu);
            LinearLayout.LayoutParams cardLP = (LinearLayout.LayoutParams) dialogCard.getLayoutParams();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            if(host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                cardLP.width = screenWidth / 3;
            else if(AppContext.isTablet10Inches(host))
                cardLP.width = 2 * screenWidth / 3;
        }
        // Theme color used to tint the toolbar
        int categoryColor = themeColor;
        // The state is read before the indicator is disabled, so keepBackButton records whether
        // the previous screen had already replaced it with a back arrow.
        ActionBarDrawerToggle drawerController = MainActivity.drawerController;
        if(drawerController != null) {
            keepBackButton = !drawerController.isDrawerIndicatorEnabled();
            drawerController.setDrawerIndicatorEnabled(false);
        }
        // Pending confirmations never ask the next screen to keep the back button.
        if(transactionType == 2)
            keepBackButton = false;
        Toolbar toolbar = host.findViewById(R.id.toolbar);
        ThemeHelper themeHelper = new ThemeHelper(host, 1);
        themeHelper.tintToolbarNavIcon(toolbar, categoryColor);
        ErrorReporter.prepareView(rootView);
        // Registered while the view lifecycle is at least started
        PostLifecycleTask postUiTask = new PostLifecycleTask(7);
        // Added with the view lifecycle owner and STARTED, so the provider is added when the view
        // reaches STARTED and removed when it drops below.
        requireActivity().addMenuProvider(postUiTask, getViewLifecycleOwner(), Lifecycle.State.STARTED);
        // The root view gets its own listener code 0, separate from the row codes below.
        rootView.setOnClickListener(new OptionClickListener(this, 0));


        // The database is opened only to find the account by name and is closed before any row is
        // set up.
        BudgetDatabase db = new BudgetDatabase(host);
        db.openWritableDatabase();
        // Retrieve account to check if transaction is linked
        AccountData account = db.getAccountByName(myTransaction.account);
        db.close();
        // Check if the transaction came from the bank sync or the account is linked
        boolean isOptionAvailable = !TextUtils.isEmpty(myTransaction.bankSyncId) || (account != null && account.isBankSynced());
        // Prepare and align menu layouts and listeners
        TextView textviewDetail = rootView.findViewById(R.id.textview_transaction_options_details);
        // The detail line is shown only for scheduled (1) and pending (2) items and is hidden for
        // regular ones.
        if (transactionType == 1)
            textviewDetail.setText(host.getString(R.string.scheduled_transaction));
        else if (transactionType == 2)
            textviewDetail.setText(host.getString(R.string.pending_confirmation_transaction));
        else
            textviewDetail.setVisibility(View.GONE);
        // Bank-synced branch: duplicate becomes transform, and editing and deletion depend on
        // bsState and on the account's sync id.
        if (isOptionAvailable) {
            // Prepare delete and duplicate menus
            LinearLayout deleteMenu = rootView.findViewById(R.id.linearlayout_options_transaction_delete);
            LinearLayout duplicateMenu = rootView.findViewById(R.id.linearlayout_options_transaction_duplicate);
            // Transfers, credit-card bills and the debt/credit pseudo-categories never get the
            // transform row.
            List<String> excludedCategories = Arrays.asList("Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill", "_credit_", "_debt_");
            if (!excludedCategories.contains(myTransaction.category)) {
                ImageView copyIcon = duplicateMenu.findViewById(R.id.imageview_options_transaction_duplicate);
                copyIcon.setImageDrawable(host.getDrawable(R.drawable.rounded_transform_24));
                copyIcon.setColorFilter(ThemeHelper.getSecondaryTextColor(host));
                ((TextView) duplicateMenu.findViewById(R.id.textview_options_transaction_duplicate)).setText(host.getString(R.string.transform_transaction)); // Rebrand menu
                duplicateMenu.setOnClickListener(new OptionClickListener(this, 2));
            } else
                duplicateMenu.setVisibility(View.GONE);
            // Prepare edit menu
            if (myTransaction.bsState < 9) {
                // bsState below 9: edit uses code 3 and is hidden for scheduled items.
                LinearLayout editMenu = rootView.findViewById(R.id.linearlayout_options_transaction_edit);
                editMenu.setOnClickListener(new OptionClickListener(this, 3));
                if(transactionType == 1)
                    editMenu.setVisibility(View.GONE);
                // Prepare delete menu
                if (account != null && !TextUtils.isEmpty(account.bankSyncId)) {
                    // For an account with a sync id, bsState 1 turns delete into the
                    // duplicated-transaction message with code 5. Any other state hides the row
                    // and hands it to a DuplicateCheckRunnable in mode 0 on the app executor.
                    if (myTransaction.bsState == 1)
                    {
                        TextView messageView = deleteMenu.findViewById(R.id.textview_options_transaction_delete);
                        messageView.setText(host.getString(R.string.duplicated_transaction_error));
                        deleteMenu.setOnClickListener(new OptionClickListener(this, 5));
                    }
                    else
                    {
                        deleteMenu.setVisibility(View.GONE);
                        AppContext.executor.execute(new DuplicateCheckRunnable(this, db, deleteMenu, 0));
                    }
                }
                else
                    deleteMenu.setOnClickListener(new OptionClickListener(this, 4));
            }
            else {
                // bsState 9 or above: the edit row is forced visible with code 8.
                LinearLayout editMenu = rootView.findViewById(R.id.linearlayout_options_transaction_edit);
                editMenu.setVisibility(View.VISIBLE);
                editMenu.setOnClickListener(new OptionClickListener(this, 8));
                if (account != null && !TextUtils.isEmpty(account.bankSyncId)) {
                    // 4 × 24 × 3600 × 1000 = 345,600,000 ms. The L suffix makes the final product
                    // a long.
                    long fourDaysInMilli = 4 * 24 * 3600 * 1000L;
                    long currentTime = System.currentTimeMillis();
                    boolean olderThanFourDays = myTransaction.date < (currentTime - fourDaysInMilli);
                    // A transaction dated more than four days before now gets the
                    // duplicated-transaction delete row with code 10. A newer one has the row
                    // hidden and passed to a DuplicateCheckRunnable in mode 1.
                    if (olderThanFourDays) {
                        deleteMenu.setVisibility(View.VISIBLE);
                        TextView messageView = deleteMenu.findViewById(R.id.textview_options_transaction_delete);
                        messageView.setText(host.getString(R.string.duplicated_transaction_error));
                        deleteMenu.setOnClickListener(new OptionClickListener(this, 10));
                    }
                    else
                    {
                        deleteMenu.setVisibility(View.GONE);
                        AppContext.executor.execute(new DuplicateCheckRunnable(this, db, deleteMenu, 1));
                    }
                }
                else
                {
                    deleteMenu.setVisibility(View.VISIBLE);
                    // Without an account sync id, delete is always available with code 9.
                    deleteMenu.setOnClickListener(new OptionClickListener(this, 9));
                }
            }
        }
        else {
            LinearLayout duplicateMenu = rootView.findViewById(R.id.linearlayout_options_transaction_duplicate);
            // Non-synced branch: transfers get a folder-copy icon with a blue foreground layer and
            // code 11.
            if ("Transfer between accounts".equals(myTransaction.category)) {
                ImageView copyIcon = duplicateMenu.findViewById(R.id.imageview_options_transaction_duplicate);
                LayerDrawable folderIcon = (LayerDrawable) host.getDrawable(R.drawable.outline_folder_copy_36);
                if(folderIcon != null) {
                    // mutate() gives this drawable its own state, so the color filter does not
                    // spread to other uses of the same resource.
                    folderIcon = (LayerDrawable) folderIcon.mutate();
                    Drawable folderForeground = folderIcon.findDrawableByLayerId(R.id.icon_foreground_folder);
                    if (folderForeground != null)
                        folderForeground.mutate().setColorFilter(ArrayUtils.colorFilter(host.getColor(R.color.blue_primary_color)));
                    copyIcon.setImageDrawable(folderIcon);
                }
                duplicateMenu.setOnClickListener(new OptionClickListener(this, 11));
            }
            else if (transactionType == 0 && !"CCARD_Monthly_Bill".equals(myTransaction.category) && !"CCARD_Manual_Bill".equals(myTransaction.category)) {
                // Regular transactions that are not credit-card bills get the folder-copy icon
                // with code 12.
                ImageView copyIcon = duplicateMenu.findViewById(R.id.imageview_options_transaction_duplicate);
                // The image tint is cleared so that the per-layer color filter set below stays
                // visible.
                copyIcon.setImageTintList(null);
                LayerDrawable folderIcon = (LayerDrawable) host.getDrawable(R.drawable.outline_folder_copy_36);
                if(folderIcon != null) {
                    folderIcon = (LayerDrawable) folderIcon.mutate();
                    Drawable folderForeground = folderIcon.findDrawableByLayerId(R.id.icon_foreground_folder);
                    if (folderForeground != null) {
                        // Foreground is red when the transaction's type is 0 and green otherwise.
                        int categoryForegroundColor = host.getColor((myTransaction.type == 0 ? R.color.red_primary_color : R.color.green_primary_color));
                        folderForeground.mutate().setColorFilter(ArrayUtils.colorFilter(categoryForegroundColor));
                    }
                    copyIcon.setImageDrawable(folderIcon);
                }
                duplicateMenu.setOnClickListener(new OptionClickListener(this, 12));
            }
            else
                duplicateMenu.setVisibility(View.GONE);
            LinearLayout editMenu = rootView.findViewById(R.id.linearlayout_options_transaction_edit);
            // Edit uses code 13 and is hidden for scheduled items. Delete always uses code 14 in
            // this branch.
            editMenu.setOnClickListener(new OptionClickListener(this, 13));
            if(transactionType == 1)
                editMenu.setVisibility(View.GONE);
            LinearLayout deleteMenu = rootView.findViewById(R.id.linearlayout_options_transaction_delete);
            deleteMenu.setOnClickListener(new OptionClickListener(this, 14));
            // Prepare refund menu
            if (myTransaction.type == 0 && transactionType == 0 && !Arrays.asList("Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill", "_credit_", "_debt_").contains(myTransaction.category)) {
                // The refund row, code 1, appears only for type-0 regular transactions outside the
                // system categories.
                LinearLayout refundMenu = rootView.findViewById(R.id.linearlayout_options_transaction_refund);
                refundMenu.setVisibility(View.VISIBLE);
                refundMenu.setOnClickListener(new OptionClickListener(this, 1));
            }
        }
    }

    /**
     * Pops this options view and opens TransactionEditFragment with operationCode, type, id,
     * canGoBack and themeColor, so the edit screen can rebuild the same context.
     */
    public final void openSubOption(int operationCode)
    {
        // Taps within 350 ms of the last recorded one are ignored. The timestamp is shared through
        // lastClickTime.
        long time_since_last_action = SystemClock.elapsedRealtime() - lastClickTime;
        if (time_since_last_action < 350L) return;
        // The timestamp is set before navigating, so a repeated tap during the transition is
        // dropped.
        lastClickTime = SystemClock.elapsedRealtime();

        // Open the sub option view for this transaction
        host.getSupportFragmentManager().popBackStack();
        Fragment newAccountFragment = new TransactionEditFragment();
        Bundle newAccountBundle = BundleUtils.createBundle(operationCode, "com.valrotor.easybudget.VARIABLE_1");
        newAccountBundle.putInt("com.valrotor.easybudget.EXTRA_TYPE", transactionType);
        newAccountBundle.putInt("com.valrotor.easybudget.ID", transactionId);
        // Stored as a boolean under VARIABLE_3, while this fragment read its own flag as an int
        // under VARIABLE_1.
        newAccountBundle.putBoolean("com.valrotor.easybudget.VARIABLE_3", canGoBack);
        newAccountBundle.putInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
        newAccountFragment.setArguments(newAccountBundle);
        // keepBackButton selects the "keep_back_btn" tag, otherwise null.
        MainActivity.showFragment(host, 5, newAccountFragment, null, true, keepBackButton ? "keep_back_btn" : null, false);
    }

    /**
     * Opens AddTransactionFragment prefilled from this transaction, as a transform when transform
     * is true and as a duplicate otherwise. It first checks that the category still exists and,
     * for debt or credit entries, finds the linked debt.
     */
    public final void openAddTransaction(boolean transform)
    {
        long time_since_last_action = SystemClock.elapsedRealtime() - lastClickTime;
        if (time_since_last_action < 350L) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // Remove this options view
        FragmentManager fm = host.getSupportFragmentManager();
        // Besides popping, the fragment is removed in an explicit transaction.
        // commitAllowingStateLoss lets that removal go through even after the activity state has
        // been saved.
        fm.popBackStack();
        FragmentTransaction currentFragment = fm.beginTransaction();
        currentFragment.remove(this);
        currentFragment.commitAllowingStateLoss();
        // Remove previous stacked details view
        if(canGoBack) {
            fm.popBackStack();
            Fragment transactionFragment = fm.findFragmentByTag("fragment_transaction_details");
            if (transactionFragment != null) {
                FragmentTransaction detailsFragment = fm.beginTransaction();
                detailsFragment.remove(transactionFragment);
                detailsFragment.commitAllowingStateLoss();
            }
        }
        // Check if transaction category still exists
        List<String> excludedCategories = Arrays.asList("Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill", "_credit_", "_debt_", "-");
        // System categories and "-" skip the existence check because they are not user categories.
        if(!excludedCategories.contains(myTransaction.category)) {
            Context context = host;
            Context applicationContext = context.getApplicationContext();
            SQLiteDatabase database = (!AppContext.isTrialMode ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                    : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
            String category = myTransaction.category;
            int found;
            // An empty category counts as not found.
            if (TextUtils.isEmpty(category)) {
                found = 0;
            } else {
                // Only rows with a matching name and parent_id of 0 or more are counted. The
                // try-with-resources block closes the cursor before the database is closed.
                try (Cursor cursor = database.query("categories_table", null, "name=? AND parent_id>=0",
                        new String[]{category}, null, null, null)) {
                    found = cursor.getCount() > 0 ? 1 : 0;
                }
            }
            if (database != null && database.isOpen())
                database.close();
            // A missing category stops a plain duplicate with an indefinite red snackbar, which
            // ActionRunner mode 4 receives after 4000 ms. A transform goes on with the category
            // cleared to null.
            if (found == 0) // Category not found
            {
                if(!transform) {
                    Snackbar snackbar = Snackbar.make(rootView, host.getString(R.string.options_category_deleted), Snackbar.LENGTH_INDEFINITE);
                    snackbar.setBackgroundTint(host.getColor(R.color.red_primary_color_300));
                    snackbar.setTextColor(host.getColor(R.color.black));
                    snackbar.show();
                    ActionRunner task = new ActionRunner(snackbar, 4);
                    rootView.postDelayed(task, 4000L);
                    return;
                }
                else
                    myTransaction.category = null;
            }
        }
        AddTransactionFragment addTransactionFragment = new AddTransactionFragment();
        Bundle transactionArgs = new Bundle();
        // VARIABLE_1 tells the add screen the mode: 2 for transform and 1 for duplicate.
        transactionArgs.putInt("com.valrotor.easybudget.VARIABLE_1", transform ? 2 : 1);
        // Pending confirmations are opened as EXTRA_TYPE 4 with the pending item's id.
        if(transactionType == 2) {
            transactionArgs.putInt("com.valrotor.easybudget.EXTRA_TYPE", 4);
            transactionArgs.putInt("com.valrotor.easybudget.ID", transactionId);
        }
        else if("_debt_".equals(myTransaction.category) || "_credit_".equals(myTransaction.category)) {
            Context context = host;
            Context applicationContext = context.getApplicationContext();
            SQLiteDatabase database = (!AppContext.isTrialMode ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                    : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
            // The debt is found by matching the transaction id, as a whole "$"-separated entry,
            // against transaction_ids with LIKE. Only the first parsed debt is used.
            ArrayList debts = BudgetDatabase.readDebts(database.query("debts", null, "'$' || transaction_ids || '$' LIKE? ",
                    new String[]{StringUtils.wrapInt(myTransaction.id, "%$", "$%")}, null, null, null));
            DebtRecord debt = !debts.isEmpty() ? (DebtRecord) debts.get(0) : null;
            if (database != null && database.isOpen())
                database.close();
            // If no debt matches, only an error snackbar is shown. By then the options view has
            // already been popped.
            if(debt == null) { // Debt not found
                Snackbar snackbar = Snackbar.make(rootView, host.getString(R.string.error), Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(host.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(host, R.color.black, snackbar);
                return;
            }
            else
                transactionArgs.putInt("com.valrotor.easybudget.EXTRA_TYPE", 2);
            // The debt case sends EXTRA_TYPE 2, the transaction id, and the debt id under
            // VARIABLE_2.
            transactionArgs.putInt("com.valrotor.easybudget.ID", myTransaction.id);
            transactionArgs.putInt("com.valrotor.easybudget.VARIABLE_2", debt.id);
        }
        else {
            // Every other transaction opens as EXTRA_TYPE 0 with its own id.
            transactionArgs.putInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
            transactionArgs.putInt("com.valrotor.easybudget.ID", myTransaction.id);
        }
        addTransactionFragment.setArguments(transactionArgs);
        // The "fragment_add_transaction" tag lets other code find the add screen later.
        MainActivity.showFragment(host, 3, addTransactionFragment, "fragment_add_transaction", true, keepBackButton ? "keep_back_btn" : null, false);
    }
}
