/*
 * Lets the user keep a found bank-sync account whose initialFunds equals -1.17, optionally
 * renamed, or link it to an existing account with the same currency code. onCreateView and
 * onViewCreated leave activity, syncId, rootView and style in fields, and every later method
 * relies on them, so saving only works after the view is built. onSaveClicked reloads the account,
 * validates the form and either finishes at once through showFirstConnectionMessage or starts a
 * BankSyncApi request whose task listener gets the database, account and progress dialog.
 * showFirstConnectionMessage requests an auto sync, re-enables the drawer, may show a one-time
 * notice and reports back to the host activity.
 */
package unnamed;

import androidx.appcompat.app.ActionBarDrawerToggle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseUser;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a bank-sync account found under the id passed in getArguments(). The user either creates
 * it as a new account or links it to an existing one in the same currency.
 */
public class NewFoundAccountFragment extends Fragment {

    public AppCompatActivity activity;
    /**
     * Id used both for getAccountByOnlineId and as the bank_sync_id value in the duplicate query;
     * null or empty makes onViewCreated leave the screen.
     */
    public String syncId;
    public View rootView;
    /**
     * Theme style index from the arguments, reused for the toolbar and passed on to the
     * ConfirmationFragment.
     */
    public int style;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here; a missing id key gives null, which onViewCreated
        // treats like an empty id.
        activity = ((AppCompatActivity) getActivity());
        this.syncId = getArguments().getString("com.valrotor.easybudget.ID", null);
        // Style falls back to 3 when the caller passes none.
        style = getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);

        return ThemeHelper.inflateThemed(activity, R.layout.fragment_account_bs_new_found, inflater, container, style);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;

        // Returns before the drawer is touched, so an empty id leaves the drawer indicator as it
        // was.
        if (TextUtils.isEmpty(syncId)) {
            activity.getSupportFragmentManager().popBackStack();
            return;
        }

        // Only tablets resize the card: landscape gets half the screen width, portrait gets two
        // thirds only on 10-inch tablets, and other portrait tablets keep the layout width.
        if (AppContext.isTablet(activity)) {
            CardView cv = rootView.findViewById(R.id.cardview_modal_account_bs_new_found);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cv.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int dWidth = displayMetrics.widthPixels;

            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // E.g. a 1600 px wide screen gives an 800 px card.
                layoutParams.width = dWidth / 2;
            } else if (AppContext.isTablet10Inches(activity)) {
                // E.g. 1200 px width gives (1200*2)/3 = 800 px.
                layoutParams.width = (dWidth * 2) / 3; //Set 2/3 width
            }
        }

        //Disable drawer layout
        ActionBarDrawerToggle drawerController = MainActivity.drawerController;
        // The drawer stays disabled while this screen is up. It is enabled again in
        // showFirstConnectionMessage, or when the account cannot be shown.
        if (drawerController != null) {
            drawerController.setDrawerIndicatorEnabled(false);
        }

        //Style toolbar
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        new ThemeHelper(activity, 1).styleToolbar(toolbar, style, -1);

        //Add a post lifecycle task bound to the view owner
        PostLifecycleTask task = new PostLifecycleTask(0);
        // Tied to the view lifecycle owner with STARTED, so the provider is added while the view
        // is started and removed when that lifecycle drops below it.
        requireActivity().addMenuProvider(task, getViewLifecycleOwner(), Lifecycle.State.STARTED);

        ErrorReporter.prepareView(rootView);

        //Load account
        BudgetDatabase db = new BudgetDatabase(activity);
        // The account is read once here to build the form; onSaveClicked reads it again at save
        // time.
        db.openWritableDatabase();
        AccountData accData = db.getAccountByOnlineId(syncId);

        // Only an account whose initialFunds is exactly -1.17 is handled; a missing account or any
        // other value takes the else branch that closes the screen.
        if (accData != null && accData.initialFunds == -1.17) {

            String siRefUpT = TextUtils.isEmpty(syncId) ? "error" : syncId;
            // Case-insensitive match on bank_sync_id, so rows differing only in letter case count
            // as the same connection.
            Cursor c = db.readableDatabase.query("account", null, "bank_sync_id=? COLLATE NOCASE",
                    new String[]{siRefUpT}, null, null, null);
            ArrayList<AccountData> list = BudgetDatabase.readSnapshot(c);

            //If there is more than one account connected with this id we cannot transform an old account
            if (list.size() > 1) {
                //Link this account to the other account that has the same sync id
                AccountData lowerIdAccount, higherIdAccount;
                // The target is whichever of the first two rows does not share accData's onlineId,
                // e.g. rows [A, B] with accData = A give B; rows beyond the second are never
                // looked at.
                if (!list.get(0).onlineId.equals(accData.onlineId)) {
                    lowerIdAccount = list.get(0);
                    higherIdAccount = accData;
                } else {
                    lowerIdAccount = list.get(1);
                    higherIdAccount = accData;
                }
                // Closed before the call because transformExistingAccount opens its own database
                // object.
                db.close();
                // Takes the merge path straight away, without showing the form or asking the user.
                transformExistingAccount(higherIdAccount, lowerIdAccount.name);
                return;
            }

            TextView tv = rootView.findViewById(R.id.textview_account_bs_new_found_details);

            // Shows the name in quotes and the value formatted with the found account's own
            // currency.
            String accountText = activity.getString(R.string.name) + ": \"" + accData.name + "\"\n"
                    + activity.getString(R.string.value) + ": "
                    + CurrencyFormatter.formatForCurrency(activity, accData.currency, accData.value);
            tv.setText(accountText);

            List<String> mList = new ArrayList<>();

            List<AccountData> fullAccList = db.getAccounts(false, true);
            // Stays -1 when no candidate name matches; then neither checkbox is preset in the
            // branch with candidates.
            int selectedAccPos = -1; //Index of the account whose name prefix matches

            if (!fullAccList.isEmpty()) {
                for (AccountData account : fullAccList) {
                    // Only the part before " - " is compared, e.g. "EUR - Euro" gives "EUR".
                    String currencyStr = account.currency.split(" - ")[0];
                    String accOnlineID = account.bankSyncId;
                    String accSyncId = account.bankSyncConnectionId;

                    //Skip accounts in another currency and linked accounts that cannot be relinked
                    if (!currencyStr.equals(accData.currency.split(" - ")[0])
                            || !TextUtils.isEmpty(accOnlineID)
                            && (account.syncState < 0
                            || account.lastEditTime > System.currentTimeMillis() - 6000000
                            || accData.bankSyncId.equals(accOnlineID) && !accData.bankSyncConnectionId.equals(accSyncId))) {
                        // By operator precedence a candidate is skipped when its currency code
                        // differs, or when it has a non-empty bankSyncId and also has syncState
                        // below 0, was edited in the last 6,000,000 ms (100 minutes), or shares
                        // accData's bankSyncId under a different connection id; candidates with no
                        // bankSyncId are kept whenever the currency matches.
                        continue;
                    }

                    //Preselect an account whose name starts like the found one
                    int nameSlicePos = Math.min(account.name.length(), accData.name.length()) - 3;
                    // Compares all but the last three characters of the shorter name, at least
                    // one, e.g. "Checking" (8) and "Checking EUR" (12) compare the first 5
                    // characters, "Check"; names of 3 and 10 characters compare only the first
                    // character.
                    nameSlicePos = nameSlicePos > 0 ? nameSlicePos : 1;
                    // selectedAccPos is taken before the add, so it is this name's spinner
                    // position; a later match overwrites an earlier one, so the last matching
                    // candidate wins.
                    if (account.name.substring(0, nameSlicePos)
                            .equalsIgnoreCase(accData.name.substring(0, nameSlicePos)))
                        selectedAccPos = mList.size();

                    mList.add(account.name);
                }
            }
            // The form below needs no database, so it is closed before any view setup.
            db.close();

            EditText et = rootView.findViewById(R.id.edittext_account_bs_new_found_new_name);
            et.setText(accData.name);
            CheckBox cbNew = rootView.findViewById(R.id.checkbox_account_bs_new_found_new);
            CheckBox cbTransf = rootView.findViewById(R.id.checkbox_account_bs_new_found_transform);
            Button btnSave = rootView.findViewById(R.id.button_account_bs_new_found_save);

            /* Click btnSave */
            if (mList.isEmpty()) {
                // With no candidates only the new-account section is shown and every linking
                // control is hidden.
                rootView.findViewById(R.id.linearlayout_account_bs_new_found_new).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.textview_account_bs_new_found_new_info).setVisibility(View.GONE);

                cbTransf.setVisibility(View.GONE);
                rootView.findViewById(R.id.textview_account_bs_new_found_transform_info).setVisibility(View.GONE);
                rootView.findViewById(R.id.linearlayout_account_bs_new_found_transform_account).setVisibility(View.GONE);

                cbNew.setChecked(true);
                // Checked and locked, so onSaveClicked can only take the create branch here.
                cbNew.setEnabled(false); //User must only create a new account in this case
                btnSave.setOnClickListener(v -> onSaveClicked(cbNew, cbTransf));

            } else {
                // Both detail sections start hidden; the listeners below receive the other
                // checkbox and the save button to work with.
                rootView.findViewById(R.id.linearlayout_account_bs_new_found_new).setVisibility(View.GONE);
                rootView.findViewById(R.id.linearlayout_account_bs_new_found_transform_account).setVisibility(View.GONE);

                cbNew.setOnCheckedChangeListener(new BackupToggleListener(this, cbTransf, btnSave, cbNew, 0));
                cbTransf.setOnCheckedChangeListener(new BackupToggleListener(this, cbNew, btnSave, cbTransf, 1));

                ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, mList);
                adapter.setDropDownViewResource(R.layout.item_spinner_textview);
                Spinner spinner = rootView.findViewById(R.id.spinner_account_bs_new_found_select_account_to_link);
                spinner.setAdapter(adapter);
                // The spinner items are the filtered candidate names, in the order getAccounts
                // returned them.
                spinner.setOnItemSelectedListener(new SpinnerSelectionListener2(this, null, 4));

                if (selectedAccPos >= 0) {
                    // setChecked fires the listener set above only on a change of state, so this
                    // runs the transform listener first, on a name match only.
                    cbTransf.setChecked(true); //By default select transform
                    if (selectedAccPos < mList.size())
                        spinner.setSelection(selectedAccPos);
                }
                // Always runs after the transform preset, so the create-new listener fires last.
                cbNew.setChecked(true); //By default select create new

                btnSave.setOnClickListener(v -> onSaveClicked(cbNew, cbTransf));
            }

        } else {
            // Missing account, or initialFunds not -1.17: close the database, turn the drawer
            // indicator back on, leave the screen.
            db.close();
            if (MainActivity.drawerController != null)
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    public final void onSaveClicked(CheckBox cbNew, CheckBox cbTransf) {
        //Load account
        BudgetDatabase db = new BudgetDatabase(activity);
        db.openWritableDatabase();
        // Reloaded instead of reusing the form's copy, so an account changed or removed since
        // onViewCreated closes the screen below.
        AccountData accData = db.getAccountByOnlineId(syncId);
        db.close();

        if (accData == null || accData.initialFunds != -1.17) {
            activity.getSupportFragmentManager().popBackStack();
            return;
        }

        // cbNew is tested first, so with both boxes checked the create path wins.
        if (cbNew.isChecked()) {
            /* Try to create a new account */
            String newName = TextFormatter.getText(rootView.findViewById(R.id.edittext_account_bs_new_found_new_name));

            // Accepted names have 2 to 60 characters, e.g. "A" gets the short-value error with
            // "2", and 61 characters gets the long-value error with 60.
            if (TextUtils.isEmpty(newName)) {
                TextInputLayout til = rootView.findViewById(R.id.textinputlayout_account_bs_new_found_new_name);
                til.setError(activity.getString(R.string.error_field_required));
                return;
            } else if (newName.length() < 2) {
                TextInputLayout til = rootView.findViewById(R.id.textinputlayout_account_bs_new_found_new_name);
                til.setError(activity.getString(R.string.error_short_value, "2"));
                return;
            } else if (newName.length() > 60) {
                TextInputLayout til = rootView.findViewById(R.id.textinputlayout_account_bs_new_found_new_name);
                til.setError(activity.getString(R.string.error_long_value, 60));
                return;
            } else {
                TextInputLayout til = rootView.findViewById(R.id.textinputlayout_account_bs_new_found_new_name);
                // Clears any error left by an earlier failed save.
                til.setError(null);

                if (accData.name.equals(newName)) {
                    // newName becomes null exactly when the name is unchanged, which skips the
                    // uniqueness query below.
                    newName = null; //Null if no name reassignment is necessary

                } else {
                    //Check if account name is already used from another account
                    db.openWritableDatabase();
                    // Any row, account or credit card, with this name blocks the new name; the
                    // cursor and database are closed before the check result is used.
                    Cursor c = db.queryAccountOrCreditCardByName(newName);
                    boolean canBeCreated = true;

                    if (c.getCount() != 0) {
                        canBeCreated = false;
                    }
                    c.close();
                    db.close();

                    if (!canBeCreated) {
                        TextInputLayout ti = rootView.findViewById(R.id.textinputlayout_account_bs_new_found_new_name);
                        ti.setError(activity.getString(R.string.error_name_already_used));
                        return;
                    }
                }

                //If we are here the name is correct
                if (AppContext.appPrefs.getFirebaseUser(activity) == null || !SyncHelpers.isSyncReady(activity, false)) {
                    //Show snackbar for "User Account Required"
                    String errorTitle = activity.getString(R.string.error);
                    // Saving needs a signed-in user and sync readiness; otherwise a snackbar of
                    // the form "error: bank sync - user account required" is built with duration
                    // 0, which is Snackbar.LENGTH_LONG.
                    String titleCaption = activity.getString(R.string.bank_sync);
                    String msgError = activity.getString(R.string.user_account_required);
                    Snackbar snackbar = Snackbar.make(rootView, StringUtils.join5(errorTitle, ": ", titleCaption,
                            " - ", msgError), 0);
                    snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
                    return;
                }

                // Since a kept name became null above, this is true only for a changed name.
                final boolean requestRename = newName != null && !TextUtils.isEmpty(newName)
                        && !newName.equals(accData.name);
                final String oldName = accData.name;

                BudgetDatabase budgetDB = new BudgetDatabase(activity);
                // Opened here and either closed in the no-rename branch or handed to
                // SyncTaskListener still open.
                budgetDB.openWritableDatabase();

                // With the name kept, no server request is needed: the currency rate is applied,
                // the account saved, and the connection's update time set to now.
                if (!requestRename) {
                    //No need to wait for a post request
                    new BankSyncHelper(1, activity, budgetDB, false).applyCurrencyRate(accData);
                    budgetDB.editAccount(accData.id, accData);

                    //Update last update timestamp for this account
                    String accBSUpdId = accData.bankSyncConnectionId;
                    budgetDB.updateBankSyncConnectionTimes(System.currentTimeMillis(), accBSUpdId);

                    // Closed before showFirstConnectionMessage, which opens its own
                    // SQLiteDatabase.
                    budgetDB.close();

                    Bundle params = new Bundle();
                    params.putString("type_str", "New account");
                    Analytics.logEvent(activity, "bs_new_account", params);

                    // pd is null, so showFirstConnectionMessage pops this fragment itself.
                    showFirstConnectionMessage(oldName, null);

                } else {
                    //Show progress dialog
                    View root = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
                    TextView tv = root.findViewById(R.id.textview_progress_message);
                    tv.setText(activity.getString(R.string.new_account) + ". "
                            + activity.getString(R.string.wait) + "...");

                    AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                    adb.setView(root);
                    adb.setCancelable(false);
                    // Not cancellable, so the user cannot dismiss it while the request runs;
                    // SyncTaskListener receives it.
                    final Dialog pd = adb.create();
                    pd.show();

                    // The fragment leaves before the request starts; the dialog stays up on the
                    // activity.
                    activity.getSupportFragmentManager().popBackStack();

                    // The new name goes with the request, and the listener gets both names to
                    // finish the rename.
                    BankSyncApi.createOrUpdateConnection(activity, accData, newName, null)
                            .getTask().addOnCompleteListener(
                                    new SyncTaskListener(this, budgetDB, accData, newName, oldName, pd, 1));
                }
            }

        } else if (cbTransf.isChecked()) {
            //Link to an existing account
            Spinner spinner = rootView.findViewById(R.id.spinner_account_bs_new_found_select_account_to_link);

            // The spinner can be empty when all candidates were filtered out; then a no-account
            // snackbar is built and nothing is saved.
            if (spinner.getCount() == 0 || spinner.getSelectedItem() == null) {
                Snackbar snackbar = Snackbar.make(rootView, activity.getString(R.string.no_account_selected), Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
                return;
            }

            // Spinner items are account names, so the link target is found by name.
            String accountName = spinner.getSelectedItem().toString();

            transformExistingAccount(accData, accountName);

        } else {
            // Reached when the user has cleared both checkboxes.
            Snackbar snackbar = Snackbar.make(rootView, activity.getString(R.string.error), Snackbar.LENGTH_LONG);
            snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
            TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
        }
    }

    /**
     * Called from onViewCreated for the duplicate-id case and from onSaveClicked with the spinner
     * choice; accountName names the existing account to link to.
     */
    public final void transformExistingAccount(AccountData accData, String accountName) {
        FirebaseUser userProfile = AppContext.appPrefs.getFirebaseUser(activity);

        // Same sign-in and sync-readiness check as the create path, so the duplicate case from
        // onViewCreated is also blocked without a user.
        if (userProfile == null || !SyncHelpers.isSyncReady(activity, false)) {
            //Show snackbar for "User Account Required"
            String errorTitle = activity.getString(R.string.error);
            String titleCaption = activity.getString(R.string.bank_sync);
            String msgError = activity.getString(R.string.user_account_required);
            Snackbar snackbar = Snackbar.make(rootView, StringUtils.join5(errorTitle, ": ", titleCaption,
                    " - ", msgError), 0);
            snackbar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
            TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
            return;
        }

        //Show progress dialog
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
        TextView tv = root.findViewById(R.id.textview_progress_message);
        tv.setText(activity.getString(R.string.transform_existing_account) + ". "
                + activity.getString(R.string.wait) + "...");
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setView(root);
        adb.setCancelable(false);
        // Non-cancellable progress dialog passed to ConsentTaskListener, which runs after this
        // method returns.
        final AlertDialog pd = adb.create();
        pd.show();

        // Popped before the database work; the values below are read after the fragment has left
        // the back stack.
        activity.getSupportFragmentManager().popBackStack();

        BudgetDatabase budgetDB = new BudgetDatabase(activity);
        budgetDB.openWritableDatabase();

        //Load up to 50 transactions of the related account
        ArrayList<TransactionData> trList = budgetDB.getTransactionsLimited(2, 50, accountName);

        //Find the first transaction with a status below 9
        long trTimestamp = 0;

        // Keeps the date of the first transaction, in the order getTransactionsLimited returns,
        // whose state is below 9; trTimestamp stays 0 when there is none.
        for (TransactionData tr : trList) {
            if (tr.state < 9) {
                trTimestamp = tr.date;
                break;
            }
        }

        // oldAccount's onlineId goes into the request as the existing account to update.
        AccountData oldAccount = budgetDB.getAccountByName(accountName);
        // budgetDB is closed here and then handed to ConsentTaskListener with the found account,
        // target account, timestamp and dialog.
        budgetDB.close();

        BankSyncApi.createOrUpdateConnection(activity, accData, accountName, oldAccount.onlineId)
                .getTask().addOnCompleteListener(new ConsentTaskListener(this, budgetDB, accData, accountName, oldAccount, trTimestamp, pd));
    }

    /**
     * pd is non-null when the caller already popped the fragment and showed a progress dialog;
     * null means this fragment is still showing and must pop itself.
     */
    public final void showFirstConnectionMessage(String accName, AlertDialog pd) {
        // Requests an auto sync before any UI change.
        SyncHelpers.requestAutoSync(activity, false, null, null);
        //Enable drawer layout
        ActionBarDrawerToggle drawerController = MainActivity.drawerController;
        if (drawerController != null)
            drawerController.setDrawerIndicatorEnabled(true);

        if (pd != null) {
            if(pd.isShowing())
                pd.dismiss();
        } else {
            // Only the no-dialog path pops here, so the back stack is popped once per save.
            activity.getSupportFragmentManager().popBackStack();
        }

        //Check if ConfirmationFragment on "First-Bank-Connection" was not showed yet
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
        // The notice is shown at most once: the flag is saved before the language check, so a
        // language with no message also never gets it later.
        if (!prefs.getBoolean("bs_first_conn_mex_shown", false)) {
            //Check if there is at most one active bank connection
            Context mCtx = activity;
            Context appContext = mCtx.getApplicationContext();
            // Opens the trial database file in trial mode and otherwise the name from the app
            // prefs, bypassing BudgetDatabase.
            SQLiteDatabase db = (!AppContext.isTrialMode
                    ? new BudgetDbHelper(appContext, AppContext.appPrefs.getDatabaseName(mCtx))
                    : new BudgetDbHelper(appContext, "fast_budget_trial_database.db")).getWritableDatabase();
            // Counts bank_sync_table rows whose connection_status is "active"; 0 or 1 counts as a
            // first connection.
            int entries1 = (int) DatabaseUtils.queryNumEntries(db, "bank_sync_table",
                    "connection_status=?", new String[]{"active"});

            if (db != null && db.isOpen())
                db.close();

            if (entries1 <= 1) {
                prefs.edit().putBoolean("bs_first_conn_mex_shown", true).apply();
                String mTitle = activity.getString(R.string.bank_sync);
                String mMessage;
                //Build a message for first time connection
                switch (AppUtils2.getLanguageCode(activity)) {
                    case "cs":
                        mMessage = "P\u0159ipojili jste sv\u016fj prvn\u00ed bankovn\u00ed \u00fa\u010det!\n" +
                                "Pokud si v\u0161imnete chyb\u011bj\u00edc\u00edch transakc\u00ed, zkontrolujte, zda nejsou ozna\u010deny jako p\u0159evody mezi \u00fa\u010dty.\n" +
                                "Pokud ano, m\u016f\u017eete je zobrazit, pouze pokud stisknete na souvisej\u00edc\u00ed \u00fa\u010det na str\u00e1nce \u00da\u010dty.\n\n" +
                                "Pro opakuj\u00edc\u00ed se platby m\u016f\u017eete nastavit pravidlo pro jejich kategorizaci. (U\u017eivatelsk\u00e1 str\u00e1nka)\n" +
                                "M\u016f\u017eete tak\u00e9 nastavit \"z\u00e1kladn\u00ed pravidlo\", abyste se vyhnuli automatick\u00e9 kategorizaci.";
                        break;

                    case "it":
                        mMessage = "Hai collegato il tuo primo conto bancario!\n" +
                                "Se noti transazioni mancanti, controlla che non siano contrassegnate come trasferimenti tra conti.\n" +
                                "Se s\u00ec, puoi vederli solo premendo sul relativo conto nella pagina Conti.\n\n" +
                                "Per i pagamenti ricorrenti puoi impostare una regola di categorizzazione. (Pagina Utente)\n" +
                                "Puoi anche impostare una \"regola di base\" per evitare la categorizzazione automatica.";
                        break;

                    case "fr":
                        mMessage = "Vous avez connect\u00e9 votre premier compte bancaire !\n" +
                                "Si vous remarquez des transactions manquantes, v\u00e9rifiez si elles sont marqu\u00e9es comme des transferts entre comptes.\n" +
                                "Si oui, vous ne pouvez les voir que si vous appuyez sur le compte associ\u00e9 sur la page Comptes.\n\n" +
                                "Pour les paiements r\u00e9currents, vous pouvez d\u00e9finir une r\u00e8gle pour les cat\u00e9goriser. (Page Utilisateur)\n" +
                                "Vous pouvez \u00e9galement d\u00e9finir une \u00ab\u00a0r\u00e8gle de base\u00a0\u00bb pour \u00e9viter la cat\u00e9gorisation automatique.";
                        break;

                    case "en":
                        mMessage = "You've connected your first bank account!\n" +
                                "If you notice missing transactions, check if they are marked as transfers between accounts.\n" +
                                "If yes, you can see them only if you press on the related account on the Accounts page.\n\n" +
                                "For reoccurring payments, you can set a rule to categorize them. (User page)\n" +
                                "You can also set a \"base rule\" to avoid automatic categorization.";
                        break;

                    case "hu":
                        mMessage = "\u00d6sszekapcsolta els\u0151 banksz\u00e1ml\u00e1j\u00e1t!\n" +
                                "Ha hi\u00e1nyz\u00f3 tranzakci\u00f3kat \u00e9szlel, ellen\u0151rizze, hogy nincsenek-e megjel\u00f6lve sz\u00e1ml\u00e1k k\u00f6z\u00f6tti \u00e1tutal\u00e1sk\u00e9nt.\n" +
                                "Ha igen, akkor csak akkor l\u00e1thatja \u0151ket, ha megnyomja a kapcsol\u00f3d\u00f3 fi\u00f3kot a Fi\u00f3kok oldalon.\n\n" +
                                "Az ism\u00e9tl\u0151d\u0151 kifizet\u00e9sek eset\u00e9n be\u00e1ll\u00edthat egy szab\u00e1lyt, amely kategoriz\u00e1lja azokat. (Felhaszn\u00e1l\u00f3i oldal)\n" +
                                "Be\u00e1ll\u00edthat egy \"alapszab\u00e1lyt\" is, hogy elker\u00fclje az automatikus kategoriz\u00e1l\u00e1st.";
                        break;

                    case "es":
                        mMessage = "Ha conectado su primera cuenta bancaria!\n" +
                                "Si nota transacciones faltantes, verifique si est\u00e1n marcadas como transferencias entre cuentas.\n" +
                                "En caso afirmativo, puede verlos solo si presiona la cuenta relacionada en la p\u00e1gina Cuentas.\n\n" +
                                "Para pagos recurrentes, puede establecer una regla para categorizarlos. (P\u00e1gina Usuario)\n" +
                                "Tambi\u00e9n puede establecer una \"regla base\" para evitar la categorizaci\u00f3n autom\u00e1tica.";
                        break;

                    case "de":
                        mMessage = "Sie haben Ihr erstes Bankkonto verbunden!\n" +
                                "Wenn Ihnen fehlende Transaktionen auffallen, pr\u00fcfen Sie, ob sie als \u00dcberweisungen zwischen Konten gekennzeichnet sind.\n" +
                                "Wenn ja, k\u00f6nnen Sie sie nur sehen, wenn Sie auf der Seite \u201eKonten\u201c auf das entsprechende Konto klicken.\n\n" +
                                "F\u00fcr wiederkehrende Zahlungen k\u00f6nnen Sie eine Regel festlegen, um sie zu kategorisieren. (Benutzerseite)\n" +
                                "Sie k\u00f6nnen auch eine \u201eBasisregel\u201c festlegen, um eine automatische Kategorisierung zu vermeiden.";
                        break;

                    case "pl":
                        mMessage = "Pod\u0142\u0105czy\u0142e\u015b swoje pierwsze konto bankowe!\n" +
                                "Je\u015bli zauwa\u017cysz brakuj\u0105ce transakcje, sprawd\u017a, czy s\u0105 oznaczone jako przelewy mi\u0119dzy kontami.\n" +
                                "Je\u015bli tak, mo\u017cesz je zobaczy\u0107 tylko po klikni\u0119ciu powi\u0105zanego konta na stronie Konta.\n\n" +
                                "W przypadku p\u0142atno\u015bci cyklicznych mo\u017cesz ustawi\u0107 regu\u0142\u0119, aby je kategoryzowa\u0107. (Strona u\u017cytkownika)\n" +
                                "Mo\u017cesz r\u00f3wnie\u017c ustawi\u0107 \u201ezasad\u0119 bazow\u0105\u201d, aby unikn\u0105\u0107 automatycznej kategoryzacji.";
                        break;

                    case "pt":
                        mMessage = "Voc\u00ea conectou sua primeira conta banc\u00e1ria!\n" +
                                "Se voc\u00ea notar transa\u00e7\u00f5es ausentes, verifique se elas est\u00e3o marcadas como transfer\u00eancias entre contas.\n" +
                                "Se sim, voc\u00ea pode v\u00ea-los apenas se pressionar na conta relacionada na p\u00e1gina Contas. (P\u00e1gina Usu\u00e1rio)\n\n" +
                                "Para pagamentos recorrentes, voc\u00ea pode definir uma regra para categoriz\u00e1-los.\n" +
                                "Voc\u00ea tamb\u00e9m pode definir uma \"regra base\" para evitar a categoriza\u00e7\u00e3o autom\u00e1tica.";
                        break;

                    default:
                        // Any other language code leaves no message, so no ConfirmationFragment is
                        // shown.
                        mMessage = null;
                }

                if (mMessage != null) {
                    ConfirmationFragment mFragment = new ConfirmationFragment();
                    Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100,
                            100, "com.valrotor.easybudget.VARIABLE_2");
                    args.putString("com.valrotor.easybudget.VARIABLE_3", mTitle);
                    args.putString("com.valrotor.easybudget.VARIABLE_4", mMessage);
                    // Passes this screen's style so the notice uses the same theme.
                    args.putInt("com.valrotor.easybudget.VARIABLE_5", style);
                    mFragment.setArguments(args);

                    // Shown through MainActivity.showFragment with the "keep_back_btn" tag.
                    MainActivity.showFragment(activity, 5, mFragment, null, true, "keep_back_btn", false);
                }
            }
        }

        //Return result to the activity
        int accToSelectRequest = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 6);
        // The request code defaults to 6; 6 sends a DateRange with accName, 0 sends null, and any
        // other value reports nothing; the activity must implement ValueCallback or the cast
        // fails.
        if (accToSelectRequest == 6) {
            DateRange dateRange = new DateRange(0, accName);
            ((ValueCallback) activity).onValueChanged(6, dateRange, 0);
        } else if (accToSelectRequest == 0) {
            ((ValueCallback) activity).onValueChanged(0, null, 0);
        }
    }
}
